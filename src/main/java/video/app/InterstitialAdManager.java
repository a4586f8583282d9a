package video.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorderel.makervid.Activity.MainCatActivity;

/**
 * The splash screen's interstitial, and the key and package name the app sends to the content
 * server.
 */
public class InterstitialAdManager {

    /** Set once an interstitial is shown: closing it opens the home screen, so the splash timer must not. */
    public boolean returnToMain;

    /**
     * The splash activity; the ad's callbacks start the home screen from it and finish it.
     */
    private final Activity activity;
    private InterstitialAd interstitial;

    public InterstitialAdManager(Context context, Activity activity) {
        this.activity = activity;
    }

    public static String getKeyValue() {
        return "statusmaker";
    }

    public static String getAppId() {
        return "com.bralerex.ly.videostatus.lyrical.statusmaker";
    }

    /** Loads an interstitial; one that loads while the splash is still up is shown at once. */
    public void refreshInterstitial(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AdManager.INTERSTITIAL_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // An ad that loads after the splash is finishing is not shown, and returnToMain
                // stays false.
                if (!activity.isFinishing()) {
                    returnToMain = true;
                    interstitial.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad always opens the home screen and ends the splash.
                activity.startActivity(new Intent(activity, MainCatActivity.class));
                activity.finish();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
