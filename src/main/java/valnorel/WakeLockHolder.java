/*
 * Holds one lazily created partial wake lock; acquire takes it only when WakeLockPolicy requires
 * it and it is not already held, so a single release frees it. Both methods are synchronized on
 * the holder and log only while StateChecks reports the active state.
 */
package valnorel;

import android.content.Context;
import android.os.PowerManager;

import com.valnorel.android.phone.ValnorelApp;

final class WakeLockHolder {

    private PowerManager.WakeLock wakeLock;

    synchronized void acquire() {

        if (!WakeLockPolicy.isRequired()) {
            return;
        }

        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) ValnorelApp.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                "WakeLockRegistration");
            }
        }

        if (!wakeLock.isHeld()) {
            if (StateChecks.isActiveState()) {
                Logger.log("WakeLockRegistrationCon",
                        "acquire registration wake lock");
            }
            wakeLock.acquire();
        }
    }

    /**
     * Not gated by the policy, so a lock taken earlier is still freed after the policy changes.
     */
    synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            if (StateChecks.isActiveState()) {
                Logger.log("WakeLockRegistrationCon",
                        "release registration wake lock");
            }
            wakeLock.release();
        }
    }
}
