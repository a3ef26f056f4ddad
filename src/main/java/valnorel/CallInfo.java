package valnorel;

/**
 * Status of a certificate server request, as the engine reports it. StatusStoreImpl stores it by
 * constant name.
 */
public enum CallInfo {
    SUCCESS,
    SUCCESS_UNPARSABLE,
    FAILED,
    FAILED_DEADLINE,
    FAILED_CACHE,
    FAILED_HTTP,
    FAILED_CURL
}
