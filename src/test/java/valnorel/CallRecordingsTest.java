/*
 * Covers the call recordings screen. setUp creates two audio files and a text file in the
 * recordings directory, and the list shows only the two audio files. The tests delete a recording
 * through the delete dialog and check that recordings stay locked when a purchase's signature
 * doesn't verify. They also check that rows unlock once a combo subscription, signed with a key
 * the test generates, is loaded and the screen is resumed.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.hayo.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CallRecordingPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingsTest {

    private ValnorelApp app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        idle();
        dir = new File(StoragePathFactoryKt.create().getCallRecordingsPath());
        // mkdirs returns false when the directory already exists, so either outcome is accepted.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        for (String name : new String[]{"a.wav", "b.mp3", "notes.txt"}) {
            // The files are created empty, because the screen is checked only by the names it
            // lists.
            assertTrue(new File(dir, name).createNewFile());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring the list and laying it out at 480 by 800 makes the RecyclerView bind its rows as
     * child views, which the loop below collects.
     */
    private static List<View> rows(CallRecordingPreference screen) {
        RecyclerView list = screen.findViewById(R.id.recordedCallsRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.recordingsListItemName)).getText().toString();
    }

    private CallRecordingPreference open() {
        CallRecordingPreference screen = Robolectric.buildActivity(CallRecordingPreference.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void theRecordingsAreListedAndTheDeleteDialogDeletesOne() {
        CallRecordingPreference screen = open();
        List<View> rows = rows(screen);
        assertEquals(2, rows.size());
        // The names are compared as sets, so the check doesn't depend on row order.
        assertEquals(Set.of("a.wav", "b.mp3"), Set.of(name(rows.get(0)), name(rows.get(1))));

        // While the recordings are locked nothing on the screen selects them, so the screen's
        // delete dialog is handed the choice here.
        new DeleteRecordingsController(List.of("a.wav"), dir, screen).showDialog(screen.getSupportFragmentManager());
        idle();
        // Confirming the dialog deletes a.wav, and the reloaded list keeps only b.mp3.
        ShadowDialog.getLatestDialog().findViewById(R.id.posButton).performClick();
        idle();
        assertFalse(new File(dir, "a.wav").exists());
        rows = rows(screen);
        assertEquals(1, rows.size());
        assertEquals("b.mp3", name(rows.get(0)));
    }

    @Test
    public void recordingsStayLockedWithAPurchaseTheStoreDidNotSign() throws Exception {
        // Seeds one in-app purchase whose signature does not verify and reloads purchases; the app
        // must still report no valid license.
        BillingClient.setPurchasesForTest("inapp", new Purchase(
                "{\"productId\":\"valnorel_gold\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}", "c2lnbmVk"));
        BillingManager.getInstance(app).refreshPurchases();
        idle();
        assertFalse(app.hasValidLicense());

        CallRecordingPreference screen = open();
        // Without a license, opening the screen starts the premium features screen at once.
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        View row = rows(screen).get(0);
        // Locked rows hide their checkbox and ignore taps on the name, while a tap on the lock
        // icon opens the premium features screen.
        assertEquals(View.GONE, row.findViewById(R.id.recordingsListItemCheckBox).getVisibility());
        row.findViewById(R.id.recordingsListItemName).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row.findViewById(R.id.recordingsListItemLock).performClick();
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Menu menu = ((Toolbar) screen.findViewById(R.id.my_toolbar)).getMenu();
        assertNotNull(menu.findItem(4));
        assertNull(menu.findItem(0));
    }

    @Test
    public void rowsShownLockedLoseTheLockOnceTheComboIsBought() throws Exception {
        ActivityController<CallRecordingPreference> controller = Robolectric.buildActivity(CallRecordingPreference.class).setup();
        idle();
        // Before any purchase, the first row shows its lock icon.
        assertEquals(View.VISIBLE, rows(controller.get()).get(0).findViewById(R.id.recordingsListItemLock).getVisibility());

        // The test's own store key, since the app ships none, and a combo bought under it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair store = generator.generateKeyPair();
        // The public key is stored in config key 2405 as Base64 of its encoded form; the matching
        // private key signs the purchase below.
        Config.getConfiguration().putString(2405, Base64.getEncoder().encodeToString(store.getPublic().getEncoded()));
        String json = "{\"productId\":\"combo_yearly\",\"purchaseToken\":\"t2\",\"orderId\":\"o2\",\"purchaseState\":1,\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        // The purchase JSON is signed with SHA1withRSA over its UTF-8 bytes and seeded as a
        // subscription.
        BillingClient.setPurchasesForTest("subs", new Purchase(json, Base64.getEncoder().encodeToString(signer.sign())));
        BillingManager.getInstance(app).refreshPurchases();
        // The license can become valid only after a delay, so this polls up to 100 times, 50 ms
        // apart and idling each time.
        for (int i = 0; i < 100 && !app.hasValidLicense(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Pausing and resuming the screen makes it rebuild its rows under the new license.
        controller.pause().resume();
        idle();

        View row = rows(controller.get()).get(0);
        // The first row now hides its lock and shows its selection checkbox.
        assertEquals(View.GONE, row.findViewById(R.id.recordingsListItemLock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recordingsListItemCheckBox).getVisibility());
    }
}
