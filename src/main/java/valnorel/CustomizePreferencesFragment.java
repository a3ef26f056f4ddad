/*
 * Shows the customize screen with a theme entry and a color-picker entry. initPreferences, run
 * from onViewCreated, makes the theme entry open ThemesActivity and the color picker open the
 * preference container with fragment tag 114, the latter only under isProFeatureG. Either launch
 * sets themeChanged, so the next onResume recreates the activity once to apply the choice, and
 * onResume also refreshes the color-picker entry. The theme summary shows the default label or the
 * theme's position counted from 1.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.hayo.android.app.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.ui.ThemesActivity;

public class CustomizePreferencesFragment extends BasePreferenceFragment {

    /**
     * Cleared in onResume before recreate is called, so each launch of a theme screen causes
     * exactly one recreation.
     */
    boolean themeChanged = false;

    private Preference colorPickerPreference;


    @Override
    public int getTitleResId() {
        return R.string.config_label_customize;
    }

    @Override
    public int getPreferencesXmlResId() {
        return R.xml.customize_preference;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (themeChanged) {
            themeChanged = false;
            this.getActivity().recreate();
        }
        ((PreferenceWrapper) this.colorPickerPreference).refresh();
    }

    private void initPreferences() {
        Preference themePreference = this.findPreference(this.getString(R.string.pref_key_theme_button));
        themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(CustomizePreferencesFragment.this.getActivity(), ThemesActivity.class);
                CustomizePreferencesFragment.this.startActivity(intent);
                themeChanged = true;
                return true;
            }
        });
        // The summary is computed only here; after a theme change, the recreate in onResume builds
        // the view again and so recomputes it.
        this.updateThemeSummary(themePreference);
        this.colorPickerPreference = findPreference(getString(R.string.color_picker_button_pref_key));
        this.colorPickerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (FeatureFlags.isProFeatureG()) {
                    Intent intent = new Intent(CustomizePreferencesFragment.this.getActivity(), ValnorelPreferenceActivityContainer.class);
                    intent.putExtra("PreferenceFragmentTag", 114);
                    CustomizePreferencesFragment.this.startActivity(intent);
                    themeChanged = true;
                    return true;
                } else {
                    // Without isProFeatureG nothing is launched and themeChanged keeps its value.
                    return false;
                }
            }
        });

    }

    /**
     * Shows the default label when the current theme equals configuration value 901. Otherwise it
     * shows the theme's index in ThemeCatalog plus one; for example, a theme at index 2 appears as
     * "3".
     */
    private void updateThemeSummary(Preference preference) {
        String summary;
        int currentTheme = ThemeResolver.getCurrentTheme(this.getActivity());
        int themeIndex = ThemeCatalog.getThemes().indexOf(currentTheme);
        if (currentTheme == Config.getConfiguration().getInteger(901).intValue()) {
            summary = this.getActivity().getString(R.string.default_theme_label);
        } else {
            // Themes are shown to the user numbered from 1
            ++themeIndex;
            summary = "" + themeIndex;
        }

        preference.setSummary(summary);
    }

    @Override
    protected void onPreferencesChanged(SharedPreferences sharedPreferences, String key) {
    }
}
