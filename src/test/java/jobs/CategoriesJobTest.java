/*
 * Robolectric tests of the home screen's category strip and paged video grid, run against the
 * server at ServerConfig.serverUrl. openHome launches the splash, builds the activity it started
 * next and waits for four chips and a first page of eleven entries. The first test checks chip
 * styling, cards and that each chip tap replaces the grid, even while the server is unreachable.
 * The second checks that scrolling to the end appends pages, also after a tab switch, and stops at
 * the last.
 */
package jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.bralerex.ly.videostatus.lyrical.statusmaker.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import d.g.a.adapter.VideoAdapter;
import video.app.MediaUtils;
import video.app.ServerConfig;
import video.model.VideoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesJobTest extends JobTest {

    /** The home screen as the launcher reaches it, with the first page of category "0" shown. */
    private Activity openHome() throws Exception {
        // These statics are set before the splash is built so the screens read them on creation.
        MediaUtils.columnCount = 1;
        MediaUtils.firstLaunch = false;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by eight seconds so work the splash posted with a
        // delay, such as starting the next screen, runs.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        RecyclerView strip = home.findViewById(R.id.lay);
        RecyclerView grid = home.findViewById(R.id.list_view);
        // Eleven entries are ten videos plus one null entry at position 5.
        waitFor("the strip and the first page", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11);
        return home;
    }

    private static List<VideoInfo> items(RecyclerView grid) {
        // The adapter's list is read directly; the second test keeps one reference across loads,
        // so pages must be appended to this same list.
        return ((VideoAdapter) grid.getAdapter()).items;
    }

    private static void assertStrip(RecyclerView strip, int selected) {
        String[] names = {"All", "Love", "Friendship", "Sad"};
        for (int i = 0; i < names.length; i++) {
            TextView chip = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lang);
            assertEquals(names[i], chip.getText().toString());
            int background = i == selected ? R.drawable.selete : R.drawable.txtbg1;
            // Drawables are compared by constant state because getDrawable returns a new instance
            // each call, while ones from the same resource share that state.
            assertSame(names[i], chip.getContext().getDrawable(background).getConstantState(), chip.getBackground().getConstantState());
            assertEquals(names[i], i == selected, chip.getCurrentTextColor() == Color.WHITE);
        }
    }

    private static void tap(RecyclerView strip, int position) {
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lang).performClick();
    }

    @Test
    public void stripAndFirstPageShowAndACategoryTapReplacesTheGrid() throws Exception {
        Activity home = openHome();
        RecyclerView strip = home.findViewById(R.id.lay);
        RecyclerView grid = home.findViewById(R.id.list_view);
        assertStrip(strip, 0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<VideoInfo> page = items(grid);
        for (int i = 0; i < 11; i++) {
            // Position 5 is the only null entry and the only one of view type 1; v01 to v05 fill 0
            // to 4 and v06 to v10 fill 6 to 10.
            assertEquals("item " + i, i == 5, page.get(i) == null);
            assertEquals(i == 5 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        }
        assertEquals("v01", page.get(0).getPath());
        assertEquals("v06", page.get(6).getPath());

        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(0);
        assertEquals("Summer Love", ((TextView) card.itemView.findViewById(R.id.tv_theme_name)).getText().toString());
        assertEquals("1137", ((TextView) card.itemView.findViewById(R.id.vid)).getText().toString());
        ImageView thumb = card.itemView.findViewById(R.id.iv_theme_image);
        Object placeholder = home.getDrawable(R.drawable.placeholder).getConstantState();
        // The thumbnail loads asynchronously, so the test waits for a drawable other than the
        // placeholder.
        waitFor("the thumbnail", () -> thumb.getDrawable() != null && thumb.getDrawable().getConstantState() != placeholder);
        grid.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_theme_name));

        tap(strip, 2);
        waitFor("Friendship's first page", () -> items(grid).size() == 11 && items(grid).get(0).getPath().equals("v13"));
        assertStrip(strip, 2);

        tap(strip, 3);
        waitFor("Sad's empty page", () -> items(grid).isEmpty());
        assertStrip(strip, 3);

        String url = ServerConfig.serverUrl;
        // Port 1 on the loopback address refuses connections, so the Love request fails and the
        // grid must stay empty.
        ServerConfig.serverUrl = "http://127.0.0.1:1";
        tap(strip, 1);
        // With no state change to wait for, the failing request gets half a second, with the main
        // looper idled after each pause.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(items(grid).isEmpty());
        ServerConfig.serverUrl = url;
        tap(strip, 0);
        waitFor("All's first page again", () -> items(grid).size() == 11 && items(grid).get(0).getPath().equals("v01"));
        assertStrip(strip, 0);
    }

    /** Scrolls the grid to its end as a finger would and lets a page load that this starts. */
    private static void scrollToEnd(RecyclerView grid) {
        // Scrolling up first makes the big downward scroll a real movement even at the end, so
        // RecyclerView reports a scroll.
        grid.scrollBy(0, -300);
        grid.scrollBy(0, 1_000_000);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPagesUntilTheLastAcrossATabVisit() throws Exception {
        Activity home = openHome();
        RecyclerView grid = home.findViewById(R.id.list_view);
        List<VideoInfo> items = items(grid);

        scrollToEnd(grid);
        // 23 is eleven plus a second page of twelve: null, v11 to v15, null, v16 to v20.
        waitFor("page 2", () -> grid.getAdapter().getItemCount() == 23);
        assertNull(items.get(11));
        assertEquals("v11", items.get(12).getPath());
        assertNull(items.get(17));
        assertEquals("v16", items.get(18).getPath());
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        TabLayout tabs = home.findViewById(R.id.tabs);
        // Leaving for tab 1 and coming back checks that paging then continues with page 3.
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(grid);
        // Waits for at least 29, then requires exactly 29 so a duplicate load fails: page 3 adds
        // null at 23 and v21 to v25.
        waitFor("page 3", () -> grid.getAdapter().getItemCount() >= 29);
        assertEquals(29, grid.getAdapter().getItemCount());
        assertNull(items.get(23));
        assertEquals("v25", items.get(28).getPath());

        // Four more scrolls, each followed by about 300 ms of idling, must add nothing, since page
        // 3 was the last.
        for (int i = 0; i < 4; i++) {
            scrollToEnd(grid);
            for (int j = 0; j < 6; j++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(29, grid.getAdapter().getItemCount());
        assertNotNull(items.get(28));
    }
}
