/*
 * Shows an advertise marker on a preference row whose key is listed in the advertised features
 * array resource. Once a row is marked, it stores the mode as false and sends a colors-changed
 * broadcast after a delay. The mode flag lives in default shared preferences and reads as true
 * when it was never written. After one matching row is bound, later calls return early until the
 * flag is set true again.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Arrays;

public class AdvertiseHelper {

    public void scheduleColorsChangedBroadcast() {
        // Runs on its own thread so the one-second wait does not block the caller; an interrupt
        // only prints the trace, and the broadcast is still sent.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ValnorelApp.getContext().sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
            }
        });
        thread.start();
    }

    public void bindAdvertised(View v, Preference pref) {
        if (!isAdvertiseMode()) {
            return;
        }

        Context context = v.getContext();

        String[] featuredPrefs = context.getResources().getStringArray(R.array.advertised_features);

        if (Arrays.asList(featuredPrefs).contains(pref.getKey())) {
            v.findViewById(R.id.advertise).setVisibility(View.VISIBLE);
            setAdvertiseMode(false);
            scheduleColorsChangedBroadcast();
        }
    }

    public static boolean isAdvertiseMode() {
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance()).getBoolean("ADVERTISE_MODE_PREF_KEY", true);
    }

    public static void setAdvertiseMode(boolean advMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance()).edit();
        editor.putBoolean("ADVERTISE_MODE_PREF_KEY", advMode);
        editor.apply();
    }

}
