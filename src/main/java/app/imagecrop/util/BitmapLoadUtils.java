/*
 * Decodes image files at reduced resolution and turns them upright according to their EXIF
 * orientation. decodeSampledBitmapOriented first reads only the bounds and picks a power-of-two
 * sample size with calculateInSampleSize. It then decodes, doubling the sample size on
 * out-of-memory, and rotates by the EXIF angle through rotateBitmap, which recycles the source
 * when it produces a new bitmap.
 */
package app.imagecrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapLoadUtils {
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean limitToTextureSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubling continues only while one more doubling would still leave both sides above
            // the request. For 4000×3000 requested at 1000×1000 the halves are 2000 and 1500, so 1
            // becomes 2; then 1500/2 = 750 stops the loop, and the image decodes at 2000×1500.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            if (limitToTextureSize) {
                // This check runs only when the image exceeds the request. It can only raise the
                // sample size further, until both sides fit the GL texture limit.
                int maxTextureSize = GlTextureUtils.queryMaxTextureSize();
                while (height / inSampleSize > maxTextureSize || width / inSampleSize > maxTextureSize) {
                    inSampleSize *= 2;
                }
                return inSampleSize;
            }
            return inSampleSize;
        }
        return 1;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapOriented(path, reqWidth, reqHeight, false);
    }

    public static Bitmap decodeSampledBitmapOriented(String path, int reqWidth, int reqHeight, boolean limitToTextureSize) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, limitToTextureSize);
        options.inJustDecodeBounds = false;
        boolean decoded = false;
        // Halve the resolution again on every out-of-memory failure
        while (!decoded) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                decoded = true;
            } catch (OutOfMemoryError e) {
                Log.w("BitmapLoadUtils", "BitmapLoadUtils decode OutOfMemoryError");
                options.inSampleSize *= 2;
            }
        }
        ExifInterface exif = readExifInterface(path);
        // Without readable EXIF the decoded bitmap is returned as is. Orientation values other
        // than 6, 3 and 8 give 0 degrees, which rotateBitmap returns unchanged.
        return exif == null ? bitmap : rotateBitmap(bitmap, exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
    }

    private static int exifOrientationToDegrees(int orientation) {
        if (orientation == 6) {
            return 90;
        }
        if (orientation == 3) {
            return 180;
        }
        return orientation == 8 ? 270 : 0;
    }

    private static ExifInterface readExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same instance, and recycling it would then destroy
            // the result. For that reason only a distinct copy triggers recycling of the source.
            if (bitmap != rotated) {
                bitmap.recycle();
                return rotated;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
