package valnorel;

import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

/**
 * The call log table of the app's content provider.
 */
public final class CallLogContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_log");

    private CallLogContract() {
    }

}
