/*
 * Adds a session timestamp under key "6" and a session id under key "7" to a JSON report.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

class SessionInfo implements ReportContributor {
    private final long sessionId;
    private final long timestamp;

    SessionInfo(long sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    @Override
    public void writeTo(JSONObject report) throws JSONException {

        // If either value is zero or negative, the current time and the app start time are written
        // instead, so key "7" then holds a time.
        if (timestamp > 0 && sessionId > 0) {
            report.put(String.valueOf(6), String.valueOf(timestamp));
            report.put(String.valueOf(7), String.valueOf(sessionId));
        } else {
            report.put(String.valueOf(6), String.valueOf(System.currentTimeMillis()));
            report.put(String.valueOf(7), String.valueOf(ValnorelApp.getInstance().getStartTimeMillis()));
        }
    }
}
