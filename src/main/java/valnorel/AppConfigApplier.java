/*
 * Walks the parsed configuration top-down: the android section first, then company info, then the
 * top-level application section. Each value goes to the ConfigValueSetter under a numeric id fixed
 * in this class. Null sections are skipped here, but null values inside a present section are
 * still passed on, so the setter decides what to do with them.
 */
package valnorel;

import android.content.Context;

/**
 * Writes the branding application XML (valnorel-config) into the configuration: each value under
 * the id of its IdRegistry name, the drawer, login screen and server lock as objects. Sections
 * that are absent are skipped; absent or malformed values are recorded as invalid and leave the
 * value from the assets in place.
 */
class AppConfigApplier {

    private final ValnorelConfig xml;
    private final ConfigValueSetter writer;

    AppConfigApplier(ValnorelConfig xml, ConfigValueSetter writer, Context context) {
        this.xml = xml;
        this.writer = writer;
    }

    void apply() {
        AndroidConfig android = xml.getAndroid();
        if (android != null) {
            applyAndroid(android);
        }
        CompanyInfo company = xml.getCompanyInfo();
        if (company != null) {
            writer.acceptString(1006, company.getName());
            writer.acceptString(1005, company.getUrl());
            writer.acceptString(1004, company.getEmail());
            writer.acceptString(1003, company.getGoogleProjectId());
        }
        // When both the android section and the top level carry an application block, the android
        // one is applied inside applyAndroid first. The same ids are then written again here, so
        // the top-level values are the last ones passed.
        if (xml.getApplication() != null) {
            applyApplication(xml.getApplication());
        }
    }

    private void applyAndroid(AndroidConfig android) {
        AccountsSettings accounts = android.getAccounts();
        if (accounts != null) {
            writer.acceptInteger(102, accounts.getAccountLimit());
            writer.acceptBoolean(103, accounts.getDisableAccountEditing());
            writer.acceptBoolean(106, accounts.getUseUsernameAsAuthenticationUser());
        }
        Features features = android.getFeatures();
        if (features != null) {
            writer.acceptBoolean(2803, features.getEncryption());
            writer.acceptBoolean(2804, features.getVideo());
            writer.acceptBoolean(2805, features.getInstantMessaging());
            writer.acceptBoolean(2806, features.getCallTransfer());
            writer.acceptBoolean(2807, features.getCallConference());
            writer.acceptBoolean(2811, features.getCallRecording());
            writer.acceptBoolean(2812, features.getPresence());
            writer.acceptBoolean(2821, features.getPush());
            writer.acceptBoolean(2822, features.getAutoAnswer());
            writer.acceptBoolean(2823, features.getCallWaiting());
        }
        if (android.getApplication() != null) {
            applyApplication(android.getApplication());
        }
        AudioConfig audio = android.getApplicationAudio();
        if (audio != null) {
            writer.acceptBoolean(501, audio.getEnableKeypadVibration());
            writer.acceptBoolean(502, audio.getEnableKeypadTones());
            writer.acceptBoolean(503, audio.getEnableEchoCancellation());
            writer.acceptBoolean(504, audio.getEnableAutomaticGainControl());
            writer.acceptBoolean(505, audio.getEnableNoiseSuppression());
            writer.acceptBoolean(506, audio.getEnableCallVibration());
            writer.acceptString(507, audio.getSpeakerGain());
            writer.acceptString(508, audio.getLatencyReduction());
            writer.acceptBoolean(509, audio.getEnableProximitySensor());
            writer.acceptBoolean(510, audio.getUseResamplerReduceCpuUsage());
            writer.acceptString(511, audio.getAudioDriver());
        }
        NetworkConfig network = android.getApplicationNetwork();
        if (network != null) {
            writer.acceptBoolean(308, network.getUseWifi());
            writer.acceptBoolean(309, network.getUseTwoG());
            writer.acceptBoolean(310, network.getUseThreeG());
            writer.acceptBoolean(311, network.getUseFourG());
        }
        SecurityConfig security = android.getApplicationSecurity();
        if (security != null) {
            writer.acceptBoolean(312, security.getUseOnlyStrongCiphers());
            writer.acceptString(313, security.getSecurityProtocolSuite());
        }
        UiConfig ui = android.getApplicationUi();
        if (ui != null) {
            // The drawer goes to the writer as a whole object through acceptValue, not as a typed
            // value.
            writer.acceptValue(2004, ui.getNavDrawer());
            LoginScreen login = ui.getLoginScreen();
            // The login object is prepared before it reaches the writer under 1906, so the writer
            // receives it with its layout option and server list already set.
            if (login != null && login.nativeLogin != null) {
                // The native screen's layout option and the servers of <settings><account>
                // are what its form and provider list read.
                login.nativeLogin.getOptions().putLayout();
                AccountSettings settings = xml.getSettings();
                // Each link from settings to account to server list may be absent and is checked
                // in turn. Without a list, setServerList isn't called and the native login keeps
                // what it had.
                if (settings != null && settings.getAccount() != null && settings.getAccount().getServerList() != null) {
                    login.nativeLogin.setServerList(settings.getAccount().getServerList());
                }
            }
            // This is written even when login is null or has no native login; only the preparation
            // above is skipped then.
            writer.acceptValue(1906, login);
        }
        VideoConfig video = android.getApplicationVideo();
        if (video != null) {
            writer.acceptBoolean(2701, video.getAlwaysOfferVideo());
            writer.acceptBoolean(2702, video.getAutomaticallyEnableSpeakerOnVideoCall());
            writer.acceptString(2703, video.getSelectVideoSize());
            writer.acceptString(2704, video.getSelectVideoFps());
            writer.acceptInteger(2705, video.getVideoBitrate());
        }
        PushConfig push = android.getApplicationPush();
        if (push != null) {
            writer.acceptBoolean(410, push.getUseCustomPush());
        }
        AutoAnswerConfig autoAnswer = android.getApplicationAutoAnswer();
        if (autoAnswer != null) {
            writer.acceptBoolean(701, autoAnswer.getAutoAnswerOn());
            writer.acceptBoolean(702, autoAnswer.getInstantAutoAnswer());
            writer.acceptBoolean(703, autoAnswer.getKeepSettingsAfterRestart());
            writer.acceptInteger(704, autoAnswer.getAutoAnswerAfterSeconds());
        }
    }

    /**
     * Shared by the android section and the top-level section. The server lock goes in as an
     * object, the other values as typed values.
     */
    private void applyApplication(ApplicationConfig application) {
        writer.acceptValue(412, application.getServerLock());
        writer.acceptString(1802, application.getExpirationDate());
        writer.acceptString(1002, application.getHomeFolder());
        writer.acceptBoolean(304, application.getShowServiceNotification());
        writer.acceptBoolean(302, application.getStartWithAndroid());
        writer.acceptBoolean(402, application.getUseGlobalRingtone());
    }

}
