/*
 * Fills the inherited task array with eight startup steps. Provisioning is at index 0 and the
 * deactivation check is at index 7.
 */
package valnorel;

public class StartupTaskList extends TaskRunnerBase {
    public StartupTaskList() {
        tasks = new StartupTask[8];
        tasks[0] = new ProvisioningTask();
        tasks[1] = new ChangelogTask();
        tasks[2] = new DefaultCountryTask();
        tasks[3] = new ActivationExitTrigger();
        tasks[4] = new UpdateCheckTask();
        tasks[5] = new RatingPromptTask();
        tasks[6] = new NotificationTask();
        tasks[7] = new DeactivateCheckTask();
    }
}
