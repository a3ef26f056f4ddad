/*
 * Adds exception details to a JSON report: key "8" gets the printed stack traces of the throwable
 * and each of its causes, and key "9" a short hex hash of the call path. A null throwable writes
 * empty strings under both keys, so the report always contains them.
 */
package valnorel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

class ExceptionInfo implements ReportContributor {
    private final Throwable throwable;

    ExceptionInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public void writeTo(JSONObject report) throws JSONException {
        if (throwable != null) {
            report.put(String.valueOf(8), stackTraceString(throwable));
            report.put(String.valueOf(9), stackTraceHash(throwable));
        } else {
            report.put(String.valueOf(8), "");
            report.put(String.valueOf(9), "");
        }
    }

    private String stackTraceString(Throwable throwable) {

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable t = throwable;
        while (t != null) {
            t.printStackTrace(printWriter);
            t = t.getCause();
        }
        String stackTrace = writer.toString();
        printWriter.close();
        try {
            writer.close();
        } catch (IOException e) {
        }
        return stackTrace;
    }


    /**
     * Only class and method names go into the hash, so traces differing just in messages or line
     * numbers produce the same value; String.hashCode is then shown in hex.
     */
    private String stackTraceHash(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        Throwable t = throwable;
        while (t != null) {
            for (StackTraceElement element : t.getStackTrace()) {
                sb.append(element.getClassName());
                sb.append(element.getMethodName());
            }
            t = t.getCause();
        }

        return Integer.toHexString(sb.toString().hashCode());
    }
}
