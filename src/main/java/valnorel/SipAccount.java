package valnorel;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A stored account as a user of the engine (AccountService): its registration state and the
 * settings handed to the engine. Settings reach the engine as they are applied; commitChanges ends
 * a round of pending changes.
 */
public class SipAccount {

    public enum RegistrationState {
        NOT_REGISTERED,
        REGISTERING,
        READY,
        FAILED,
        DISCONNECTED
    }

    private final AccountService accountService;
    private final int userId;
    private final Account4 account;
    private String displayName;
    private List<CodecConfig> codecs;
    private volatile RegistrationState registrationState = RegistrationState.NOT_REGISTERED;
    private final Set<String> pendingChanges = new CopyOnWriteArraySet<>();

    public SipAccount(AccountService accountService, Account4 account) {
        this.accountService = accountService;
        this.account = account;
        userId = accountService.addUser(this);
        applyAccount(account);
        if (Protocol.PROTO_SIP.equals(account.getProtocol())) {
            applySipSettings();
        }
    }

    public int getUserId() {
        return userId;
    }

    public int getAccountId() {
        return account.getAccountId();
    }

    public String getAccountName() {
        return displayName;
    }

    public Account4 getAccountConfig() {
        return account;
    }

    public RegistrationState getRegistrationState() {
        return registrationState;
    }

    public void setRegistrationState(RegistrationState registrationState) {
        this.registrationState = registrationState;
    }

    /**
     * Busy while the phone is not idle.
     */
    public boolean isBusy(SessionRegistry registry) {
        return !registry.getOverallState().equals(Account2.SessionState.IDLE);
    }

    /**
     * The live set of changed settings (AccountManager2.AccountChange names, any case) that
     * AccountManager2.applyAccountChanges applies; the settings screen adds to it.
     */
    public Set<String> getPendingChanges() {
        return pendingChanges;
    }

    /**
     * REGISTERING until the engine completes the registration on its next poll.
     */
    public void register() {
        registrationState = RegistrationState.REGISTERING;
        accountService.register(userId);
    }

    public void unregister() {
        accountService.unregister(userId);
        registrationState = RegistrationState.NOT_REGISTERED;
    }

    /**
     * Drops the pending changes; a registration the engine still completes is then ignored.
     */
    public void release() {
        pendingChanges.clear();
        registrationState = RegistrationState.NOT_REGISTERED;
    }

    public void commitChanges() {
        pendingChanges.clear();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        set("display_name", displayName);
    }

    /**
     * The settings every protocol has.
     */
    public void applyAccount(Account4 account) {
        setDisplayName(account.getName());
        applyMediaSettings(account);
        applyDtmfSettings(account);
        applyAudioSettings(account);
        applyPreconditions(account);
        applyUserRegEvent(account);
        applyVideoFmtp(account);
    }

    public void applyMediaSettings(Account4 account) {
        codecs = account.getCodecList();
        set("codecs", codecs);
        set("srtp", account.getSrtpEnabled());
        set("zrtp", account.getZrtpEnabled());
    }

    public void applyDtmfSettings(Account4 account) {
        set("dtmf_style", account.getDtmfStyle());
    }

    public void applyAudioSettings(Account4 account) {
        set("rtp_proxy", account.getRtpProxyEnabled());
        set("rport_for_media", account.getUseRportForMedia());
    }

    public void applyPreconditions(Account4 account) {
        set("use_preconditions", account.getUsePreconditions());
    }

    public void applyUserRegEvent(Account4 account) {
        set("enable_user_reg_event", account.getEnableUserRegEvent());
    }

    public void applyVideoFmtp(Account4 account) {
        set("enable_video_fmtp", account.getEnableVideoFmtp());
    }

    /**
     * Hands the engine again the codecs of the last applyMediaSettings.
     */
    public void refreshCodecs() {
        set("codecs", codecs);
    }

    /**
     * The SIP connection settings of the account this wrapper was built for.
     */
    public void applySipSettings() {
        set("host", account.getHost());
        set("username", account.getUsername());
        set("password", account.getPassword());
        set("auth_user", account.getAuthUser());
        set("outbound_proxy", account.getOutboundProxy());
        set("transport", account.getSipTransportType());
        set("use_stun", account.getUseStun());
        set("stun_server", account.getStunServer());
        set("stun_port", account.getStunPort());
        set("keep_alive_type", account.getKeepAliveType());
        set("keep_alive_timeout", account.getKeepAliveTimeout());
        set("rport_for_signalling", account.getUseRportForSignalling());
        set("ipv6", account.getIpv6Enabled());
        set("registration_expire_time", account.getRegistrationExpireTime());
    }

    private void set(String name, Object value) {
        accountService.setUserSetting(userId, name, value);
    }
}
