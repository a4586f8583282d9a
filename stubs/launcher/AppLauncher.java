// Stand-in for the Android host that starts the app: Robolectric launches the manifest's launcher
// activity with the content server stand-in up, runs the main looper until the home screen is up,
// prints the screen's texts and saves a PNG of it. It asserts nothing.
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.SplashActivity;

import contentserver.ContentServer;
import mediastore.MediaStoreProvider;
import video.app.ServerConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ContentServer server = ContentServer.start();
        ServerConfig.serverUrl = server.url();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the simulated clock by eight seconds and runs whatever the main looper has due
        // by then, so any splash delay up to that length passes at once rather than in real time
        // as on a device.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the intent the splash activity starts instead of launching it,
        // so the next activity is built here from that intent's component class.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Activity: " + home.getClass().getName());
        printTexts(home.getWindow().getDecorView());
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
        server.stop();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
