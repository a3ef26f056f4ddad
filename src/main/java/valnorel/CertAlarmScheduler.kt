package valnorel

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.valnorel.android.cert.CertReceiver
import java.util.concurrent.TimeUnit

object CertAlarmScheduler {
    private const val DAY_IN_MILLIS = 86400000L

    @JvmStatic
    fun scheduleCertAlarm(applicationContext: Context) {
        val mgr = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intentReceiver = Intent(applicationContext, CertReceiver::class.java)
        val pi = PendingIntent.getBroadcast(
            applicationContext,
            0,
            intentReceiver,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        val config = Config.getConfiguration()
        val intervalMinutes = config.getInteger(806)

        val interval = minutesToCappedMillis(intervalMinutes)

        // The first run comes 15 minutes (900000 ms) from now on the elapsed clock, which keeps
        // counting during sleep. Later runs may be batched by the system.
        mgr.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 900000L,
            interval,
            pi
        )
    }

    /**
     * Only an upper cap is applied. For example, 60 minutes gives 3600000 ms, and 2000 minutes
     * gives 120000000 ms, which is capped to 86400000.
     */
    private fun minutesToCappedMillis(minutes: Int): Long {
        var interval = TimeUnit.MINUTES.toMillis(minutes.toLong())

        if (interval > DAY_IN_MILLIS) {
            if (StateChecks.isActiveState()) {
                Logger.log("CertReceiver", "Interval bigger than 24 hours")
            }
            interval = DAY_IN_MILLIS
        }
        return interval
    }

}
