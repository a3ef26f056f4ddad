/*
 * Maps an entry index to an action with one switch. Most indices start an activity, some show a
 * dialog, and one quits the app. Any index not listed falls through to the preference container,
 * which gets the index as its fragment tag. The extras map is read only for index 18.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.brandingloginscreen.webview.PartialWebViewActivity;
import com.valnorel.android.preferences.CallRecordingPreference;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

import java.util.Map;

/**
 * Opens what a drawer or settings entry stands for, by its configIndex (ConfigItemFactory); the
 * entry's own values (configItemLink, configTextItemId) come as extras. Settings sections open
 * in ValnorelPreferenceActivityContainer under their index.
 */
public final class ScreenLauncher {

    private ScreenLauncher() {
    }

    public static void launch(Context context, int index, Map<String, String> extras) {
        switch (index) {
            case 1:
                context.startActivity(new Intent(context, CallRecordingPreference.class));
                break;
            case 2:
                // The battery-optimization request names this app through a package: URI.
                // startActivitySafely also receives the no-handler message, for devices where no
                // activity handles the intent.
                AccountUtils.startActivitySafely(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + context.getPackageName())), R.string.no_activity_to_handle_msg);
                break;
            case 3:
                context.startActivity(new Intent(context, PremiumFeaturesActivity.class));
                break;
            case 5:
                // Opens the link held in configuration string 1007 with whatever app handles
                // ACTION_VIEW for it.
                AccountUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Config.getConfiguration().getString(1007))), R.string.no_activity_to_handle_msg);
                break;
            case 6:
                showAbout(context);
                break;
            case 7:
                PhoneUtils.quitValnorel();
                break;
            case 15:
                // This index needs a context from which getAppCompatActivity can reach an
                // activity, because the dialog is shown on its support fragment manager.
                new TranslateDialogController(context).showDialog(
                        AccountUtils.getAppCompatActivity(context).getSupportFragmentManager());
                break;
            case 18:
                // The entry's configItemLink and configTextItemId extras are passed on as
                // item_link and item_title.
                context.startActivity(new Intent(context, PartialWebViewActivity.class)
                        .putExtra("item_link", extras.get("configItemLink"))
                        .putExtra("item_title", extras.get("configTextItemId")));
                break;
            default:
                // Every unlisted index lands here, for example 0, 4, 8 to 14, 16 and 17. The raw
                // index goes into the PreferenceFragmentTag extra.
                context.startActivity(new Intent(context, ValnorelPreferenceActivityContainer.class)
                        .putExtra("PreferenceFragmentTag", index));
                break;
        }
    }

    /**
     * The app's name and version, and the company behind it.
     */
    private static void showAbout(Context context) {
        AppCompatActivity activity = AccountUtils.getAppCompatActivity(context);
        Configuration configuration = Config.getConfiguration();
        BaseDialogController about = new BaseDialogController("AboutDialog");
        // The about text is filled with four format arguments in this order: the app name, the
        // version label, and configuration strings 1006 and 1005.
        about.getDialogData().setTitle(context.getString(R.string.config_label_about))
                .setMessage(context.getString(R.string.about_text, context.getString(R.string.app_name),
                        ConfigItemFactory.getVersionLabel(), configuration.getString(1006),
                        configuration.getString(1005)));
        about.showDialog(activity.getSupportFragmentManager());
    }

}
