/*
 * Checks the search screen on templates already loaded by home. It filters without regard to case,
 * offers a cancel button, marks favourites from the database and opens the editor for the chosen
 * template. Home must first fill the static VideoAdapter.cachedVideos, which the search screen
 * then lists.
 */
package jobs;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.maker.DbHelper;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.SearchActivity;
import com.lorderel.makervid.Activity.VideoCreatingActivity;
import d.g.a.adapter.VideoAdapter;
import video.app.MediaUtils;
import video.app.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobTest extends JobTest {

    @Test
    public void searchOpensOnTheLoadedTemplatesFiltersThemAndOpensOne() throws Exception {
        MediaUtils.firstLaunch = false;
        // Empties the static cache, so the count of 10 comes from this run's load.
        VideoAdapter.cachedVideos.clear();
        MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
        waitFor("the first page of videos", () -> VideoAdapter.cachedVideos.size() == 10);
        // A favourites row for v04 "Heartbeat", so its card below shows the filled heart.
        new DbHelper(home).openWritableDatabase().insertVideo("v04", "Heartbeat", "t", "v", "a", "1548");

        home.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_search_templates);
        EditText text = search.findViewById(R.id.et_search);
        View cancel = search.findViewById(R.id.iv_cancel_search);
        assertEquals(10, results.getAdapter().getItemCount());

        text.setText("SUMMER");
        // "SUMMER" matches 2 of the 10 titles, so matching ignores case.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        text.setText("");
        assertEquals(10, results.getAdapter().getItemCount());
        text.setText("love");
        assertEquals(2, results.getAdapter().getItemCount());
        // Cancel clears the text, restores all 10 results and hides itself.
        cancel.performClick();
        assertEquals("", text.getText().toString());
        assertEquals(10, results.getAdapter().getItemCount());
        assertEquals(View.GONE, cancel.getVisibility());

        text.setText("heart");
        // Waits because the RecyclerView lays out its children only when the main looper runs.
        waitFor("the result", () -> results.getChildCount() == 1);
        View card = results.getChildAt(0);
        assertEquals("Heartbeat", ((TextView) card.findViewById(R.id.tv_theme_name)).getText().toString());
        ImageView heart = card.findViewById(R.id.likes);
        assertEquals(R.drawable.favourite1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // After binding, the row's DbHelper keeps its database closed.
        DbHelper rowHelper = ReflectionHelpers.getField(results.getAdapter(), "dbHelper");
        assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(rowHelper, "database").isOpen());
        // Drops intents started earlier, so the next check sees only the one from usenow.
        shadowOf(search).clearNextStartedActivities();
        card.findViewById(R.id.usenow).performClick();
        waitFor("the template editor", () -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(VideoCreatingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Opening a template sets the static current video and writes system_log.json into that
        // template's folder.
        assertEquals("v04", VideoActivity.currentVideo.getPath());
        assertTrue(new File(MediaUtils.getFilesRootDir(search) + "v04", "system_log.json").exists());

        search.findViewById(R.id.iv_back).performClick();
        assertTrue(search.isFinishing());
    }
}
