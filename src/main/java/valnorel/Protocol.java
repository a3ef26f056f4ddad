package valnorel;

/**
 * An account's protocol. The name is what the account store keeps in its type column.
 */
public enum Protocol {
    PROTO_SIP,
    PROTO_IAX,
    PROTO_UNKNOWN
}
