/*
 * One eagerly built instance ties together the logger holder, power state and wake lock holder.
 * init must run before the logger and state methods, since those fields stay null until then; only
 * the wake lock calls work beforehand.
 */
package valnorel;

import android.content.Context;

public final class ServiceHub {
    private static final ServiceHub instance = new ServiceHub();

    private LoggerHolder logger;
    private WakeLockHolder wakeLock = new WakeLockHolder();
    private PowerState state;
    private Configuration configuration;


    private ServiceHub() {
    }

    public void init(Context context, Configuration configuration) {
        this.configuration = configuration;
        // The starting level comes from integer 1304, so PowerState reports active when that value
        // is 1 or more.
        state = new PowerState(configuration.getInteger(1304));
        logger = new LoggerHolder(context);
        logger.init(configuration.getBoolean(1305));
    }


    public LogSink getLogger() {
        return logger.getLogger();
    }


    public void refreshLogger() {
        // Re-reads flag 1305 from the configuration passed to init.
        logger.init(configuration.getBoolean(1305));
    }

    public void setLoggingEnabled(boolean enabled) {
        logger.setLoggingEnabled(enabled);
    }


    public void elevate() {
        state.setElevated();
    }

    public void relax() {
        state.reset();
    }

    public void acquireWakeLock() {
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        wakeLock.release();
    }

    PowerState getState() {
        return state;
    }

    public static ServiceHub getInstance() {
        return instance;
    }

}
