package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.naver.android.helloyako.imagecrop.view.bitmap.ScaledBitmapDrawable;

import app.imagecrop.crop.CropRegionBitmap;

/**
 * Shows a bitmap scaled to fit and centred in the view, under a crop frame of a fixed aspect
 * ratio (1:1 until set) that is as large as fits over the image and centred on it; the area
 * outside the frame is dimmed. getCroppedImage cuts the frame's part out of the bitmap.
 */
public class ImageCropView extends View {
    private ScaledBitmapDrawable drawable;
    /**
     * Frame width to height. Both must be non-zero, since layoutFrame divides by each of them.
     */
    private int aspectWidth = 1;
    private int aspectHeight = 1;
    /** display scale (view pixels per bitmap pixel), image and frame rects in view pixels */
    private float scale;
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final Paint framePaint = new Paint();
    private final Paint dimPaint = new Paint();

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // This is 2 dp in pixels, for example 4 px at density 2.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Black at alpha 0x99 of 0xFF, which is 60% opaque.
        dimPaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        drawable = new ScaledBitmapDrawable(bitmap);
        invalidate();
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        invalidate();
    }

    /**
     * Fits the bitmap into the view (or, before layout, into a view of the bitmap's own size)
     * and places the largest centred frame of the aspect ratio over it.
     */
    private void layoutFrame() {
        Bitmap bitmap = drawable.getBitmap();
        // Before layout the size is 0. Using the bitmap's own size then gives a scale of 1.
        float viewWidth = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        float viewHeight = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        // Example: a 1000x500 bitmap in a 400x400 view gives scale min(0.4, 0.8) = 0.4. The image
        // is 400x200 at (0,100), and a 1:1 frame is 200x200 at (100,100).
        scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        float imageWidth = bitmap.getWidth() * scale;
        float imageHeight = bitmap.getHeight() * scale;
        imageRect.set(0, 0, imageWidth, imageHeight);
        imageRect.offset((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
        float frameWidth = imageWidth;
        // Float arithmetic, so a ratio such as 16:9 is not rounded to whole pixels.
        float frameHeight = imageWidth * aspectHeight / aspectWidth;
        if (frameHeight > imageHeight) {
            frameHeight = imageHeight;
            frameWidth = imageHeight * aspectWidth / aspectHeight;
        }
        frameRect.set(0, 0, frameWidth, frameHeight);
        frameRect.offset(imageRect.centerX() - frameWidth / 2, imageRect.centerY() - frameHeight / 2);
    }

    /**
     * The part of the bitmap under the crop frame.
     */
    public Bitmap getCroppedImage() {
        // A bitmap must have been set first. Unlike onDraw, this does not check for a missing one.
        Bitmap bitmap = drawable.getBitmap();
        // The layout is recomputed so the frame matches the current size and aspect ratio, even if
        // nothing was drawn since they changed.
        layoutFrame();
        // frameRect and imageRect are in view pixels; scale is view pixels per bitmap pixel.
        return new CropRegionBitmap(scale, bitmap.getWidth(), frameRect.left, frameRect.top,
                imageRect.left, imageRect.top, frameRect.width(), frameRect.height()).cropBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        layoutFrame();
        // save and restore keep the translate and scale away from the dimming below, which is
        // drawn in view pixels.
        canvas.save();
        canvas.translate(imageRect.left, imageRect.top);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        // dim the four bands around the frame, then outline it
        canvas.drawRect(0, 0, getWidth(), frameRect.top, dimPaint);
        canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), dimPaint);
        // The side bands span only the frame's height, so they never overlap the top and bottom
        // bands and no area is dimmed twice.
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, dimPaint);
        canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, dimPaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
