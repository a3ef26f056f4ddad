/*
 * One instance serves the whole process. init stores the presence service and push manager, and
 * start schedules a task on a single background thread that checks the service before each push
 * refresh. init must run before start, since the task reads both fields. The first run comes 15
 * minutes after start, then 15 minutes after each run ends.
 */
package valnorel;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background work (flag 2110): while the engine runs, the accounts' push registration is
 * refreshed every 15 minutes.
 */
public final class BackgroundWorker {

    private static final BackgroundWorker instance = new BackgroundWorker();

    private PresenceService core;
    private PushManager pushManager;
    private ScheduledExecutorService executor;

    private BackgroundWorker() {
    }

    public static BackgroundWorker getInstance() {
        return instance;
    }

    public void init(Context context, PresenceService core, PushManager pushManager) {
        this.core = core;
        this.pushManager = pushManager;
    }

    /**
     * A second start does nothing.
     */
    public synchronized void start() {
        // The method is synchronized, so two concurrent calls can't both create an executor.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(() -> {
            if (core.isRunning()) {
                pushManager.refreshPushRegistration();
            }
        }, 15, 15, TimeUnit.MINUTES);
    }

}
