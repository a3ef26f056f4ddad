/*
 * Keeps the app's current LogSink and switches it between a NullLogSink and a FileLogSink whose
 * file path is passed on to PresenceService.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hayo.android.app.R;

final class LoggerHolder {

    private LogSink logger;

    private final Context context;

    LoggerHolder(Context context) {
        this.context = context;
    }

    /**
     * The stored logcat preference forces setLoggingEnabled(true); otherwise the argument is
     * passed inverted, so init(false) starts file logging.
     */
    void init(boolean enabled) {
        boolean logCatEnabled = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(context.getString(R.string.pref_key_enable_logcat_logger), false);
        if (logCatEnabled) {
            setLoggingEnabled(true);
        } else {
            setLoggingEnabled(!enabled);
        }
    }

    void setLoggingEnabled(boolean enabled) {
        try {
            if (enabled) {
                logger = new NullLogSink();
            } else {
                boolean isOverwrite = Config.getConfiguration().getBoolean(1313);
                FileLogSink fileLogSink = new FileLogSink(context, isOverwrite);
                fileLogSink.start();
                logger = fileLogSink;
                final String filepath = fileLogSink.getLogFilePath();
                PresenceService.getInstance().setLogFilePath(filepath);
            }
        } catch (LogSinkException e) {
            Log.d("ValnorelApp", "onCreate: Cannot create logger");
        }
    }


    LogSink getLogger() {
        return logger;
    }

}
