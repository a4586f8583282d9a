/*
 * Robolectric tests of the template editor and the screens it opens: the image picker, the crop
 * screen and the one-photo chooser. openTemplate writes six solid-colour JPEGs to external
 * storage, opens template v01 through the home screen's openVideo, which downloads and unpacks it
 * on a worker thread, and waits for the editor to show its two slots. start and pick act as the
 * device, building each activity the app started from its intent and tapping folders and images.
 * Results pass between screens as activity results fed back by hand and through static MediaUtils
 * fields, which openTemplate resets first.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.PhotoChooseActivity;
import com.lorderel.makervid.Activity.VideoCreatingActivity;
import com.lorderel.makervid.Crop.CropActivity;
import com.lorderel.makervid.multiple.ImagePickerActivity;
import com.lorderel.makervid.multiple.progress.ProgressDialog;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import video.app.MediaUtils;
import video.model.VideoInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The template editor, its image picker and crop screen, and the photo chooser. */
public class EditorJobTest extends JobTest {
    /**
     * Six photos in four folders, three in DCIM/Camera; COLOURS gives each a distinct solid colour
     * so assertShows can tell which photo is on screen.
     */
    private static final String[] PHOTOS = {"DCIM/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "DCIM/Camera/d.jpg", "Pictures/e.jpg", "Download/f.jpg"};
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};

    /** Places the photos, opens card v01 as its click does and waits for the editor. */
    private VideoCreatingActivity openTemplate() throws Exception {
        // Static state left by earlier tests is cleared, since later assertions read these fields.
        MediaUtils.uriList.clear();
        MediaUtils.downloadDone = false;
        MediaUtils.pendingPath = null;
        for (int i = 0; i < PHOTOS.length; i++) {
            File file = photo(i);
            file.getParentFile().mkdirs();
            // Each photo is a 400x300 bitmap filled with its colour, saved as JPEG at quality 90.
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Modification times rise one second per index from a fixed base, so in Camera d is
            // newest and b oldest, giving the picker's order d, c, b.
            file.setLastModified(1_600_000_000_000L + i * 1000L);
        }
        MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        VideoInfo item = new VideoInfo();
        item.setPath("v01");
        item.setTitle("Summer Love");
        // openVideo starts the download on a worker thread and starts the editor only after the
        // unpack succeeds, so start polls for that intent.
        home.openVideo(item, "");
        VideoCreatingActivity editor = start(VideoCreatingActivity.class);
        // The label reads All Images(2) once the editor has read the template's two slots.
        waitFor("All Images(2)", () -> "All Images(2)".equals(text(editor, R.id.addd)));
        return editor;
    }

    private static File photo(int i) {
        return new File(Environment.getExternalStorageDirectory(), PHOTOS[i]);
    }

    /** Starts, as the device would, the next activity the app started for that class. */
    private static <T extends Activity> T start(Class<T> target) throws InterruptedException {
        // A one-element array lets the lambda keep its match across polls.
        Intent[] found = new Intent[1];
        waitFor(target.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll pops one started intent; ones for other classes are dropped, and a match
            // already found is kept.
            found[0] = intent != null && intent.filterEquals(new Intent(RuntimeEnvironment.getApplication(), target)) ? intent : found[0];
            return found[0] != null;
        });
        // Building with the found intent hands its extras to the activity.
        return Robolectric.buildActivity(target, found[0]).setup().get();
    }

    /** Taps the trigger, opens the Camera folder (newest first: d, c, b) and taps those images. */
    private ImagePickerActivity pick(View trigger, int... images) throws Exception {
        trigger.performClick();
        ImagePickerActivity picker = start(ImagePickerActivity.class);
        ListView folders = picker.findViewById(R.id.folder_grid);
        waitFor("the folders", () -> folders.getAdapter() != null);
        for (int i = 0; i < folders.getCount(); i++) {
            // Folder items are lists of Uris, so their string form holds the paths; only the
            // Camera folder matches.
            if (folders.getAdapter().getItem(i).toString().contains("/Camera/")) {
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
            }
        }
        for (int image : images) {
            tap(picker.findViewById(R.id.image_recyclerView), image);
        }
        return picker;
    }

    private static void tap(RecyclerView list, int position) {
        // Idling first lets pending layout run; before layout, findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The centre of what's shown has the photo's colour, give or take JPEG's few levels a channel. */
    private static void assertShows(Uri photo, Bitmap shown) {
        // Shifts 0, 8 and 16 pick blue, green and red, skipping alpha; each must lie within 20
        // levels. For pure red, 0xFFFF0000, only the shift-16 channel is 255.
        int expected = centre(BitmapFactory.decodeFile(photo.getPath())), actual = centre(shown);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 20);
        }
    }

    /** Each slot shows the picked image at its place, numbered from 1. */
    private static void assertSlots(VideoCreatingActivity editor, List<Uri> picked) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        for (int i = 0; i < picked.size(); i++) {
            View slot = slots.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(String.valueOf(i + 1), ((TextView) slot.findViewById(R.id.txtNumber)).getText().toString());
            assertShows(picked.get(i), ((BitmapDrawable) ((ImageView) slot.findViewById(R.id.iv_selected)).getDrawable()).getBitmap());
        }
    }

    private static SimpleExoPlayer player(VideoCreatingActivity editor) {
        return (SimpleExoPlayer) ((PlayerView) editor.findViewById(R.id.pv_video_player)).getPlayer();
    }

    @Test
    public void opensATemplate() throws Exception {
        VideoCreatingActivity editor = openTemplate();
        // The template's second slot is 180 wide and, in its duration field, 320 high.
        assertEquals(180, MediaUtils.videoList.get(1).getWidth());
        assertEquals(320, MediaUtils.videoList.get(1).getDuration());
        View card = editor.findViewById(R.id.cv_player_parent);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The player card keeps a 9:16 portrait ratio: its width is its height times 9 divided by
        // 16.
        assertEquals(card.getLayoutParams().height * 9 / 16, card.getLayoutParams().width);
        // previewUrl is private, so it is read by reflection; it points at the template's mp4 on
        // the server.
        assertTrue(ReflectionHelpers.<String>getField(editor, "previewUrl").endsWith("/res/v01.mp4"));
        assertEquals(SimpleExoPlayer.STATE_READY, player(editor).getPlaybackState());
        assertTrue(player(editor).getPlayWhenReady());
    }

    /**
     * The script file is deleted after the unpack writes it but before the editor is created, so
     * the editor must refuse the template, finish and say so in a toast.
     */
    @Test
    public void closesATemplateWithoutItsScript() throws Exception {
        MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        VideoInfo item = new VideoInfo();
        item.setPath("v01");
        home.openVideo(item, "");
        File script = new File(MediaUtils.getFilesRootDir(home), "v01/system_log.json");
        // Waiting on the file is enough, because start then waits for the editor's intent, which
        // is sent only after the unpack has returned.
        waitFor("the download", script::exists);
        assertTrue(script.delete());
        VideoCreatingActivity editor = start(VideoCreatingActivity.class);
        waitFor("the editor to close", editor::isFinishing);
        assertEquals("Template not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksTheTemplatesImages() throws Exception {
        VideoCreatingActivity editor = openTemplate();
        ImagePickerActivity picker = pick(editor.findViewById(R.id.addd));
        ListView folders = picker.findViewById(R.id.folder_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getCount(); i++) {
            // Each folder is named after the parent directory of its first image.
            names.add(new File(((List<Uri>) folders.getAdapter().getItem(i)).get(0).getPath()).getParentFile().getName());
        }
        // Sorting makes the check independent of folder order.
        names.sort(null);
        assertEquals(List.of("Camera", "DCIM", "Download", "Pictures"), names);
        RecyclerView grid = picker.findViewById(R.id.image_recyclerView);
        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Tapping an image twice deselects it: the count goes 1/2 then 0/2.
        tap(grid, 0);
        assertEquals("1/2", text(picker, R.id.txt_count));
        assertEquals(1, strip.getAdapter().getItemCount());
        tap(grid, 0);
        assertEquals("0/2", text(picker, R.id.txt_count));
        // Positions 2 and 1 are b and c; the strip below lists the two picks.
        tap(grid, 2);
        tap(grid, 1);
        assertEquals("2/2", text(picker, R.id.txt_count));
        assertEquals(2, strip.getAdapter().getItemCount());
        // Back from an open folder returns to the folder list instead of closing.
        picker.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        // layout_done returns RESULT_OK with the picked Uris under imageUriArr; the test hands
        // that result to the editor itself.
        picker.findViewById(R.id.layout_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<Uri> picked = result.getParcelableArrayListExtra("imageUriArr");
        assertEquals(2, picked.size());
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        assertSlots(editor, picked);
        // A picked image deleted meanwhile leaves its slot empty.
        assertTrue(new File(picked.get(0).getPath()).delete());
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        slots.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // The slot still holds a BitmapDrawable, only without a bitmap.
        assertNull(((BitmapDrawable) ((ImageView) slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected)).getDrawable()).getBitmap());
    }

    @Test
    public void picksExactlyTheTemplatesCount() throws Exception {
        ImagePickerActivity picker = pick(openTemplate().findViewById(R.id.addd));
        RecyclerView grid = picker.findViewById(R.id.image_recyclerView);
        picker.findViewById(R.id.layout_done).performClick();
        // With nothing picked, layout_done shows the minimum-count toast and the picker stays
        // open.
        assertEquals(picker.getString(R.string.min_count_msg) + " 1 images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        tap(grid, 0);
        // The done button checks the exact count: one of two picked gives Please Select 2 pics.
        picker.findViewById(R.id.done).performClick();
        assertEquals("Please Select 2 pics", ShadowToast.getTextOfLatestToast());
        tap(grid, 1);
        tap(grid, 2);
        // A third pick is refused with the maximum-count toast and the count stays 2/2.
        assertEquals(picker.getString(R.string.max_count_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", text(picker, R.id.txt_count));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void cropsThePickedImages() throws Exception {
        // Picks d and c; the done button then starts the crop screen, shows a progress dialog and
        // finishes the picker.
        ImagePickerActivity picker = pick(openTemplate().findViewById(R.id.addd), 0, 1);
        picker.findViewById(R.id.done).performClick();
        CropActivity crop = start(CropActivity.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog));
        assertTrue(picker.isFinishing());
        File root = new File(Environment.getExternalStorageDirectory(), picker.getString(R.string.app_name));
        ImageCropView cropView = crop.findViewById(R.id.imgCropView);
        for (int i = 0; i < 2; i++) {
            Uri photo = MediaUtils.uriList.get(i);
            // Copies of the picks go to temp with names numbered from 1, while finished crops go
            // to temp1 numbered from 0.
            assertShows(photo, BitmapFactory.decodeFile(new File(root, "temp/zim" + (i + 1) + ".jpg").getPath()));
            assertEquals("(" + (i + 1) + "/2)", text(crop, R.id.btn));
            Bitmap framed = cropView.getCroppedImage();
            // The crop frame keeps the slot's 180:320 ratio, about 0.5625.
            assertEquals(180f / 320, (float) framed.getWidth() / framed.getHeight(), 0.01);
            assertShows(photo, framed);
            // btnFull hides the crop view and shows the whole image; on the first image btnCrop
            // brings the crop view back.
            crop.findViewById(R.id.btnFull).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, cropView.getVisibility());
            assertShows(photo, ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.imgView)).getDrawable()).getBitmap());
            if (i == 0) {
                crop.findViewById(R.id.btnCrop).performClick();
                assertEquals(View.VISIBLE, cropView.getVisibility());
            }
            if (i == 0) {
                // A file where the folder goes: the crop can't be written, and stays on screen.
                File blocker = new File(root, "temp1");
                // createNewFile puts a plain file where temp1 goes, so the folder cannot be
                // created.
                assertTrue(blocker.createNewFile());
                crop.findViewById(R.id.imgDone).performClick();
                assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
                assertEquals("(1/2)", text(crop, R.id.btn));
                assertTrue(blocker.delete());
            }
            crop.findViewById(R.id.imgDone).performClick();
            Bitmap saved = BitmapFactory.decodeFile(MediaUtils.pendingPath);
            // Both crops are expected at image0.jpg in the cache root, so the second overwrites
            // the first there.
            assertEquals(MediaUtils.getCacheRootDir(crop) + "image0.jpg", MediaUtils.pendingPath);
            // The saved crop is scaled to the slot's 180x320.
            assertEquals("180x320", saved.getWidth() + "x" + saved.getHeight());
            assertShows(photo, saved);
            Bitmap slot = BitmapFactory.decodeFile(new File(root, "temp1/zim" + i + ".jpg").getPath());
            assertEquals("180x320", slot.getWidth() + "x" + slot.getHeight());
            assertShows(photo, slot);
            // The screen finishes only once the last image's crop is saved.
            assertEquals(i == 1, crop.isFinishing());
        }
    }

    @Test
    public void cropScreenClosesOnAnImageItCantRead() throws Exception {
        openTemplate();
        // With downloadDone set and a Uri to a file that does not exist queued, the crop screen
        // cannot read its first image, shows the toast and finishes.
        MediaUtils.downloadDone = true;
        MediaUtils.uriList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg")));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals(crop.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void replacesASlot() throws Exception {
        VideoCreatingActivity editor = openTemplate();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        ImagePickerActivity left = pick(slots.findViewHolderForAdapterPosition(0).itemView);
        // The first back leaves the Camera folder and the second finishes the picker with no data;
        // the editor must stay open after receiving that.
        left.onBackPressed();
        left.onBackPressed();
        assertTrue(left.isFinishing());
        shadowOf(editor).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), null);
        assertFalse(editor.isFinishing());
        // Slot 1 is tapped and b then c picked; two done taps on the crop screen save both and
        // close it.
        ImagePickerActivity picker = pick(slots.findViewHolderForAdapterPosition(1).itemView, 2, 1);
        picker.findViewById(R.id.done).performClick();
        CropActivity crop = start(CropActivity.class);
        crop.findViewById(R.id.imgDone).performClick();
        crop.findViewById(R.id.imgDone).performClick();
        assertTrue(crop.isFinishing());
        // The editor receives RESULT_CANCELED here, yet slot 1's crop is still applied through
        // pendingPath and selectedPaths.
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        String path = MediaUtils.getCacheRootDir(crop) + "image1.jpg";
        assertEquals(path, MediaUtils.pendingPath);
        // Slot 0 stays empty; only slot 1 gets its cached crop, image1.jpg.
        assertEquals(List.of("", path), MediaUtils.selectedPaths);
        assertEquals(320, BitmapFactory.decodeFile(path).getHeight());
        assertSlots(editor, MediaUtils.uriList);
    }

    @Test
    public void goesBack() throws Exception {
        VideoCreatingActivity editor = openTemplate();
        ImagePickerActivity picker = pick(editor.findViewById(R.id.addd), 0, 1);
        picker.findViewById(R.id.layout_done).performClick();
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // bt_full_player pauses playback; the back key then opens a confirm dialog.
        editor.findViewById(R.id.bt_full_player).performClick();
        assertFalse(player(editor).getPlayWhenReady());
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog, resumes playback and keeps both picks, leaving selectedIndex
        // at 2.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(player(editor).getPlayWhenReady());
        assertEquals(2, MediaUtils.selectedIndex);
        assertSlots(editor, MediaUtils.uriList);
        editor.onBackPressed();
        // Yes clears the picked Uris and finishes the editor.
        dialog.findViewById(R.id.bt_yes).performClick();
        assertEquals(0, MediaUtils.uriList.size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void choosesOnePhoto() throws Exception {
        openTemplate();
        // The chooser is built directly; its loader lists the four folders.
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        waitFor("the loader", () -> grid.getAdapter() != null);
        assertEquals(4, grid.getCount());
        Cursor cursor = chooser.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added");
        // Feeding the same cursor twice more must not add folders: the count stays 4.
        chooser.onLoadFinished(null, cursor);
        chooser.onLoadFinished(null, cursor);
        assertEquals(4, grid.getCount());
        chooser.findViewById(R.id.iv_done).performClick();
        // Done with nothing chosen shows a toast and keeps the screen open.
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        // Position 1 opens Camera with its three images.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("Camera", text(chooser, R.id.tv_title));
        assertEquals(3, grid.getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        // A second image is refused, since only one photo may be chosen.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("You can't select more than one image.", ShadowToast.getTextOfLatestToast());
        // Back leaves the folder for the list titled Gallery, keeping the choice made in Camera.
        chooser.onBackPressed();
        assertEquals("Gallery", text(chooser, R.id.tv_title));
        assertEquals(4, grid.getCount());
        chooser.findViewById(R.id.iv_done).performClick();
        assertTrue(chooser.isFinishing());
        CropActivity crop = start(CropActivity.class);
        // Camera's first entry here is b, so the chooser orders images differently from the
        // picker's d, c, b.
        assertShows(Uri.fromFile(photo(1)), ((ImageCropView) crop.findViewById(R.id.imgCropView)).getCroppedImage());
    }
}
