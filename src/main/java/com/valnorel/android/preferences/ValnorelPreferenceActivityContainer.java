/*
 * Hosts the settings screens in one activity: onCreate reads an int tag from the launching intent
 * and either fills the list view with the settings menu or builds one fragment for the content
 * area. createSection builds the screens that have their own class and falls back to
 * getSectionPreferences, whose XML and title ids reach XmlPreferenceFragment as intent extras that
 * become fragment arguments. getSection finds the shown fragment for Back and Home. Back hands a
 * BasePreferenceFragment its nested-screen and save steps instead of closing, and Home finishes
 * directly only when no such fragment is shown.
 */
package com.valnorel.android.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

import java.util.Map;

import valnorel.ActionBarHelper;
import valnorel.BaseActivity;
import valnorel.BasePreferenceFragment;
import valnorel.ConfigItemFactory;
import valnorel.ConfigListAdapter;
import valnorel.ConnectivityPreferencesFragment;
import valnorel.ContactsPreferencesFragment;
import valnorel.CustomizePreferencesFragment;
import valnorel.FilteredListFragment;
import valnorel.IaxAccountListFragment;
import valnorel.ScreenLauncher;
import valnorel.SipPreferencesFragment;

/**
 * The settings screens, chosen by the "PreferenceFragmentTag" extra (a configIndex): 0 is the
 * settings menu, whose entries open their sections here again; a section shows its screen: the
 * accounts (100) with an account's SIP settings (101) and the IAX accounts (112), connectivity,
 * contacts, customize, or the preferences of its XML. Back and Home ask a section to save.
 */
public class ValnorelPreferenceActivityContainer extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);

        // A missing extra reads as 0, so launching this activity with no tag shows the settings
        // menu.
        int tag = getIntent().getIntExtra("PreferenceFragmentTag", 0);
        ListView menu = findViewById(R.id.settings_list);
        if (tag == 0) {
            setTitle(R.string.config_label_settings);
            menu.setAdapter(new ConfigListAdapter(this, R.layout.config_list_item, ConfigItemFactory.getSettingsItems()));
            menu.setOnItemClickListener((parent, view, position, id) -> {
                Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                // Each menu entry is a string map; its "configIndex" value is parsed as an int,
                // and parseInt throws NumberFormatException when the key is missing or not
                // numeric.
                ScreenLauncher.launch(this, Integer.parseInt(item.get("configIndex")), item);
            });
            // The menu path adds no fragment, so getSection returns null here and Back and Home
            // take the default handling.
            return;
        }
        // After recreation the fragment manager restores the shown section itself; building it
        // again would replace the restored fragment with a fresh one.
        if (savedInstanceState == null) {
            Fragment section = createSection(tag);
            // An unknown tag, for example 999, gets null from both switches, and the activity
            // closes without showing anything.
            if (section == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, section).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A section saves on Home itself (BasePreferenceFragment.onSaveRequested).
        if (item.getItemId() == android.R.id.home && !(getSection() instanceof BasePreferenceFragment)) {
            finish();
            return true;
        }
        // Home while a BasePreferenceFragment is shown, and every other menu item, go to the base
        // class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSection() instanceof BasePreferenceFragment) {
            BasePreferenceFragment section = (BasePreferenceFragment) getSection();
            // Back first goes up one nested screen; only when the section has none to leave does
            // it ask for a save. Either way super is not called, so the section decides when the
            // activity closes.
            if (!section.leaveNestedScreen()) {
                section.onSaveRequested();
            }
            return;
        }
        super.onBackPressed();
    }

    private Fragment getSection() {
        return getSupportFragmentManager().findFragmentById(R.id.preference_content);
    }

    /**
     * The section's screen with the intent's extras as its arguments (an account's "account_id");
     * null for a section this screen doesn't have.
     */
    private Fragment createSection(int tag) {
        Fragment section;
        switch (tag) {
            case 100:
                // Only this case and the IAX list set the activity title in this method; the other
                // cases set none here.
                setTitle(R.string.config_label_accounts);
                section = new FilteredListFragment();
                break;
            case 101:
                section = new SipPreferencesFragment();
                break;
            case 103:
                section = new ConnectivityPreferencesFragment();
                break;
            case 105:
                section = new ContactsPreferencesFragment();
                break;
            case 17:
                section = new CustomizePreferencesFragment();
                break;
            case 112:
                setTitle(R.string.pref_title_iax_accounts);
                section = new IaxAccountListFragment();
                break;
            default:
                int[] preferences = getSectionPreferences(tag);
                if (preferences == null) {
                    return null;
                }
                section = new XmlPreferenceFragment();
                // Example: tag 102 yields the audio XML and title ids, stored as "preferences" and
                // "title" before setArguments receives the extras below, so XmlPreferenceFragment
                // reads them from its arguments.
                getIntent().putExtra("preferences", preferences[0]).putExtra("title", preferences[1]);
                break;
        }
        // Every section built here receives the launching intent's extras as its arguments.
        section.setArguments(getIntent().getExtras());
        return section;
    }

    /**
     * The preference XML and title of a section that only its XML makes; null for none.
     */
    private static int[] getSectionPreferences(int tag) {
        switch (tag) {
            case 12:
                return new int[]{R.xml.video_preferences, R.string.config_label_video};
            case 14:
                return new int[]{R.xml.diagnostic_preference, R.string.config_label_diagnostic};
            case 102:
                return new int[]{R.xml.audio_preferences, R.string.config_label_audio};
            case 106:
                return new int[]{R.xml.advanced_preferences, R.string.config_label_advanced};
            case 107:
                return new int[]{R.xml.calls_preferences, R.string.config_label_calls};
            case 108:
                return new int[]{R.xml.incoming_calls_preferences, R.string.config_label_incoming_calls};
            case 109:
                return new int[]{R.xml.statistics_preferences, R.string.config_label_statistics};
            case 110:
                return new int[]{R.xml.bluetooth_preferences, R.string.config_label_bluetooth};
            default:
                return null;
        }
    }

    /**
     * A section's preferences as its XML declares them.
     */
    public static class XmlPreferenceFragment extends BasePreferenceFragment {
        @Override
        public int getTitleResId() {
            // Bundle.getInt returns 0 when the key is absent; createSection puts "title" into the
            // extras before they become arguments.
            return getArguments().getInt("title");
        }

        @Override
        public int getPreferencesXmlResId() {
            return getArguments().getInt("preferences");
        }

        /**
         * Left empty: a section built only from XML has no extra reaction to a changed value here.
         */
        @Override
        protected void onPreferencesChanged(SharedPreferences sharedPreferences, String key) {
        }
    }

}
