package valnorel;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Helpers around the device, its accounts and the activities of a context.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /**
     * For example "Valnorel/1.0 (Android 15; Google Pixel)".
     */
    public static String getUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return context.getString(R.string.app_name) + "/" + version
                + " (Android " + Build.VERSION.RELEASE + "; " + getDeviceModel(context) + ")";
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Seeds the preferences that the branding gives defaults for (run in background, keep-alive
     * on Wi-Fi); values already stored are kept.
     */
    public static void initDefaults() {
        Context context = ValnorelApp.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        putDefault(prefs, editor, context.getString(R.string.pref_key_run_in_background), 1106);
        putDefault(prefs, editor, context.getString(R.string.pref_key_keep_alive_wifi), 1104);
        editor.apply();
    }

    private static void putDefault(SharedPreferences prefs, SharedPreferences.Editor editor, String key, int configId) {
        if (!prefs.contains(key)) {
            editor.putBoolean(key, Config.getConfiguration().getBoolean(configId));
        }
    }

    /**
     * The activity a (possibly wrapped) context belongs to, or null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        Activity activity = getActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * Starts the intent, or shows the message when no app handles it.
     */
    public static void startActivitySafely(Context context, Intent intent, int messageResId) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The user appears busy while Do Not Disturb filters interruptions.
     */
    public static boolean shouldAppearBusy() {
        NotificationManager manager = (NotificationManager) ValnorelApp.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    /**
     * Names of the accounts on the device.
     */
    public static String[] getAccountNames(Context context) {
        android.accounts.Account[] accounts = android.accounts.AccountManager.get(context).getAccounts();
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        return names;
    }

    /**
     * Push needs Google Play services, installed and current.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Push is on offer (PoeFeatureGate) while the enable-push setting is off.
     */
    public static boolean shouldShowPushDisabledWarning(Context context) {
        return new PoeFeatureGate().isEnabled() && !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_enable_push), false);
    }

    /**
     * The push subscription (the monthly product) was found no longer valid.
     */
    public static boolean isPushSubscriptionExpired(Context context) {
        return new RestoreService().createStatus().isLocked();
    }

}
