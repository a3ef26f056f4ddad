package valnorel;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's uncaught-exception handler: writes a report (session and exception) to
 * crash_report.json in the app's files, then hands the exception to the handler it replaced.
 * There is no report server, so the last report stays on disk; the network state it was written
 * in is part of it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler, ConnectionMonitor.Listener {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private volatile boolean connected;

    public CrashReporter(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            JSONObject report = new JSONObject();
            new SessionInfo(0, 0).writeTo(report);
            new ExceptionInfo(throwable).writeTo(report);
            report.put("connected", connected);
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "crash_report.json"))) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException | RuntimeException e) {
            Logger.error("CrashReporter", "Cannot write the crash report: " + e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
    }

}
