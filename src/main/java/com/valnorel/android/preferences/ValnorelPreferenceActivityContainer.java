package com.valnorel.android.preferences;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.hayo.android.app.R;

import java.util.Map;

import valnorel.ActionBarHelper;
import valnorel.BaseActivity;
import valnorel.ConfigItemFactory;
import valnorel.ConfigListAdapter;
import valnorel.ScreenLauncher;

/**
 * The settings screens, chosen by the "PreferenceFragmentTag" extra (a configIndex): 0 is the
 * settings menu, whose entries open their sections here again; a section shows its preferences.
 */
public class ValnorelPreferenceActivityContainer extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);

        int tag = getIntent().getIntExtra("PreferenceFragmentTag", 0);
        ListView menu = findViewById(R.id.settings_list);
        if (tag == 0) {
            setTitle(R.string.config_label_settings);
            menu.setAdapter(new ConfigListAdapter(this, R.layout.config_list_item, ConfigItemFactory.getSettingsItems()));
            menu.setOnItemClickListener((parent, view, position, id) -> {
                Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                ScreenLauncher.launch(this, Integer.parseInt(item.get("configIndex")), item);
            });
            return;
        }
        int preferences = getPreferencesResId(tag);
        if (preferences == 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("preferences", preferences);
            XmlPreferenceFragment fragment = new XmlPreferenceFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 0 for a section this screen has no preferences for.
     */
    private static int getPreferencesResId(int tag) {
        switch (tag) {
            case 14:
                return R.xml.diagnostic_preference;
            case 102:
                return R.xml.audio_preferences;
            case 106:
                return R.xml.advanced_preferences;
            default:
                return 0;
        }
    }

    /**
     * A section's preferences as its XML declares them.
     */
    public static class XmlPreferenceFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(getArguments().getInt("preferences"), rootKey);
        }
    }

}
