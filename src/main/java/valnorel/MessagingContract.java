/*
 * Holds the content URIs of the provider's threads, conversations and errors tables, each built by
 * appending a path segment to the provider's base URI, plus the column projection for
 * conversations.
 */
package valnorel;

import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

/**
 * The messaging tables of the app's content provider.
 */
public final class MessagingContract {

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private MessagingContract() {
    }

    public static final class Threads {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "threads");
    }

    public static final class Conversations {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "conversations");

        /**
         * Column 0 is the thread a message belongs to.
         */
        public static final String[] PROJECTION = {"thread_id"};
    }

    public static final class Errors {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "errors");
    }

}
