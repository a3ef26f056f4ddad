/*
 * Turns parsed provisioning XML into a list of Account4 settings objects. Each field comes from
 * its XML value, or from a numbered Configuration default when the value is missing or not
 * recognized. getAccountList drives the work: for each AccountXml it builds one Account4 and one
 * map, which the small parse helpers fill with a label-to-reason entry for each value they had to
 * replace. That map is then stored under the account's list index for getUnavailableValues. SIP
 * and IAX2 accounts take separate branches, several settings are gated by feature flags, and a
 * token request can replace the credentials. After the loop, the diagnostics section switches
 * debug logging.
 */
package com.valnorel.android.accounts;

import android.text.TextUtils;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import valnorel.CodecFactory;
import valnorel.ConfigFlag2803Gate;
import valnorel.ConfigFlag2812Gate;
import valnorel.DtmfType;
import valnorel.Event;
import valnorel.KeepAliveType;
import valnorel.Protocol;
import valnorel.StunType;
import valnorel.CallThroughConfig;
import valnorel.Account4;
import valnorel.AccountConfig;
import valnorel.CodecConfig;
import valnorel.CodecInfo;
import valnorel.Config;
import valnorel.Configuration;
import valnorel.Diagnostics;
import valnorel.FeatureFlags;
import valnorel.Logger;
import valnorel.PoeFeatureGate;
import valnorel.PresenceService;
import valnorel.ProvisioningException;
import valnorel.ProvisioningRestApi;
import valnorel.ServiceHub;
import valnorel.StateChecks;
import valnorel.StoragePathFactoryKt;
import valnorel.StoragePaths;
import valnorel.ToastHelper;
import valnorel.ZrtpConfig;

/**
 * One instance works on one ProvisioningXml. getUnavailableValues only has content after
 * getAccountList has run, because that method fills accountsUnavalableValues as it goes.
 */
public class ProvisioningConfig {
    private static final String TAG = "ProvisioningConfig";

    private ProvisioningXml xml;
    /**
     * Keyed by the account's index in xml.getAccountList(). Each inner map goes from a preference
     * label (or the plain keys "Token" and "enable") to either the rejected raw value or a
     * missing-value message. Nothing here clears it, so repeated getAccountList calls overwrite
     * entries index by index.
     */
    private Map<Integer, Map<String, String>> accountsUnavalableValues = new HashMap<Integer, Map<String, String>>();
    private Configuration configuration;

    /**
     * The mode parsers match these keywords case-insensitively and return these exact constants,
     * so callers can compare their results with equals.
     */
    private final static String STRING_DISABLED = "disabled";
    private final static String STRING_DEFAULT = "default";
    private final static String STRING_CUSTOM = "custom";

    private ValnorelApp app;

    /**
     * Filled by the inject(this) call in the constructor, not at declaration. It is used only for
     * the token fetch in getAccountList.
     */
    @Inject
    ProvisioningRestApi restApi;

    /**
     * The inject call must stay in the constructor, because getAccountList dereferences restApi
     * whenever an account has a token and token URL.
     */
    public ProvisioningConfig(ProvisioningXml xml) {
        this.app = ValnorelApp.getInstance();
        this.configuration = Config.getConfiguration();
        this.xml = xml;
        ValnorelApp.getInstance().getAppConfig().inject(this);
    }

    /**
     * Returns null, not an empty list, when the XML has no account list; in that case neither the
     * unavailable-values map nor setDiagnostic is touched. A token fetch is a blocking
     * call.execute(), so the calling thread waits on the network for each account that has a
     * token.
     */
    public List<Account4> getAccountList() {
        List<Account4> accountList = new ArrayList<Account4>();
        Account4 account;
        AccountXml accountXml;
        List<AccountXml> accountXmlList = xml.getAccountList();
        if (accountXmlList == null) {
            return null;
        }
        for (int i = 0; i < accountXmlList.size(); i++) {
            accountXml = accountXmlList.get(i);
            account = new Account4();

            // A fresh map per account, so a problem in one account never appears under another
            // account's index.
            Map<String, String> unavalableValues = new HashMap<String, String>();

            // Every provisioned account starts with id -1; nothing in this class assigns another
            // id.
            account.setAccountId(-1);
            // Name, username and password fall back to an empty string when null or blank, and the
            // missing-value message is recorded under their labels. getPrimaryValue treats
            // whitespace-only text as missing.
            account.setName(getPrimaryValue(accountXml.getAccountName(), app.getString(R.string.pref_label_account_name),
                    unavalableValues, ""));
            account.setUsername(getPrimaryValue(accountXml.getUsername(), app.getString(R.string.pref_label_username),
                    unavalableValues, ""));
            account.setPassword(getPrimaryValue(accountXml.getPassword(), app.getString(R.string.pref_label_password),
                    unavalableValues, ""));

            // A missing or unknown protocol gives PROTO_UNKNOWN. That skips both protocol branches
            // below, so such an account gets no host and only the common settings.
            Protocol accountType = getAccountType(accountXml.getProtocol(), unavalableValues);
            account.setProtocol(accountType);

            // SIP takes its host from the SIP domain and IAX2 from the IAX2 host. Both fall back
            // to configuration value 201.
            if (accountType.equals(Protocol.PROTO_SIP)) {
                account.setHost(getPrimaryValue(accountXml.getSipDomain(), app.getString(R.string.pref_label_host),
                        unavalableValues, configuration.getString(201)));
            } else if (accountType.equals(Protocol.PROTO_IAX)) {
                account.setHost(getPrimaryValue(accountXml.getIax2Host(), app.getString(R.string.pref_label_host),
                        unavalableValues, configuration.getString(201)));
            }

            if (accountType.equals(Protocol.PROTO_SIP)) {
                account.setAuthUser(getStringValue(accountXml.getSipAuthUsername()));
                // Anything other than a case-insensitive "true", including null, clears the
                // outbound proxy even when a proxy address is provisioned, because
                // Boolean.parseBoolean(null) is false.
                if (!Boolean.parseBoolean(accountXml.getSipUseOutboundProxy())) {
                    account.setOutboundProxy("");
                } else {
                    account.setOutboundProxy(getStringValue(accountXml.getSipOutboundProxy()));
                }
                account.setSipCallerId(getStringValue(accountXml.getSipCallerId()));
                // The transport is stored as the Event's toString() text. setKeepAlive and
                // setRegistratrionExpireTime compare against these strings later, so this must be
                // set before they run.
                account.setSipTransportType(getTransportType(accountXml.getSipTransportType(),
                        app.getString(R.string.pref_label_transport_type),
                        unavalableValues).toString());

                // SIP accounts are expected to carry a stun element, since getStun() is called
                // without a null check.
                StunType stunType = getStunType(accountXml.getStun().getUseStun(),
                        app.getString(R.string.pref_label_use_stun),
                        unavalableValues);
                account.setUseStun(stunType.toString());
                // Server, port and refresh period are provisioned only for a custom STUN choice.
                // For default or disabled STUN they keep whatever Account4 starts with.
                if (stunType.equals(StunType.USE_CUSTOM)) {
                    account.setStunServer(getPrimaryValue(accountXml.getStun().getStunHost(),
                            app.getString(R.string.pref_label_stun_server), unavalableValues,
                            configuration.getString(229)));
                    // For example, "5060" passes isPort, while "80" or "70000" is recorded as
                    // rejected and replaced by configuration value 230.
                    account.setStunPort(getStunPort(accountXml.getStun().getStunPort(),
                            app.getString(R.string.pref_label_stun_port), unavalableValues));
                    // The refresh period goes through getTime, whose fallback is configuration
                    // value 220, the same value used as the UDP re-registration default.
                    account.setStunRefreshPeriod(getTime(accountXml.getStun().getStunRefreshPeriod(),
                            app.getString(R.string.pref_label_stun_refresh_period), unavalableValues));
                }

                // getBooleanValue accepts only true or false in any case. A value such as "yes" is
                // recorded as rejected and the configuration default (232 here, 233 below) is
                // used.
                account.setUseRportForSignalling(getBooleanValue(accountXml.getSipUseRport(),
                        app.getString(R.string.pref_label_use_rport_for_signalling),
                        unavalableValues, configuration.getBoolean(232)));
                account.setUseRportForMedia(getBooleanValue(accountXml.getSipUseRportMedia(),
                        app.getString(R.string.pref_label_use_rport_for_media),
                        unavalableValues, configuration.getBoolean(233)));

                account.setDtmfStyle(getDTMFType(accountXml.getSipDtmfStyle(),
                        app.getString(R.string.pref_label_dtmf_style),
                        unavalableValues).toString());

                // Stored upper-cased. When absent, the setter is skipped and nothing is recorded
                // as unavailable.
                String mwiSubscribeUsage = accountXml.getMwiSubscribeUsage();
                if (mwiSubscribeUsage != null) {
                    account.setSubscribeMwi(mwiSubscribeUsage.toUpperCase());
                }

                // setKeepAlive must come after the transport is set, because its default mode
                // picks the timeout from the transport string.
                this.setPresence(accountXml, account, unavalableValues);
                this.setKeepAlive(accountXml, account, unavalableValues);

                // SRTP is true only for an SDES mode, and only when the pro feature flag is on;
                // see getSRTP.
                account.setSrtpEnabled(getSRTP(accountXml.getSipSrtpMode(),
                        app.getString(R.string.pref_label_srtp_enable), unavalableValues));

                account.setUsePreconditions(getBooleanValue(accountXml.getUsePreconditions(),
                        app.getString(R.string.pref_label_use_preconditions), unavalableValues,
                        configuration.getBoolean(217)));
                account.setEnableUserRegEvent(getBooleanValue(accountXml.getEnableUseRegEvent(),
                        app.getString(R.string.pref_label_enable_user_reg_event),
                        unavalableValues, configuration.getBoolean(218)));
                // IPv6 comes only from configuration value 227; the XML has no setting for it.
                account.setIpv6Enabled(configuration.getBoolean(227));
            } else if (accountType.equals(Protocol.PROTO_IAX)) {
                // IAX2 stores its caller id through the same setter SIP uses.
                account.setSipCallerId(getStringValue(accountXml.getIax2CallerId()));
                account.setIax2Context(getStringValue(accountXml.getIax2Context()));
                account.setIax2CallerNumber(getStringValue(accountXml.getIax2CallerNumber()));
                // IAX2 uses its own DTMF mapping, which accepts fewer keywords than the SIP one.
                account.setDtmfStyle(evaluateIax2DTMFType(accountXml.getIax2DtmfStyle(),
                        app.getString(R.string.pref_label_dtmf_style),
                        unavalableValues).toString());
            }

            // Runs after the protocol branches because, for SIP in default mode, it reads the
            // transport string set above.
            setRegistratrionExpireTime(accountXml, accountType, account, unavalableValues);

            account.setRegisterOnStartup(getBooleanValue(accountXml.getRegisterOnStartup(),
                    app.getString(R.string.pref_label_enable_on_start),
                    unavalableValues, configuration.getBoolean(208)));

            // The balance and rate URLs are kept only when configuration flags 1716 and 1717 are
            // on; otherwise they are null rather than an empty string.
            account.setBalanceUrl(configuration.getBoolean(1716)
                    ? getStringValue(accountXml.getBalanceUrl()) : null);
            account.setRateUrl(configuration.getBoolean(1717)
                    ? getStringValue(accountXml.getRateUrl()) : null);

            account.setVoicemailCheckExtension(getStringValue(accountXml.getVoicemailCheckExtension()));
            account.setNumberRewriting(getNumberRewritingValues(accountXml, unavalableValues));
            account.setCallThroughConfig(getCallThroughValues(accountXml.getCallThroughXml(), unavalableValues));

            // The request runs only when both token and tokenUrl are non-empty. The two are joined
            // by plain concatenation, so a tokenUrl ending in a slash followed by token "abc"
            // requests that URL with "abc" appended.
            String token = accountXml.getToken();
            String tokenUrl = accountXml.getTokenUrl();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenUrl)) {
                try {
                    String fullTokenUrl = tokenUrl + token;
                    Call<TokenXml> call = restApi.fetchToken(fullTokenUrl);
                    Response<TokenXml> response = call.execute();
                    if (response.isSuccessful()) {
                        TokenXml responseBody = response.body();
                        if (responseBody != null) {
                            // On success the token response overrides the XML username, password
                            // and auth user. It also removes any missing-username or
                            // missing-password entries, since the token now supplies them.
                            account.setUsername(responseBody.getTokenConfig().getUsername());
                            account.setPassword(responseBody.getTokenConfig().getPassword());
                            account.setAuthUser(responseBody.getTokenConfig().getAuthenticationUsername());
                            unavalableValues.remove(app.getString(R.string.pref_label_username));
                            unavalableValues.remove(app.getString(R.string.pref_label_password));
                        } else {
                            // A null body, an unsuccessful response and any exception each add the
                            // single "Token" entry. The credentials taken from the XML then stay
                            // in place.
                            onProvisioningRequestError(unavalableValues);
                        }
                    } else {
                        onProvisioningRequestError(unavalableValues);
                    }
                } catch (Exception e) {
                    // The error is logged only in the active state, but the Token entry is
                    // recorded either way.
                    if (StateChecks.isActiveState()) {
                        Logger.error(TAG, "Provisioning error getting token");
                    }
                    onProvisioningRequestError(unavalableValues);
                }
            }

            // The codec list is taken as given, with no fallback and no unavailable-value entries.
            account.setCodecList(getCodecList(accountXml.getCodecList()));

            // Push is provisioned only when PoeFeatureGate is enabled (default is configuration
            // value 225); otherwise it is forced off without recording anything.
            if (new PoeFeatureGate().isEnabled()) {
                account.setPushEnabled(getBooleanValue(accountXml.getEnablePushNotifications(),
                        app.getString(R.string.pref_label_enable_push_notification),
                        unavalableValues, configuration.getBoolean(225)));
            } else {
                account.setPushEnabled(false);
            }

            // Called with the literal "1.14", which parses to 114. The branch for versions below
            // 113 is therefore never taken here, and SIP accounts always get the provisioned video
            // fmtp and ZRTP handling.
            versionSpecificUpdates("1.14", account, accountXml, accountType, unavalableValues);

            accountList.add(account);
            // The key is the loop index, so it matches the account's position in both the XML list
            // and the returned list.
            accountsUnavalableValues.put(i, unavalableValues);
        }
        // Runs once after the loop, even when the account list is empty.
        setDiagnostic();
        return accountList;
    }

    /**
     * Uses a fixed English key and message rather than resource strings, unlike most other
     * entries.
     */
    private void onProvisioningRequestError(Map<String, String> unavalableValues) {
        unavalableValues.put("Token", "Provisioning error");
    }

    /**
     * Returns the live map itself, so callers see entries added by later getAccountList calls.
     */
    public Map<Integer, Map<String, String>> getUnavailableValues() {
        return accountsUnavalableValues;
    }

    /**
     * Removes the dots and parses the rest as an integer, so "1.14" becomes 114 and "1.9" would
     * become 19. The result is compared with 113. A version with other non-digit characters throws
     * NumberFormatException.
     */
    private void versionSpecificUpdates(String appVersion, Account4 account, AccountXml accountXml,
                                        Protocol type, Map<String, String> unavalableValues) {
        int appVer = Integer.valueOf(appVersion.replace(".", "").trim());
        if (appVer < 113) {
            if (type.equals(Protocol.PROTO_SIP)) {
                account.setEnableVideoFmtp(configuration.getBoolean(219));
            }
        } else if (type.equals(Protocol.PROTO_SIP)) {
            account.setEnableVideoFmtp(getBooleanValue(accountXml.getEnabledVideoFmtp(),
                    app.getString(R.string.pref_label_enable_video_fmtp),
                    unavalableValues, configuration.getBoolean(219)));
            setZrtp(accountXml.getZrtp(), account, unavalableValues);
        }
    }

    /**
     * Blank counts as missing: "  " is recorded with the missing-value message and replaced by
     * defaultValue. Any other value is returned untrimmed.
     */
    private String getPrimaryValue(String value, String type, Map<String, String> unavailableValues, String defaultValue) {
        if (value == null || value.trim().equals("")) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            value = defaultValue;
        }
        return value;
    }

    /**
     * A null value is recorded with a null reason, so the label is present but carries no message,
     * unlike getPrimaryValue, which records the missing-value text.
     */
    private boolean getBooleanValue(String value, String type, Map<String, String> unavailableValues, boolean defaultValue) {
        boolean boolValue;
        if (value == null || !(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
            unavailableValues.put(type, value);
            boolValue = defaultValue;
        } else {
            boolValue = Boolean.valueOf(value);
        }
        return boolValue;
    }

    /**
     * Matches "SIP" and "IAX2" case-insensitively. Null records the missing-value message, while
     * other text records itself; both give PROTO_UNKNOWN.
     */
    private Protocol getAccountType(String type, Map<String, String> unavailableValues) {
        Protocol protocol;
        if (type == null) {
            unavailableValues.put(ValnorelApp.getInstance().getString(R.string.account_type),
                    ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            protocol = Protocol.PROTO_UNKNOWN;
        } else if (type.equalsIgnoreCase("SIP")) {
            protocol = Protocol.PROTO_SIP;
        } else if (type.equalsIgnoreCase("IAX2")) {
            protocol = Protocol.PROTO_IAX;
        } else {
            unavailableValues.put(ValnorelApp.getInstance().getString(R.string.account_type), type);
            protocol = Protocol.PROTO_UNKNOWN;
        }
        return protocol;
    }

    /**
     * Accepts anything Integer.parseInt accepts, including "-5" or "+30". Otherwise it records the
     * raw value and returns configuration value 220.
     */
    private String getTime(String value, String type, Map<String, String> unavailableValues) {
        if (value == null || !isInteger(value)) {
            unavailableValues.put(type, value);
            value = configuration.getString(220);
        }
        return value;
    }

    /**
     * Missing, unknown, and TLS-while-gated-off values all fall back to UDP. TLS is accepted only
     * when ConfigFlag2803Gate is enabled; otherwise the not-supported message is recorded.
     */
    private Event getTransportType(String transportType, String type, Map<String, String> unavailableValues) {
        Event eventType;
        if (transportType == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            eventType = Event.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("UDP")) {
            eventType = Event.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("TCP")) {
            eventType = Event.E_TRANSPORT_TCP;
        } else if (transportType.equalsIgnoreCase("TLS")) {
            if (new ConfigFlag2803Gate().isEnabled()) {
                eventType = Event.E_TRANSPORT_TLS;
            } else {
                unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.transport_type_not_supported));
                eventType = Event.E_TRANSPORT_UDP;
            }
        } else {
            unavailableValues.put(type, transportType);
            eventType = Event.E_TRANSPORT_UDP;
        }
        return eventType;
    }

    /**
     * An explicit "disabled" gives NO without recording anything. Only missing or unrecognized
     * values are reported, and they also give NO.
     */
    private StunType getStunType(String value, String type, Map<String, String> unavailableValues) {
        StunType stunType;
        if (value == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            stunType = StunType.NO;
        } else if (value.equalsIgnoreCase(STRING_DISABLED)) {
            stunType = StunType.NO;
        } else if (value.equalsIgnoreCase(STRING_DEFAULT)) {
            stunType = StunType.USE_DEFAULT;
        } else if (value.equalsIgnoreCase(STRING_CUSTOM)) {
            stunType = StunType.USE_CUSTOM;
        } else {
            unavailableValues.put(type, value);
            stunType = StunType.NO;
        }
        return stunType;
    }

    /**
     * Both missing and out-of-range ports fall back to configuration value 230. They differ only
     * in what gets recorded: the missing-value message or the raw text.
     */
    private String getStunPort(String value, String type, Map<String, String> unavailableValues) {
        String port;
        if (value == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            port = configuration.getString(230);
        } else if (!isPort(value)) {
            unavailableValues.put(type, value);
            port = configuration.getString(230);
        } else {
            port = value;
        }
        return port;
    }

    /**
     * The default is computed on every call from configuration value 234. It is used for a missing
     * or unrecognized style, while the five keywords map directly.
     */
    private DtmfType getDTMFType(String dtmftype, String type, Map<String, String> unavailableValues) {
        DtmfType defaultDTMFType = getDefaultConfigDtmfBand();
        DtmfType dtmfType;
        if (dtmftype == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            dtmfType = defaultDTMFType;
        } else if (dtmftype.equalsIgnoreCase("RFC_2833")) {
            dtmfType = DtmfType.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmftype.equalsIgnoreCase("SIP_INFO_NUMERIC")) {
            dtmfType = DtmfType.E_DTMF_SIGNALLING_OUTBAND;
        } else if (dtmftype.equalsIgnoreCase("SIP_INFO_ASCII")) {
            dtmfType = DtmfType.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC;
        } else if (dtmftype.equalsIgnoreCase("INBAND")) {
            dtmfType = DtmfType.E_DTMF_MEDIA_INBAND;
        } else if (dtmftype.equalsIgnoreCase(STRING_DISABLED)) {
            dtmfType = DtmfType.E_DTMF_DISABLE;
        } else {
            unavailableValues.put(type, dtmftype);
            dtmfType = defaultDTMFType;
        }
        return dtmfType;
    }

    /**
     * INBAND and OUTBAND both map to media outband. Any other non-null string disables DTMF
     * without being recorded.
     */
    private DtmfType evaluateIax2DTMFType(String dtmfType, String type, Map<String, String> unavailableValues) {
        DtmfType defaultDTMFType = getDefaultConfigDtmfBand();
        DtmfType eventDtmfType;
        if (dtmfType == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            eventDtmfType = defaultDTMFType;
        } else if (dtmfType.equalsIgnoreCase("INBAND") || dtmfType.equalsIgnoreCase("OUTBAND")) {
            eventDtmfType = DtmfType.E_DTMF_MEDIA_OUTBAND;
        } else {
            eventDtmfType = DtmfType.E_DTMF_DISABLE;
        }
        return eventDtmfType;
    }

    /**
     * When isProFeatureE is off, SRTP is false and nothing is recorded, even for a missing or
     * unknown mode.
     */
    private boolean getSRTP(String mode, String type, Map<String, String> unavailableValues) {
        boolean enableSRTP;
        if (!FeatureFlags.isProFeatureE()) {
            enableSRTP = false;
        } else if (mode == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            enableSRTP = false;
        } else if (mode.equalsIgnoreCase("NONE")) {
            enableSRTP = false;
        } else if (mode.equalsIgnoreCase("SDES")) {
            enableSRTP = true;
        } else {
            unavailableValues.put(type, mode);
            enableSRTP = false;
        }
        return enableSRTP;
    }

    /**
     * Selected is true only for a case-insensitive "true", and priority is copied as given. A
     * non-numeric codec id makes Integer.valueOf throw NumberFormatException, which propagates out
     * of getAccountList.
     */
    private List<CodecConfig> getCodecList(List<CodecXml> codecXmlList) {
        List<CodecConfig> codecList = new ArrayList<CodecConfig>();
        CodecInfo codecEntry;
        CodecXml codecXml;
        for (int i = 0; i < codecXmlList.size(); i++) {
            codecXml = codecXmlList.get(i);
            // CodecEntry is an inner class, so each entry needs its own enclosing CodecFactory
            // instance.
            codecEntry = new CodecFactory().new CodecEntry();
            codecEntry.order = codecXml.getPriority();
            codecEntry.isActive = Boolean.valueOf(codecXml.getSelected());
            codecEntry.codecId = Integer.valueOf(codecXml.getCodecId());
            codecList.add(codecEntry);
        }
        return codecList;
    }

    /**
     * Only default and custom are valid here; "disabled" counts as unrecognized and becomes
     * default.
     */
    private String getTimeMode(String value, String type, Map<String, String> unavailableValues) {
        String str;
        if (value == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            str = STRING_DEFAULT;
        } else if (value.equalsIgnoreCase(STRING_DEFAULT)) {
            str = STRING_DEFAULT;
        } else if (value.equalsIgnoreCase(STRING_CUSTOM)) {
            str = STRING_CUSTOM;
        } else {
            unavailableValues.put(type, value);
            str = STRING_DEFAULT;
        }
        return str;
    }

    /**
     * In default mode, SIP over UDP and IAX2 get configuration value 220, and SIP over TCP or TLS
     * gets value 221. Custom mode parses the provisioned time through getTime, which falls back to
     * 220. A PROTO_UNKNOWN account gets no expiry in default mode.
     */
    private void setRegistratrionExpireTime(AccountXml accountXml, Protocol accountType,
                                            Account4 account, Map<String, String> unavailableValues) {
        ValnorelApp app = ValnorelApp.getInstance();
        String timeMode = getTimeMode(accountXml.getReregistrationMode(),
                app.getString(R.string.provisioning_missing_reregistration_mode), unavailableValues);
        String defaultRegExpireTimeUDP = configuration.getString(220);
        String defaultRegExpireTime = configuration.getString(221);

        if (timeMode.equals(STRING_DEFAULT)) {
            if (accountType.equals(Protocol.PROTO_SIP)) {
                if (account.getSipTransportType().equals(Event.E_TRANSPORT_UDP.toString())) {
                    account.setRegistrationExpireTime(defaultRegExpireTimeUDP);
                } else if (account.getSipTransportType().equals(Event.E_TRANSPORT_TCP.toString())) {
                    account.setRegistrationExpireTime(defaultRegExpireTime);
                } else if (account.getSipTransportType().equals(Event.E_TRANSPORT_TLS.toString())) {
                    account.setRegistrationExpireTime(defaultRegExpireTime);
                }
            } else if (accountType.equals(Protocol.PROTO_IAX)) {
                account.setRegistrationExpireTime(defaultRegExpireTimeUDP);
            }
        } else if (timeMode.equals(STRING_CUSTOM)) {
            account.setRegistrationExpireTime(getTime(accountXml.getReregistrationTime(),
                    app.getString(R.string.pref_label_registration_expiry_time), unavailableValues));
        }
    }

    /**
     * Disabled keeps the timeout at configuration value 237. Default uses 237 for UDP and 236 for
     * TCP or TLS. Custom parses the provisioned timeout through getTime, which falls back to
     * configuration value 220.
     */
    private void setKeepAlive(AccountXml accountXml, Account4 account,
                              Map<String, String> unavailableValues) {
        ValnorelApp app = ValnorelApp.getInstance();
        String keepAliveMode = getKeepAliveMode(accountXml.getSipKeepAliveMode(),
                app.getString(R.string.pref_label_keep_alive_type), unavailableValues);

        if (keepAliveMode.equals(STRING_DISABLED)) {
            account.setKeepAliveType(KeepAliveType.NO.toString());
            account.setKeepAliveTimeout(configuration.getString(237));
        } else if (keepAliveMode.equals(STRING_DEFAULT)) {
            account.setKeepAliveType(KeepAliveType.USE_DEFAULT.toString());
            if (account.getSipTransportType().equals(Event.E_TRANSPORT_UDP.toString())) {
                account.setKeepAliveTimeout(configuration.getString(237));
            } else if (account.getSipTransportType().equals(Event.E_TRANSPORT_TCP.toString())) {
                account.setKeepAliveTimeout(configuration.getString(236));
            } else if (account.getSipTransportType().equals(Event.E_TRANSPORT_TLS.toString())) {
                account.setKeepAliveTimeout(configuration.getString(236));
            }
        } else if (keepAliveMode.equals(STRING_CUSTOM)) {
            account.setKeepAliveType(KeepAliveType.USE_CUSTOM.toString());
            account.setKeepAliveTimeout(getTime(
                    accountXml.getSipKeepAliveTimeout(),
                    app.getString(R.string.pref_label_keep_alive_custom_interval), unavailableValues));
        }
    }

    /**
     * Same as getTimeMode, but "disabled" is also a valid mode here.
     */
    private String getKeepAliveMode(String value, String type, Map<String, String> unavailableValues) {
        String str;
        if (value == null) {
            unavailableValues.put(type, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            str = STRING_DEFAULT;
        } else if (value.equalsIgnoreCase(STRING_DEFAULT)) {
            str = STRING_DEFAULT;
        } else if (value.equalsIgnoreCase(STRING_CUSTOM)) {
            str = STRING_CUSTOM;
        } else if (value.equalsIgnoreCase(STRING_DISABLED)) {
            str = STRING_DISABLED;
        } else {
            unavailableValues.put(type, value);
            str = STRING_DEFAULT;
        }
        return str;
    }

    /**
     * Limited to the int range, so "3000000000" counts as not an integer.
     */
    private boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Accepts 1025 through 65535; 1024 and below, including 0, are rejected.
     */
    private boolean isPort(String value) {
        return isInteger(value)
                && Integer.valueOf(value) < 65536
                && Integer.valueOf(value) > 1024;
    }

    /**
     * Does nothing when diagnostics are absent or the flag is not a true/false string. Turning
     * logging on without external storage shows a toast and returns before any logging state
     * changes.
     */
    private void setDiagnostic() {
        Diagnostics dXml = xml.getDiagnostics();
        if (dXml != null) {
            String enableDebugLogParam = dXml.getEnableDebugLog();
            if (enableDebugLogParam != null
                    && (enableDebugLogParam.equalsIgnoreCase("true") || enableDebugLogParam.equalsIgnoreCase("false"))) {
                boolean isLogEnabled = Boolean.valueOf(enableDebugLogParam);

                StoragePaths storagePaths = StoragePathFactoryKt.create();

                if (isLogEnabled && !storagePaths.hasExternalStorage()) {
                    ToastHelper.show(app, "Cannot start debug log. Storage media might be unmounted");
                    return;
                }

                // false selects the file sink, so the debug log goes to the log file.
                ServiceHub.getInstance().setLoggingEnabled(!isLogEnabled);
                // A failure to start or stop the log is only logged, and the sink switch above
                // stays applied.
                try {
                    if (isLogEnabled) {
                        PresenceService.getInstance().startResipLog();
                    } else {
                        PresenceService.getInstance().stopResipLog();
                    }
                } catch (ProvisioningException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Null or empty strip characters fall back to configuration value 213 without being recorded.
     * Country and prefix default to empty strings, and the two flags default to configuration
     * values 212 and 214.
     */
    private AccountConfig getNumberRewritingValues(AccountXml xml, Map<String, String> unavalableValues) {
        boolean enableStripParamDef = configuration.getBoolean(212);
        boolean enableNumberRewriting = configuration.getBoolean(214);
        String stripParamsDef = configuration.getString(213);

        AccountConfig numberRewritingValues = new AccountConfig();
        numberRewritingValues.setRewriteFullNumber(getBooleanValue(xml.getUseStripDialChars(),
                app.getString(R.string.pref_label_enable_strip_dial_characters),
                unavalableValues, enableStripParamDef));
        if (xml.getStripDialChars() == null || xml.getStripDialChars().isEmpty()) {
            numberRewritingValues.setNumberRewritingNumber(stripParamsDef);
        } else {
            numberRewritingValues.setNumberRewritingNumber(getStringValue(xml.getStripDialChars()));
        }

        numberRewritingValues.setNumberRewritingEnabled(getBooleanValue(xml.getUseNumberRewriting(),
                app.getString(R.string.pref_label_enable_number_rewriting),
                unavalableValues, enableNumberRewriting));
        numberRewritingValues.setNumberRewritingCountry(getStringValue(xml.getNumberRewritingCountry()));
        numberRewritingValues.setNumberRewritingPrefix(getStringValue(xml.getNumberRewritingPrefix()));

        return numberRewritingValues;
    }

    /**
     * Turns null into an empty string and records nothing, for optional fields.
     */
    private String getStringValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * With no call-through element, a default CallThroughConfig is returned and nothing is
     * recorded. Otherwise an invalid enable flag is recorded under the plain key "enable" and
     * turns call-through off.
     */
    private CallThroughConfig getCallThroughValues(CallThroughXml ctXml, Map<String, String> unavalableValues) {
        CallThroughConfig callTroughConfig = new CallThroughConfig();
        if (ctXml == null) {
            return callTroughConfig;
        }
        callTroughConfig.setEnabled(getBooleanValue(ctXml.getEnable(),
                "enable", unavalableValues, false));
        callTroughConfig.setAccessNumber(getStringValue(ctXml.getAccessNumber()));
        callTroughConfig.setMobileNumber(getStringValue(ctXml.getMobileNumber()));
        callTroughConfig.setPin(getStringValue(ctXml.getPin()));

        return callTroughConfig;
    }

    /**
     * Shares ConfigFlag2803Gate with TLS. With the gate on, a missing element or enabled flag is
     * recorded and the method returns without calling setZrtpEnabled, so the account keeps its own
     * value. With the gate off, ZRTP is forced off.
     */
    private void setZrtp(ZrtpConfig zrtpXml, Account4 account, Map<String, String> unavalableValues) {
        ConfigFlag2803Gate gate = new ConfigFlag2803Gate();
        if (gate.isEnabled()) {
            if (zrtpXml == null || zrtpXml.getEnabled() == null) {
                unavalableValues.put(app.getString(R.string.pref_label_zrtp_enable),
                        ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
                return;
            }
            account.setZrtpEnabled(getBooleanValue(zrtpXml.getEnabled(),
                    app.getString(R.string.pref_label_zrtp_enable),
                    unavalableValues, configuration.getBoolean(210)));
        } else {
            account.setZrtpEnabled(false);
        }
    }

    /**
     * With ConfigFlag2812Gate on, subscribe and publish presence default to configuration values
     * 207 and 241. With it off, both are forced off and nothing is recorded.
     */
    private void setPresence(AccountXml accountXml, Account4 account, Map<String, String> unavallableValues) {
        ConfigFlag2812Gate gate = new ConfigFlag2812Gate();
        if (gate.isEnabled()) {
            boolean subscribePresence = configuration.getBoolean(207);
            boolean publishPresence = configuration.getBoolean(241);
            account.setPresenceEnabled(getBooleanValue(accountXml.getSipSubscribePresence(),
                    app.getString(R.string.pref_label_enable_presence), unavallableValues, subscribePresence));
            account.setPublishPresenceEnabled(getBooleanValue(accountXml.getSipPublishPresence(),
                    app.getString(R.string.pref_label_enable_publish_presence), unavallableValues, publishPresence));
        } else {
            account.setPresenceEnabled(false);
            account.setPublishPresenceEnabled(false);
        }
    }

    /**
     * Starts from media outband, so a configuration value 234 that DtmfType.parse rejects with one
     * of the caught exceptions still yields a usable type; the failure is logged.
     */
    private DtmfType getDefaultConfigDtmfBand() {
        String strDefaultDtmf = configuration.getString(234);

        DtmfType dtmfType = DtmfType.E_DTMF_MEDIA_OUTBAND;
        try {
            dtmfType = DtmfType.parse(strDefaultDtmf);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.error(TAG, "Error while parsing default dtmfband: " + e.getMessage());
        }

        return dtmfType;
    }
}
