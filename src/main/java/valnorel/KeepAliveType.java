package valnorel;

/**
 * Keep-alive mode of an account. The name is the stored value of the keep-alive setting.
 */
public enum KeepAliveType {
    NO,
    USE_DEFAULT,
    USE_CUSTOM
}
