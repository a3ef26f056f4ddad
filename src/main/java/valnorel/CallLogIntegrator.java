package valnorel;

import android.content.Context;
import android.net.Uri;

/**
 * The app's call log as its content provider serves it: the missed calls not yet seen.
 */
public class CallLogIntegrator {

    public CallLogIntegrator(Context context, String accountName) {
    }

    /**
     * At most limit rows.
     */
    public Uri getContentUri(int limit) {
        return CallLogContract.CONTENT_URI.buildUpon()
                .appendPath("limit").appendPath(String.valueOf(limit)).build();
    }

    public String getSelection() {
        return "type = 3 AND new = 1";
    }

}
