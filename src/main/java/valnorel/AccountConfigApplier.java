/*
 * Copies the branding account's settings into the account defaults through a ConfigValueSetter,
 * each under its own numeric key. Plain fields go straight through to acceptString, acceptBoolean
 * or acceptInteger. The ZRTP and STUN settings are nested objects, and their keys are reached only
 * when that object is present. Nothing is read back or returned: the writer receives each value in
 * call order.
 */
package valnorel;

import android.content.Context;

/**
 * Writes the branding account (the first of the accounts XML) into the account defaults
 * (AccountPrefDefaultsIds). Absent or malformed values are recorded as invalid and leave the
 * default from the assets in place.
 */
class AccountConfigApplier {

    /**
     * The parsed branding account whose getters feed apply; it is read, never changed.
     */
    private final Account3 account;
    /**
     * Takes every value; the typed accept method picked for a key decides how the value is checked
     * and stored.
     */
    private final ConfigValueSetter writer;

    AccountConfigApplier(Account3 account, ConfigValueSetter writer, Context context) {
        this.account = account;
        this.writer = writer;
    }

    /**
     * Hands each setting to the writer once under a fixed key, so a key that appears twice here
     * would be written twice, the later call last.
     */
    void apply() {
        writer.acceptString(201, account.getSipDomain());
        writer.acceptString(202, account.getSipAuthUsername());
        writer.acceptString(203, account.getSipOutboundProxy());
        writer.acceptString(204, account.getSipCallerId());
        writer.acceptString(205, account.getVoicemailCheckExtension());
        writer.acceptBoolean(207, account.getSipSubscribePresence());
        writer.acceptBoolean(208, account.getRegisterOnStartup());
        writer.acceptBoolean(211, account.getSipSrtpMode());
        writer.acceptBoolean(212, account.getUseStripDialChars());
        writer.acceptString(213, account.getStripDialChars());
        writer.acceptBoolean(214, account.getUseNumberRewriting());
        writer.acceptString(215, account.getNumberRewritingCountry());
        writer.acceptString(216, account.getNumberRewritingPrefix());
        writer.acceptBoolean(217, account.getUsePreconditions());
        writer.acceptBoolean(218, account.getEnableUseRegEvent());
        writer.acceptBoolean(219, account.getEnabledVideoFmtp());
        writer.acceptInteger(220, account.getReregistrationTime());
        writer.acceptInteger(221, account.getReregistrationTimeTcp());
        writer.acceptString(226, account.getSipTransportType());
        writer.acceptBoolean(232, account.getSipUseRport());
        writer.acceptBoolean(233, account.getSipUseRportMedia());
        writer.acceptString(234, account.getSipDtmfStyle());
        writer.acceptInteger(237, account.getKeepAliveTimeoutUdp());
        writer.acceptBoolean(241, account.getSipPublishPresence());
        // Without a ZRTP block, key 210 is never passed to the writer, so nothing at all is
        // recorded for it, not even as invalid.
        ZrtpConfig zrtp = account.getZrtp();
        if (zrtp != null) {
            writer.acceptBoolean(210, zrtp.getEnabled());
        }
        // Likewise, with no STUN block the four keys 228 to 231 are skipped together.
        StunConfig stun = account.getStun();
        if (stun != null) {
            writer.acceptBoolean(228, stun.getUseStun());
            writer.acceptString(229, stun.getStunHost());
            // The port goes through acceptPort rather than acceptInteger, so it is handled by the
            // writer's port path and not its integer path.
            writer.acceptPort(230, stun.getStunPort());
            writer.acceptInteger(231, stun.getStunRefreshPeriod());
        }
    }

}
