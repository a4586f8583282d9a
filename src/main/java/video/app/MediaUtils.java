package video.app;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import video.model.VideoInfo;

/**
 * State shared by the screens of one editing session, and the app's file locations.
 */
public class MediaUtils {
    /** Images picked for the template's slots. */
    public static ArrayList<Uri> uriList = new ArrayList<>();
    /** Cropped image files fed to ffmpeg, one per slot. */
    public static ArrayList<String> pathList = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /** The template's image slots (width, and height in duration). */
    public static ArrayList<VideoInfo> videoList = new ArrayList<>();
    /** Number of image slots of the open template. */
    public static int selectedIndex;
    /** Slot last handed to the crop screen; -1 so the first step lands on slot 0. */
    public static int selectedPosition = -1;
    /** Page of the category list last loaded. */
    public static int columnCount = 1;
    /** Category whose videos are listed. */
    public static String sortOrder = "0";
    public static String scriptExtension = ".php";
    public static String dataUrlPath = "/GetVideo.php";
    /** The server's "allad" setting. */
    public static String adMode = "";
    /** Path of the image just cropped for a slot. */
    public static String pendingPath;
    /** True once the ad config was fetched in this visit of the home screen. */
    public static boolean saveInProgress;
    /** Opens the home screen on the My Creation tab. */
    public static boolean firstLaunch;
    /** True while one slot is being replaced rather than all images picked at once. */
    public static boolean downloadDone;
    /** The open template's system_log. */
    public static JSONObject serverData;

    /** Folder of finished videos (My Creation), created if missing. */
    public static String getSavedDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + context.getString(R.string.app_name) + File.separator + "My Creation");
        // The path is returned whatever mkdirs returns; mkdirs also returns false when the folder
        // already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String createSavedFilePath(Context context) {
        // The name uses the current time in ms, so two calls in the same millisecond give the same
        // path.
        return getSavedDir(context) + File.separator + "Video_" + System.currentTimeMillis() + ".mp4";
    }

    public static boolean isVideoFile(String path) {
        // The match ignores case, so "CLIP.MP4" counts as a video.
        String name = path.toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm");
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel. For example, 1.5 dp at density 3.0 is 4.5,
        // which gives 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The video's width in pixels (540 for the app's portrait output), or 0 if unreadable. */
    public static int getVideoWidth(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.release();
            // A missing width comes back as null, so parseInt throws and the method returns 0.
            return Integer.parseInt(width);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void scanMediaFile(Context context, File file) {
        // This adds the file to the media store. No callback is given, so the scan may finish
        // after this returns.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The app's cache folder, ending with a separator. */
    public static String getCacheRootDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** A new path in the cache folder for ffmpeg's output. */
    public static String createCachePath(Context context) {
        // Two calls in the same millisecond give the same path.
        return getCacheRootDir(context) + "video_" + System.currentTimeMillis() + ".mp4";
    }

    /** The app's files folder, where templates are unpacked. */
    public static String getWorkDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's files folder, ending with a separator. */
    public static String getFilesRootDir(Context context) {
        return getWorkDirPath(context) + File.separator;
    }

    /** The last part of a URL without its extension: ".../res/v01.zip" gives "v01". */
    public static String getFileName(String url) {
        // Without a slash lastIndexOf gives -1, so the whole string is kept. Only the last part is
        // searched for a dot, so "a/b.c/file" gives "file" and "x.tar.gz" gives "x.tar".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void copyFile(String from, String to) throws IOException {
        // An existing target is overwritten. Both streams close even when the copy fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
