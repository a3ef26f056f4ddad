/*
 * Builds the lists of maps that describe navigation drawer and settings entries, each map holding
 * string values under keys such as "configIndex", "configImageItemId" and "configTextItemId". Both
 * builders hide an entry when its resource key string appears in a configuration string list, and
 * some entries also depend on feature gates or flags. Drawer entries may carry
 * "configItemPosition" and are sorted by it with ItemPositionComparator, while settings entries
 * keep the order they were added in. The other static methods each read single configuration
 * values for callers.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigItemFactory {

    /**
     * Returns drawer entries sorted by position; builtin entries use fixed configIndex values,
     * while every custom entry shares index 18.
     */
    public static List<Map<String, String>> getDrawerItems(Context context) {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        List<String> removeItems;

        ValnorelApp app = ValnorelApp.getInstance();
        // A copy, because the call recording key may be appended below.
        removeItems = new ArrayList<>(Config.getConfiguration().getStringList(2001));
        // Icons and positions for several builtin entries and for all custom entries come from
        // this NavDrawer object.
        NavDrawer drawer = (NavDrawer) Config.getConfiguration().getObject(2004);
        PreferenceManager.getDefaultSharedPreferences(app);

        Map<String, String> item;

        // This first map is created before the gate check and is added only if the settings entry
        // survives; every later entry gets a new map.
        item = new HashMap<String, String>();
        // When the gate is off, the call recording key joins the removal list, so the check below
        // hides that entry just like a configured removal.
        if (!new ConfigFlag2811Gate().isEnabled()) {
            removeItems.add(app.getString(R.string.drawer_item_call_recording_key));
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_settings_key))) {
            SettingsSection settings = drawer.getSettings();
            item.put("configIndex", String.valueOf(0));
            item.put("configImageItemId", settings.getIcon());
            item.put("configTextItemId", app.getString(R.string.config_label_settings));
            // Position values are strings and must parse as integers, because the comparator calls
            // Integer.parseInt on them.
            item.put("configItemPosition", settings.getPosition());
            data.add(item);
        }

        // Checked against the list after the gate above may have added this key.
        if (!removeItems.contains(app.getString(R.string.drawer_item_call_recording_key))) {
            item = new HashMap<String, String>();
            CallRecording callRecording = drawer.getCallRecording();
            item.put("configIndex", String.valueOf(1));
            item.put("configImageItemId", callRecording.getIcon());
            item.put("configTextItemId", app.getString(R.string.call_recording));
            item.put("configItemPosition", callRecording.getPosition());
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_warnings))) {
            item = new HashMap<String, String>();
            // Even when not removed, the warnings entry shows only if flag 2110 is set and
            // WarningsChecker reports warnings; it has no position, so it sorts after positioned
            // entries.
            if (Config.getConfiguration().getBoolean(2110) && WarningsChecker.hasWarnings(context)) {
                item.put("configIndex", String.valueOf(2));
                item.put("configImageItemId", String.valueOf((R.drawable.ic_config_warnings)));
                item.put("configTextItemId", app.getString(R.string.warnings));
                data.add(item);
            }
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_premium_features_key))) {
            item = new HashMap<String, String>();
            PremiumFeatures premiumFeatures = drawer.getPremiumFeatures();
            item.put("configIndex", String.valueOf(3));
            item.put("configImageItemId", premiumFeatures.getIcon());
            // The label depends on flag 2204, chosen in getPremiumLabel.
            item.put("configTextItemId", getPremiumLabel(app));
            item.put("configItemPosition", premiumFeatures.getPosition());
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_enterprise_key))) {

            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(4));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_accounts)));
            item.put("configTextItemId", app.getString(R.string.config_label_enterprise));
            data.add(item);
        }

        // Diagnostics appears when not removed, and also in test mode, even if
        // removed.
        if (!removeItems.contains(app.getString(R.string.drawer_item_diagnostic_key))
                || ValnorelApp.isTestMode()) {
            // The diagnostics entry sets no position, so after sorting it sits among the
            // unpositioned entries in the order they were added.
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(14));
            item.put("configImageItemId",
                    String.valueOf(R.drawable.ic_config_diagnostics));
            item.put("configTextItemId",
                    ValnorelApp.getInstance().getString(R.string.config_label_diagnostic));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_social_key))) {

            item = new HashMap<String, String>();

            FollowUs followUs = drawer.getFollowUs();
            item.put("configIndex", String.valueOf(5));
            item.put("configImageItemId", followUs.getIcon());
            item.put("configTextItemId", app.getString(R.string.config_label_social));
            item.put("configItemPosition", followUs.getPosition());
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_translate_key))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(15));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_translate));
            item.put("configTextItemId", app.getString(R.string.config_label_translate));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_about_key))) {
            item = new HashMap<String, String>();
            About about = drawer.getAbout();
            item.put("configIndex", String.valueOf(6));
            item.put("configImageItemId", about.getIcon());
            item.put("configTextItemId", app.getString(R.string.config_label_about));
            item.put("configItemPosition", about.getPosition());
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.drawer_item_exit_key))) {
            item = new HashMap<String, String>();
            // Exit, like warnings, enterprise, diagnostics and translate, sets no position and so
            // ends up after all positioned entries.
            item.put("configIndex", String.valueOf(7));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_exit)));
            item.put("configTextItemId", app.getString(R.string.config_label_exit));
            data.add(item);
        }

        // Custom entries are always appended with no removal check; configItemLink carries each
        // entry's action, so entries sharing index 18 can still be told apart.
        List<CustomItem> customItems = drawer.getCustomItems();
        for (CustomItem customItem : customItems) {
            item = new HashMap<String, String>();
            item.put("configIndex",
                    String.valueOf(18));
            item.put("configImageItemId",
                    customItem.getIcon());
            item.put("configTextItemId",
                    customItem.getLabel());
            item.put("configItemLink",
                    customItem.getAction());
            item.put("configItemPosition",
                    customItem.getPosition());
            data.add(item);
        }

        // Missing positions count as Integer.MAX_VALUE and Collections.sort is stable, so
        // positions "3", none, "1" come out as "1", "3", none, with unpositioned entries keeping
        // their insertion order.
        Collections.sort(data, new ItemPositionComparator());

        return data;
    }

    /**
     * Builds settings entries in a fixed order with no sorting; each entry is dropped when its key
     * is in the string list under 2003.
     */
    public static List<Map<String, String>> getSettingsItems() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        List<String> removeItems;

        ValnorelApp app = ValnorelApp.getInstance();
        Map<String, String> item;

        // Used without copying, since this method only queries the list.
        removeItems = Config.getConfiguration().getStringList(2003);

        if (!removeItems.contains(app.getString(R.string.settings_key_accounts))) {
            item = new HashMap<String, String>();
            item.put("configIndex",
                    String.valueOf(100));
            item.put("configImageItemId",
                    String.valueOf(R.drawable.ic_config_accounts));
            item.put("configTextItemId",
                    app.getString(R.string.config_label_accounts));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_audio))) {
            item = new HashMap<String, String>();
            item.put("configIndex",
                    String.valueOf(102));
            item.put("configImageItemId",
                    String.valueOf(R.drawable.ic_config_audio));
            item.put("configTextItemId",
                    app.getString(R.string.config_label_audio));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_video))) {
            // The video entry also needs ConfigFlag2804Gate to be enabled.
            if (new ConfigFlag2804Gate().isEnabled()) {
                item = new HashMap<String, String>();
                item.put("configIndex",
                        String.valueOf(12));
                item.put("configImageItemId",
                        String.valueOf(R.drawable.ic_config_video));
                item.put("configTextItemId",
                        app.getString(R.string.config_label_video));
                data.add(item);
            }
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_connectivity))) {
            item = new HashMap<String, String>();
            item.put("configIndex",
                    String.valueOf(103));
            item.put("configImageItemId",
                    String.valueOf(R.drawable.ic_config_connectivity));
            item.put("configTextItemId",
                    app.getString(R.string.config_label_connectivity));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_customize))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(17));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_themes)));
            item.put("configTextItemId", app.getString(R.string.config_label_customize));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_contacts))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(105));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_contacts)));
            item.put("configTextItemId", app.getString(R.string.config_label_contacts));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_calls))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(107));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_contacts)));
            item.put("configTextItemId", app.getString(R.string.config_label_calls));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_incoming_calls))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(108));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_contacts)));
            item.put("configTextItemId", app.getString(R.string.config_label_incoming_calls));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_advanced))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(106));
            item.put("configImageItemId", String.valueOf((R.drawable.ic_config_advanced)));
            item.put("configTextItemId", app.getString(R.string.config_label_advanced));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_statistics))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(109));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_diagnostics));
            item.put("configTextItemId", app.getString(R.string.config_label_statistics));
            data.add(item);
        }

        if (!removeItems.contains(app.getString(R.string.settings_key_bluetooth))) {
            item = new HashMap<String, String>();
            item.put("configIndex", String.valueOf(110));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_toolbar_audio_bluetooth));
            item.put("configTextItemId", app.getString(R.string.config_label_bluetooth));
            data.add(item);
        }

        return data;
    }

    /**
     * Concatenates the two configured strings around the numeric versionCode; prefix "v", code 42
     * and suffix "-b" give "v42-b".
     */
    public static String getVersionLabel() {
        ValnorelApp app = ValnorelApp.getInstance();
        return Config.getConfiguration().getString(1403) +
                app.versionCode + Config.getConfiguration().getString(1404);
    }

    public static boolean isPromoEnabled() {
        return Config.getConfiguration().getBoolean(2203);
    }

    public static boolean isTrialEnabled() {
        return Config.getConfiguration().getBoolean(402);
    }

    /**
     * Uses the same list and key as the calls entry in getSettingsItems, so both agree on whether
     * that entry is shown.
     */
    public static boolean isCallsSettingShown(Context context) {
        List<String> removeItems = Config.getConfiguration().getStringList(
                2003);
        return !removeItems.contains(context.getString(R.string.settings_key_calls));
    }

    /**
     * Always returns APP_START, whatever the configuration holds.
     */
    public static ProvisioningEvent getStartReason() {
        return ProvisioningEvent.APP_START;
    }

    /**
     * A true flag 2204 picks the plain premium features label, otherwise the pro premium section
     * label.
     */
    private static String getPremiumLabel(ValnorelApp app) {
        Boolean shouldHidePremiumValnorelPro = Config.getConfiguration().getBoolean(
                2204);
        if (shouldHidePremiumValnorelPro) {
            return app.getResources().getString(R.string.config_label_premium_features);
        }
        return app.getResources().getString(R.string.config_label_valnorel_pro_premium_section);
    }

    /**
     * Casts the configuration object stored under 412; an object of another type would throw
     * ClassCastException here.
     */
    public static ServerLock getFeatureStore(){
        return (ServerLock) Config.getConfiguration().getObject(412);
    }
    /**
     * Orders entry maps by their "configItemPosition" value, treating a missing value as
     * Integer.MAX_VALUE so those maps sort last.
     */
    static class ItemPositionComparator implements Comparator {

        private ItemPositionComparator() {
        }

        /**
         * A non-numeric position makes Integer.parseInt throw NumberFormatException, which aborts
         * the whole sort.
         */
        public int comparePosition(Map<String, String> item1, Map<String, String> item2) {
            String byPosition1 = item1.get("configItemPosition");
            Integer positionInteger1 = (byPosition1 != null) ? Integer.parseInt(byPosition1)
                    : Integer.MAX_VALUE;

            String byPosition2 = item2.get("configItemPosition");
            Integer positionInteger2 = (byPosition2 != null) ? Integer.parseInt(byPosition2)
                    : Integer.MAX_VALUE;

            // compareTo avoids subtraction, which would overflow for MAX_VALUE against a negative
            // position such as -1.
            return positionInteger1.compareTo(positionInteger2);
        }

        /**
         * The raw Comparator receives Objects, so this casts both to Map and expects only entry
         * maps.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePosition((Map) lhs, (Map) rhs);
        }
    }
}
