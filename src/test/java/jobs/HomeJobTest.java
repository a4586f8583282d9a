/*
 * Covers the path from splash to home and then the home screen. The splash timer's length depends
 * on connectivity, and leaving the splash stops it. On start, home deletes an old cache file,
 * requests storage permissions and loads the ad mode; each tab switch updates the title, search
 * visibility and icons. A second test serves ad settings from a local HTTP server and counts
 * requests. It checks that replies lacking allad or not in JSON keep the previous mode, and that a
 * new home in the same run does not fetch again.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.bralerex.ly.videostatus.lyrical.statusmaker.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.SearchActivity;
import com.sun.net.httpserver.HttpServer;

import d.g.a.fragment.LocalVideosFragment;
import video.app.AdManager;
import video.app.MediaUtils;
import video.app.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends JobTest {

    private static boolean shows(ImageView view, int drawable) {
        // Tells which resource an image view shows by comparing ConstantState instances against a
        // freshly loaded copy of that drawable.
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    /**
     * Checks only the first three tabs, so icons must hold at least three ids, in tab order.
     */
    private static void assertIcons(TabLayout tabs, int... icons) {
        for (int i = 0; i < 3; i++) {
            assertTrue("tab " + i, shows((ImageView) tabs.getTabAt(i).getCustomView(), icons[i]));
        }
    }

    /** Starts the launcher activity and follows it when its timer has run for the given time. */
    private static Intent leaveSplash(long millis) {
        // The splash's first child must be the app-name label, proving the expected layout is
        // shown.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        // Pins the timer to within 100 ms: for 8000 nothing is started at 7900 ms, and the next
        // intent appears by 8000 ms.
        ShadowLooper.idleMainLooper(millis - 100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeOnCategoriesAndTabsSwitch() throws Exception {
        MediaUtils.firstLaunch = false;
        MediaUtils.saveInProgress = false;
        // An empty adMode makes the later wait for "1" prove a fresh fetch.
        MediaUtils.adMode = "";
        Context app = RuntimeEnvironment.getApplication();
        // A file under the cache dir that home must delete on start, as asserted after home is
        // built.
        File cached = new File(app.getCacheDir(), "old/video_1.mp4");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network the splash waits 8000 ms; with no active network it waits only
        // 2000 ms, and both lead to home.
        Intent next = leaveSplash(8000);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(MainCatActivity.class.getName(), leaveSplash(2000).getComponent().getClassName());

        // Back on the splash screen: its timer opens nothing afterwards.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, then teardown, then 8 s of idle time: a pending timer must not start home
        // afterwards.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class, next).setup().get();
        assertFalse(cached.exists());
        // Write is requested before read, in one request.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        waitFor("the ad settings", () -> MediaUtils.adMode.equals("1"));

        TabLayout tabs = home.findViewById(R.id.tabs);
        TextView title = home.findViewById(R.id.txt1);
        View search = home.findViewById(R.id.search);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Home opens on tab 0, "All Categories", with search visible.
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("All Categories", title.getText().toString());
        assertIcons(tabs, R.drawable.categories_presed, R.drawable.creation_unpresed, R.drawable.favourite_unpresed);

        search.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tabs.getTabAt(1).view.performClick();
        // Idles so the pager's page change and fragment visibility settle before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(page instanceof LocalVideosFragment && page.isVisible());
        assertEquals("My Creation", title.getText().toString());
        assertEquals(View.GONE, search.getVisibility());
        assertIcons(tabs, R.drawable.categories_unpresed, R.drawable.creation_presed, R.drawable.favourite_unpresed);

        tabs.getTabAt(2).view.performClick();
        assertEquals("Favourite", title.getText().toString());
        assertEquals(View.GONE, search.getVisibility());
        assertIcons(tabs, R.drawable.categories_unpresed, R.drawable.creation_unpresed, R.drawable.favourite_presed);
        tabs.getTabAt(0).view.performClick();
        assertEquals("All Categories", title.getText().toString());
        assertEquals(View.VISIBLE, search.getVisibility());
        assertIcons(tabs, R.drawable.categories_presed, R.drawable.creation_unpresed, R.drawable.favourite_unpresed);
    }

    /**
     * Runs the main looper about ten times over 500 ms, so callbacks from a reply that was already
     * served finish before adMode is checked as unchanged.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adSettingsAreFetchedOncePerVisitAndBadRepliesKeepThem() throws Exception {
        // Held in an array so the handler reads the reply currently set; the counter is atomic
        // because the handler runs on the server's thread.
        String[] reply = {"{\"allad\":\"2\"}"};
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free local port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/" + AdManager.getAppTag() + MediaUtils.scriptExtension, exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The counter is bumped only after the body is sent and the exchange is closed, so
            // waiting on it implies the reply is complete.
            asked.incrementAndGet();
        });
        http.start();
        try {
            // Overrides the URL that JobTest set up, so this test's fetches reach the local
            // server.
            ServerConfig.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort();
            MediaUtils.saveInProgress = false;
            // Starting from "0" makes the wait for "2" prove the first fetch was applied.
            MediaUtils.adMode = "0";
            MainCatActivity home = Robolectric.buildActivity(MainCatActivity.class).setup().get();
            waitFor("the ad settings", () -> MediaUtils.adMode.equals("2"));

            // A JSON reply without allad must leave the mode at "2".
            reply[0] = "{\"other\":\"3\"}";
            home.fetchAdConfig();
            waitFor("the reply without allad", () -> asked.get() == 2);
            settle();
            assertEquals("2", MediaUtils.adMode);

            // A body that is not JSON must also leave the mode at "2".
            reply[0] = "<html>busy</html>";
            home.fetchAdConfig();
            waitFor("the reply that isn't JSON", () -> asked.get() == 3);
            settle();
            assertEquals("2", MediaUtils.adMode);

            // A second home in the same run makes no request: the count stays at 3.
            Robolectric.buildActivity(MainCatActivity.class).setup();
            settle();
            assertEquals(3, asked.get());
        } finally {
            http.stop(0);
        }
    }
}
