/*
 * Binds one account element to plain string fields, one per child element, plus nested stun and
 * zrtp sections read into their own types. Every mapping is optional and unknown children are
 * skipped because strict is false, so any getter can return null, and no value is parsed, trimmed
 * or checked here. Options reads a list of these under its accounts element, and AccountServers
 * binds the same account element name to a different shape, so each class sees only the children
 * it declares.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "account", strict = false)
public class Account3 {

    /**
     * The Java name differs from the element: this field holds the SIP_use_reg_event text.
     */
    @Element(name = "SIP_use_reg_event", required = false)
    private String enableUseRegEvent;
    @Element(name = "enabled_video_fmtp", required = false)
    private String enabledVideoFmtp;
    @Element(name = "IAX2_host", required = false)
    private String iax2Host;
    /**
     * Kept apart from reregistration_time; the two elements fill different fields and neither
     * falls back to the other.
     */
    @Element(name = "reregistration_time_tcp", required = false)
    private String reregistrationTimeTcp;
    /**
     * Holds SIP_keep_alive_timeout_udp; its getter is getKeepAliveTimeoutUdp, without the Sip
     * prefix its neighbours use.
     */
    @Element(name = "SIP_keep_alive_timeout_udp", required = false)
    private String keepAliveTimeoutUdp;
    /**
     * Country, prefix and the use_number_rewriting flag are three independent strings; nothing
     * here requires them to appear together.
     */
    @Element(name = "number_rewriting_country", required = false)
    private String numberRewritingCountry;
    @Element(name = "number_rewriting_prefix", required = false)
    private String numberRewritingPrefix;
    @Element(name = "protocol", required = false)
    private String protocol;
    @Element(name = "register_on_startup", required = false)
    private String registerOnStartup;
    @Element(name = "reregistration_mode", required = false)
    private String reregistrationMode;
    @Element(name = "reregistration_time", required = false)
    private String reregistrationTime;
    @Element(name = "SIP_auth_username", required = false)
    private String sipAuthUsername;
    @Element(name = "SIP_callerId", required = false)
    private String sipCallerId;
    @Element(name = "SIP_domain", required = false)
    private String sipDomain;
    @Element(name = "SIP_outbound_proxy", required = false)
    private String sipOutboundProxy;
    @Element(name = "SIP_publish_presence", required = false)
    private String sipPublishPresence;
    @Element(name = "SIP_srtp_mode", required = false)
    private String sipSrtpMode;
    @Element(name = "SIP_subscribe_presence", required = false)
    private String sipSubscribePresence;
    @Element(name = "SIP_transport_type", required = false)
    private String sipTransportType;
    @Element(name = "SIP_use_rport", required = false)
    private String sipUseRport;
    @Element(name = "SIP_use_rport_media", required = false)
    private String sipUseRportMedia;
    @Element(name = "SIP_dtmf_style", required = false)
    private String sipDtmfStyle;
    /**
     * The dial characters and the use_strip_dial_chars flag are read separately, so one may be
     * present without the other.
     */
    @Element(name = "strip_dial_chars", required = false)
    private String stripDialChars;
    @Element(name = "use_number_rewriting", required = false)
    private String useNumberRewriting;
    /**
     * Holds SIP_use_preconditions under a name without the SIP prefix.
     */
    @Element(name = "SIP_use_preconditions", required = false)
    private String usePreconditions;
    @Element(name = "use_strip_dial_chars", required = false)
    private String useStripDialChars;
    @Element(name = "voicemail_check_extension", required = false)
    private String voicemailCheckExtension;
    /**
     * Nested stun element bound to StunConfig; null when the account has no stun child, so callers
     * must check before reading its fields.
     */
    @Element(name = "stun", required = false)
    private StunConfig stun;
    /**
     * Nested zrtp element bound to ZrtpConfig, with the same null rule as stun.
     */
    @Element(name = "zrtp", required = false)
    private ZrtpConfig zrtp;

    /**
     * Each getter returns its field exactly as read, with no default applied, unlike the getters
     * in About.
     */
    public String getEnableUseRegEvent() {
        return enableUseRegEvent;
    }

    public String getEnabledVideoFmtp() {
        return enabledVideoFmtp;
    }

    public String getIax2Host() {
        return iax2Host;
    }

    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRegisterOnStartup() {
        return registerOnStartup;
    }

    public String getReregistrationMode() {
        return reregistrationMode;
    }

    public String getReregistrationTimeTcp() {
        return reregistrationTimeTcp;
    }

    public String getReregistrationTime() {
        return reregistrationTime;
    }

    public String getSipAuthUsername() {
        return sipAuthUsername;
    }

    public String getSipCallerId() {
        return sipCallerId;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getKeepAliveTimeoutUdp() {
        return keepAliveTimeoutUdp;
    }

    public String getSipOutboundProxy() {
        return sipOutboundProxy;
    }

    public String getSipPublishPresence() {
        return sipPublishPresence;
    }

    public String getSipSrtpMode() {
        return sipSrtpMode;
    }

    public String getSipSubscribePresence() {
        return sipSubscribePresence;
    }

    public String getSipTransportType() {
        return sipTransportType;
    }

    public String getSipUseRport() {
        return sipUseRport;
    }

    public String getSipUseRportMedia() {
        return sipUseRportMedia;
    }

    public String getSipDtmfStyle() {
        return sipDtmfStyle;
    }

    public String getStripDialChars() {
        return stripDialChars;
    }

    public StunConfig getStun() {
        return stun;
    }

    public String getUseNumberRewriting() {
        return useNumberRewriting;
    }

    public String getUsePreconditions() {
        return usePreconditions;
    }

    public String getUseStripDialChars() {
        return useStripDialChars;
    }

    public String getVoicemailCheckExtension() {
        return voicemailCheckExtension;
    }

    public ZrtpConfig getZrtp() {
        return zrtp;
    }
}
