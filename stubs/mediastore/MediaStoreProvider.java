// Stand-in for the device's media store (authority "media"), which Robolectric doesn't fill: it
// answers the app's queries on the images and files of external storage from the files there.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Takes the selection, its arguments, the sort order and the limit from the query arguments. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle args = queryArgs == null ? Bundle.EMPTY : queryArgs;
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.containsKey(ContentResolver.QUERY_ARG_LIMIT) ? String.valueOf(args.getInt(ContentResolver.QUERY_ARG_LIMIT)) : null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    /**
     * Indexes external storage into a fresh in-memory table and runs the query on it; the
     * selection is wrapped in parentheses, and, as the real provider does for apps of this target,
     * a GROUP BY in the selection or a LIMIT in the sort order is refused.
     */
    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        if (selection != null && selection.toUpperCase().contains("GROUP BY") || sortOrder != null && sortOrder.toUpperCase().contains("LIMIT")) {
            throw new IllegalArgumentException("Invalid token in " + selection + " / " + sortOrder);
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
        index(db, Environment.getExternalStorageDirectory(), uri.getPathSegments().contains("images"));
        String where = selection == null ? null : "(" + selection + ")";
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder, limit);
    }

    private void index(SQLiteDatabase db, File dir, boolean imagesOnly) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file, imagesOnly);
                continue;
            }
            String name = file.getName().toLowerCase();
            String mime = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : null;
            if (imagesOnly && mime == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", file.getName());
            values.put("mime_type", mime);
            values.put("bucket_id", file.getParent().toLowerCase().hashCode());
            values.put("bucket_display_name", dir.getName());
            values.put("date_added", file.lastModified() / 1000);
            db.insert("files", null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the real media store, which adds a row and returns its Uri, this stub stores
        // nothing and returns null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and returns 0, where the real media store deletes the matching rows and
        // returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
