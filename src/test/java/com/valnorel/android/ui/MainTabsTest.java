/*
 * Drives the main screen's tab pager and its pages. The tests cover the tab titles taken from
 * configuration, dialing from the dialpad with and without a default account, the missed-call
 * notification actions, and the Messages tab's compose button, unread badge and thread delete
 * menu. Calls are read back from the event manager and messages from the messaging content
 * provider. tearDown destroys the polling service if a test created one, and resets config keys
 * 2805 to "true" and 2002 to an empty list.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hayo.android.app.R;
import com.valnorel.android.context.MissedCallBroadcastReceiver;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorel.Account4;
import valnorel.AccountManager3;
import valnorel.Config;
import valnorel.ConversationThreads;
import valnorel.EventManager;
import valnorel.MessagingContract;
import valnorel.PhoneEvent;
import valnorel.Protocol;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private ValnorelApp app;
    /**
     * Set only by tests that need the polling service, and destroyed in tearDown.
     */
    private ServiceController<PollEventsService> engine;

    @Before
    public void setUp() {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        idle();
        AccountManager3.getInstance().clearAccounts();
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.destroy();
        }
        // Undoes the tab settings changed by theConfiguredTabsShowAndGate2805HidesMessages, so the
        // other tests start with all four tabs.
        Config.getConfiguration().putString(2805, "true");
        Config.getConfiguration().putList(2002, new ArrayList<>());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the tab titles in strip order, reading each tab view's title text.
     */
    private static List<String> tabTitles(MainActivity activity) {
        ViewGroup strip = activity.findViewById(R.id.tab_strip);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Switches the pager to the given position and drains the main looper so the page's fragment
     * is attached. It then returns the first attached fragment of the requested type, and fails
     * the test if there is none.
     */
    private static <T extends Fragment> T page(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theConfiguredTabsShowAndGate2805HidesMessages() {
        assertEquals(List.of("Favorites", "Call log", "Contacts", "Messages"),
                tabTitles(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // With 2805 set to "false" and 2002 holding the call log tab's fragment name, both
        // Messages and Call log drop out, and the pager adapter shrinks to match the strip.
        Config.getConfiguration().putString(2805, "false");
        Config.getConfiguration().putList(2002, new ArrayList<>(List.of(app.getString(R.string.call_log_tab_fragment_name))));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Favorites", "Contacts"), tabTitles(activity));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void dialpadRefusesWithoutAnAccountAndDialsFromTheDefaultOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup keys = activity.findViewById(R.id.dialpad_keys);
        // Clicks each dialpad key whose label occurs in the string "5*", which leaves the number
        // 5* in the digits field.
        for (int i = 0; i < keys.getChildCount(); i++) {
            String key = ((Button) keys.getChildAt(i)).getText().toString();
            if ("5*".contains(key)) {
                keys.getChildAt(i).performClick();
            }
        }
        EditText digits = activity.findViewById(R.id.dialpad_digits);
        assertEquals("5*", digits.getText().toString());

        // With no account yet, dialing shows the no-account toast and starts no call.
        activity.findViewById(R.id.dialpad_dial).performClick();
        assertEquals(app.getString(R.string.toast_no_account_to_dial), ShadowToast.getTextOfLatestToast());
        assertFalse(EventManager.getInstance().hasActiveCalls());

        // Once a default account exists and the polling service is running, the same digits start
        // a call under that account's user id, and the digits field is cleared.
        Account4 account = defaultAccount();
        engine = Robolectric.buildService(PollEventsService.class).create();
        activity.findViewById(R.id.dialpad_dial).performClick();
        PhoneEvent call = EventManager.getInstance().getActiveCall();
        assertEquals("5*", call.getNumber());
        assertEquals(app.settingsStore.getUserIdByAccountId(account.getAccountId()), call.getUserId());
        assertTrue(call.getUserId() > 0);
        assertEquals("", digits.getText().toString());
        // Removes the call from the shared event manager so it no longer counts as active.
        EventManager.getInstance().removeCall(call);
    }

    @Test
    public void missedCallActionsDialAndComposeOnTheMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Account4 account = defaultAccount();
        engine = Robolectric.buildService(PollEventsService.class).create();
        // Consumes whatever activity the main screen started during setup, so the next started
        // activity read below is the compose screen.
        shadowOf(activity).getNextStartedActivity();

        // Sending the callback action dials the number from the default account; idling lets its
        // delivery run first.
        MissedCallBroadcastReceiver.getCallbackPendingIntent(app, "5551234").send();
        idle();
        PhoneEvent call = EventManager.getInstance().getActiveCall();
        assertEquals("5551234", call.getNumber());
        assertEquals(app.settingsStore.getUserIdByAccountId(account.getAccountId()), call.getUserId());
        EventManager.getInstance().removeCall(call);

        // The message action reaches the main screen, which starts the compose screen with the
        // number already filled in as the recipient.
        MissedCallBroadcastReceiver.getMessagePendingIntent(app, "5551234").send();
        idle();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class, compose).setup().get();
        assertEquals("5551234", ((EditText) screen.findViewById(R.id.compose_recipient)).getText().toString());
    }

    @Test
    public void messagesFabComposesAndTheThreadMenuDeletesAThread() {
        defaultAccount();
        ContentValues unread = new ContentValues();
        unread.put("address", "200");
        unread.put("message", "Hello");
        unread.put("date", 1L);
        // One unread inbox message is inserted before the screen starts, so the fourth tab's badge
        // shows a count of 1.
        app.getContentResolver().insert(Uri.withAppendedPath(MessagingContract.Conversations.CONTENT_URI, "inbox"), unread);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView badge = ((ViewGroup) activity.findViewById(R.id.tab_strip)).getChildAt(3).findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Opening the Messages page at position 3 attaches its thread list before the floating
        // button is pressed.
        ConversationThreads threads = page(activity, 3, ConversationThreads.class);
        activity.findViewById(R.id.fab).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class, compose).setup().get();
        ((EditText) screen.findViewById(R.id.compose_recipient)).setText("100");
        ((EditText) screen.findViewById(R.id.compose_text)).setText("Hi");
        screen.findViewById(R.id.compose_send).performClick();
        assertTrue(screen.isFinishing());

        // Pausing and resuming the main screen makes the thread list show both threads, the
        // inserted one to 200 and the one just sent to 100.
        controller.pause().resume();
        ListView list = threads.getListView();
        assertEquals(2, list.getCount());
        int position = thread(list, "200");
        // Long-pressing the thread to 200 through the list's listener opens the thread menu, which
        // is looked up below by its fragment tag.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
        idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ConversationListMenuDialogFragment");
        menu.getDialog().findViewById(R.id.delete_single_thread).performClick();
        idle();

        // After the delete, only the thread to 100 remains, the badge hides because no unread
        // message is left, and the menu dialog is gone.
        assertEquals(1, list.getCount());
        assertEquals(0, thread(list, "100"));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConversationListMenuDialogFragment"));
    }

    /**
     * Builds each row through the adapter and returns the position of the first row whose text1
     * equals the address, or -1 if no row matches.
     */
    private static int thread(ListView list, String address) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (address.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a SIP account named Home and saves it as the default, which dialing and the missed-call
     * actions then use.
     */
    private static Account4 defaultAccount() {
        Account4 account = new Account4();
        account.setName("Home");
        account.setUsername("home");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        account.setAccountId((int) AccountManager3.getInstance().addAccount(account));
        AccountManager3.getInstance().saveDefault(account);
        return account;
    }
}
