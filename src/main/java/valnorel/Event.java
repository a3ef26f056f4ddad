package valnorel;

/**
 * SIP transport type. The name is the stored value of the transport setting.
 */
public enum Event {
    E_TRANSPORT_UDP,
    E_TRANSPORT_TCP,
    E_TRANSPORT_TLS
}
