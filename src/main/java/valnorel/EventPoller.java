/*
 * Runs a dedicated thread that calls PresenceService.pollEvents repeatedly, pausing delay
 * milliseconds between polls. The pause is 200 ms while the screen is on and 1000 ms after a
 * screen-off action reaches the local receiver registered in start. stop unregisters that receiver
 * and clears isRunning, and the loop exits at its next check. On affected models running API 21 or
 * 22, the pause uses Thread.sleep and the loop hands over to a new thread every 1000 rounds.
 * Otherwise Object.wait is used.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

// Poller for event queues.
public class EventPoller implements Runnable {
    private final PresenceService sipCore;

    /**
     * Volatile because stop writes it on another thread while the polling thread reads it.
     */
    private volatile boolean isRunning;
    /**
     * Written by the receiver and read by the polling thread, hence volatile.
     */
    private volatile long delay = 200; // 200 milliseconds by default
    private ScreenStateReceiver screenReceiver;
    private Thread thread;
    /**
     * Fixed in the constructor; restartThread reuses it, so successor threads stay in sleepLoop.
     */
    private boolean useSleepLoop = false;

    public EventPoller(PresenceService core) {
        sipCore = core;
        isRunning = true;
        // Created here but started only by start, after the receiver is registered.
        this.thread = new Thread(this, "PollEventsThread");

        if ((DeviceModel.isAffectedModel()) && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) ||
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP))) {
            useSleepLoop = true;
        }
    }

    public void start() {
        // Screen actions change delay only when they are broadcast through LocalBroadcastManager
        // within this process.
        LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(ValnorelApp.getInstance());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenStateReceiver();
        lbManager.registerReceiver(screenReceiver, filter);

        thread.start();
    }

    public void stop() {
        // Takes the same monitor as the loops. With waitLoop it can enter while the poller waits,
        // so the loop ends once the current wait expires, at most delay ms later. With sleepLoop
        // the monitor is held during the sleep, so stop blocks until that sleep finishes.
        synchronized (this) {
            LocalBroadcastManager.getInstance(ValnorelApp.getInstance()).unregisterReceiver(screenReceiver);
            isRunning = false;
        }
    }

    public void run() {
        if (useSleepLoop) {
            sleepLoop();
        } else {
            waitLoop();
        }
    }

    private void waitLoop() {

        while (true) {

            synchronized (this) {
                if (!isRunning)
                    break;

                try {
                    // A ProvisioningException from one poll is dropped, so polling continues on
                    // the next round.
                    sipCore.pollEvents();
                } catch (ProvisioningException exc) {
                }


                try {
                    // wait releases the monitor; nothing here calls notify, so each pause runs for
                    // the full delay unless the thread is interrupted.
                    wait(delay);
                } catch (InterruptedException e) {
                    // An interrupt ends polling for good, as if stop had been called.
                    isRunning = false;
                    break;
                }
            }
        }
    }

    private void sleepLoop() {
        int rounds = 0;
        while (true) {
            synchronized (this) {
                if (!isRunning)
                    break;

                try {
                    sipCore.pollEvents();
                } catch (ProvisioningException exc) {
                }

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    isRunning = false;
                    break;
                }
                // after 1000 rounds, continue polling on a fresh thread
                ++rounds;
                // At 200 ms per round this hands over after roughly 200 seconds plus polling time;
                // at 1000 ms, after roughly 1000 seconds.
                if (rounds >= 1000) {
                    restartThread();
                    break;
                }
            }
        }
    }

    private void restartThread() {
        // The new thread runs the same run method, so it re-enters sleepLoop with rounds back at
        // 0. It blocks on the monitor until the current thread breaks out of its synchronized
        // block.
        this.thread = new Thread(this, "PollEventsThread");
        this.thread.start();
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        private ScreenStateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                EventPoller.this.delay = 1000L;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                EventPoller.this.delay = 200L;
            }
        }
    }
}
