/*
 * Blurs a bitmap and puts the result into an ImageView. Callers chain create, setBitmap, setRadius
 * and setAsync, then call applyTo, which either blurs at once on the calling thread or starts a
 * BlurTask. blur first shrinks the source by the scale factor, then runs the RenderScript blur
 * intrinsic on it. BlurTask reads the builder's fields when its background work runs, so the
 * settings should not change after applyTo.
 */
package com.lorderel.makervid.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurBuilder {
    /**
     * Factor for both sides before blurring, so the output is smaller than the source: a 1000x800
     * source is blurred and returned at 300x240.
     */
    private float scale = 0.3F;
    private float radius = 8.0F;
    /**
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25, so setRadius clamps to this value.
     */
    private float maxRadius = 25.0F;
    private boolean async = false;
    private Bitmap source;
    private Context context;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    Bitmap blur() {
        // With no source set, null is returned and applyTo hands that null to setImageBitmap or
        // showResult.
        if (this.source == null) {
            return this.source;
        } else {
            int width = Math.round((float)this.source.getWidth() * this.scale);
            int height = Math.round((float)this.source.getHeight() * this.scale);
            Bitmap inputBitmap = Bitmap.createScaledBitmap(this.source, width, height, false);
            // Same-sized bitmap to receive the output, as the input and output allocations must
            // have matching dimensions.
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            RenderScript rs = RenderScript.create(this.context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(this.radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            // A new RenderScript context is made on every call, so each object is destroyed here
            // before returning.
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
            return outputBitmap;
        }
    }

    public BlurBuilder setRadius(float radius) {
        // Out-of-range values become the maximum, not the minimum: setRadius(30) and setRadius(-1)
        // both give 25, setRadius(0) gives 25, setRadius(5) gives 5.
        if (radius >= this.maxRadius || radius <= 0.0F) {
            this.radius = this.maxRadius;
        } else {
            this.radius = radius;
        }

        return this;
    }

    public BlurBuilder setBitmap(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public BlurBuilder setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public void applyTo(ImageView imageView) {
        // The blurred bitmap reaches the view later, in BlurTask.onPostExecute on the main thread.
        if (this.async) {
            (new BlurBuilder.BlurTask(this, imageView)).execute(new Void[0]);
        } else {
            try {
                imageView.setImageBitmap(this.blur());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    private class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        final BlurBuilder outer;
        /**
         * Weak reference so a pending task does not keep the view alive; a cleared reference means
         * the result is dropped.
         */
        private WeakReference<ImageView> viewRef;

        public BlurTask(BlurBuilder builder, ImageView imageView) {
            this.outer = builder;
            this.viewRef = new WeakReference<>(imageView);
        }

        protected Bitmap doInBackground(Void... params) {
            return this.blurBitmap(params);
        }

        protected Bitmap blurBitmap(Void... params) {
            return this.outer.blur();
        }

        protected void showResult(Bitmap result) {
            ImageView imageView = (ImageView)this.viewRef.get();
            if (imageView != null && result != null) {
                imageView.setImageBitmap(result);
            }

        }

        protected void onPostExecute(Bitmap result) {
            this.showResult(result);
        }
    }
}
