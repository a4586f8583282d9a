package jobs;

import android.os.Looper;

import contentserver.ContentServer;
import mediastore.MediaStoreProvider;
import video.app.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs a job as the app does: the content server stand-in up and the media store registered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, and the app is pointed at its url before any screen
        // starts.
        server = ContentServer.start();
        ServerConfig.serverUrl = server.url();
        // The media store provider is registered under the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms, about 10 s. The looper runs before each check, so posted work lands
        // first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the final sleep, failing with what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
