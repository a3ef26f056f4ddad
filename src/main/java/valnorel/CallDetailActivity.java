/*
 * Takes an array of call log ids from the intent, reads each row with its statistics row from the
 * content provider, and lists the rows still present. When the adapter reports a selected call,
 * its statistics are loaded with this activity as listener. onStatsLoaded then writes the local
 * and remote rows into the text view.
 */
package valnorel;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.hayo.android.app.R;
import com.valnorel.android.context.database.ValnorelContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of one call log entry, each with its network quality, codec and account; a call's
 * "Full statistics" loads its network statistics below the list.
 */
public class CallDetailActivity extends BaseActivity implements CallDetailAdapter.UriListener, CallStatsListener {

    private static final String EXTRA_CALL_IDS = "call_ids";
    private static final Uri STATISTICS_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_statistics");
    private static final String[] STATISTICS_PROJECTION = {"network_quality", "codec", "account_name"};

    private TextView statisticsView;

    public static Intent createIntent(Context context, long[] callIds) {
        return new Intent(context, CallDetailActivity.class).putExtra(EXTRA_CALL_IDS, callIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_detail_activity);
        statisticsView = findViewById(R.id.call_detail_statistics);

        List<CallLogEntry> records = new ArrayList<>();
        // The intent must carry the ids extra as createIntent puts it; without it the array is
        // null and the loop throws.
        for (long id : getIntent().getLongArrayExtra(EXTRA_CALL_IDS)) {
            CallLogEntry record = readCall(id);
            if (record != null) {
                records.add(record);
            }
        }
        ListView list = findViewById(R.id.call_detail_list);
        list.setAdapter(new CallDetailAdapter(this, getLayoutInflater(), new CallLabeler(getResources()),
                records.toArray(new CallLogEntry[0]), this));
    }

    /**
     * The call log row with its call statistics, or null when the row is gone.
     */
    private CallLogEntry readCall(long id) {
        Uri uri = ContentUris.withAppendedId(CallLogContract.CONTENT_URI, id);
        // Uses the call log fragment's projection, so column 1 is the number, 2 the date, 3 the
        // duration, 4 the type and 5 the caller id.
        Cursor call = getContentResolver().query(uri, CallLogFragment.PROJECTION, null, null, null);
        if (call == null) {
            return null;
        }
        CallLogEntry record = null;
        if (call.moveToFirst()) {
            // These defaults stay when no statistics row matches this call: quality 0, no codec
            // and no account.
            float quality = 0f;
            String codec = null;
            String accountName = null;
            // Only the first statistics row matching this call's id is read.
            Cursor stats = getContentResolver().query(STATISTICS_URI, STATISTICS_PROJECTION,
                    "local_call_log_id=?", new String[]{String.valueOf(id)}, null);
            if (stats != null) {
                if (stats.moveToFirst()) {
                    quality = stats.getFloat(0);
                    codec = stats.getString(1);
                    accountName = stats.getString(2);
                }
                stats.close();
            }
            String number = call.getString(1);
            String callerId = call.getString(5);
            // The caller id fills both name arguments. An empty or null number gives the unknown
            // presentation, any other number the allowed one.
            record = new CallLogEntry(number, TextUtils.isEmpty(number)
                    ? TelecomManager.PRESENTATION_UNKNOWN : TelecomManager.PRESENTATION_ALLOWED,
                    callerId, callerId, new Uri[]{uri}, new int[]{call.getInt(4)}, call.getLong(2),
                    call.getLong(3), null, "", 0, "", null, null, quality, codec, accountName);
        }
        // Closed whether or not a row was found, after the statistics cursor has been closed.
        call.close();
        return record;
    }

    @Override
    public void onUriSelected(Uri uri) {
        new CallStatisticsLoaderImpl().loadCallStats(uri, getContentResolver(), this);
    }

    @Override
    public void onStatsLoaded(CallStatistics stats) {
        // When both tables are empty, one message is shown instead of two empty headings.
        if (stats.getLocal().getRows().isEmpty() && stats.getRemote().getRows().isEmpty()) {
            statisticsView.setText(R.string.call_detail_no_statistics);
            return;
        }
        // The text is the local heading and rows, a line break, then the remote heading and rows.
        // Each row is formatted from its jitter and packet loss.
        StringBuilder text = new StringBuilder(getString(R.string.call_detail_local_statistics));
        appendRows(text, stats.getLocal());
        text.append('\n').append(getString(R.string.call_detail_remote_statistics));
        appendRows(text, stats.getRemote());
        statisticsView.setText(text);
    }

    private void appendRows(StringBuilder text, NetworkStatisticTable table) {
        for (NetworkStatisticTable.Row row : table.getRows()) {
            text.append('\n').append(getString(R.string.call_detail_statistics_row, row.getJitter(), row.getPacketLoss()));
        }
    }
}
