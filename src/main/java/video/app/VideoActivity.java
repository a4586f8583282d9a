package video.app;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lorderel.makervid.Activity.SaveVideoActivity;
import com.lorderel.makervid.Activity.VideoCreatingActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import video.model.VideoInfo;

/**
 * Base of the app's screens: opens a template in the editor, a finished video in the save
 * screen, and shares a video.
 */
public class VideoActivity extends AppCompatActivity {
    /** The template open in the editor. */
    public static VideoInfo currentVideo;

    /**
     * With an item (a video card), fetches and unpacks its template archive, then opens the
     * editor on it; with no item (My Creation), opens the save screen on the file at path.
     */
    public void openVideo(VideoInfo item, String path) {
        // With no item nothing is downloaded, and currentVideo keeps whatever value it already
        // had.
        if (item == null) {
            startSaved(null, path);
            return;
        }
        currentVideo = item;
        // Clears the previous template's slots and picks so the editor starts on the new template
        // alone.
        MediaUtils.videoList.clear();
        MediaUtils.selectedPaths.clear();
        MediaUtils.selectedPosition = -1;
        // For example, path v01 gives serverUrl + "/res/v01" followed by the archive extension.
        final String url = ServerConfig.serverUrl + "/res/" + item.getPath() + AdManager.getArchiveExtension();
        final File folder = new File(MediaUtils.getFilesRootDir(this) + MediaUtils.getFileName(url));
        // The download runs off the main thread. The result goes back to the UI thread, which must
        // start activities and show toasts.
        new Thread(() -> {
            final boolean ok = unpackArchive(url, folder);
            runOnUiThread(() -> {
                if (ok) {
                    startActivity(new Intent(VideoActivity.this, VideoCreatingActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Could not load the template", Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    /** Downloads the zip at url and unpacks its files into folder. */
    static boolean unpackArchive(String url, File folder) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as failure, and the folder is not created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // mkdirs returns false when the folder already exists; files of the same name are then
            // overwritten.
            folder.mkdirs();
            try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(connection.getInputStream()))) {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(folder, entry.getName());
                    // Folders are made from each file's parent, so directory entries are skipped.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        int read;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((read = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("VideoActivity", "template download failed: " + e);
            return false;
        }
    }

    /** Opens the save and share screen on the video at path. */
    public void startSaved(VideoInfo item, String path) {
        Intent intent = new Intent(this, SaveVideoActivity.class);
        intent.putExtra(Constants.savedFilePathKey, path);
        startActivity(intent);
    }

    /** Shares the video at path through the system chooser. */
    public void shareVideo(String path) {
        // getUriForFile throws if no provider with this authority covers the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, Constants.shareMessage + " https://play.google.com/store/apps/details?id=" + getPackageName());
        // Lets the receiving app read the content URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share File Using!"));
    }
}
