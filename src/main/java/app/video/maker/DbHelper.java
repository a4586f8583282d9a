/*
 * Stores saved videos in one SQLite table through an inner SQLiteOpenHelper. Only
 * openWritableDatabase assigns the database field, so it must run before isTitleAvailable or
 * insertVideo. deleteVideo and queryAllVideos open the database themselves, and deleteVideo also
 * closes the helper when it finishes.
 */
package app.video.maker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper {
    private final Context context;
    private SQLiteDatabase database;
    private VideoDbOpenHelper dbHelper;

    private static class VideoDbOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "norvin";

        VideoDbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            try {
                // Every column except the autoincrement key is text and not null, so each insert
                // must supply all six values. The catch keeps a failing create from aborting
                // helper setup.
                database.execSQL("create table user (_id integer primary key autoincrement, id text not null, title text not null, thumbnail text not null,video text not null, new_assets text not null,  views text not null);");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any version change drops the table and all its rows before recreating it.
            database.execSQL("DROP TABLE IF EXISTS user");
            onCreate(database);
        }
    }

    public DbHelper(Context context) {
        this.context = context;
        this.dbHelper = new VideoDbOpenHelper(context);
    }

    /** Returns true when no saved row has the given title. */
    public boolean isTitleAvailable(String title) {
        try (Cursor cursor = this.database.rawQuery("SELECT title FROM user where title=?", new String[]{String.valueOf(title)})) {
            return cursor.getCount() <= 0;
        }
    }

    public void close() {
        this.dbHelper.close();
    }

    public int deleteVideo(String id) {
        openWritableDatabase();
        // Removes every row with this id and returns how many were removed. More than one row can
        // match, because id is not a unique column.
        int delete = this.database.delete("user", "id=?", new String[]{String.valueOf(id)});
        close();
        return delete;
    }

    public Cursor queryAllVideos() {
        openWritableDatabase();
        // The returned cursor reads from the open database, so the caller must finish with it
        // before close is called.
        return this.database.query("user", new String[]{"_id", "id", "title", "thumbnail", "video", "new_assets", "views"}, null, null, null, null, null);
    }

    public long insertVideo(String id, String title, String thumbnail, String video, String newAssets, String views) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("video", video);
        contentValues.put("new_assets", newAssets);
        contentValues.put("views", views);
        // Returns the new row id, or -1 when the insert fails, for example when a value is null.
        return this.database.insert("user", null, contentValues);
    }

    public DbHelper openWritableDatabase() {
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }
}
