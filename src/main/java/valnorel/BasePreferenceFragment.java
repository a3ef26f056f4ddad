package valnorel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.hayo.android.app.R;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;

/**
 * A settings section shown in ValnorelPreferenceActivityContainer: its preference XML, its title,
 * and its changes reported to onPreferencesChanged while it shows. Preference dialogs open in the
 * app's own dialogs, nested screens in the section's place; a click on a premium-locked preference
 * offers the store. Home and Back ask the section to save (onSaveRequested), which by default just
 * closes the screen.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceScreen rootScreen;

    public abstract int getTitleResId();

    public abstract int getPreferencesXmlResId();

    protected abstract void onPreferencesChanged(SharedPreferences sharedPreferences, String key);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(getPreferencesXmlResId(), rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        requireActivity().setTitle(getTitleResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onPreferencesChanged(sharedPreferences, key);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onSaveRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveRequested() {
        requireActivity().finish();
    }

    /**
     * A nested screen of the section (listening ports, encryption) shows in its place.
     */
    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        if (rootScreen == null) {
            rootScreen = getPreferenceScreen();
        }
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Back from a nested screen to the section's own; false when the section's own shows.
     */
    public boolean leaveNestedScreen() {
        if (rootScreen == null) {
            return false;
        }
        setPreferenceScreen(rootScreen);
        rootScreen = null;
        return true;
    }

    /**
     * A locked preference has refused its change (PreferenceAction); its click opens the store.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (LockPolicy.isLocked(preference)) {
            new LockedActivityAction().handleClick(requireActivity(), preference);
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialog = createDialog(preference);
        if (dialog == null) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), preference.getKey());
    }

    private DialogFragment createDialog(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.pref_key_speaker_gain))) {
            return SpeakerGainPreferenceDialog.newInstance(key);
        }
        if (key.equals(getString(R.string.pref_key_video_bitrate))) {
            return VideoBitratePreferenceDialog.newInstance(key);
        }
        if (preference instanceof ListPreference) {
            return RadioListPreferenceDialog.newInstance(key);
        }
        if (preference instanceof DigitsEditTextPreference) {
            return PhoneNumberPreferenceDialog.newInstance(key, false);
        }
        if (key.equals(getString(R.string.pref_key_password))) {
            return PasswordPreferenceDialog.newInstance(key);
        }
        if (key.equals(getString(R.string.pref_key_host)) || key.equals(getString(R.string.pref_key_outbound_proxy))
                || key.equals(getString(R.string.pref_key_stun_server))) {
            return HostPreferenceDialog.newInstance(key);
        }
        return null;
    }

}
