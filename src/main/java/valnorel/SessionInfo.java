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
    public void writeTo(JSONObject jsonReplacement) throws JSONException {

        // Both values must be positive to be reported. Otherwise the current time and the app
        // start time take their place.
        if (timestamp > 0 && sessionId > 0) {
            jsonReplacement.put(String.valueOf(6), String.valueOf(timestamp));
            jsonReplacement.put(String.valueOf(7), String.valueOf(sessionId));
        } else {
            jsonReplacement.put(String.valueOf(6), String.valueOf(System.currentTimeMillis()));
            jsonReplacement.put(String.valueOf(7), String.valueOf(ValnorelApp.getInstance().getStartTimeMillis()));
        }
    }
}
