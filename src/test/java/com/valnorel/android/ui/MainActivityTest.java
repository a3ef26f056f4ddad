/*
 * Exercises the main screen's navigation drawer and its startup work. Launching goes through the
 * package's launcher intent, which must resolve to MainActivity. The tests check that the drawer
 * lists its configured entries and that each entry starts its screen, that a configuration flag
 * removes the recordings entry, and that tapping an account's status icon makes that account the
 * default. Per-start tasks must write their preferences only once. Each test begins with an empty
 * account store, and a test that creates the polling service keeps its controller in engine so
 * tearDown can destroy it.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.hayo.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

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
import java.util.Map;

import valnorel.Account4;
import valnorel.AccountManager3;
import valnorel.AccountSelection;
import valnorel.Config;
import valnorel.Protocol;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ValnorelApp app;
    /**
     * Set only by tests that need the polling service, and destroyed in tearDown so the service
     * doesn't outlive its test.
     */
    private ServiceController<PollEventsService> engine;

    @Before
    public void setUp() {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // The account store is reached through a singleton, so it is emptied before every test and
        // each test sees only the accounts it adds.
        AccountManager3.getInstance().clearAccounts();
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.destroy();
        }
    }

    /**
     * Every launch first asserts that the launcher entry points at MainActivity, so each call also
     * checks the manifest wiring.
     */
    private MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Reads each drawer row's label, in list order, from the map the adapter holds under the key
     * configTextItemId.
     */
    private static List<String> drawerLabels(ListView items) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(((Map<String, String>) items.getItemAtPosition(i)).get("configTextItemId"));
        }
        return labels;
    }

    /**
     * Clicks the row with the given label; its position is passed as the item id as well.
     */
    private static void tap(ListView items, String label) {
        int position = drawerLabels(items).indexOf(label);
        items.performItemClick(null, position, position);
    }

    @Test
    public void drawerShowsTheConfiguredEntriesAndOpensTheirScreens() {
        account("Home"); // with no account the shipped config opens the login screen first
        MainActivity activity = launch();
        ListView items = activity.findViewById(R.id.drawer_items);
        assertEquals(List.of("Settings", "Call recordings", "Premium features", "Follow us", "About",
                "Diagnostics", "Translate", "Exit"), drawerLabels(items));

        tap(items, "Premium features");
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(items, "Settings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValnorelPreferenceActivityContainer.class.getName(), settings.getComponent().getClassName());
        // The settings screen is opened with fragment tag 0, and the fallback of -1 makes a
        // missing extra fail this assertion.
        assertEquals(0, settings.getIntExtra("PreferenceFragmentTag", -1));

        // Call recording's certificate feature (2811) off hides its entry.
        Config.getConfiguration().putString(2811, "false");
        // The flag is restored in finally, so a failed assertion can't leave the entry hidden for
        // later launches.
        try {
            assertFalse(drawerLabels(launch().findViewById(R.id.drawer_items)).contains("Call recordings"));
        } finally {
            Config.getConfiguration().putString(2811, "true");
        }
        // A fresh launch after the flag is restored shows the entry again, so the drawer follows
        // the configuration each time it is built.
        assertTrue(drawerLabels(launch().findViewById(R.id.drawer_items)).contains("Call recordings"));
    }

    @Test
    public void tappingAnAccountMakesItTheDefault() {
        Account4 first = account("Home");
        Account4 second = account("Work");
        engine = Robolectric.buildService(PollEventsService.class).create();
        MainActivity activity = launch();
        ListView accounts = activity.findViewById(R.id.drawer_accounts);
        // populateItems creates the list's child views, so getChildAt can reach the rows.
        shadowOf(accounts).populateItems();
        assertEquals(2, accounts.getCount());

        // Row 1 belongs to Work, the account added second, and clicking its status icon switches
        // the default to it; the toast names the new default.
        accounts.getChildAt(1).findViewById(R.id.account_statusIcon).performClick();
        assertEquals(second.getAccountId(), AccountSelection.getDefaultAccountId());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Work"));
        assertFalse(first.getAccountId() == AccountSelection.getDefaultAccountId());
    }

    @Test
    public void startupTasksRunOnceAStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.pref_key_default_country), false));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("launchcount", 0));
        // Recreating the activity does not count as a new start, so the launch count stays at 1.
        controller.recreate();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("launchcount", 0));
    }

    /**
     * Adds a SIP account with the given name and a lowercase username, and stores on it the id the
     * account store returns; the account is not made the default.
     */
    private static Account4 account(String name) {
        Account4 account = new Account4();
        account.setName(name);
        account.setUsername(name.toLowerCase());
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        account.setAccountId((int) AccountManager3.getInstance().addAccount(account));
        return account;
    }
}
