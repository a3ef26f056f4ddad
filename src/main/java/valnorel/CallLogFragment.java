/*
 * Rebuilds the list on every resume. It queries the call log newest first, splits consecutive rows
 * with equal numbers into groups, and for each group keeps one entry read from its newest row plus
 * the ids of all its rows. entries and callIds grow in step, so one list position indexes both,
 * and a click passes that position's ids to the detail screen.
 */
package valnorel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log page: the app's call log, newest first, where calls in a row with the same number
 * make one entry. A tap opens the entry's calls in the call detail screen.
 */
public class CallLogFragment extends ListFragment {

    static final String[] PROJECTION = {"_id", "number", "date", "duration", "type", "caller_id"};

    private final List<CallLogEntry> entries = new ArrayList<>();
    private final List<long[]> callIds = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        // Both lists are cleared together so that their positions keep matching.
        entries.clear();
        callIds.clear();
        Uri uri = new CallLogIntegrator(requireContext(), null).getContentUri(1000);
        Cursor cursor = requireContext().getContentResolver().query(uri, PROJECTION, null, null, "date DESC");
        if (cursor != null) {
            // Each group is the position of its newest row and its rows' ids and call types.
            List<Integer> starts = new ArrayList<>();
            List<List<long[]>> groups = new ArrayList<>();
            String previousNumber = null;
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Only neighbouring rows merge: numbers A, A, B, A by date give the groups [A, A],
                // [B], [A]. TextUtils.equals treats two null numbers as equal, so consecutive
                // unknown callers merge too.
                if (groups.isEmpty() || !TextUtils.equals(number, previousNumber)) {
                    starts.add(cursor.getPosition());
                    groups.add(new ArrayList<>());
                }
                previousNumber = number;
                // The id and the call type are packed into one long array; the type is cast back
                // to int below.
                groups.get(groups.size() - 1).add(new long[]{cursor.getLong(0), cursor.getInt(4)});
            }
            for (int g = 0; g < groups.size(); g++) {
                List<long[]> calls = groups.get(g);
                long[] ids = new long[calls.size()];
                int[] types = new int[calls.size()];
                Uri[] uris = new Uri[calls.size()];
                for (int i = 0; i < calls.size(); i++) {
                    ids[i] = calls.get(i)[0];
                    types[i] = (int) calls.get(i)[1];
                    uris[i] = ContentUris.withAppendedId(CallLogContract.CONTENT_URI, ids[i]);
                }
                // The cursor goes back to the group's first, newest row, so readEntry takes the
                // number, date, duration and caller id from it.
                cursor.moveToPosition(starts.get(g));
                entries.add(readEntry(cursor, uris, types));
                callIds.add(ids);
            }
            cursor.close();
        }
        // The adapter is set even when the query returned null, so the list then shows empty
        // instead of stale entries.
        setListAdapter(new EntryAdapter(new CallLogItemBinder(getResources())));
    }

    /**
     * The call log row the cursor (with PROJECTION's columns) is on; a row without a number is
     * an unknown caller.
     */
    static CallLogEntry readEntry(Cursor cursor, Uri[] uris, int[] types) {
        String number = cursor.getString(1);
        int presentation = TextUtils.isEmpty(number)
                ? TelecomManager.PRESENTATION_UNKNOWN : TelecomManager.PRESENTATION_ALLOWED;
        String callerId = cursor.getString(5);
        // The same caller id is passed for both name arguments. The entry carries the uri and type
        // of every call in its group.
        return new CallLogEntry(number, presentation, callerId, callerId, uris, types,
                cursor.getLong(2), cursor.getLong(3), null);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(CallDetailActivity.createIntent(requireContext(), callIds.get(position)));
    }

    private class EntryAdapter extends BaseAdapter {

        private final CallLogItemBinder binder;

        EntryAdapter(CallLogItemBinder binder) {
            this.binder = binder;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the group's first id, that of its newest call.
            return callIds.get(position)[0];
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row keeps its holder in the tag, so only new rows are inflated and have
            // their views looked up.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.call_log_item, parent, false);
                view.setTag(CallLogViewHolder.fromView(view));
            }
            binder.bind((CallLogViewHolder) view.getTag(), entries.get(position));
            return view;
        }
    }
}
