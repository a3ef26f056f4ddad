/*
 * Bound by Simple XML inside an account element; the non-strict root lets unknown children pass,
 * and the getters return the element texts unchanged.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds <call_through>. Values stay raw strings and are null when absent.
 */
@Root(name = "call_through", strict = false)
public class CallThroughXml {

    @Element(name = "enable", required = false)
    private String enable;
    @Element(name = "access_number", required = false)
    private String accessNumber;
    @Element(name = "mobile_number", required = false)
    private String mobileNumber;
    /**
     * Read as a string, so leading zeros survive.
     */
    @Element(name = "pin", required = false)
    private String pin;

    public String getEnable() {
        return enable;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPin() {
        return pin;
    }
}
