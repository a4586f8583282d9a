package video.app;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The app's ad helper (an interstitial shown when one is ready, a native ad, a banner) and the
 * names of the files the app asks the content server for.
 */
public class AdManager {

    // Google's sample ad units.
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";

    private final Context context;
    private InterstitialAd interstitial;
    private UnifiedNativeAd nativeAd;

    public AdManager(Context context, Activity activity) {
        this.context = context;
    }

    public static String getAppTag() {
        return "lyricalstatus";
    }

    public static String getVideoExtension() {
        return ".mp4";
    }

    public static String getArchiveExtension() {
        return ".zip";
    }

    /** Starts loading the interstitial that scheduleInterstitial shows. */
    public void preloadInterstitial(Context context) {
        // Each call replaces the previous interstitial, whether or not it had loaded.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(INTERSTITIAL_ID);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the preloaded interstitial if it has loaded; otherwise does nothing. */
    public void scheduleInterstitial() {
        // A call made before loading finishes shows nothing, and a later call can still show the
        // ad.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /** Loads a native ad and keeps it: the callers give no view to show it in. */
    public void loadNativeAd() {
        // This unit id comes from string resources, unlike the two ids above.
        new AdLoader.Builder(context, context.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Adds a banner at the bottom of the activity's content and loads it; it stays empty until an ad loads. */
    public void showBanner(Activity activity) {
        AdView banner = new AdView(activity);
        // BANNER is the fixed 320x50 dp size.
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(BANNER_ID);
        // The content view is a FrameLayout, so the banner is laid over the bottom of the
        // activity's layout instead of shrinking it.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        banner.loadAd(new AdRequest.Builder().build());
    }
}
