/*
 * Exercises the app's content provider through the ContentResolver. The first test covers messages
 * grouped into threads, updates to the read flag and the change notifications they send, deleting
 * a thread, and a path the provider doesn't handle. The second covers call log rows being
 * inserted, marked seen and deleted. The third shows call log rows on the call log tab and opens
 * one into the call detail screen with its statistics. The helpers message and call each insert
 * one row, and count queries only the _id column.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hayo.android.app.R;
import com.valnorel.android.context.database.ValnorelContentProvider;
import com.valnorel.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogAndProviderTest {

    private static final Uri THREADS = MessagingContract.Threads.CONTENT_URI;
    private static final Uri CONVERSATIONS = MessagingContract.Conversations.CONTENT_URI;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts one message, dated now, into the conversation box named by path, such as inbox or
     * queued.
     */
    private void message(String path, String address, String text) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("message", text);
        values.put("date", System.currentTimeMillis());
        resolver.insert(Uri.withAppendedPath(CONVERSATIONS, path), values);
    }

    /**
     * Counts the rows matching the selection, where null matches all rows; try-with-resources
     * closes the cursor.
     */
    private int count(Uri uri, String selection) {
        try (Cursor cursor = resolver.query(uri, new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void threadsFollowTheirMessagesThroughTheProvider() {
        message("inbox", "100", "one");
        message("inbox", "100", "two");
        message("queued", "200", "three");
        // Two messages to 100 and one to 200 make two threads. Sorted by address, the first thread
        // is 100, with a message count of 2 and "two" as its snippet.
        Cursor threads = resolver.query(Uri.withAppendedPath(THREADS, "simple"),
                new String[]{"_id", "address", "snippet", "message_count"}, null, null, "address");
        assertEquals(2, threads.getCount());
        threads.moveToFirst();
        long thread = threads.getLong(0);
        assertEquals("100", threads.getString(1));
        assertEquals("two", threads.getString(2));
        assertEquals(2, threads.getInt(3));
        threads.close();

        ContentValues read = new ContentValues();
        read.put("read", 1);
        // Updating by thread id marks both of that thread's messages read, which leaves only the
        // queued message to 200 unread.
        assertEquals(2, resolver.update(ContentUris.withAppendedId(CONVERSATIONS, thread), read, null, null));
        assertEquals(1, count(CONVERSATIONS, "read=0"));
        // Remembers how many notifications have been sent so far, so the next check reads the one
        // the following update sends.
        int notified = shadowOf(resolver).getNotifiedUris().size();
        assertEquals(2, resolver.update(Uri.withAppendedPath(CONVERSATIONS, "inbox"), read, "address=?", new String[]{"100"}));
        // An update through the inbox path with an address selection notifies the thread's
        // conversation URI.
        assertEquals(ContentUris.withAppendedId(CONVERSATIONS, thread), shadowOf(resolver).getNotifiedUris().get(notified).uri);

        // Deleting thread 100 reports 3 affected rows and leaves one message and one thread, both
        // for 200.
        assertEquals(3, resolver.delete(ContentUris.withAppendedId(THREADS, thread), null, null));
        assertEquals(1, count(CONVERSATIONS, null));
        assertEquals(1, count(Uri.withAppendedPath(THREADS, "simple"), null));

        // For a path the provider doesn't handle, query returns a null cursor, insert returns a
        // null URI and delete reports zero rows.
        Uri unknown = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "contacts");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, read));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    /**
     * Inserts a call log row with a duration of 30 and returns the id parsed from the URI the
     * insert gives back.
     */
    private long call(String number, String callerId, int type, long date) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("caller_id", callerId);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", 30);
        return ContentUris.parseId(resolver.insert(CallLogContract.CONTENT_URI, values));
    }

    @Test
    public void callLogRowsThroughTheProvider() {
        long id = call("100", null, CallLog.Calls.MISSED_TYPE, 1000L);
        // Every query below uses the URI the integrator builds for the argument 10.
        Uri limited = new CallLogIntegrator(RuntimeEnvironment.getApplication(), null).getContentUri(10);
        assertEquals(1, count(limited, new CallLogIntegrator(null, null).getSelection()));

        ContentValues seen = new ContentValues();
        seen.put("new", 0);
        assertEquals(1, resolver.update(CallLogContract.CONTENT_URI, seen, "_id=?", new String[]{String.valueOf(id)}));
        // Once new is set to 0, the integrator's selection no longer matches the row.
        assertEquals(0, count(limited, new CallLogIntegrator(null, null).getSelection()));

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(CallLogContract.CONTENT_URI, id), null, null));
        assertEquals(0, count(limited, null));

        call("100", null, CallLog.Calls.MISSED_TYPE, 2000L);
        call("200", null, CallLog.Calls.MISSED_TYPE, 3000L);
        // The selection limits this delete to the call from 100; the delete with a null selection
        // then removes the one row left.
        assertEquals(1, resolver.delete(CallLogContract.CONTENT_URI, "number=?", new String[]{"100"}));
        assertEquals(1, count(limited, null));
        assertEquals(1, resolver.delete(CallLogContract.CONTENT_URI, null, null));
    }

    @Test
    public void callLogRowsBindAndOpenTheirCallsWithStatistics() throws Exception {
        // Two calls from Ann at 100 and one outgoing call to 200; the call log list shows them as
        // two rows, with Ann's first.
        long older = call("100", "Ann", CallLog.Calls.INCOMING_TYPE, 1577880000000L);
        long newer = call("100", "Ann", CallLog.Calls.MISSED_TYPE, 1577890000000L);
        call("200", null, CallLog.Calls.OUTGOING_TYPE, 1577800000000L);
        // Codec and quality statistics go in through the provider's call_statistics path, and
        // network statistics go straight into the database table; both are keyed by the newer
        // call's id.
        ContentValues stats = new ContentValues();
        stats.put("local_call_log_id", newer);
        stats.put("codec", "opus");
        stats.put("network_quality", 4.5f);
        resolver.insert(Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_statistics"), stats);
        AccountManager3.getInstance().getDatabase().execSQL(
                "INSERT INTO network_statistic_table (local_call_log_id, jitter, packet_loss) VALUES (?, 20, 1.5)",
                new Object[]{newer});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        CallLogFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CallLogFragment) {
                page = (CallLogFragment) fragment;
            }
        }
        ListView list = page.getListView();
        assertEquals(2, list.getCount());
        View ann = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.call_log_name_id)).getText().toString());
        assertEquals("200", ((TextView) other.findViewById(R.id.call_log_name_id)).getText().toString());
        assertTrue(((TextView) ann.findViewById(R.id.call_log_item_date_id)).getText().toString().contains("2020"));
        View annIcons = ann.findViewById(R.id.call_log_item_call_type_icons_id);
        View otherIcons = other.findViewById(R.id.call_log_item_call_type_icons_id);
        // Measuring with an unspecified size gives each icon strip its natural width, which is
        // wider for Ann's two calls than for the single call to 200.
        annIcons.measure(0, 0);
        otherIcons.measure(0, 0);
        assertTrue(annIcons.getMeasuredWidth() > otherIcons.getMeasuredWidth());

        // Clicking Ann's row starts the call detail screen, which is then built from the intent
        // Robolectric recorded.
        list.performItemClick(ann, 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        CallDetailActivity screen = Robolectric.buildActivity(CallDetailActivity.class, detail).setup().get();
        ListView calls = screen.findViewById(R.id.call_detail_list);
        // The detail list reports 3 items. Item 1 is the missed call, which shows its codec and
        // hides its duration.
        assertEquals(3, calls.getCount());
        View missed = calls.getAdapter().getView(1, null, calls);
        assertEquals("Missed call", ((TextView) missed.findViewById(R.id.call_type_text_id)).getText().toString());
        assertEquals("Codec: opus", ((TextView) missed.findViewById(R.id.codec_id)).getText().toString());
        assertEquals(View.GONE, missed.findViewById(R.id.duration_id).getVisibility());

        missed.findViewById(R.id.full_network_statistics_id).performClick();
        TextView statistics = screen.findViewById(R.id.call_detail_statistics);
        // The statistics text fills in asynchronously, so the loop polls up to 50 times, 100 ms
        // apart and draining the main looper each time, for about 5 seconds at most.
        for (int i = 0; i < 50 && statistics.getText().length() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(statistics.getText().toString().contains("jitter 20 ms, packet loss 1.5%"));
    }
}
