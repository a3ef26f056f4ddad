package valnorel;

import android.app.Activity;

/**
 * Runs its tasks in index order against an activity; a task that fails is logged and the next
 * one runs.
 */
public abstract class TaskRunnerBase {

    protected StartupTask[] tasks;

    public void run(Activity activity) {
        for (StartupTask task : tasks) {
            try {
                task.trigger(activity);
            } catch (StartupException e) {
                Logger.log("StartupTasks", task.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

}
