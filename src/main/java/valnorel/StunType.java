package valnorel;

/**
 * STUN mode of an account. The name is the stored value of the STUN setting.
 */
public enum StunType {
    NO,
    USE_DEFAULT,
    USE_CUSTOM
}
