// Stand-in for the Lokalise SDK (co.lokalise.android:sdk, not served by any registry here): no over-the-air bundle can be fetched, so the app's own string resources stay in use; setLocale applies the locale to the app's resources.
package co.lokalise.android.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

public final class LokaliseSDK {

    private static final String TAG = "LokaliseSDK";

    private static Context context;
    private static String projectId;
    private static boolean preRelease;
    private static Locale locale;

    private LokaliseSDK() {
    }

    /**
     * The token is ignored here; the real SDK uses it to fetch bundles.
     */
    public static synchronized void init(String sdkToken, String projectId, Context context) {
        LokaliseSDK.projectId = projectId;
        LokaliseSDK.context = context.getApplicationContext();
        // A locale set before init is applied now.
        if (locale != null) {
            applyLocale();
        }
    }

    public static synchronized void setPreRelease(boolean preRelease) {
        LokaliseSDK.preRelease = preRelease;
    }

    /** Asks for a newer translation bundle; none exists here, so the bundled strings stay. */
    public static synchronized void updateTranslations() {
        Log.d(TAG, "no translation bundle for project '" + projectId + "' (pre-release " + preRelease + "); bundled strings stay");
    }

    public static synchronized void setLocale(String language, String country) {
        locale = new Locale(language, country);
        Locale.setDefault(locale);
        if (context != null) {
            applyLocale();
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale() {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
