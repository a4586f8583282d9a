/*
 * Drives template export end to end under Robolectric. It opens a template from home, gives the
 * editor two cropped images, then renders through an external ffmpeg process three times: once
 * failing, once cancelled and once succeeding. It then checks how the save screen moves, plays,
 * shares and returns home. Static MediaUtils fields carry the picked uris and slot count between
 * screens, so the first test resets them before use. Helpers poll the main looper and inspect the
 * output with the ffprobe and ffmpeg command-line tools, so both must be runnable from the test
 * JVM.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.SaveVideoActivity;
import com.lorderel.makervid.Activity.VideoCreatingActivity;

import d.g.a.fragment.LocalVideosFragment;
import video.app.Constants;
import video.app.MediaUtils;
import video.model.VideoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportJobTest extends JobTest {
    /**
     * Content-provider authority that sharedIntent expects on every shared stream uri.
     */
    private static final String AUTHORITY = "com.bralerex.ly.videostatus.lyrical.statusmaker.provider";

    @Test
    public void exportRendersTheTemplateWithTheCroppedImagesAndOpensTheSaveScreen() throws Exception {
        // Resets the static picker state, so the first Next click below sees no picked images.
        MediaUtils.uriList.clear();
        MediaUtils.pathList.clear();
        MediaUtils.selectedIndex = 0;
        // Grants both storage permissions before any screen starts, since later steps read and
        // write external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        VideoInfo item = new VideoInfo();
        item.setPath("v01");
        item.setTitle("Summer Love");
        home.openVideo(item, "");
        // nextStarted polls instead of reading once, because the editor intent may only appear
        // after queued main-looper work runs.
        Intent editorIntent = nextStarted(home);
        assertEquals(VideoCreatingActivity.class.getName(), editorIntent.getComponent().getClassName());
        ActivityController<VideoCreatingActivity> editorScreen = Robolectric.buildActivity(VideoCreatingActivity.class, editorIntent).setup();
        VideoCreatingActivity editor = editorScreen.get();
        // The editor reports the template's slot count through the static selectedIndex; 2 here
        // matches the "Select 2 Images" toast checked next.
        waitFor("the template's image slots", () -> MediaUtils.selectedIndex == 2);

        // The first Next has no picked uris, so the editor only warns with the required count.
        editor.findViewById(R.id.cv_next).performClick();
        assertEquals("Select 2 Images", ShadowToast.getTextOfLatestToast());

        // The picker and crop screens leave the picked uris and the cropped zim<i>.jpg files.
        File cropDir = new File(Environment.getExternalStorageDirectory(), "Video Status Maker/temp1");
        // The crop folder may not exist yet on the emulated external storage.
        cropDir.mkdirs();
        writeJpeg(new File(cropDir, "zim0.jpg"), Color.RED);
        writeJpeg(new File(cropDir, "zim1.jpg"), Color.BLUE);
        // Makes zim1 strictly newer than zim0, so a newest-first order would start with blue while
        // slot numbering starts with red; the red first-frame check below depends on this.
        new File(cropDir, "zim1.jpg").setLastModified(new File(cropDir, "zim0.jpg").lastModified() + 1000);
        // The test never creates a.jpg or b.jpg; here uriList only has to hold two entries.
        MediaUtils.uriList.add(Uri.fromFile(new File(cropDir, "a.jpg")));
        MediaUtils.uriList.add(Uri.fromFile(new File(cropDir, "b.jpg")));

        editor.findViewById(R.id.cv_next).performClick();
        Dialog export = ShadowDialog.getLatestDialog();
        assertTrue(export.isShowing());
        // bt_watch closes the export dialog without starting any screen.
        export.findViewById(R.id.bt_watch).performClick();
        assertFalse(export.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A template input gone: ffmpeg fails.
        File audio = new File(MediaUtils.getFilesRootDir(editor) + "v01/audio.m4a");
        File aside = new File(audio.getPath() + ".aside");
        // The rename must succeed, so the following render fails because the audio input is
        // missing and not for another reason.
        assertTrue(audio.renameTo(aside));
        editor.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_export).performClick();
        // The same progress dialog is reused by later exports: its cancel button is clicked in the
        // cancel step and it is checked as showing again before the successful render.
        Dialog creating = ShadowDialog.getLatestDialog();
        assertTrue(creating.isShowing());
        // waitLong allows up to five 10-second waits, because the render runs as an external
        // process.
        waitLong("the failing render", () -> "Convert fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(creating.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Puts the audio back, so the next two renders have every input.
        assertTrue(aside.renameTo(audio));
        // Cancelled while it renders: the render opens nothing.
        editor.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_export).performClick();
        creating.findViewById(R.id.bt_cancel).performClick();
        // Reads the private outputPath through reflection to learn which file the cancelled render
        // writes.
        File cancelled = new File(ReflectionHelpers.<String>getField(editor, "outputPath"));
        // The render counts as over only when its output file exists and no ffmpeg process remains
        // among this JVM's descendants.
        waitLong("the cancelled render", () -> cancelled.exists()
                && ProcessHandle.current().descendants().noneMatch(p -> p.info().command().orElse("").endsWith("ffmpeg")));
        // Pumps the main looper ten times over about 500 ms, so any completion callback posted
        // late still runs before the check that nothing was opened.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_export).performClick();
        assertTrue(creating.isShowing());
        waitLong("the render", () -> "Convert SuccessFully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(creating.isShowing());
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        String rendered = save.getStringExtra(Constants.savedFilePathKey);
        // ffprobe prints "width,height" of the first video stream, and this equals the 180×320
        // size of the written crops.
        assertEquals("180,320", ffprobe(rendered));
        // The first slot's crop (zim0, red) opens the video, as the slots are numbered.
        assertEquals("red", firstFrameColour(rendered));
        // Takes the preview player before teardown, so its state can be checked once the editor is
        // destroyed.
        SimpleExoPlayer preview = (SimpleExoPlayer) ((PlayerView) editor.findViewById(R.id.pv_video_player)).getPlayer();
        editorScreen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, preview.getPlaybackState());
    }

    @Test
    public void saveScreenSavesPlaysSharesAndReturnsHome() throws Exception {
        // A bare Activity, used only as a Context for the cache dir and for the intent.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        File rendered = new File(any.getCacheDir(), "video_1.mp4");
        Files.copy(Paths.get("stubs/contentserver/data/res/love.mp4"), rendered.toPath());
        // Keeps the original bytes, because the save screen moves the file away from the cache.
        byte[] bytes = Files.readAllBytes(rendered.toPath());
        Intent intent = new Intent(any, SaveVideoActivity.class).putExtra(Constants.savedFilePathKey, rendered.getPath());
        ActivityController<SaveVideoActivity> saveScreen = Robolectric.buildActivity(SaveVideoActivity.class, intent).setup();
        SaveVideoActivity screen = saveScreen.get();

        // Setup alone saves the video: exactly one file in the saved folder, byte-identical to the
        // source, and the source removed.
        File[] saved = new File(MediaUtils.getSavedDir(screen)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        assertFalse(rendered.exists());
        assertEquals("Video Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.pv_video_player)).getPlayer();
        assertNotNull(player);
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // Each bt_full_player click toggles playWhenReady and swaps the play and pause icons.
        screen.findViewById(R.id.bt_full_player).performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pause).getVisibility());
        screen.findViewById(R.id.bt_full_player).performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_pause).getVisibility());

        // Registers a launcher activity for this package, so the matching share button finds it
        // installed and targets the chooser's send intent at it.
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(facebook, launcher);
        screen.findViewById(R.id.iv_facebook).performClick();
        Intent send = sharedIntent(screen, saved[0]);
        assertEquals("com.facebook.katana", send.getPackage());
        // No activity is registered for this button's package, so it starts nothing.
        screen.findViewById(R.id.iv_instagram).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.iv_more).performClick();
        // The generic share leaves the package unset, so the system chooser lists every handler.
        assertNull(sharedIntent(screen, saved[0]).getPackage());

        screen.findViewById(R.id.cv_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Both the Next button and Back must return to home with FLAG_ACTIVITY_CLEAR_TASK; the
        // loop checks the two intents the same way.
        screen.onBackPressed();
        for (Intent home : new Intent[] {next, shadowOf(screen).getNextStartedActivity()}) {
            assertEquals(MainCatActivity.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        saveScreen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        // The same screen again, its video already moved: nothing is saved or shared.
        SaveVideoActivity again = Robolectric.buildActivity(SaveVideoActivity.class, intent).setup().get();
        assertEquals("Video not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(MediaUtils.getSavedDir(again)).listFiles().length);
        again.findViewById(R.id.iv_more).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());

        // Home rebuilt from the Next intent must list the single saved video under My Creation.
        MainCatActivity main = Robolectric.buildActivity(MainCatActivity.class, next).setup().get();
        waitFor("the My Creation list", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof LocalVideosFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.rv_video_list);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
                }
            }
            return false;
        });
    }

    /**
     * Consumes the next started intent, asserts it is a chooser wrapping ACTION_SEND with a
     * content uri under AUTHORITY whose last segment is the saved file's name, and returns the
     * inner send intent so callers can check its package.
     */
    private static Intent sharedIntent(Activity screen, File saved) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        assertEquals(saved.getName(), uri.getLastPathSegment());
        return send;
    }

    /**
     * A one-element array lets the lambda keep the intent, because getNextStartedActivity removes
     * it from the queue and it could not be read a second time.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor("the next screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Retries waitFor up to five times and swallows its timeout except on the last round, giving
     * about 50 s at most with waitFor's 200 × 50 ms; the loop stops early once the condition
     * holds.
     */
    private static void waitLong(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            try {
                waitFor(what, condition);
            } catch (AssertionError tooLong) {
                if (i == 4) {
                    throw tooLong;
                }
            }
        }
    }

    /**
     * Fills a 180×320 ARGB bitmap with one colour and writes it as JPEG at quality 90, the size
     * the rendered video is later expected to have.
     */
    private static void writeJpeg(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String ffprobe(String file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", file).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out;
    }

    private static String firstFrameColour(String file) throws Exception {
        // Crops the first frame's top-left 32×32 pixels, scales them to one pixel and writes it as
        // raw rgb24, so rgb[0] is red and rgb[2] is blue.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file, "-frames:v", "1",
                "-vf", "crop=32:32:0:0,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        p.waitFor();
        // The thresholds at 128 tolerate JPEG and video compression; for example (230, 20, 30)
        // gives "red" and (20, 30, 240) gives "blue".
        return (rgb[0] & 0xff) > 128 && (rgb[2] & 0xff) < 128 ? "red" : (rgb[2] & 0xff) > 128 ? "blue" : "other";
    }
}
