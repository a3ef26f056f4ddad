package valnorel;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time-limited version (1801) expires on its date (1802, yyyyMMdd): from then on each start
 * shows the expiry notice, which quits the app.
 */
public class UpdateCheckTask implements StartupTask {

    @Override
    public void trigger(Activity activity) {
        Configuration configuration = Config.getConfiguration();
        AppCompatActivity appCompatActivity = AccountUtils.getAppCompatActivity(activity);
        if (!configuration.getBoolean(1801) || appCompatActivity == null) {
            return;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.compareTo(configuration.getString(1802)) > 0) {
            new ExpireDialogController(true).showDialog(appCompatActivity.getSupportFragmentManager());
        }
    }

}
