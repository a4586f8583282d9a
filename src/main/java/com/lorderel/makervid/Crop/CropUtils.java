package com.lorderel.makervid.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import video.app.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropUtils {

    /**
     * Draws the view, as it is laid out now, into a new bitmap of the view's size.
     */
    public static Bitmap getViewBitmap(View view) {
        // Call this only after layout: an unmeasured view has a width or height of 0, and
        // createBitmap rejects a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the app's cache folder, replacing an older
     * file, and returns its path. That path is also left in MediaUtils.pendingPath, where
     * VideoCreatingActivity picks up the freshly cropped image. Returns null if the file can't be
     * written.
     */
    public static String saveBitmap(String fileName, Bitmap bitmap, Context context) {
        File file = new File(MediaUtils.getCacheRootDir(context), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparent parts of the bitmap are not kept. The
            // quality is 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e("Save : ", "Failed");
            return null;
        }
        // This is set only after the file is written, so a failed save leaves the previous
        // pendingPath as it was.
        MediaUtils.pendingPath = file.getPath();
        return file.getPath();
    }
}
