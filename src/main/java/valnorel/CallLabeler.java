package valnorel;

import android.content.res.Resources;
import android.provider.CallLog;

import com.hayo.android.app.R;

/**
 * Names the call log's call types.
 */
public class CallLabeler {

    private final Resources resources;

    public CallLabeler(Resources resources) {
        this.resources = resources;
    }

    public CharSequence getCallTypeLabel(int callType) {
        switch (callType) {
            case CallLog.Calls.OUTGOING_TYPE:
                return resources.getString(R.string.call_type_outgoing);
            case CallLog.Calls.MISSED_TYPE:
                return resources.getString(R.string.call_type_missed);
            default:
                return resources.getString(R.string.call_type_incoming);
        }
    }

    /**
     * A missed call was never answered, so it has no duration to show.
     */
    public static boolean hasNoDuration(int callType) {
        return callType == CallLog.Calls.MISSED_TYPE;
    }
}
