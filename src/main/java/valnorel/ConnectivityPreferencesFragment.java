/*
 * Builds the connectivity settings screen and keeps related entries consistent with one another.
 * onCreate looks up the preferences and wires the random-port checkboxes to enable or disable
 * their port fields. It also removes or disables the push and proxy entries depending on
 * PoeFeatureGate and Play Services, and records the starting push and proxy values.
 * onPreferencesChanged reacts to stored changes: it passes keep-alive Wi-Fi to the connection
 * monitor, updates background mode, and checks port values against configured defaults. save()
 * runs on the home button or a save request and picks a push-aware or a plain save task by
 * comparing current push and proxy values with the starting ones; finished() closes the activity.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;

/**
 * Connectivity Preferences Fragment class.<br />
 * The class manages those application preferences, that are part of the
 * Connectivity Preferences Preference Screen.<br />
 */
public class ConnectivityPreferencesFragment extends BasePreferenceFragment implements SavePreferencesTask.Listener, ProductUpdateReceiver.StatusChangeListener {

    /** Run in Background preference. */
    private CheckBoxPreference runInBackgroundPref;

    /** Background Mode preference. */
    private ListPreferenceWrapper backgroundModePref;

    /** SIP port preference. */
    private EditTextPreference sipPortPref;

    /** IAX port preference. */
    private EditTextPreference iaxPortPref;

    /** RTP port preference. */
    private EditTextPreference rtpPortPref;

    /** TLS port preference. */
    private EditTextPreference tlsPortPref;

    /** Signaling QoS DSCP ListPreference. */
    private ListPreference signalingQosDscpPref;

    /** Media QoS DSCP ListPreference. */
    private ListPreference mediaQosDscpPref;

    /** Enable Push preference. */
    private CheckBoxPreference enablePushPref;

    /** Proxy protocols preference. */
    private ListPreference proxyProtocolsPref;

    /** Broadcast receiver for product updates. */
    private BroadcastReceiver settingsReceiver;

    /**
     * Supplies the fallback values that the code below looks up by numeric key; it is read once,
     * when the fragment is constructed.
     */
    private Configuration configuration = Config.getConfiguration();


    @Override
    public int getTitleResId() {
        return R.string.pref_title_connectivity;
    }

    @Override
    public int getPreferencesXmlResId() {
        return R.xml.connectivity_preference;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned receiver is kept so that onDestroy can unregister it; while it is
        // registered, product updates arrive in onProductUpdated.
        settingsReceiver = ProductUpdateReceiver.registerReceiver(getActivity(), this);

        // Each random-port checkbox gets a change listener that greys out its port field when
        // checked; the starting state is applied separately further down.
        final CheckBoxPreference sipRandomPortPreference = findPreference(getString(R.string.pref_key_random_port_sip));
        sipRandomPortPreference.setOnPreferenceChangeListener(this::onSipRandomPortChanged);

        final CheckBoxPreference iaxRandomPortPreference = findPreference(getString(R.string.pref_key_random_port_iax));
        iaxRandomPortPreference.setOnPreferenceChangeListener(this::onIaxRandomPortChanged);

        final CheckBoxPreference rtpRandomPortPreference = findPreference(getString(R.string.pref_key_random_port_rtp));
        rtpRandomPortPreference.setOnPreferenceChangeListener(this::onRtpRandomPortChanged);

        final CheckBoxPreference tlsRandomPortPreference = findPreference(getString(R.string.pref_key_random_port_tls));
        tlsRandomPortPreference.setOnPreferenceChangeListener(this::onTlsRandomPortChanged);

        runInBackgroundPref = findPreference(
                getString(R.string.pref_key_run_in_background));

        // The accept listeners let any text be stored; range and length checks happen after
        // storage, in onPreferencesChanged through validatePort.
        sipPortPref = findPreference(getString(R.string.pref_key_sip_port));
        sipPortPref.setOnPreferenceChangeListener(
                (preference, newValue) -> acceptSipPort(preference, newValue));

        iaxPortPref = findPreference(getString(R.string.pref_key_iax_port));
        iaxPortPref.setOnPreferenceChangeListener(
                (preference, newValue) -> acceptIaxPort(preference, newValue));

        rtpPortPref = findPreference(getString(R.string.pref_key_rtp_port));
        rtpPortPref.setOnPreferenceChangeListener(
                (preference, newValue) -> acceptRtpPort(preference, newValue));

        tlsPortPref = findPreference(getString(R.string.pref_key_tls_port));
        tlsPortPref.setOnPreferenceChangeListener(
                (preference, newValue) -> acceptTlsPort(preference, newValue));

        // Change listeners only fire on later edits, so the enabled state has to be set here from
        // the stored checkboxes; for example, a checked random SIP port leaves the SIP port field
        // disabled from the start.
        sipPortPref.setEnabled(!sipRandomPortPreference.isChecked());
        iaxPortPref.setEnabled(!iaxRandomPortPreference.isChecked());
        rtpPortPref.setEnabled(!rtpRandomPortPreference.isChecked());
        tlsPortPref.setEnabled(!tlsRandomPortPreference.isChecked());

        backgroundModePref =
                findPreference(getString(R.string.pref_key_background_mode));
        enablePushPref = findPreference(getString(R.string.preference_key_enable_push));
        proxyProtocolsPref =
                findPreference(getString(R.string.pref_key_proxy_protocols));
        Preference pushTransportPref = findPreference(getString(R.string.pref_key_push_transport));

        signalingQosDscpPref = findPreference(getString(R.string.pref_key_signaling_qos_dscp));
        mediaQosDscpPref = findPreference(getString(R.string.pref_key_media_qos_dscp));

        // When the gate is off, the push and proxy entries are removed from the screen, but the
        // fields still hold them, so the reads below (isChecked, getValue) still work on them.
        final PoeFeatureGate poeFeatureGate = new PoeFeatureGate();
        if (!poeFeatureGate.isEnabled()) {
            pushTransportPref.setEnabled(false);
            proxyProtocolsPref.setEnabled(false);
            // Unchecking push before the snapshot below means initialPushEnabled starts as false
            // whenever the gate is off.
            enablePushPref.setChecked(false);

            PreferenceScreen prefScreen = getPreferenceScreen();
            prefScreen.removePreference(pushTransportPref);
            prefScreen.removePreference(enablePushPref);
            prefScreen.removePreference(proxyProtocolsPref);
        }
        // Without Play Services the push entries stay on the screen but are disabled, and push is
        // unchecked.
        if (!AccountUtils.isPlayServicesAvailable(getActivity())) {
            pushTransportPref.setEnabled(false);
            proxyProtocolsPref.setEnabled(false);
            enablePushPref.setChecked(false);
            enablePushPref.setEnabled(false);
        }

        // The click listener marks the click as handled only while PoeFeatureGate reports
        // disabled.
        enablePushPref.setOnPreferenceClickListener(preference -> isPushUnavailable(preference));

        enablePushPref.setOnPreferenceChangeListener((preference, newValue) -> onPushEnabledChanged(preference, newValue));

        // Background mode is enabled only when run-in-background is checked and push is off: run
        // on with push off gives enabled; run on with push on gives disabled; run off always gives
        // disabled.
        initialPushEnabled = enablePushPref.isChecked();
        if (runInBackgroundPref.isChecked()) {
            backgroundModePref.setEnabled(!initialPushEnabled);
        } else {
            backgroundModePref.setEnabled(false);
        }

        // Boolean.valueOf yields true only for the text "true", ignoring case, so a null or any
        // other list value counts as proxy off.
        initialProxyEnabled = Boolean.valueOf(proxyProtocolsPref.getValue());

        // Configuration flag 2110 decides whether the startup warnings in showDialog are
        // considered at all.
        if (Config.getConfiguration().getBoolean(2110)) {
            showDialog();
        }

        // Runs after all port fields are wired, because it removes whole port categories from the
        // listening-ports screen.
        hideUnsupportedPorts();
    }

    /**
     * This and the three matching handlers return true so the checkbox value is stored, and they
     * set the port field to the opposite of the new value: checking random port disables manual
     * entry.
     */
    private boolean onSipRandomPortChanged(final Preference preference, final Object newValue) {
        final boolean randomPortEnabled = (Boolean) newValue;
        sipPortPref.setEnabled(!randomPortEnabled);

        return true;
    }

    private boolean onIaxRandomPortChanged(final Preference preference, final Object newValue) {
        final boolean randomPortEnabled = (Boolean) newValue;
        iaxPortPref.setEnabled(!randomPortEnabled);

        return true;
    }

    private boolean onRtpRandomPortChanged(final Preference preference, final Object newValue) {
        final boolean randomPortEnabled = (Boolean) newValue;
        rtpPortPref.setEnabled(!randomPortEnabled);

        return true;
    }

    private boolean onTlsRandomPortChanged(final Preference preference, final Object newValue) {
        final boolean randomPortEnabled = (Boolean) newValue;
        tlsPortPref.setEnabled(!randomPortEnabled);

        return true;
    }

    /**
     * These always accept the new value; if an entered port is invalid, validatePort replaces it
     * with the default after it has been stored.
     */
    private static boolean acceptSipPort(final Preference preference, final Object newValue) {
        return true;
    }

    private static boolean acceptIaxPort(final Preference preference, final Object newValue) {
        return true;
    }

    private static boolean acceptRtpPort(final Preference preference, final Object newValue) {
        return true;
    }

    private static boolean acceptTlsPort(final Preference preference, final Object newValue) {
        return true;
    }

    /**
     * Creates a fresh gate on each click, so the result follows the gate's current state; the
     * preference argument is not used.
     */
    private static boolean isPushUnavailable(Preference preference) {
        final PoeFeatureGate poeFeatureGate = new PoeFeatureGate();
        return !poeFeatureGate.isEnabled();
    }

    /**
     * Turning push on under isProFeatureI unchecks run-in-background. Every toggle, on or off,
     * resets background mode to configuration value 1105. The field is then enabled only when push
     * is going off and run-in-background is still checked.
     */
    private boolean onPushEnabledChanged(Preference preference, Object newValue) {
        boolean value = ((boolean) newValue);

        if (value && FeatureFlags.isProFeatureI()) {
            runInBackgroundPref.setChecked(false);
        }

        backgroundModePref.setValue(configuration.getString(1105));
        backgroundModePref.setEnabled(!value && runInBackgroundPref.isChecked());
        return true;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The QoS DSCP list dialogs open only under isProFeatureQ; otherwise tapping them does
        // nothing. Other wrapped lists always open normally.
        if (preference instanceof ListPreferenceWrapper) {
            String prefKey = preference.getKey();
            if (prefKey.equals(getString(R.string.pref_key_signaling_qos_dscp))
                    || prefKey.equals(getString(R.string.pref_key_media_qos_dscp))) {
                if (FeatureFlags.isProFeatureQ()) {
                    super.onDisplayPreferenceDialog(preference);
                }
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        } else if (preference instanceof DigitsEditTextPreference) {
            // Digits entries use PhoneNumberPreferenceDialog instead of the default dialog.
            // Setting this fragment as the target sends the result back here, and the dialog is
            // tagged with the preference key.
            PhoneNumberPreferenceDialog dialog =
                PhoneNumberPreferenceDialog.newInstance(preference.getKey(), false);
            dialog.setTargetFragment(this, 0);

            dialog.show(getFragmentManager(), preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push services are started and the subscription is checked each time the screen comes to
        // the foreground, not only on creation.
        ValnorelApp.getInstance().startPushServices();
        new RestoreService().checkSubscription();

        // The QoS entries are refreshed so that they reflect any changes made while the screen was
        // hidden; the casts rely on both entries being ListPreferenceWrapper instances.
        if (signalingQosDscpPref != null) {
            ((ListPreferenceWrapper) signalingQosDscpPref).refresh();
            ((ListPreferenceWrapper) mediaQosDscpPref).refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The home button goes through save() instead of plain navigation; returning true
            // stops further handling of the click.
            case android.R.id.home:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveRequested() {
        save();
    }

    /**
     * Set by the first stored change; while it stays false, save() skips both tasks and defers to
     * the base class.
     */
    private boolean preferencesChanged = false;

    /**
     * Initial value of the Push Enabled preference.<br/>
     * The value is saved, and later checked against to see whether it was changed.
     */
    private boolean initialPushEnabled;

    /**
     * Initial value of the Proxy preference.<br/>
     * The value is saved, and later checked against to see whether it was changed.
     */
    private boolean initialProxyEnabled;

    /**
     * Every stored change on this screen marks preferences as changed. The key is then compared
     * with each resource key in turn, and each branch is independent.
     */
    @Override
    protected void onPreferencesChanged(final SharedPreferences sharedPreferences, final String key) {
        preferencesChanged = true;

        final String preferenceKeepAliveWiFi =
            (getText(R.string.pref_key_keep_alive_wifi)).toString();
        final String preferenceKeepInBg = (getText(R.string.pref_key_run_in_background)).toString();
        final String preferenceSipPort = (getText(R.string.pref_key_sip_port)).toString();
        final String preferenceIaxPort = (getText(R.string.pref_key_iax_port)).toString();
        final String preferenceRtpPort = (getText(R.string.pref_key_rtp_port)).toString();
        final String preferenceTlsPort = (getText(R.string.pref_key_tls_port)).toString();

        // The keep-alive setting reaches the connection monitor immediately, without waiting for
        // save; configuration value 1104 is the default when nothing is stored.
        if (key.equals(preferenceKeepAliveWiFi)) {
            boolean value = sharedPreferences.getBoolean(preferenceKeepAliveWiFi,
                configuration.getBoolean(1104));
            ValnorelApp.getInstance().connectionMonitor.setKeepAliveWifi(value);
        }

        // Applies the same rule as onCreate: background mode is usable only while running in
        // background and push is off.
        if (key.equals(preferenceKeepInBg)) {
            boolean backgroundModePreloadValue =
                sharedPreferences.getBoolean(preferenceKeepInBg,
                    configuration.getBoolean(1106));
            if (backgroundModePreloadValue) {
                backgroundModePref.setEnabled(!enablePushPref.isChecked());
            } else {
                backgroundModePref.setEnabled(false);
            }
        }

        // Each port key is validated against its own default: 1108 for SIP, 1110 for IAX, 1112 for
        // RTP and 1114 for TLS.
        if (key.equals(preferenceSipPort)) {
            validatePort(preferenceSipPort,
                configuration.getInteger(1108).intValue(),
                sharedPreferences);
        }

        if (key.equals(preferenceIaxPort)) {
            validatePort(preferenceIaxPort,
                    configuration.getInteger(1110).intValue(),
                sharedPreferences);
        }

        if (key.equals(preferenceRtpPort)) {
            validatePort(preferenceRtpPort,
                    configuration.getInteger(1112).intValue(),
                sharedPreferences);
        }

        if (key.equals(preferenceTlsPort)) {
            validatePort(preferenceTlsPort,
                    configuration.getInteger(1114).intValue(),
                sharedPreferences);
        }
    }

    /**
     * Does nothing unless AccountUtils says the warning is due. Confirming checks push and
     * unchecks run-in-background; both buttons close the dialog.
     */
    private void showPushDisabledWarning() {
        boolean needToShow = AccountUtils.shouldShowPushDisabledWarning(getActivity());
        if (!needToShow) {
            return;
        }
        BaseDialogController dialogController = new BaseDialogController() {
            @Override
            public void onPositiveClick(final View view, final Dialog dialog) {
                super.onPositiveClick(view, dialog);
                enablePushPref.setChecked(true);
                runInBackgroundPref.setChecked(false);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(final View view, final Dialog dialog) {
                super.onNegativeClick(view, dialog);
                dialog.dismiss();
            }
        };

        DialogData dialogData = new DialogData();
        dialogData.setTitle(getString(R.string.warning_dialog_title));
        dialogData.setMessage(getString(R.string.push_disabled_warning_message));
        dialogData.setNegativeText(getString(R.string.button_cancel));
        dialogData.setPositiveText(getString(R.string.button_enable));

        dialogController.setDialogData(dialogData);

        dialogController.showDialog(
            AccountUtils.getAppCompatActivity(getActivity())
            .getSupportFragmentManager());
    }

    /**
     * Shown only when the push subscription is expired; confirming closes the dialog and then
     * opens the subscription screen from this fragment's activity.
     */
    private void showSubscriptionExpiredWarning() {
        boolean needToShow = AccountUtils.isPushSubscriptionExpired(getActivity());
        if (!needToShow) {
            return;
        }
        BaseDialogController dialogController = new BaseDialogController() {
            @Override
            public void onPositiveClick(final View view, final Dialog dialog) {
                super.onPositiveClick(view, dialog);
                dialog.dismiss();
                IconLoader.openSubscriptionScreen(ConnectivityPreferencesFragment.this.getActivity());
            }

            @Override
            public void onNegativeClick(final View view, final Dialog dialog) {
                super.onNegativeClick(view, dialog);
                dialog.dismiss();
            }
        };

        DialogData dialogData = new DialogData();
        dialogData.setTitle(getString(R.string.warning_dialog_title));
        dialogData.setMessage(getString(R.string.push_subscription_expired_warning_message));
        dialogData.setNegativeText(getString(R.string.button_cancel));
        dialogData.setPositiveText(getString(R.string.button_subscribe));

        dialogController.setDialogData(dialogData);

        dialogController.showDialog(
            AccountUtils.getAppCompatActivity(getActivity())
            .getSupportFragmentManager());
    }

    /**
     * Looks the push entry up again by key instead of using the field, so it finds nothing, and
     * skips the refresh, when onCreate removed it from the screen.
     */
    @Override
    public void onProductUpdated() {
        final PoeFeatureGate poeFeatureGate = new PoeFeatureGate();
        if (poeFeatureGate.isEnabled()) {
            CheckBoxPreferenceWrapper enablePushPref = findPreference(getString(R.string.preference_key_enable_push));
            if (enablePushPref != null) {
                enablePushPref.refresh();
            }
        }
    }

    /**
     * Callback from the save tasks, which receive this fragment as their listener; the null check
     * covers the case where the fragment has already been detached.
     */
    @Override
    public void finished() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so product updates stop reaching a destroyed
        // fragment.
        ProductUpdateReceiver.unregisterReceiver(settingsReceiver);
    }

    /**
     * Only enabled fields are checked, so ports set to random are skipped. A stored value that is
     * empty or longer than five characters is replaced with the default at once.
     */
    private void validatePort(final String prefName, final int defaultValue,
        final SharedPreferences sharedPreferences) {

        String newValueString = sharedPreferences.getString(prefName, "");
        final EditTextPreference pref = findPreference(prefName);

        if (pref.isEnabled()) {
            if (newValueString.length() > 5 || newValueString.length() == 0) {
                PhoneUtils.showShortToast(R.string.toast_port_number_length);

                pref.setText(String.valueOf(defaultValue));
                return;
            }

            // The string is trimmed and stripped of everything except digits and dots before
            // parsing; for example, "5060" parses to 5060 and is accepted unchanged.
            newValueString = newValueString.trim().replaceAll("[^0-9.]", "");
            int newValue;
            try {
                newValue = Integer.valueOf(newValueString);
            } catch (NumberFormatException e) {
                newValue = 0;
            }

            // The accepted range is 1 to 65535. "70000" passes the five-character check but is
            // reset here, and "0", or text that is no whole number, is reset as below the minimum.
            if (newValue < 1) {
                PhoneUtils.showShortToast(R.string.toast_min_port_number);
                pref.setText(String.valueOf(defaultValue));
            } else if (newValue > 65535) {
                PhoneUtils.showShortToast(R.string.toast_max_port_number);
                pref.setText(String.valueOf(defaultValue));
            }
        }
    }

    /** Tells whether there's an ongoing saving process. */
    private boolean saving;

    /**
     * The order matters: with no changes the base save runs directly; a save already running
     * blocks repeats; then the saving flag and the shared PreferencesSaveState are set before a
     * task is started.
     */
    private void save() {
        if (!preferencesChanged) {
            super.onSaveRequested();
            return;
        }

        if (saving) {
            return;
        }

        saving = true;
        PreferencesSaveState.setSaving(true);

        // When push or proxy differs from its starting value, SavePushPreferencesTask gets the
        // current proxy and push values; otherwise a plain SavePreferencesTask saves the rest.
        if (hasPendingChanges()) {
            final boolean pushEnabled = enablePushPref.isChecked();

            // Runs whenever push is off at save time, including the case where only the proxy
            // value changed.
            if (!pushEnabled) {
                ValnorelApp.getInstance()
                    .getPushManager()
                    .unregisterPush();
            }

            new SavePushPreferencesTask(getActivity(), this,
                Boolean.valueOf(proxyProtocolsPref.getValue()), pushEnabled)
                .execute();
        } else {
            new SavePreferencesTask(getActivity(), this).execute();
        }
    }

    /**
     * Returns whether there are pending changes in Push Enabled/Proxy Enabled settings,
     * that require further processing in order to be saved.
     * @return A pending changes flag.
     */
    private boolean hasPendingChanges() {
        // Example: proxy starting as "false" and now "true" counts as a change, even if push is
        // unchanged.
        final boolean currentProxyEnabled = Boolean.valueOf(proxyProtocolsPref.getValue());
        final boolean proxyChanged = initialProxyEnabled != currentProxyEnabled;

        final boolean currentPushEnabled = enablePushPref.isChecked();
        final boolean pushChanged = initialPushEnabled != currentPushEnabled;

        return proxyChanged || pushChanged;
    }

    /**
     * Only under isProFeatureI. With Play Services, both warnings are tried in turn and each
     * checks its own condition; without them, only the Play Services message is shown.
     */
    private void showDialog() {
        if (FeatureFlags.isProFeatureI()) {
            final Activity activity = getActivity();
            if (AccountUtils.isPlayServicesAvailable(activity)) {
                showPushDisabledWarning();
                showSubscriptionExpiredWarning();
            } else {
                showPlayServicesWarning();
            }
        }
    }

    /**
     * Sets only a message, with no title or button texts, on a plain controller.
     */
    private void showPlayServicesWarning() {
        BaseDialogController dialogController = new BaseDialogController();

        DialogData dialogData = new DialogData();
        String playServicesMissingOrIncorrectVersion = getString(R.string.dialog_text_play_services_missing_or_incorrect_version);
        dialogData.setMessage(playServicesMissingOrIncorrectVersion);

        dialogController.setDialogData(dialogData);

        dialogController.showDialog(
                AccountUtils.getAppCompatActivity(getActivity())
                        .getSupportFragmentManager());
    }

    /**
     * Looks up the listening-ports screen by key and removes from it the category whose key is
     * given.
     */
    private void removePreferenceCategory(CharSequence prefKey){
        PreferenceScreen prefScreen =
                findPreference(getResources().getString(R.string.pref_key_listening_ports));
        prefScreen.removePreference((PreferenceCategory) findPreference(prefKey));
    }

    private void hideUnsupportedPorts(){
        // The IAX port category stays only under isProFeatureO, and the TLS port category only
        // when ConfigFlag2803Gate is enabled.
        if (!FeatureFlags.isProFeatureO()) {
            removePreferenceCategory(getResources().getString(R.string.pref_key_local_iax_port));
        }
        if (!new ConfigFlag2803Gate().isEnabled()) {
            removePreferenceCategory(getResources().getString(R.string.pref_key_local_tls_port));
        }
    }
}
