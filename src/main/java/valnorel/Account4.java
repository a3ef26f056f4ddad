/*
 * A plain mutable holder: each field has a getter and a setter that stores the value as given,
 * with no checks, copies or side effects, so null and empty values pass through unchanged. Numeric
 * settings such as ports, periods and timeouts are kept as strings, and any parsing is left to
 * whoever reads them. Two getters go beyond returning a field by name: needsPresetLoad tests
 * codecList for null, and shouldAutoRegister reads registerOnStartup.
 */
package valnorel;

import java.util.List;

/**
 * The app's account: what the account store keeps for one SIP or IAX2 account and what the
 * settings screens, provisioning and registration read. Mode settings (transport, STUN, DTMF,
 * keep-alive) hold the names of their enum constants.
 */
public class Account4 {
    /**
     * The only field with an explicit start value; the strings and objects start as null and the
     * booleans as false until a setter runs.
     */
    private int accountId = -1;
    private String name;
    private String username;
    private String password;
    /**
     * Null until set; this class does not tie the SIP or IAX2 fields to the protocol, so both
     * groups can hold values at once.
     */
    private Protocol protocol;
    private String host;
    private String authUser;
    private String outboundProxy;
    private String sipCallerId;
    /**
     * Any string is accepted, including one that names no constant; nothing here checks it against
     * the enum.
     */
    private String sipTransportType;
    private String useStun;
    private String stunServer;
    /**
     * Held as text like the other numeric settings; converting it to a number is left to the code
     * that reads it.
     */
    private String stunPort;
    private String stunRefreshPeriod;
    /**
     * The STUN switches stay false until their setters are called.
     */
    private boolean stunAllowOnPrivateAddr;
    private boolean stunAllowWithPrivateSrv;
    private boolean stunDnsSrvRequests;
    private boolean useRportForSignalling;
    private boolean useRportForMedia;
    private String dtmfStyle;
    private String subscribeMwi;
    private boolean presenceEnabled;
    private boolean publishPresenceEnabled;
    private String keepAliveType;
    private String keepAliveTimeout;
    private boolean srtpEnabled;
    private boolean zrtpEnabled;
    private boolean usePreconditions;
    private boolean enableUserRegEvent;
    private boolean enableVideoFmtp;
    private boolean ipv6Enabled;
    private boolean rtpProxyEnabled;
    /**
     * pushEnabled and pushSupported are independent fields; nothing here prevents push being
     * enabled on an account whose pushSupported is false.
     */
    private boolean pushEnabled;
    private boolean pushSupported;
    private String iax2Context;
    private String iax2CallerNumber;
    private String registrationExpireTime;
    /**
     * Read through shouldAutoRegister rather than a getter named after the field.
     */
    private boolean registerOnStartup;
    private String balanceUrl;
    private String rateUrl;
    private String voicemailCheckExtension;
    private String ringtoneUrl;
    /**
     * Object-valued settings start as null; setters keep the reference passed in, so later changes
     * to that object show through the getters.
     */
    private AccountConfig numberRewriting;
    private CallThroughConfig callThroughConfig;
    /**
     * Null has its own meaning: needsPresetLoad reports true for it, while an empty list counts as
     * loaded.
     */
    private List<CodecConfig> codecList;
    private boolean simpleFlow;
    /**
     * False until setActive(true); no other method here changes it.
     */
    private boolean active;
    /**
     * Null until setTier is called.
     */
    private AccountTier.Tier tier;

    /**
     * -1 while the account is not stored.
     */
    public int getAccountId() {
        return accountId;
    }

    /**
     * Any int is accepted, -1 included; nothing here checks for duplicate ids across accounts.
     */
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store strings unchanged: no trimming, and null or empty values are accepted.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getOutboundProxy() {
        return outboundProxy;
    }

    public void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public String getSipCallerId() {
        return sipCallerId;
    }

    public void setSipCallerId(String sipCallerId) {
        this.sipCallerId = sipCallerId;
    }

    /**
     * The name of an Event transport constant.
     */
    public String getSipTransportType() {
        return sipTransportType;
    }

    public void setSipTransportType(String sipTransportType) {
        this.sipTransportType = sipTransportType;
    }

    /**
     * The name of a StunType constant.
     */
    public String getUseStun() {
        return useStun;
    }

    /**
     * The STUN fields are set independently; a server and port can be stored whatever useStun
     * holds.
     */
    public void setUseStun(String useStun) {
        this.useStun = useStun;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public String getStunPort() {
        return stunPort;
    }

    public void setStunPort(String stunPort) {
        this.stunPort = stunPort;
    }

    public String getStunRefreshPeriod() {
        return stunRefreshPeriod;
    }

    public void setStunRefreshPeriod(String stunRefreshPeriod) {
        this.stunRefreshPeriod = stunRefreshPeriod;
    }

    /**
     * Boolean getters mostly use the get prefix; pushSupported, simpleFlow and active use is, and
     * registerOnStartup uses shouldAutoRegister.
     */
    public boolean getStunAllowOnPrivateAddr() {
        return stunAllowOnPrivateAddr;
    }

    public void setStunAllowOnPrivateAddr(boolean stunAllowOnPrivateAddr) {
        this.stunAllowOnPrivateAddr = stunAllowOnPrivateAddr;
    }

    public boolean getStunAllowWithPrivateSrv() {
        return stunAllowWithPrivateSrv;
    }

    public void setStunAllowWithPrivateSrv(boolean stunAllowWithPrivateSrv) {
        this.stunAllowWithPrivateSrv = stunAllowWithPrivateSrv;
    }

    public boolean getStunDnsSrvRequests() {
        return stunDnsSrvRequests;
    }

    public void setStunDnsSrvRequests(boolean stunDnsSrvRequests) {
        this.stunDnsSrvRequests = stunDnsSrvRequests;
    }

    public boolean getUseRportForSignalling() {
        return useRportForSignalling;
    }

    public void setUseRportForSignalling(boolean useRportForSignalling) {
        this.useRportForSignalling = useRportForSignalling;
    }

    public boolean getUseRportForMedia() {
        return useRportForMedia;
    }

    public void setUseRportForMedia(boolean useRportForMedia) {
        this.useRportForMedia = useRportForMedia;
    }

    /**
     * The name of a DtmfType constant.
     */
    public String getDtmfStyle() {
        return dtmfStyle;
    }

    public void setDtmfStyle(String dtmfStyle) {
        this.dtmfStyle = dtmfStyle;
    }

    public String getSubscribeMwi() {
        return subscribeMwi;
    }

    public void setSubscribeMwi(String subscribeMwi) {
        // Held as a string, not a boolean, so its allowed values are up to the code that reads it.
        this.subscribeMwi = subscribeMwi;
    }

    /**
     * Subscribing to contacts' presence.
     */
    public boolean getPresenceEnabled() {
        return presenceEnabled;
    }

    public void setPresenceEnabled(boolean presenceEnabled) {
        this.presenceEnabled = presenceEnabled;
    }

    public boolean getPublishPresenceEnabled() {
        return publishPresenceEnabled;
    }

    public void setPublishPresenceEnabled(boolean publishPresenceEnabled) {
        this.publishPresenceEnabled = publishPresenceEnabled;
    }

    /**
     * The name of a KeepAliveType constant.
     */
    public String getKeepAliveType() {
        return keepAliveType;
    }

    public void setKeepAliveType(String keepAliveType) {
        this.keepAliveType = keepAliveType;
    }

    public String getKeepAliveTimeout() {
        return keepAliveTimeout;
    }

    public void setKeepAliveTimeout(String keepAliveTimeout) {
        this.keepAliveTimeout = keepAliveTimeout;
    }

    public boolean getSrtpEnabled() {
        return srtpEnabled;
    }

    public void setSrtpEnabled(boolean srtpEnabled) {
        this.srtpEnabled = srtpEnabled;
    }

    public boolean getZrtpEnabled() {
        return zrtpEnabled;
    }

    public void setZrtpEnabled(boolean zrtpEnabled) {
        this.zrtpEnabled = zrtpEnabled;
    }

    public boolean getUsePreconditions() {
        return usePreconditions;
    }

    public void setUsePreconditions(boolean usePreconditions) {
        this.usePreconditions = usePreconditions;
    }

    public boolean getEnableUserRegEvent() {
        return enableUserRegEvent;
    }

    public void setEnableUserRegEvent(boolean enableUserRegEvent) {
        this.enableUserRegEvent = enableUserRegEvent;
    }

    public boolean getEnableVideoFmtp() {
        return enableVideoFmtp;
    }

    public void setEnableVideoFmtp(boolean enableVideoFmtp) {
        this.enableVideoFmtp = enableVideoFmtp;
    }

    public boolean getIpv6Enabled() {
        return ipv6Enabled;
    }

    public void setIpv6Enabled(boolean ipv6Enabled) {
        this.ipv6Enabled = ipv6Enabled;
    }

    public boolean getRtpProxyEnabled() {
        return rtpProxyEnabled;
    }

    public void setRtpProxyEnabled(boolean rtpProxyEnabled) {
        this.rtpProxyEnabled = rtpProxyEnabled;
    }

    public boolean getPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * Whether the push engine can serve this account.
     */
    public boolean isPushSupported() {
        return pushSupported;
    }

    public void setPushSupported(boolean pushSupported) {
        this.pushSupported = pushSupported;
    }

    public String getIax2Context() {
        return iax2Context;
    }

    public void setIax2Context(String iax2Context) {
        this.iax2Context = iax2Context;
    }

    public String getIax2CallerNumber() {
        return iax2CallerNumber;
    }

    public void setIax2CallerNumber(String iax2CallerNumber) {
        this.iax2CallerNumber = iax2CallerNumber;
    }

    public String getRegistrationExpireTime() {
        return registrationExpireTime;
    }

    public void setRegistrationExpireTime(String registrationExpireTime) {
        this.registrationExpireTime = registrationExpireTime;
    }

    /**
     * Returns registerOnStartup exactly as setRegisterOnStartup left it, false by default.
     */
    public boolean shouldAutoRegister() {
        return registerOnStartup;
    }

    public void setRegisterOnStartup(boolean registerOnStartup) {
        this.registerOnStartup = registerOnStartup;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public String getVoicemailCheckExtension() {
        return voicemailCheckExtension;
    }

    public void setVoicemailCheckExtension(String voicemailCheckExtension) {
        this.voicemailCheckExtension = voicemailCheckExtension;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        this.ringtoneUrl = ringtoneUrl;
    }

    public AccountConfig getNumberRewriting() {
        return numberRewriting;
    }

    public void setNumberRewriting(AccountConfig numberRewriting) {
        this.numberRewriting = numberRewriting;
    }

    public CallThroughConfig getCallThroughConfig() {
        return callThroughConfig;
    }

    public void setCallThroughConfig(CallThroughConfig callThroughConfig) {
        this.callThroughConfig = callThroughConfig;
    }

    /**
     * Null until the codecs are loaded or provisioned.
     */
    public List<CodecConfig> getCodecList() {
        return codecList;
    }

    /**
     * Stores the caller's list itself: adding to that list later changes what getCodecList
     * returns, and passing null makes needsPresetLoad true again.
     */
    public void setCodecList(List<CodecConfig> codecList) {
        this.codecList = codecList;
    }

    /**
     * True while the codecs have not been loaded from the account store.
     */
    public boolean needsPresetLoad() {
        // Example: a new account gives true; setCodecList with an empty list gives false;
        // setCodecList(null) gives true again.
        return codecList == null;
    }

    /**
     * Set for accounts created with a codec list of their own.
     */
    public boolean isSimpleFlow() {
        return simpleFlow;
    }

    /**
     * Plain flag: setting it does not create or change codecList.
     */
    public void setSimpleFlow(boolean simpleFlow) {
        this.simpleFlow = simpleFlow;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public AccountTier.Tier getTier() {
        return tier;
    }

    public void setTier(AccountTier.Tier tier) {
        // Accepts null, which returns the account to having no tier.
        this.tier = tier;
    }
}
