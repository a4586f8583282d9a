/*
 * Cuts a bitmap down to the region that a crop frame covered on screen. The constructor captures
 * the on-screen geometry: view width, zoom, frame position and size, and image offset. cropBitmap
 * maps that geometry back to bitmap pixels, and the load methods decode a file first and then crop
 * it.
 */
package app.imagecrop.crop;

import android.graphics.Bitmap;

import app.imagecrop.util.BitmapLoadUtils;

public class CropRegionBitmap {
    private float cropHeight;
    private float cropWidth;
    private float cropX;
    private float cropY;
    private float imageOffsetX;
    private float imageOffsetY;
    private float scaleFactor;
    private float viewWidth;

    public CropRegionBitmap(float scaleFactor, float viewWidth, float cropX, float cropY, float imageOffsetX, float imageOffsetY, float cropWidth, float cropHeight) {
        this.scaleFactor = scaleFactor;
        this.viewWidth = viewWidth;
        this.cropX = cropX;
        this.cropY = cropY;
        this.imageOffsetX = imageOffsetX;
        this.imageOffsetY = imageOffsetY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public Bitmap cropBitmap(Bitmap bitmap) {
        // ratio is screen pixels per bitmap pixel. For a 1000 px view, a 2000 px wide bitmap and
        // scale 1.5 it is 1.5 × 0.5 = 0.75, so a 300 px frame covers 400 bitmap pixels.
        float ratio = this.scaleFactor * (this.viewWidth / bitmap.getWidth());
        float left = Math.abs(this.cropX - this.imageOffsetX) / ratio;
        float top = Math.abs(this.cropY - this.imageOffsetY) / ratio;
        float outWidth = this.cropWidth / ratio;
        float outHeight = this.cropHeight / ratio;
        if (left < 0.0f) {
            left = 0.0f;
        }
        if (top < 0.0f) {
            top = 0.0f;
        }
        float bottom = top + outHeight;
        // The height and width are trimmed so that the region ends at the bitmap's edge, because
        // createBitmap throws when the region extends past it.
        if (bottom > bitmap.getHeight()) {
            outHeight = bitmap.getHeight() - top;
        }
        float right = left + outWidth;
        if (right > bitmap.getWidth()) {
            outWidth = bitmap.getWidth() - left;
        }
        return Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) outWidth, (int) outHeight);
    }

    public Bitmap loadCroppedBitmap(String path) {
        return loadCroppedBitmapWithSize(path, 4000);
    }

    public Bitmap loadCroppedBitmapWithSize(String path, int maxSize) {
        return cropBitmap(BitmapLoadUtils.decodeSampledBitmap(path, maxSize, maxSize));
    }
}
