/*
 * Provides the settings screen for a SIP account, built on AccountPreferencesFragment.
 * findPreferences binds each widget field by key, hides gated options and attaches listeners,
 * which mostly record the key in changedKeys and may veto or follow up a change. loadDefaults or
 * loadAccount then fills the widgets, and buildAccount copies them back into an Account4. These
 * steps dereference the widget fields, so findPreferences has to run first. The STUN widgets
 * follow the use-STUN list through a cache of custom values held in the saved* fields. Dialogs
 * guard TLS and SRTP choices, and a background check on the entered host can switch per-account
 * push on or off.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.hayo.android.app.R;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.preferences.api.PreferenceCategoryWrapper;

import java.util.ArrayList;

/**
 * Fragment that edits one SIP account. It passes itself to SecurityWarningDialog as that dialog's
 * listener, so onSwitchToTls and onDisableSrtp carry the user's answer back into the transport and
 * SRTP widgets.
 */
public class SipPreferencesFragment extends AccountPreferencesFragment implements SecurityWarningDialog.Listener {
    /**
     * Source of default values, read by numeric key. It is fetched in the constructor, so
     * loadDefaults, applyStunMode and resetStunDefaults can rely on it even before onCreate.
     */
    private Configuration configuration;
    private EditTextPreference authUser;
    private EditTextPreference outboundProxy;
    private ListPreference transportType;
    private EditTextPreference stunServer;
    private EditTextPreference stunPort;
    private EditTextPreference stunRefreshPeriod;
    private ListPreference useStun;
    private CheckBoxPreference useRportForSignalling;
    private CheckBoxPreference useRportForMedia;
    private ListPreference dtmfStyle;
    private CheckBoxPreference zrtpEnable;
    private Preference videoCodecSettings;
    private CheckBoxPreference srtpEnable;
    private CheckBoxPreference enablePresence;
    private CheckBoxPreference enablePublishPresence;
    private CheckBoxPreference enableIpv6;
    private ListPreference subscribeMwi;
    private ListPreference keepAliveType;
    private CheckBoxPreference enableRtpProxy;
    private EditTextPreference keepAliveInterval;
    private CheckBoxPreference enablePushPerAccount;
    private CheckBoxPreference usePreconditions;
    private CheckBoxPreference enableUserRegEvent;
    /**
     * Stays null until the codec screen returns RESULT_OK. While it is null, saveVideoCodecs
     * writes nothing and openVideoCodecs sends no list.
     */
    private ArrayList<CodecConfig> videoCodecs;
    private CheckBoxPreference enableVideoFmtp;
    private CheckBoxPreference callThrough;
    /**
     * Set per account in loadAccount and may be null. buildAccount writes the call-through
     * checkbox into this same object before attaching it to the account.
     */
    private CallThroughConfig callThroughConfig;
    private CheckBoxPreference stunAllowPrivateAddr;
    private CheckBoxPreference stunAllowPrivateSrv;
    private CheckBoxPreference stunDnsSrvRequests;
    /**
     * Cache of custom STUN entries that applyStunMode restores when the mode goes back to custom,
     * so a detour through another mode does not lose them. The three text values are filled by
     * cacheStunSettings, reset to defaults by resetStunDefaults, and updated by the server, port
     * and refresh listeners. The three boolean values are set only by cacheStunSettings and
     * resetStunDefaults.
     */
    private String savedStunServer;
    private String savedStunPort;
    private String savedStunRefreshPeriod;
    private boolean savedStunAllowPrivateAddr;
    private boolean savedStunAllowPrivateSrv;
    private boolean savedStunDnsSrvRequests;

    public SipPreferencesFragment() {
        // Config.getConfiguration() is called once here, and every later default lookup goes
        // through this reference.
        this.configuration = Config.getConfiguration();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getProtocolType reports the protocol of currentAccount, so setting SIP here makes this
        // fragment report SIP.
        this.currentAccount.setProtocol(Protocol.PROTO_SIP);
        // Lifecycle logging happens only when StateChecks reports an active state. onResume and
        // onDestroy follow the same pattern.
        if (StateChecks.isActiveState()) {
            Logger.log("SIPPreferencesFragment", "onCreate");
        }

    }

    @Override
    public int getPreferencesResource() {
        return R.xml.sip_preferences;
    }

    @Override
    public int getTitleResource() {
        return R.string.pref_label_sip_account;
    }

    @Override
    protected void handleSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The superclass handles the key first. This override adds only the transport and
        // publish-presence reactions.
        super.handleSharedPreferenceChanged(sharedPreferences, key);
        // Any TCP selection writes configuration string 221 into transportDependentPreference, and
        // every other transport writes string 220. For example, choosing TLS gives the 220 text,
        // and switching back to TCP restores the 221 text.
        if (key.equals(this.getString(R.string.pref_key_transport_type))) {
            String transport = sharedPreferences.getString(key, "");
            if (transport.equals(Event.E_TRANSPORT_TCP.toString())) {
                this.transportDependentPreference.setText(this.configuration.getString(221));
            } else {
                this.transportDependentPreference.setText(this.configuration.getString(220));
            }
        }

        // The new publish-presence state is pushed to PresenceWatcher only when pro feature D is
        // on. Without it the change listener refuses the change anyway.
        if (key.equals(this.getString(R.string.pref_key_enable_publish_presence))) {
            boolean enabled = sharedPreferences.getBoolean(key, false);
            if (FeatureFlags.isProFeatureD()) {
                PresenceWatcher.getInstance().setAccountPresence(this.currentAccount, enabled);
            }
        }

    }

    /**
     * Compares six fields of the old and new account and labels each with a fixed name. Boolean
     * fields are turned into "true" or "false" with String.valueOf, so trackChange compares them
     * as strings like the text fields.
     */
    @Override
    public void collectAccountChanges(Account4 oldAccount, Account4 newAccount) {
        this.trackChange(oldAccount.getName(), newAccount.getName(), "name");
        this.trackChange(oldAccount.getRingtoneUrl(), newAccount.getRingtoneUrl(), "ringtone_url");
        this.trackChange(oldAccount.getDtmfStyle(), newAccount.getDtmfStyle(), "dtmf_style");
        this.trackChange(String.valueOf(oldAccount.getUsePreconditions()), String.valueOf(newAccount.getUsePreconditions()), "use_preconditions");
        this.trackChange(String.valueOf(oldAccount.getEnableUserRegEvent()), String.valueOf(newAccount.getEnableUserRegEvent()), "enable_user_reg_event");
        this.trackChange(String.valueOf(oldAccount.getEnableVideoFmtp()), String.valueOf(newAccount.getEnableVideoFmtp()), "enable_video_fmtp");
    }

    @Override
    public void saveVideoCodecs(int accountId) {
        // Returns without writing when the codec screen never returned a list, so stored codecs
        // stay as they were.
        if (this.videoCodecs != null) {
            AccountManager3 accountManager = AccountManager3.getInstance();
            int size = this.videoCodecs.size();

            for (int i = 0; i < size; ++i) {
                // Each entry is cast to CodecInfo to reach its accountId, id and order fields.
                CodecInfo codecInfo = (CodecInfo) this.videoCodecs.get(i);
                // -1 means the codec is not yet tied to an account, as for a new account, so it
                // takes the id of the account being saved.
                if (codecInfo.accountId == -1) {
                    codecInfo.accountId = accountId;
                }

                // An id of 0 means no stored codec entry exists yet, so one is created before the
                // update. For example, with accountId 7, a codec with id 0 and order 2 gets id
                // createCodecId(7, 2) and is then written by updateCodec.
                if (codecInfo.id == 0) {
                    codecInfo.id = accountManager.createCodecId(accountId, codecInfo.order);
                }

                accountManager.updateCodec(codecInfo, "account_video_codec", "account_codec_id");
            }
        }

    }

    @Override
    protected void loadDefaults() {
        // The superclass fills the shared fields first, and the SIP-specific widgets are then set
        // from configuration keys.
        super.loadDefaults();
        this.authUser.setText(this.configuration.getString(202));
        this.outboundProxy.setText(this.configuration.getString(203));
        this.transportType.setValue(this.configuration.getString(226));
        this.useStun.setValue(this.configuration.getString(228));
        this.stunServer.setText(this.configuration.getString(229));
        this.stunPort.setText(this.configuration.getString(230));
        this.stunRefreshPeriod.setText(this.configuration.getString(231));
        // Points the custom-STUN cache at the same defaults. Picking custom on a new account
        // therefore starts from the default server, port, period and flags rather than from nulls.
        this.resetStunDefaults();
        this.useRportForSignalling.setChecked(this.configuration.getBoolean(232));
        this.useRportForMedia.setChecked(this.configuration.getBoolean(233));
        this.dtmfStyle.setValue(this.configuration.getString(234));
        this.subscribeMwi.setValue(this.configuration.getString(235));
        // When the configuration's string list 2202 contains the outbound proxy key, the outbound
        // proxy text is set from key 203 again.
        if (this.configuration.getStringList(2202).contains(this.getString(R.string.pref_key_outbound_proxy))) {
            this.outboundProxy.setText(this.configuration.getString(203));
        }

        this.zrtpEnable.setChecked(this.configuration.getBoolean(210));
        this.srtpEnable.setChecked(this.configuration.getBoolean(211));
        this.enablePresence.setChecked(this.configuration.getBoolean(207));
        this.enablePublishPresence.setChecked(this.configuration.getBoolean(241));
        this.enableIpv6.setChecked(this.configuration.getBoolean(227));
        this.keepAliveType.setValue(this.configuration.getString(222));
        this.enableRtpProxy.setChecked(this.configuration.getBoolean(224));
        this.enablePushPerAccount.setChecked(this.configuration.getBoolean(225));
        // The default keep-alive interval depends on the default transport. If key 226 equals the
        // UDP event string, key 237 is used; for TCP or TLS, key 236 is used.
        if (this.configuration.getString(226).equals(Event.E_TRANSPORT_UDP.toString())) {
            this.keepAliveInterval.setText(this.configuration.getString(237));
        } else {
            this.keepAliveInterval.setText(this.configuration.getString(236));
        }

        this.usePreconditions.setChecked(this.configuration.getBoolean(217));
        this.enableUserRegEvent.setChecked(this.configuration.getBoolean(218));
        this.enableVideoFmtp.setChecked(this.configuration.getBoolean(219));
    }

    @Override
    protected void loadAccount(Account4 account) {
        // The superclass loads the common account fields before the SIP-specific ones here.
        super.loadAccount(account);
        // May return null for an account without call-through settings. That case is handled at
        // the end of this method.
        this.callThroughConfig = AccountManager3.getInstance().getCallThroughConfig(account.getAccountId());
        this.authUser.setText(account.getAuthUser());
        this.outboundProxy.setText(account.getOutboundProxy());
        this.transportType.setValue(account.getSipTransportType());
        this.useStun.setValue(account.getUseStun());
        // The steps run in this order: enable or disable the STUN fields, cache the account's STUN
        // values, then show values by mode. In default or none mode, loadStunSettings calls
        // resetStunDefaults, which overwrites the cache just filled. So the cache keeps the
        // account's own values only for a custom-mode account.
        this.setStunFieldsEnabled(account.getUseStun());
        this.cacheStunSettings(account);
        this.loadStunSettings(account);
        this.useRportForSignalling.setChecked(account.getUseRportForSignalling());
        this.useRportForMedia.setChecked(account.getUseRportForMedia());
        this.dtmfStyle.setValue(account.getDtmfStyle());
        this.subscribeMwi.setValue(account.getSubscribeMwi());
        this.zrtpEnable.setChecked(account.getZrtpEnabled());
        this.srtpEnable.setChecked(account.getSrtpEnabled());
        this.enablePresence.setChecked(account.getPresenceEnabled());
        this.enablePublishPresence.setChecked(account.getPublishPresenceEnabled());
        this.enableIpv6.setChecked(account.getIpv6Enabled());
        this.enableRtpProxy.setChecked(account.getRtpProxyEnabled());
        this.enablePushPerAccount.setChecked(account.getPushEnabled());
        this.keepAliveType.setValue(account.getKeepAliveType());
        this.keepAliveInterval.setText(account.getKeepAliveTimeout());
        this.usePreconditions.setChecked(account.getUsePreconditions());
        this.enableUserRegEvent.setChecked(account.getEnableUserRegEvent());
        this.enableVideoFmtp.setChecked(account.getEnableVideoFmtp());
        // The call-through checkbox is set only when both the widget and the loaded config exist.
        // Otherwise the gap is only logged, and buildAccount skips call-through as well.
        if (this.callThrough != null && this.callThroughConfig != null) {
            this.callThrough.setChecked(this.callThroughConfig.isEnabled());
        } else if (StateChecks.isActiveState()) {
            Logger.log("SIPPreferencesFragment", "Could not init the call through field");
        }

    }

    @Override
    protected Account4 buildAccount(Account4 account) {
        // Starts from the superclass result, which already carries the common fields. Every SIP
        // setter below overwrites a field on that same object.
        Account4 updatedAccount = super.buildAccount(account);
        // When configuration flag 106 is on, the auth user is taken from the trimmed user name
        // field and the auth user widget is ignored. Otherwise the auth user widget is used when
        // it has text.
        if (this.configuration.getBoolean(106)) {
            updatedAccount.setAuthUser(this.userNamePreference.getText().trim());
        } else {
            String authUserText = this.authUser.getText();
            if (authUserText != null) {
                updatedAccount.setAuthUser(authUserText.trim());
            }
        }

        // A null text leaves the account's existing outbound proxy value unchanged rather than
        // clearing it. The STUN text fields below follow the same rule.
        String outboundProxyText = this.outboundProxy.getText();
        if (outboundProxyText != null) {
            updatedAccount.setOutboundProxy(outboundProxyText.trim());
        }

        // List values are trimmed before storing, as are dtmf style and keep-alive type below.
        updatedAccount.setSipTransportType(this.transportType.getValue().trim());
        updatedAccount.setUseStun(this.useStun.getValue().trim());
        // STUN text is copied in every mode. In none mode applyStunMode has already blanked these
        // fields, so empty strings are stored.
        String stunText = this.stunServer.getText();
        if (stunText != null) {
            updatedAccount.setStunServer(stunText.trim());
        }

        stunText = this.stunPort.getText();
        if (stunText != null) {
            updatedAccount.setStunPort(stunText.trim());
        }

        stunText = this.stunRefreshPeriod.getText();
        if (stunText != null) {
            updatedAccount.setStunRefreshPeriod(stunText.trim());
        }

        updatedAccount.setDtmfStyle(this.dtmfStyle.getValue().trim());
        updatedAccount.setSubscribeMwi(this.subscribeMwi.getValue());
        updatedAccount.setUseRportForSignalling(this.useRportForSignalling.isChecked());
        updatedAccount.setUseRportForMedia(this.useRportForMedia.isChecked());
        updatedAccount.setZrtpEnabled(this.zrtpEnable.isChecked());
        updatedAccount.setSrtpEnabled(this.srtpEnable.isChecked());
        updatedAccount.setPresenceEnabled(this.enablePresence.isChecked());
        updatedAccount.setPublishPresenceEnabled(this.enablePublishPresence.isChecked());
        updatedAccount.setIpv6Enabled(this.enableIpv6.isChecked());
        updatedAccount.setRtpProxyEnabled(this.enableRtpProxy.isChecked());
        updatedAccount.setPushEnabled(this.enablePushPerAccount.isChecked());
        updatedAccount.setKeepAliveType(this.keepAliveType.getValue().trim());
        updatedAccount.setKeepAliveTimeout(this.keepAliveInterval.getText().trim());
        updatedAccount.setUsePreconditions(this.usePreconditions.isChecked());
        updatedAccount.setEnableUserRegEvent(this.enableUserRegEvent.isChecked());
        updatedAccount.setEnableVideoFmtp(this.enableVideoFmtp.isChecked());
        // The checkbox state is written into the shared callThroughConfig object, which is then
        // attached to the account. Both must be non-null, matching the check in loadAccount.
        if (this.callThrough != null && this.callThroughConfig != null) {
            this.callThroughConfig.setEnabled(this.callThrough.isChecked());
            updatedAccount.setCallThroughConfig(this.callThroughConfig);
        }

        // The three STUN flags are copied whatever the mode. In none mode applyStunMode has
        // already cleared them, so false is stored.
        updatedAccount.setStunAllowOnPrivateAddr(this.stunAllowPrivateAddr.isChecked());
        updatedAccount.setStunAllowWithPrivateSrv(this.stunAllowPrivateSrv.isChecked());
        updatedAccount.setStunDnsSrvRequests(this.stunDnsSrvRequests.isChecked());
        return updatedAccount;
    }

    @Override
    protected void findPreferences() {
        // The superclass binds its own widgets first. Each lookup below assumes the key exists in
        // sip_preferences, because the result is used right away without a null check.
        super.findPreferences();
        this.authUser = this.findPreference(this.getString(R.string.pref_key_authentication_user));
        // authUser and outboundProxy use this fragment's onPreferenceChange. For the outbound
        // proxy key, that method starts the private-address check.
        this.authUser.setOnPreferenceChangeListener(this);
        this.outboundProxy = this.findPreference(this.getString(R.string.pref_key_outbound_proxy));
        this.outboundProxy.setSummary(R.string.pref_hint_host);
        this.outboundProxy.setOnPreferenceChangeListener(this);
        this.outboundProxy.setEnabled(true);
        this.transportType = this.findPreference(this.getString(R.string.pref_key_transport_type));
        this.transportType.setOnPreferenceChangeListener((preference, newValue) -> onTransportTypeChanged(preference, newValue));
        if ((new ConfigFlag2803Gate()).isEnabled()) {
            this.transportType.setEntries(R.array.pref_select_transport_type_gold);
            this.transportType.setEntryValues(R.array.pref_select_transport_type_values_gold);
        }

        this.stunServer = this.findPreference(this.getString(R.string.pref_key_stun_server));
        this.stunServer.setOnPreferenceChangeListener((preference, newValue) -> onStunServerChanged(preference, newValue));
        this.stunPort = this.findPreference(this.getString(R.string.pref_key_stun_port));
        this.stunPort.setOnPreferenceChangeListener((preference, newValue) -> onStunPortChanged(preference, newValue));
        this.stunRefreshPeriod = this.findPreference(this.getString(R.string.pref_key_stun_refresh_period));
        this.stunRefreshPeriod.setOnPreferenceChangeListener((preference, newValue) -> onStunRefreshPeriodChanged(preference, newValue));
        this.useStun = this.findPreference(this.getString(R.string.pref_key_use_stun));
        this.useStun.setOnPreferenceChangeListener((preference, newValue) -> onUseStunChanged(preference, newValue));
        this.useRportForSignalling = this.findPreference(this.getString(R.string.pref_key_use_rport_for_signalling));
        this.useRportForSignalling.setOnPreferenceChangeListener((preference, newValue) -> onUseRportSignallingChanged(preference, newValue));
        this.useRportForMedia = this.findPreference(this.getString(R.string.pref_key_use_rport_for_media));
        this.useRportForMedia.setOnPreferenceChangeListener((preference, newValue) -> onUseRportMediaChanged(preference, newValue));
        this.dtmfStyle = this.findPreference(this.getString(R.string.pref_key_dtmf_style));
        this.subscribeMwi = this.findPreference(this.getString(R.string.pref_key_subscribe_mwi));
        this.subscribeMwi.setOnPreferenceChangeListener((preference, newValue) -> onSubscribeMwiChanged(preference, newValue));
        this.zrtpEnable = this.findPreference(this.getString(R.string.pref_key_zrtp_enable));
        this.zrtpEnable.setOnPreferenceChangeListener((preference, newValue) -> onZrtpEnableChanged(preference, newValue));
        this.videoCodecSettings = this.findPreference(this.getString(R.string.pref_key_video_codec_settings));
        // Clicking opens CodecActivity. The gated branch below may replace this listener or remove
        // the item entirely.
        this.videoCodecSettings.setOnPreferenceClickListener((preference) -> openVideoCodecs(preference));
        ConfigFlag2804Gate videoCodecGate = new ConfigFlag2804Gate();
        // With the video codec gate off, needsActivation disables the item and removes it from the
        // advanced category. showFailureWarning swaps the click handler so the user sees a notice
        // instead of the codec screen. Both can apply at once.
        if (!videoCodecGate.isEnabled()) {
            if (videoCodecGate.needsActivation()) {
                this.videoCodecSettings.setEnabled(false);
                PreferenceCategoryWrapper advancedCategory = this.findPreference(this.getString(R.string.pref_key_advanced_options_sip));
                if (advancedCategory != null) {
                    advancedCategory.removePreference(this.videoCodecSettings);
                }
            }

            if (videoCodecGate.showFailureWarning()) {
                this.videoCodecSettings.setOnPreferenceClickListener((preference) -> showVideoCodecNotice(preference));
            }
        }

        this.srtpEnable = this.findPreference(this.getString(R.string.pref_key_srtp_enable));
        this.srtpEnable.setOnPreferenceChangeListener((preference, newValue) -> onSrtpEnableChanged(preference, newValue));
        // With ConfigFlag2803Gate off, the whole encryption settings screen is removed from the
        // advanced category.
        if (!(new ConfigFlag2803Gate()).isEnabled()) {
            PreferenceScreen preferenceScreen = this.getPreferenceScreen();
            PreferenceCategoryWrapper advancedCategory = preferenceScreen.findPreference(this.getString(R.string.pref_key_advanced_options_sip));
            PreferenceScreen encryptionScreen = advancedCategory.findPreference(this.getString(R.string.pref_key_encryption_settings));
            advancedCategory.removePreference(encryptionScreen);
        }

        this.enablePresence = this.findPreference(this.getString(R.string.pref_key_enable_presence));
        this.enablePresence.setOnPreferenceChangeListener((preference, newValue) -> onPresenceChanged(preference, newValue));
        this.enablePublishPresence = this.findPreference(this.getString(R.string.pref_key_enable_publish_presence));
        // With ConfigFlag2812Gate off, both presence checkboxes are removed from the advanced
        // category. The fields still hold the preferences, so loadAccount, buildAccount and
        // onResume keep working with them.
        if (!(new ConfigFlag2812Gate()).isEnabled()) {
            PreferenceCategoryWrapper advancedCategory = this.findPreference(this.getString(R.string.pref_key_advanced_options_sip));
            if (advancedCategory != null) {
                if (this.enablePresence != null) {
                    advancedCategory.removePreference(this.enablePresence);
                }

                if (this.enablePublishPresence != null) {
                    advancedCategory.removePreference(this.enablePublishPresence);
                }
            }
        }

        this.enablePublishPresence.setOnPreferenceChangeListener((preference, newValue) -> onPublishPresenceChanged(preference, newValue));
        this.keepAliveType = this.findPreference(this.getString(R.string.pref_key_keep_alive_type));
        this.keepAliveType.setOnPreferenceChangeListener((preference, newValue) -> onKeepAliveTypeChanged(preference, newValue));
        this.keepAliveInterval = this.findPreference(this.getString(R.string.pref_key_keep_alive_custom_interval));
        this.keepAliveInterval.setOnPreferenceChangeListener((preference, newValue) -> onKeepAliveIntervalChanged(preference, newValue));
        this.enableIpv6 = this.findPreference(this.getString(R.string.pref_key_enable_ipv6));
        this.enableIpv6.setOnPreferenceChangeListener((preference, newValue) -> onEnableIpv6Changed(preference, newValue));
        this.enableRtpProxy = this.findPreference(this.getString(R.string.pref_key_enable_rtp_proxy));
        this.enableRtpProxy.setOnPreferenceChangeListener((preference, newValue) -> onEnableRtpProxyChanged(preference, newValue));
        this.enablePushPerAccount = this.findPreference(this.getString(R.string.pref_key_enable_push_per_account));
        // Push uses its own listener class, because turning push off must also uncheck the RTP
        // proxy option.
        this.enablePushPerAccount.setOnPreferenceChangeListener(new PushPerAccountListener());
        this.usePreconditions = this.findPreference(this.getString(R.string.pref_key_use_preconditions));
        this.enableUserRegEvent = this.findPreference(this.getString(R.string.pref_key_enable_user_reg_event));
        this.enableVideoFmtp = this.findPreference(this.getString(R.string.pref_key_enable_video_fmtp));
        this.callThrough = this.findPreference(this.getString(R.string.pref_key_enable_callthrough));
        this.stunAllowPrivateAddr = this.findPreference(this.getString(R.string.pref_key_set_user_stun_flags_allow_on_private_addr));
        this.stunAllowPrivateAddr.setOnPreferenceChangeListener((preference, newValue) -> onStunAllowPrivateAddrChanged(preference, newValue));
        this.stunAllowPrivateSrv = this.findPreference(this.getString(R.string.pref_key_set_user_stun_flags_allow_with_private_srv));
        this.stunAllowPrivateSrv.setOnPreferenceChangeListener((preference, newValue) -> onStunAllowPrivateSrvChanged(preference, newValue));
        this.stunDnsSrvRequests = this.findPreference(this.getString(R.string.pref_key_set_stun_dns_srv_requests));
        this.stunDnsSrvRequests.setOnPreferenceChangeListener((preference, newValue) -> onStunDnsSrvChanged(preference, newValue));
        // The same video codec gate that governs the codec settings item also removes the video
        // fmtp checkbox when off.
        if (!videoCodecGate.isEnabled()) {
            PreferenceCategoryWrapper advancedCategory = this.findPreference(this.getString(R.string.pref_key_advanced_options_sip));
            if (advancedCategory != null) {
                advancedCategory.removePreference(this.enableVideoFmtp);
            }
        }

        this.callThrough = this.findPreference(this.getString(R.string.pref_key_enable_callthrough));
    }

    /**
     * Always accepts the new transport. Choosing TLS while rport for signalling is unchecked opens
     * the TLS dialog, whose buttons set that checkbox. For example, switching UDP to TLS with
     * rport off shows the dialog, while with rport on nothing is shown.
     */
    private boolean onTransportTypeChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        if (newValue.toString().equals(Event.E_TRANSPORT_TLS.toString())) {
            if (!this.useRportForSignalling.isChecked()) {
                this.showTlsDialog();
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Records the key and keeps the trimmed server in the cache. If the mode later leaves custom
     * and comes back, applyStunMode restores this value.
     */
    private boolean onStunServerChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        this.savedStunServer = newValue.toString().trim();
        return true;
    }

    /**
     * Same as the server listener: the trimmed port goes into the custom cache for later
     * restoring.
     */
    private boolean onStunPortChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        this.savedStunPort = newValue.toString().trim();
        return true;
    }

    // Accepts refresh periods between 20 and 3600 only.
    private boolean onStunRefreshPeriodChanged(Preference preference, Object newValue) {
        // A null, blank or non-numeric entry is rejected like an out-of-range one, and 20 and 3600
        // themselves pass. A rejected value touches neither the cache nor changedKeys.
        if (newValue == null) {
            PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
            return false;
        } else {
            String value = newValue.toString().trim();
            int valueInt;
            if (!value.isEmpty()) {
                try {
                    // Integer.valueOf throws on non-numbers and on values beyond int range, and
                    // both become 0, which fails the range check. For example, " 300 " trims to
                    // 300 and is accepted, "15" is rejected, and "99999999999" overflows to 0 and
                    // is rejected.
                    valueInt = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    valueInt = 0;
                }
                if (valueInt >= 20 && valueInt <= 3600) {
                    this.changedKeys.add(preference.getKey());
                    // The trimmed text is cached, not the parsed int, so a value like "0600" is
                    // kept as typed.
                    this.savedStunRefreshPeriod = newValue.toString().trim();
                    return true;
                } else {
                    PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
                    return false;
                }
            } else {
                PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
                return false;
            }
        }
    }

    /**
     * The listener runs before the list stores the new value, so the mode comes from newValue
     * rather than from useStun. Fields are enabled or disabled first, then filled for the chosen
     * mode.
     */
    private boolean onUseStunChanged(Preference preference, Object newValue) {
        String value = newValue.toString();
        this.setStunFieldsEnabled(value);
        this.changedKeys.add(preference.getKey());
        this.applyStunMode(value);
        return true;
    }

    /**
     * Only marks the key as changed. buildAccount reads the checkbox state itself when saving, and
     * the other plain listeners below work the same way.
     */
    private boolean onUseRportSignallingChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onUseRportMediaChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onSubscribeMwiChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onZrtpEnableChanged(Preference preference, Object newValue) {
        // Without pro feature C the change is refused and the checkbox keeps its previous state.
        // The key is recorded only for accepted changes.
        if (FeatureFlags.isProFeatureC()) {
            this.changedKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request code 6 is the one onActivityResult checks to take back the edited list. The current
     * list is sent only after a previous round trip, so on first open CodecActivity works from the
     * account id alone.
     */
    private boolean openVideoCodecs(Preference preference) {
        Intent intent = new Intent(this.getActivity(), CodecActivity.class);
        intent.putExtra("account_id", this.currentAccount.getAccountId());
        intent.putExtra("codec_type", "video_codec");
        if (this.videoCodecs != null) {
            intent.putExtra("com.hayo.android.app.ui.CodecActivity.CodecEntryList", new ParcelEntry(this.videoCodecs));
        }

        this.startActivityForResult(intent, 6);
        return true;
    }

    /**
     * Shows the prevent-use message instead of the codec screen, and returns false so the click is
     * not reported as handled.
     */
    private static boolean showVideoCodecNotice(Preference preference) {
        PreventUseNotifier.showPreventUseMessage();
        return false;
    }

    private boolean onSrtpEnableChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        // Turning SRTP on while the stored transport is not TLS opens the security warning. For
        // example, SRTP on with UDP shows it, while with TLS it does not. Turning SRTP off never
        // shows it. The change is accepted either way.
        if ((Boolean) newValue && !this.transportType.getValue().equals(Event.E_TRANSPORT_TLS.toString())) {
            this.showSecurityWarning();
        }

        return true;
    }

    private boolean onPresenceChanged(Preference preference, Object newValue) {
        // Presence changes are accepted and recorded only with pro feature D. Otherwise the
        // checkbox stays as it was.
        if (FeatureFlags.isProFeatureD()) {
            this.changedKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    private boolean onPublishPresenceChanged(Preference preference, Object newValue) {
        // Uses the same pro feature D gate as enablePresence. Once accepted,
        // handleSharedPreferenceChanged forwards the stored value to PresenceWatcher.
        if (FeatureFlags.isProFeatureD()) {
            this.changedKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the key only. buildAccount trims the chosen value when saving.
     */
    private boolean onKeepAliveTypeChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Accepts any interval text without checking it, unlike the STUN refresh period.
     */
    private boolean onKeepAliveIntervalChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Records the key so the change is tracked. The checkbox state itself is read in buildAccount.
     */
    private boolean onEnableIpv6Changed(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onEnableRtpProxyChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * The STUN flag listeners record the key but do not update the saved* booleans in the cache.
     */
    private boolean onStunAllowPrivateAddrChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunAllowPrivateSrvChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunDnsSrvChanged(Preference preference, Object newValue) {
        this.changedKeys.add(preference.getKey());
        return true;
    }

    @Override
    protected void addDependentPreferences(PreferenceGroupManager groupPreferenceManager) {
        // The superclass registers its widgets first. The STUN server, port and period join the
        // group only if the stored mode is custom at the moment this runs.
        super.addDependentPreferences(groupPreferenceManager);
        groupPreferenceManager.addPreference(this.transportType);
        groupPreferenceManager.addPreference(this.useStun);
        String stunMode = this.useStun.getValue();
        if (stunMode != null && stunMode.equals(StunType.USE_CUSTOM.toString())) {
            groupPreferenceManager.addPreference(this.stunServer);
            groupPreferenceManager.addPreference(this.stunPort);
            groupPreferenceManager.addPreference(this.stunRefreshPeriod);
        }

        groupPreferenceManager.addPreference(this.dtmfStyle);
        // The MWI list joins the group only with pro feature A, the same gate
        // onDisplayPreferenceDialog applies.
        if (FeatureFlags.isProFeatureA()) {
            groupPreferenceManager.addPreference(this.subscribeMwi);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (StateChecks.isActiveState()) {
            Logger.log("SIPPreferencesFragment", "onDestroy");
        }

    }

    @Override
    public void onResume() {
        // After the superclass resumes, the wrapped checkboxes and list are refreshed. The casts
        // depend on sip_preferences declaring these keys with the wrapper classes.
        super.onResume();
        if (StateChecks.isActiveState()) {
            Logger.log("SIPPreferencesFragment", "onResume");
        }

        ((CheckBoxPreferenceWrapper) this.enablePresence).refresh();
        ((CheckBoxPreferenceWrapper) this.enablePublishPresence).refresh();
        ((CheckBoxPreferenceWrapper) this.zrtpEnable).refresh();
        // subscribeMwi is null-checked here, while the three checkboxes above are cast and
        // refreshed directly.
        if (this.subscribeMwi != null) {
            ((ListPreferenceWrapper) this.subscribeMwi).refresh();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled codec screen keeps the previous list.
        // "codec_list" marks the codecs as changed beside the key-based changes.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the field but is not stored yet. saveVideoCodecs writes
            // it when the account is saved.
            this.videoCodecs = ((ParcelEntry) data.getParcelableExtra("com.hayo.android.app.ui.CodecActivity.CodecEntryList")).getEntries();
            this.changedExtras.add("codec_list");
        }
    }

    @Override
    public void onSwitchToTls(Dialog dialog) {
        // setValue does not call the change listener, so onTransportTypeChanged does not run. The
        // rport check and TLS dialog are repeated here directly after the warning dialog closes.
        this.transportType.setValue(Event.E_TRANSPORT_TLS.toString());
        dialog.dismiss();
        if (!this.useRportForSignalling.isChecked()) {
            this.showTlsDialog();
        }

    }

    @Override
    public void onDisableSrtp(Dialog dialog) {
        // Unchecking programmatically leaves SRTP off with the non-TLS transport kept, which is
        // the dialog's alternative to switching transport.
        this.srtpEnable.setChecked(false);
        dialog.dismiss();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // For the MWI list, the dialog opens only with pro feature A; otherwise the tap does
        // nothing. Every other preference goes to the superclass.
        if (preference instanceof ListPreferenceWrapper && preference.getKey().equals(this.getString(R.string.pref_key_subscribe_mwi))) {
            if (FeatureFlags.isProFeatureA()) {
                super.onDisplayPreferenceDialog(preference);
            }

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the outbound proxy and host keys trigger the private-address check. Both branches
        // still return the superclass's decision, so the check never vetoes the edit.
        if (!preference.getKey().equals(this.getString(R.string.pref_key_outbound_proxy)) && !preference.getKey().equals(this.getString(R.string.pref_key_host))) {
            return super.onPreferenceChange(preference, newValue);
        } else {
            String address = (String) newValue;
            // Empty or null input skips the check. Any other text is tested on a background
            // thread, using a new task for each edit.
            if (!TextUtils.isEmpty(address)) {
                (new SipPreferencesFragment.PrivateIpCheckTask()).execute(address);
            }

            return super.onPreferenceChange(preference, newValue);
        }
    }

    /**
     * The positive button checks rport for signalling and the negative one unchecks it. Both
     * buttons dismiss the dialog.
     */
    private void showTlsDialog() {
        String message = this.getString(R.string.tls_dialog_msg);
        ButtonDialog.ButtonProps positiveButton = new ButtonDialog.ButtonProps(this.getTlsPositiveText(), new SipPreferencesFragment.PositiveTlsCallback());
        ButtonDialog.ButtonProps negativeButton = new ButtonDialog.ButtonProps(this.getTlsNegativeText(), new SipPreferencesFragment.NegativeTlsCallback());
        MessageDialog dialog = new NoTitleDialog(this.getActivity());
        dialog.setMessage(message);
        dialog.setButton1(positiveButton);
        dialog.setButton2(negativeButton);
        dialog.show();
    }

    private String getTlsPositiveText() {
        return this.getString(R.string.tls_dialog_positive_button_msg);
    }

    private String getTlsNegativeText() {
        return this.getString(R.string.tls_dialog_negative_button_msg);
    }

    /**
     * The dialog is shown through the activity's support fragment manager and gets this fragment
     * as its listener.
     */
    private void showSecurityWarning() {
        (new SecurityWarningDialog(this.getActivity(), this)).showDialog(AccountUtils.getAppCompatActivity(this.getActivity()).getSupportFragmentManager());
    }

    @Override
    public Protocol getProtocolType() {
        // Returns whatever protocol currentAccount holds, which onCreate sets to SIP.
        return this.currentAccount.getProtocol();
    }

    /**
     * Fills the STUN widgets for the new mode without changing the cache. For example, going
     * custom to none to custom blanks the fields and then restores the cached custom server and
     * flags. Default mode reads configuration keys 229 to 231 and 238 to 240, the same keys
     * resetStunDefaults uses. A value matching none of the three modes leaves the widgets as they
     * are.
     */
    private void applyStunMode(String stunMode) {
        if (stunMode.equals(StunType.USE_CUSTOM.toString())) {
            this.stunServer.setText(this.savedStunServer);
            this.stunPort.setText(this.savedStunPort);
            this.stunRefreshPeriod.setText(this.savedStunRefreshPeriod);
            this.stunAllowPrivateAddr.setChecked(this.savedStunAllowPrivateAddr);
            this.stunAllowPrivateSrv.setChecked(this.savedStunAllowPrivateSrv);
            this.stunDnsSrvRequests.setChecked(this.savedStunDnsSrvRequests);
        } else if (stunMode.equals(StunType.USE_DEFAULT.toString())) {
            this.stunServer.setText(this.configuration.getString(229));
            this.stunPort.setText(this.configuration.getString(230));
            this.stunRefreshPeriod.setText(this.configuration.getString(231));
            this.stunAllowPrivateSrv.setChecked(this.configuration.getBoolean(239));
            this.stunAllowPrivateAddr.setChecked(this.configuration.getBoolean(238));
            this.stunDnsSrvRequests.setChecked(this.configuration.getBoolean(240));
        } else if (stunMode.equals(StunType.NO.toString())) {
            this.stunServer.setText("");
            this.stunPort.setText("");
            this.stunRefreshPeriod.setText("");
            this.stunAllowPrivateSrv.setChecked(false);
            this.stunAllowPrivateAddr.setChecked(false);
            this.stunDnsSrvRequests.setChecked(false);
        }
    }

    /**
     * A null mode changes nothing. Only custom enables the six STUN widgets, and every other mode,
     * including unknown ones, disables them.
     */
    private void setStunFieldsEnabled(String stunMode) {
        if (stunMode != null) {
            if (stunMode.equals(StunType.USE_CUSTOM.toString())) {
                this.stunServer.setEnabled(true);
                this.stunPort.setEnabled(true);
                this.stunRefreshPeriod.setEnabled(true);
                this.stunAllowPrivateAddr.setEnabled(true);
                this.stunAllowPrivateSrv.setEnabled(true);
                this.stunDnsSrvRequests.setEnabled(true);
            } else {
                this.stunServer.setEnabled(false);
                this.stunPort.setEnabled(false);
                this.stunRefreshPeriod.setEnabled(false);
                this.stunAllowPrivateAddr.setEnabled(false);
                this.stunAllowPrivateSrv.setEnabled(false);
                this.stunDnsSrvRequests.setEnabled(false);
            }
        }

    }

    /**
     * Like applyStunMode, but it reads the account's values instead of the cache in custom mode.
     * In default and none mode it resets the cache to defaults, so switching later to custom shows
     * the configuration defaults rather than the account's stored STUN values.
     */
    private void loadStunSettings(Account4 account) {
        String useStunMode = account.getUseStun();
        if (useStunMode.equals(StunType.USE_CUSTOM.toString())) {
            this.stunServer.setText(account.getStunServer());
            this.stunPort.setText(account.getStunPort());
            this.stunRefreshPeriod.setText(account.getStunRefreshPeriod());
            this.stunAllowPrivateAddr.setChecked(account.getStunAllowOnPrivateAddr());
            this.stunAllowPrivateSrv.setChecked(account.getStunAllowWithPrivateSrv());
            this.stunDnsSrvRequests.setChecked(account.getStunDnsSrvRequests());
        } else if (useStunMode.equals(StunType.USE_DEFAULT.toString())) {
            this.stunServer.setText(this.configuration.getString(229));
            this.stunPort.setText(this.configuration.getString(230));
            this.stunRefreshPeriod.setText(this.configuration.getString(231));
            this.resetStunDefaults();
        } else if (useStunMode.equals(StunType.NO.toString())) {
            this.resetStunDefaults();
            this.stunServer.setText("");
            this.stunPort.setText("");
            this.stunRefreshPeriod.setText("");
        }

    }

    /**
     * Copies all six STUN values from the account into the cache, whatever the account's mode.
     * loadStunSettings may then replace them with defaults.
     */
    private void cacheStunSettings(Account4 account) {
        this.savedStunServer = account.getStunServer();
        this.savedStunPort = account.getStunPort();
        this.savedStunRefreshPeriod = account.getStunRefreshPeriod();
        this.savedStunAllowPrivateAddr = account.getStunAllowOnPrivateAddr();
        this.savedStunAllowPrivateSrv = account.getStunAllowWithPrivateSrv();
        this.savedStunDnsSrvRequests = account.getStunDnsSrvRequests();
    }

    /**
     * Uses the same configuration keys as the default branch of applyStunMode. Custom mode chosen
     * after a reset therefore starts out identical to default mode.
     */
    private void resetStunDefaults() {
        this.savedStunServer = this.configuration.getString(229);
        this.savedStunPort = this.configuration.getString(230);
        this.savedStunRefreshPeriod = this.configuration.getString(231);
        this.savedStunAllowPrivateAddr = this.configuration.getBoolean(238);
        this.savedStunAllowPrivateSrv = this.configuration.getBoolean(239);
        this.savedStunDnsSrvRequests = this.configuration.getBoolean(240);
    }

    /**
     * Negative TLS answer: rport for signalling is unchecked and the chosen transport stays.
     */
    class NegativeTlsCallback implements ButtonDialog.ButtonListener {
        private NegativeTlsCallback() {
        }

        @Override
        public void onClick(Dialog dialog) {
            // setChecked does not call the checkbox's change listener, so this does not add the
            // rport key to changedKeys.
            SipPreferencesFragment.this.useRportForSignalling.setChecked(false);
            dialog.dismiss();
        }
    }

    /**
     * Positive TLS answer: rport for signalling is checked and the chosen transport stays.
     */
    class PositiveTlsCallback implements ButtonDialog.ButtonListener {
        private PositiveTlsCallback() {
        }

        @Override
        public void onClick(Dialog dialog) {
            SipPreferencesFragment.this.useRportForSignalling.setChecked(true);
            dialog.dismiss();
        }
    }

    // Checks whether the entered host is a private address and adjusts push accordingly.
    private class PrivateIpCheckTask extends AsyncTask<String, Void, Boolean> {
        private PrivateIpCheckTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the main thread, so the address test inside checkPrivateIp does not block
            // the UI.
            return this.checkPrivateIp(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread with the result of checkPrivateIp, so the toast can be shown
            // directly.
            this.showPrivateIpWarning(result);
        }

        /**
         * Only the first parameter is checked. A private address turns push off. A non-private one
         * turns push on only if PoeFeatureGate is enabled, and otherwise leaves push unchanged.
         */
        protected Boolean checkPrivateIp(String... params) {
            PushManager pushManager = ValnorelApp.getInstance().getPushManager();
            boolean isPrivate = pushManager.isPrivateAddress(params[0]);
            // The preference is changed on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (isPrivate) {
                mainHandler.post(() -> SipPreferencesFragment.this.enablePushPerAccount.setChecked(false));
            } else if (new PoeFeatureGate().isEnabled()) {
                mainHandler.post(() -> SipPreferencesFragment.this.enablePushPerAccount.setChecked(true));
            }

            // The flag goes on to onPostExecute, which decides whether to warn.
            return isPrivate;
        }

        protected void showPrivateIpWarning(Boolean isPrivate) {
            // The toast needs both a private address and configuration flag 2608. A non-private
            // result never warns.
            boolean isWarnShown = SipPreferencesFragment.this.configuration.getBoolean(2608);
            if (isPrivate && isWarnShown) {
                PhoneUtils.showLongToast(R.string.private_ip_outbound_proxy);
            }

        }
    }

    // Turning push off for the account also unchecks the RTP proxy option.
    class PushPerAccountListener implements Preference.OnPreferenceChangeListener {
        private PushPerAccountListener() {
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The key is recorded for both directions of the change.
            SipPreferencesFragment.this.changedKeys.add(preference.getKey());
            boolean isPushPerAccountChecked = (Boolean) newValue;
            if (!isPushPerAccountChecked) {
                // This branch runs only when push is being turned off, so newValue is false and
                // RTP proxy ends up unchecked. Turning push on leaves RTP proxy as it was.
                SipPreferencesFragment.this.enableRtpProxy.setChecked((Boolean) newValue);
            }

            return true;
        }
    }
}
