/*
 * Draws a bitmap at its own pixel size at the canvas origin, with filtering and dithering turned
 * on, and reports the bitmap's width and height as both intrinsic and minimum size. The size is
 * taken once in the constructor; a null bitmap gives a 0×0 drawable that draws nothing.
 */
package com.naver.android.helloyako.imagecrop.view.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ScaledBitmapDrawable extends Drawable {

	protected int width, height;

	protected Bitmap bitmap;
	protected Paint paint;

	public ScaledBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;

		width = this.bitmap != null ? this.bitmap.getWidth() : 0;
		height = this.bitmap != null ? this.bitmap.getHeight() : 0;

		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Skips a recycled bitmap, since drawing one throws.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getMinimumHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getOpacity() {
		// Reports TRANSLUCENT because the bitmap may carry alpha and setAlpha can fade it.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
