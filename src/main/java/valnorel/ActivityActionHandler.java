package valnorel;

/**
 * Takes actions that need an activity: they run at once while one is attached, otherwise when the
 * next one attaches.
 */
interface ActivityActionHandler
{
    void addAction(ActivityAction action);
}
