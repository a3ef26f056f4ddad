/*
 * Deprecated enum naming three provisioning stages; it carries no data or behavior.
 */
package valnorel;

/**
 * Provisioning events.
 */
@Deprecated
public enum ProvisioningEvent {
    APP_START,
    SUCCESSFUL_USER_REGISTRATION,
    SUCCESSFUL_PROVISIONING
}
