/*
 * Reference-counts one partial wake lock by holder object: the lock is created on first acquire,
 * taken when not held, and released once the last holder leaves. Both methods are synchronized on
 * the helper.
 */
package valnorel;

import android.os.PowerManager;

import java.util.HashSet;

public class VoipWakeLockHelper
{
   private PowerManager.WakeLock wakeLock;
   private PowerManager mPowerManager;

   /**
    * A set, so acquiring twice with one object counts once and a single release frees it;
    * releasing an unknown holder only logs.
    */
   private HashSet<Object> holders = new HashSet<Object>();

   public VoipWakeLockHelper(PowerManager powerManager)
   {
      this.mPowerManager = powerManager;
   }

   public synchronized void release(Object holder)
   {
      holders.remove(holder);

      if (wakeLock != null && holders.isEmpty() && wakeLock.isHeld())
      {
         if (StateChecks.isActiveState())
         {
            Logger.log("VoipWakeLock", "release WAKE LOCK");
         }
         wakeLock.release();
      }

      if (StateChecks.isActiveState())
      {
         Logger.log("VoipWakeLock", "release count=" + holders.size());
      }
   }

   public synchronized void acquire(Object holder)
   {
      holders.add(holder);

      if (wakeLock == null)
      {
         wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoipWakeLock");
      }

      if (!wakeLock.isHeld())
      {
         if (StateChecks.isActiveState())
         {
            Logger.warn("VoipWakeLock", "acquire WAKE LOCK");
         }

         wakeLock.acquire();
      }

      if (StateChecks.isActiveState())
      {
         Logger.log("VoipWakeLock", "acquire count=" + holders.size());
      }
   }
}
