/*
 * Wraps the app's private shared preferences, named after the package; instances come only from
 * create, because the constructor is private.
 */
package video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the app's shared preferences.
 */
public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Prefs create(Context context) {
        return new Prefs(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }
}
