package valnorel;

/**
 * The app's own event bus instance (ValnorelApp.getEventBus); app-wide events go through
 * EventBus2.
 */
public class EventBus {
}
