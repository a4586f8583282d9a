/*
 * Exercises the cards in home's template list. The heart toggles a favourites row that the
 * Favourite tab shows, and a download writes the preview into the app folder under its title. A
 * title with a parent-directory step fails and writes nothing. My Creation lists only the
 * qualifying saved videos or shows an empty view. firstCard, or the test itself, sets the home
 * field that listOf reads, so home must be built before listOf is called.
 */
package jobs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.video.maker.DbHelper;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.google.android.material.tabs.TabLayout;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.SaveVideoActivity;
import d.g.a.adapter.VideoAdapter;
import d.g.a.fragment.LocalVideosFragment;
import d.g.a.fragment.SavedVideosFragment;
import video.app.Constants;
import video.app.MediaUtils;
import video.model.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCardsJobTest extends JobTest {
    /**
     * Set by firstCard or directly by a test; listOf searches this activity's fragments.
     */
    private MainCatActivity home;

    @Before
    public void resetState() {
        // Clears the static flags and cache before each test, so every list loads afresh.
        MediaUtils.firstLaunch = false;
        VideoAdapter.cachedVideos.clear();
    }

    /** The home screen with the first page of videos drawn; returns the first card (v01 "Summer Love"). */
    private View firstCard() throws InterruptedException {
        home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list_view);
        waitFor("the first page of videos", () -> list.getChildCount() > 0);
        View card = list.getChildAt(0);
        assertEquals("Summer Love", ((TextView) card.findViewById(R.id.tv_theme_name)).getText().toString());
        return card;
    }

    /**
     * Robolectric records the resource id each drawable was created from, which makes icon checks
     * exact.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the rv_video_list of the first fragment of that type, or fails when home has none.
     */
    private RecyclerView listOf(Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rv_video_list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    @Test
    public void heartSavesTheVideoForTheFavouriteTabAndASecondTapRemovesIt() throws Exception {
        ImageView heart = firstCard().findViewById(R.id.likes);
        assertEquals(R.drawable.favourite, icon(heart));
        heart.performClick();
        assertEquals(R.drawable.favourite1, icon(heart));
        DbHelper db = new DbHelper(home).openWritableDatabase();
        // The lookup is case-sensitive: after the like it answers false for the shown title and
        // true for its lowercase form.
        assertFalse(db.isTitleAvailable("Summer Love"));
        assertTrue(db.isTitleAvailable("summer love"));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor("the Favourite tab", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SavedVideosFragment && f.getView() != null));
        RecyclerView saved = listOf(SavedVideosFragment.class);
        waitFor("the saved card", () -> saved.getChildCount() == 1);
        View card = saved.getChildAt(0);
        assertEquals("Summer Love", ((TextView) card.findViewById(R.id.tv_theme_name)).getText().toString());
        assertEquals("1137", ((TextView) card.findViewById(R.id.vid)).getText().toString());
        assertEquals(R.drawable.favourite1, icon(card.findViewById(R.id.likes)));
        ImageView thumb = card.findViewById(R.id.iv_theme_image);
        // The thumbnail loads in the background, so the test waits until the placeholder is
        // replaced.
        waitFor("the thumbnail", () -> thumb.getDrawable() != null && icon(thumb) != R.drawable.placeholder);

        // Tapping the original home card again removes the row, leaving the favourites table
        // empty.
        heart.performClick();
        assertEquals(R.drawable.favourite, icon(heart));
        assertEquals(0, db.queryAllVideos().getCount());
    }

    @Test
    public void downloadSavesThePreviewInTheAppFolderUnderItsTitle() throws Exception {
        firstCard().findViewById(R.id.downloads).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Wait", shadowOf(dialog).getMessage().toString());
        // The dialog closes when the download ends; then the toast and file are checked.
        waitFor("the download", () -> !dialog.isShowing());
        assertEquals("Video Downloaded Successfully.!", ShadowToast.getTextOfLatestToast());
        // The file is named after the title, inside "Video Status Maker" on external storage,
        // byte-identical to the served preview.
        File file = new File(Environment.getExternalStorageDirectory(), "Video Status Maker/Summer Love.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/contentserver/data/res/love.mp4")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadWritesNothingForATitleThatLeavesTheFolder() throws Exception {
        home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        VideoInfo video = new VideoInfo();
        video.setPath("v01");
        // With this title the target name would resolve to "Escaped.mp4" directly in external
        // storage, outside the app folder.
        video.setTitle("../Escaped");
        video.setThumbnail("1137");
        ArrayList<VideoInfo> items = new ArrayList<>();
        items.add(video);
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new VideoAdapter(home, home, items);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(home.findViewById(R.id.list_view), 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.downloads).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("the download task", () -> !dialog.isShowing());
        // The download must end in the failure toast, with neither the escaped file nor any mp4 in
        // the app folder.
        assertEquals("Video Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Escaped.mp4").exists());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Video Status Maker").list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void myCreationListsSavedVideosAndOpensTheSaveScreenOrShowsTheEmptyView() throws Exception {
        home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        waitFor("My Creation", () -> listOf(LocalVideosFragment.class) != null);
        View page = (View) listOf(LocalVideosFragment.class).getParent();
        // With no saved videos, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_no_video_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rv_video_list).getVisibility());

        File dir = new File(MediaUtils.getSavedDir(home));
        File video = new File(dir, "Video_1.mp4");
        Files.copy(Paths.get("stubs/contentserver/data/res/love.mp4"), video.toPath());
        // A 1024-byte mp4 and a text file sit beside the real video; only Video_1.mp4 must be
        // listed.
        Files.write(new File(dir, "small.mp4").toPath(), new byte[1024]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[4096]);
        // Home is rebuilt so My Creation reads the folder after the files exist.
        home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        RecyclerView list = listOf(LocalVideosFragment.class);
        waitFor("the saved video", () -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Tapping a saved video's thumbnail opens the save screen with that file's path.
        list.getChildAt(0).findViewById(R.id.iv_theme_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra(Constants.savedFilePathKey));
    }
}
