/*
 * Shows the messaging provider's threads through a SimpleCursorAdapter and queries again on each
 * resume, so changes made elsewhere appear on return. Long press and deletion share one path: the
 * menu dialog gets the reload listener, and deleteThreads removes rows from the provider and from
 * the app's pending-id set, broadcasts the unread change, and then calls the listener to query
 * again. The adapter exists only between onViewCreated and onDestroyView.
 */
package valnorel;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Set;

/**
 * The messages page: the conversation threads, newest first, each with its address and latest
 * message. A tap opens the thread in the compose screen; a long press offers to delete it or all
 * threads (ConversationMenuDialogController).
 */
public class ConversationThreads extends ListFragment {

    /**
     * Tells the messages tab's badge (MessageIndicatorController) that the unread threads changed.
     */
    public static final String ACTION_UNREAD_CHANGED = "com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE";

    /**
     * The cursor adapter requires _id, and the long-press handler reads address by index 1, so
     * keep this order.
     */
    private static final String[] PROJECTION = {"_id", "address", "snippet"};

    public interface ThreadDeleteListener {
        void onThreadsDeleted();
    }

    private SimpleCursorAdapter adapter;
    /**
     * Created once and handed to each menu dialog. It calls load, which does nothing once the view
     * is gone.
     */
    private final ThreadDeleteListener reload = this::load;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_2, null,
                new String[]{"address", "snippet"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener((parent, row, position, id) -> {
            // Here id is the thread's _id from the cursor, passed on as the thread to delete.
            String address = ((Cursor) adapter.getItem(position)).getString(1);
            new ConversationMenuDialogController(address, id, reload).showDialog(getParentFragmentManager());
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        // A null adapter means the view was already destroyed, for example when a delete from the
        // dialog finishes afterwards.
        if (adapter != null) {
            adapter.changeCursor(requireContext().getContentResolver().query(
                    Uri.withAppendedPath(MessagingContract.Threads.CONTENT_URI, "simple"), PROJECTION,
                    null, null, "date DESC"));
        }
    }

    @Override
    public void onDestroyView() {
        adapter.changeCursor(null);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(@NonNull ListView list, @NonNull View view, int position, long id) {
        // Here id is the thread's _id from the cursor.
        startActivity(ComposeMessageActivity.createIntent(requireContext(), id));
    }

    /**
     * Deletes the thread with its messages, or every thread for -1, and drops them from the
     * unread threads.
     */
    public static void deleteThreads(long threadId, ThreadDeleteListener listener, AppCompatActivity activity) {
        Set<Long> unread = ValnorelApp.getInstance().getPendingIds();
        // An id of -1 deletes through the base threads URI and empties the whole unread set. Any
        // other id deletes only that thread's URI and removes just that id.
        if (threadId == -1L) {
            activity.getContentResolver().delete(MessagingContract.Threads.CONTENT_URI, null, null);
            unread.clear();
        } else {
            activity.getContentResolver().delete(ContentUris.withAppendedId(MessagingContract.Threads.CONTENT_URI, threadId), null, null);
            unread.remove(threadId);
        }
        activity.sendBroadcast(new Intent(ACTION_UNREAD_CHANGED));
        listener.onThreadsDeleted();
    }
}
