/*
 * Singleton holding at most one QuitThread. Unless cancelled, that thread sleeps ten 500 ms steps
 * and then stops PollEventsService if it is running. start cancels any previous thread before
 * launching a new one, so only the latest schedule can stop the service. stop cancels the current
 * thread and clears isStarted. Cancellation is a volatile flag the thread checks between steps,
 * not an interrupt.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.PollEventsService;

// Stops PollEventsService about 5 seconds after quitting, unless stopped before that
public class QuitValnorelService {

    private final static QuitValnorelService INSTANCE;

    static {
        INSTANCE = new QuitValnorelService();
    }

    private volatile boolean isStarted = false;
    private QuitThread quitThread;

    public synchronized void start(Context context) {
        if (StateChecks.isActiveState())
            Logger.log("QuitValnorelStopService", "Start quit Valnorel thread");
        if (quitThread != null) {
            // The old thread gets its quit flag, so it ends within one step without stopping the
            // service.
            quitThread.requestQuit();
        }
        quitThread = new QuitThread(context);
        quitThread.start();
        setStarted(true);
    }

    public synchronized void stop() {
        if (StateChecks.isActiveState())
            Logger.log("QuitValnorelStopService", "Stop quit Valnorel thread");
        if (quitThread != null) {
            quitThread.requestQuit();
            quitThread = null;
            // isStarted is cleared only here; it stays true after a thread finishes on its own.
            setStarted(false);
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public static QuitValnorelService getInstance() {
        synchronized (INSTANCE) {
            return INSTANCE;
        }
    }

    class QuitThread extends Thread {

        private Context context;
        private volatile boolean quitRequested = false;

        QuitThread(Context context) {
            this.context = context;
        }

        public void run() {
            // Checked before each step, so a cancel takes effect within 500 ms; ten steps give
            // about five seconds.
            for (int i = 0; (i < 10) && (!quitRequested); ++i) {
                if (StateChecks.isActiveState())
                    Logger.log("QuitValnorelStopService", "QuitThread wait for 500");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the step still counts and the loop continues.
                    PhoneUtils.logException("QuitValnorelStopService", e);
                }
            }

            // Checked again after the last step, so a cancel during the final sleep still prevents
            // the stop.
            if (!quitRequested) {
                if (StateChecks.isActiveState())
                    Logger.log("QuitValnorelStopService", "Stop PollEventsService");
                Logger.log("QuitValnorelStopService", "start PollEventsService");
                Intent intent = new Intent(context, PollEventsService.class);
                // stopService is sent only when the service reports that it is running.
                if (PollEventsService.isRunning()) {
                    context.stopService(intent);
                }
            }
        }

        void requestQuit() {
            this.quitRequested = true;
        }
    }
}
