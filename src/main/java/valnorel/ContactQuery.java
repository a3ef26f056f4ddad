package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.UUID;

/**
 * Identifies this device to servers.
 */
public class ContactQuery {

    private final Context context;

    public ContactQuery(Context context) {
        this.context = context;
    }

    /**
     * A random id made on first use and kept in the default preferences under "device_id".
     */
    public String getDeviceId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * ANDROID_ID, or getDeviceId where the device has none.
     */
    public String getDeviceToken() {
        return DeviceIdKtKt.getStunUniqueDeviceId(this, context.getContentResolver());
    }
}
