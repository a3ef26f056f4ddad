package valnorel;

/**
 * DTMF style of an account. The name is the stored value of the DTMF setting and of the configured
 * default.
 */
public enum DtmfType {
    E_DTMF_MEDIA_OUTBAND,
    E_DTMF_SIGNALLING_OUTBAND,
    E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC,
    E_DTMF_MEDIA_INBAND,
    E_DTMF_DISABLE;

    /**
     * Throws IllegalArgumentException for an unknown name and NullPointerException for null.
     */
    public static DtmfType parse(String name) {
        return valueOf(name);
    }
}
