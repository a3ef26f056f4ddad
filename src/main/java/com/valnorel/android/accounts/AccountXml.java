/*
 * Simple XML fills these private fields when an account element is read, and each getter returns
 * its value unchanged, so any reading of flags, numbers or timeouts falls to the caller. The root
 * is not strict, so elements other than these and Account3's are skipped rather than failing the
 * read. The codec list and the call-through block bind to CodecXml and CallThroughXml, and each is
 * null when its element is absent.
 */
package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import valnorel.Account3;

/**
 * One provisioned <account>: the elements Account3 binds plus the credentials, IAX2, keep-alive,
 * link, token, codec, push and call-through elements. Like Account3, every element is optional and
 * stays a raw string.
 */
@Root(name = "account", strict = false)
public class AccountXml extends Account3 {

    @Element(name = "account_name", required = false)
    private String accountName;
    @Element(name = "username", required = false)
    private String username;
    @Element(name = "password", required = false)
    private String password;
    @Element(name = "SIP_use_outbound_proxy", required = false)
    private String sipUseOutboundProxy;
    @Element(name = "SIP_keep_alive_mode", required = false)
    private String sipKeepAliveMode;
    /**
     * Kept as the element's text; no unit or range is checked here.
     */
    @Element(name = "SIP_keep_alive_timeout", required = false)
    private String sipKeepAliveTimeout;
    @Element(name = "mwi_subscribe_usage", required = false)
    private String mwiSubscribeUsage;
    @Element(name = "IAX2_callerId", required = false)
    private String iax2CallerId;
    @Element(name = "IAX2_context", required = false)
    private String iax2Context;
    @Element(name = "IAX2_caller_number", required = false)
    private String iax2CallerNumber;
    @Element(name = "IAX2_dtmf_style", required = false)
    private String iax2DtmfStyle;
    @Element(name = "balance_url", required = false)
    private String balanceUrl;
    @Element(name = "rate_url", required = false)
    private String rateUrl;
    /**
     * token and token_url are stored as given; nothing in this class fetches or checks a token.
     */
    @Element(name = "token", required = false)
    private String token;
    @Element(name = "token_url", required = false)
    private String tokenUrl;
    /**
     * A string, not a boolean, so the caller decides which spellings mean enabled.
     */
    @Element(name = "enable_push_notifications", required = false)
    private String enablePushNotifications;
    /**
     * Null, not empty, when the codecs element is absent.
     */
    @ElementList(name = "codecs", entry = "codec", required = false)
    private List<CodecXml> codecList;
    /**
     * Null when the call_through element is absent; when it is present, each of its own fields may
     * still be null.
     */
    @Element(name = "call_through", required = false)
    private CallThroughXml callThroughXml;

    public String getAccountName() {
        return accountName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSipUseOutboundProxy() {
        return sipUseOutboundProxy;
    }

    public String getSipKeepAliveMode() {
        return sipKeepAliveMode;
    }

    public String getSipKeepAliveTimeout() {
        return sipKeepAliveTimeout;
    }

    public String getMwiSubscribeUsage() {
        return mwiSubscribeUsage;
    }

    public String getIax2CallerId() {
        return iax2CallerId;
    }

    public String getIax2Context() {
        return iax2Context;
    }

    public String getIax2CallerNumber() {
        return iax2CallerNumber;
    }

    public String getIax2DtmfStyle() {
        return iax2DtmfStyle;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getToken() {
        return token;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getEnablePushNotifications() {
        return enablePushNotifications;
    }

    /**
     * Returns the bound list itself, so callers must check for null before iterating.
     */
    public List<CodecXml> getCodecList() {
        return codecList;
    }

    public CallThroughXml getCallThroughXml() {
        return callThroughXml;
    }
}
