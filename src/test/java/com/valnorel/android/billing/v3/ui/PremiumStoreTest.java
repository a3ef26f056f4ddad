/*
 * Each test drives the real store activities under Robolectric, against a billing client whose
 * purchases are set per test through setPurchasesForTest and emptied again in tearDown. settle()
 * is the synchronisation point: it follows every action that may start billing work, so the
 * assertions after it see that work's results. The tests cover the store screen's lists and
 * buttons, retrying after being offline, the combo offer's result codes, a purchase flow that
 * launches without completing, and signature checking of purchases against a key made inside the
 * test.
 */
package com.valnorel.android.billing.v3.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.hayo.android.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import valnorel.AccountManager3;
import valnorel.Config;
import valnorel.FeatureFlags;
import valnorel.Products;

/**
 * The store (J33), the combo offer (J34) and purchases (J35). Billing runs on threads of its own:
 * settle() waits for them and for what they post to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumStoreTest {

    private Context app;
    /**
     * Threads settle() has already joined. The set lives for one test instance, so each thread is
     * waited for at most once.
     */
    private final Set<Thread> known = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Settling here joins threads started while the application came up, so they are known
        // before the test's own actions.
        settle();
    }

    @After
    public void tearDown() {
        // Calling with no purchases empties both product types, so one test's purchases do not
        // reach the next test.
        BillingClient.setPurchasesForTest("inapp");
        BillingClient.setPurchasesForTest("subs");
    }

    /**
     * Repeats passes until one finds no new thread. Each pass joins, for up to 10 s each, every
     * live thread with the default "Thread-" name prefix not yet in known, then idles the main
     * looper. Idling can start more threads, so any join forces another pass. Example: a billing
     * thread posts a callback that starts a second thread; pass two joins that thread, and pass
     * three finds nothing new and stops.
     */
    private void settle() throws InterruptedException {
        boolean busy = true;
        while (busy) {
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // known.add returns false for a thread already handled, so a thread still alive
                // after its 10 s wait is not joined again and cannot keep the loop running
                // forever.
                if (thread.getName().startsWith("Thread-") && known.add(thread)) {
                    thread.join(10000);
                    busy = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PremiumFeaturesActivity openStore() throws InterruptedException {
        // setup() brings the activity up to resumed; settle() then lets the billing queries
        // started along the way finish and post back.
        PremiumFeaturesActivity store = Robolectric.buildActivity(PremiumFeaturesActivity.class).setup().get();
        settle();
        return store;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. contentEquals
     * compares against any CharSequence, so styled text matches too. Returns null when no view
     * matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeShowsTheComboFeaturesNoBoughtProductsAndWritesToSupport() throws Exception {
        PremiumFeaturesActivity store = openStore();
        RecyclerView features = store.findViewById(R.id.combo_features_recycler);
        // The feature list has one row per entry of the string array.
        assertEquals(app.getResources().getStringArray(R.array.combo_subs_features_array).length,
                features.getAdapter().getItemCount());
        // With no purchases set, both the list of bought products and its title are gone.
        assertEquals(View.GONE, store.findViewById(R.id.premium_features_activity_list_prev_recycler).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.premium_features_activity_list_prev_title).getVisibility());

        // The combo button opens the offer over the store; Up closes just the offer.
        store.findViewById(R.id.combo_free_trial_button).performClick();
        settle();
        assertTrue(store.findViewById(R.id.combo_subs_trial_button).isShown());
        store.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
        // A null lookup means the offer's views left the store's hierarchy, not just that they
        // were hidden.
        assertNull(store.findViewById(R.id.combo_subs_trial_button));
        assertFalse(store.isFinishing());

        store.findViewById(R.id.contact_us_button).performClick();
        // The shadow returns the started intent without launching anything, so the mail's action
        // and single recipient can be checked directly.
        Intent mail = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void offlineStoreOffersRetryUntilTheConnectionIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network, its info and its capabilities are saved before clearing, so the
        // exact same state can be restored later.
        Network network = connectivity.getActiveNetwork();
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
        shadowOf(connectivity).clearAllNetworks();
        // Both the network list and the active network info are emptied, so the store finds no
        // connection through either API.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PremiumFeaturesActivity store = openStore();
        View root = store.getWindow().getDecorView();
        String offline = app.getString(R.string.no_internet_connection_error_message);
        // findText returns null when the message is absent, so this line also fails when the
        // offline message is not shown at all.
        assertTrue(findText(root, offline).isShown());

        // All three saved pieces are restored before Retry, matching what was cleared.
        shadowOf(connectivity).addNetwork(network, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        findText(root, app.getString(R.string.button_retry)).performClick();
        settle();
        TextView message = findText(root, offline);
        // After a successful retry the message may be removed or only hidden; either one passes.
        assertTrue(message == null || !message.isShown());
    }

    @Test
    public void comboOfferClosesWith701OnSkipConfirmAnd702OnBack() throws Exception {
        ActivityController<ComboSubscriptionAdActivity> offer = Robolectric.buildActivity(ComboSubscriptionAdActivity.class).setup();
        Activity activity = offer.get();
        // Skip asks for confirmation first. settle() lets the confirmation appear before its yes
        // button is looked up.
        activity.findViewById(R.id.combo_subs_skip_button).performClick();
        settle();
        activity.findViewById(R.id.combo_skip_confirm_button_yes).performClick();
        // The shadow records the code passed to setResult, and the confirmed skip also finishes
        // the offer.
        assertEquals(701, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh offer is needed because the first one has finished. Back alone sets 702, with no
        // confirmation step.
        ComboSubscriptionAdActivity second = Robolectric.buildActivity(ComboSubscriptionAdActivity.class).setup().get();
        second.onBackPressed();
        assertEquals(702, shadowOf(second).getResultCode());
    }

    @Test
    public void buyingTheComboEndsNotBoughtAndTheOfferStays() throws Exception {
        ComboSubscriptionAdActivity offer = Robolectric.buildActivity(ComboSubscriptionAdActivity.class).setup().get();
        offer.findViewById(R.id.combo_subs_trial_button).performClick();
        settle();
        // After the click no purchase is recorded: the yearly combo is not available and nothing
        // is unlocked.
        assertFalse(Products.createComboYearly().isAvailable());
        assertFalse(FeatureFlags.isAllUnlocked());
        // The flow was launched (and started: no "not supported" toast), and the offer stays open.
        boolean launched = false;
        // The launch is detected in the "Product" log tag. Some message must start with the launch
        // text and name combo_yearly, and |= keeps the flag true once any message matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Product")) {
            launched |= item.msg.startsWith("Launch purchase flow skuDetails") && item.msg.contains("combo_yearly");
        }
        assertTrue(launched);
        // No toast at all may have been shown during this test.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void aValidlySignedPurchaseSwitchesItsProductOnAndABadSignatureDoesNot() throws Exception {
        // The test's own store key: the app ships none, so without this call nothing verifies.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Two 2048-bit RSA pairs. The store pair's public key goes into configuration entry 2405;
        // the other pair signs a purchase that must fail verification.
        generator.initialize(2048);
        KeyPair store = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        // The key is stored as the Base64 form of its X.509 encoding, which is what getEncoded
        // returns for an RSA public key.
        Config.getConfiguration().putString(2405, Base64.getEncoder().encodeToString(store.getPublic().getEncoded()));
        // Three purchases: codec_g729 signed with the store key in state 1, codec_h264 signed with
        // the other key, and valnorel_gold signed with the store key but pending.
        BillingClient.setPurchasesForTest("inapp",
                purchase("codec_g729", store.getPrivate(), 1), purchase("codec_h264", other.getPrivate(), 1),
                purchase("valnorel_gold", store.getPrivate(), Purchase.PurchaseState.PENDING));

        PremiumFeaturesActivity storeScreen = openStore();
        // openStore() settles, so by now verification has run and each product's availability and
        // account setting reflect it.
        assertTrue(Products.getProductBySku("codec_g729").isAvailable());
        assertEquals("true", AccountManager3.getInstance().getValue("codec_g729_active"));
        assertFalse(Products.getProductBySku("codec_h264").isAvailable());
        assertEquals("false", AccountManager3.getInstance().getValue("codec_h264_active"));
        // A pending purchase is not bought yet, even when its signature holds.
        assertFalse(Products.getProductBySku("valnorel_gold").isAvailable());
        assertEquals("false", AccountManager3.getInstance().getValue("is_enabled"));

        RecyclerView bought = storeScreen.findViewById(R.id.premium_features_activity_list_prev_recycler);
        assertEquals(View.VISIBLE, bought.getVisibility());
        // Only codec_g729 counts as bought, so the list has one row, showing its label and the
        // purchased label.
        assertEquals(1, bought.getAdapter().getItemCount());
        assertTrue(findText(bought, app.getString(R.string.label_codec_g729)).isShown());
        assertTrue(findText(bought, app.getString(R.string.label_purchased)).isShown());
    }

    /**
     * Builds the purchase JSON (productId, token, order id, state, acknowledged) and signs exactly
     * those UTF-8 bytes with SHA1withRSA, giving the signature in Base64. Verification checks the
     * signature against this exact text. Example: purchase("codec_g729", key, 1) yields
     * {"productId":"codec_g729","purchaseToken":"token-codec_g729","orderId":"order-codec_g729","purchaseState":1,"acknowledged":true}.
     */
    private static Purchase purchase(String sku, PrivateKey key, int state) throws Exception {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"orderId\":\"order-" + sku + "\",\"purchaseState\":" + state + ",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
    }
}
