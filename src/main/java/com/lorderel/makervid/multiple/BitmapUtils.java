package com.lorderel.makervid.multiple;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * The file path behind an image URI: a file:// URI gives its own path, a content:// URI the
     * "_data" column its provider reports; anything else, or a content URI without that column,
     * falls back to the URI's path.
     */
    public static String getRealPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Only "_data" is requested, so column 0 is that column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // For a content URI this is the provider's own path segment, which need not be a file on
        // disk.
        return uri.getPath();
    }

    /**
     * Decodes the image at the largest power-of-two sample size that still keeps both sides at
     * least the requested size. Returns null when the image cannot be opened or decoded.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, float reqWidth, float reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // For example, 4000x3000 with 1000x1000 requested: a sample size of 2 gives 2000x1500,
            // and 4 would give 1000x750, so the size stays 2.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
