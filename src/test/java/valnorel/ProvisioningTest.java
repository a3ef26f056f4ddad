package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.hayo.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private ValnorelApp app;
    private ServiceController<PollEventsService> engine;
    private final MockWebServer server = new MockWebServer();
    private final Configuration config = Config.getConfiguration();
    /**
     * Set only by listener on success; JUnit builds a new instance per test, so it starts null and
     * stays null when no account is created.
     */
    private Account4 created;

    private final AccountCreator.AccountCreationListener listener = new AccountCreator.AccountCreationListener() {
        public void onAccountCreated(Account4 account) {
            created = account;
        }

        public void onCreationFailed() {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        AccountManager3.getInstance().clearAccounts();
        engine = Robolectric.buildService(PollEventsService.class).create();
        // Port 0 lets the system pick a free port, which url() reads back from the server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        engine.destroy();
        server.shutdown();
        // Restores the config entries that tests change, so one test's lock or flags do not reach
        // the next.
        config.putObject(412, null);
        config.putString(1724, "false");
        config.putString(1716, "false");
    }

    /**
     * Builds one account element. A null password leaves out the password element, which the
     * missing-value and credential tests rely on. extra is inserted after the domain. Codec ids 0
     * and 32 are both selected, with priorities 1 and 2.
     */
    private static String account(String name, String username, String password, String host, String extra) {
        return "<account><account_name>" + name + "</account_name><username>" + username + "</username>"
                + (password == null ? "" : "<password>" + password + "</password>")
                + "<protocol>SIP</protocol><SIP_domain>" + host + "</SIP_domain>" + extra
                + "<register_on_startup>true</register_on_startup><stun><use_stun>disabled</use_stun></stun>"
                + "<codecs><codec><codec_id>0</codec_id><priority>1</priority><selected>true</selected></codec>"
                + "<codec><codec_id>32</codec_id><priority>2</priority><selected>true</selected></codec></codecs></account>";
    }

    private static String options(String... accounts) {
        return "<options><accounts>" + String.join("", accounts) + "</accounts></options>";
    }

    private static List<Account4> parse(String xml) throws Exception {
        // The third argument is Simple XML's strict flag; passing false lets elements that
        // ProvisioningXml does not map be skipped instead of failing the read.
        return new ProvisioningConfig(new Persister().read(ProvisioningXml.class, xml, false)).getAccountList();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 50 ms (about 5 s), checking before
     * each round and failing the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private SipAccount engineAccount(int accountId) {
        // Null until the engine knows the account.
        return app.settingsStore.findAccountByAccountId(accountId);
    }

    private boolean registered(int accountId) {
        SipAccount sipAccount = engineAccount(accountId);
        return sipAccount != null && sipAccount.getRegistrationState() == SipAccount.RegistrationState.READY;
    }

    @Test
    public void provisioningXmlGivesAccountsAndWhatIsMissing() throws Exception {
        // Parses a first account with a password and balance URL, and a second with no password
        // element.
        ProvisioningConfig provisioning = new ProvisioningConfig(new Persister().read(ProvisioningXml.class,
                options(account("Alice", "alice", "pw", "sip.example", "<balance_url>https://balance.example/</balance_url>"),
                        account("Bob", "bob", null, "sip.example", "")), false));
        List<Account4> accounts = provisioning.getAccountList();
        Map<Integer, Map<String, String>> missing = provisioning.getUnavailableValues();

        assertEquals(2, accounts.size());
        // The balance URL is kept only while its feature (1716) is on.
        assertNull(accounts.get(0).getBalanceUrl());
        // Turning the flag on affects only this fresh parse; the accounts list above was built
        // with it off.
        config.putString(1716, "true");
        assertEquals("https://balance.example/", parse(options(account("Alice", "alice", "pw", "sip.example",
                "<balance_url>https://balance.example/</balance_url>"))).get(0).getBalanceUrl());
        assertEquals("Bob", accounts.get(1).getName());
        assertEquals("sip.example", accounts.get(1).getHost());
        // A missing password is kept as an empty string, and the missing-value map, keyed by
        // account position (0 and 1 here), gets Password mapped to "Missing value" for the second
        // account only.
        assertEquals("", accounts.get(1).getPassword());
        assertFalse(missing.get(0).containsKey("Password"));
        assertEquals("Missing value", missing.get(1).get("Password"));
    }

    @Test
    public void tokenServerSuppliesTheCredentials() throws Exception {
        // Queued before parsing because parsing the account below itself requests the token
        // endpoint.
        server.enqueue(new MockResponse().setBody("<token><account><username>carol</username>"
                + "<password>secret</password></account></token>"));
        // Empty username and no password. The request path is token_url plus the token, "/token/"
        // + "t1" giving "/token/t1", and both credentials are filled from the response by the time
        // parse returns.
        Account4 account = parse(options(account("Carol", "", null, "sip.example",
                "<token>t1</token><token_url>" + url("/token/") + "</token_url>"))).get(0);

        assertEquals("/token/t1", server.takeRequest().getPath());
        assertEquals("carol", account.getUsername());
        assertEquals("secret", account.getPassword());
    }

    @Test
    public void createdAccountIsStoredWithCodecsAndRegistered() throws Exception {
        Account4 account = parse(options(account("Alice", "alice", "pw", "sip.example", ""))).get(0);
        // Uses the application as context, unlike the duplicate-name test, which needs an activity
        // for its dialog.
        new AccountCreator(account, app, listener, account.getCodecList()).createAccount();

        Account4 stored = AccountManager3.getInstance().getAccountByName("Alice");
        assertEquals(stored.getAccountId(), created.getAccountId());
        // Codec 0 must land in the account's audio codec list and codec 32 in its video codec
        // list. A call-through config must also exist before registration is awaited.
        assertEquals(0, AccountManager3.getInstance().getAccountCodecs(stored.getAccountId()).get(0).codecId);
        assertEquals(32, AccountManager3.getInstance().getAccountVideoCodecs(stored.getAccountId()).get(0).codecId);
        assertNotNull(AccountManager3.getInstance().getCallThroughConfig(stored.getAccountId()));
        await(() -> registered(stored.getAccountId()));
    }

    @Test
    public void duplicateNameAsksFirst() throws Exception {
        // Both accounts share the name "Alice". The second creation must show a
        // DuplicateAccountDialog after idling, and must not store a second account.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (Account4 account : parse(options(account("Alice", "alice", "pw", "sip.example", ""),
                account("Alice", "alice2", "pw", "sip.example", "")))) {
            new AccountCreator(account, activity, listener, account.getCodecList()).createAccount();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DuplicateAccountDialog"));
        assertEquals(1, AccountManager3.getInstance().getAccountCount());
    }

    @Test
    public void updatedAccountIsRegisteredAgain() throws Exception {
        Account4 account = parse(options(account("Alice", "alice", "pw", "sip.example", ""))).get(0);
        new AccountCreator(account, app, listener, account.getCodecList()).createAccount();
        await(() -> registered(account.getAccountId()));
        // Keeps the engine's account object so the wait below can require a different one, showing
        // the engine rebuilt the account after the host change.
        SipAccount before = engineAccount(account.getAccountId());

        account.setHost("sip2.example");
        AccountUpdater.updateAccount(account);

        await(() -> registered(account.getAccountId()) && engineAccount(account.getAccountId()) != before);
        assertEquals("sip2.example", AccountManager3.getInstance().getAccountByName("Alice").getHost());
    }

    @Test
    public void qrCodeProvisionsEachAccountWithTheCodePasswordAndReturns2009() throws Exception {
        // The first account has no password in the XML; the scanned text's password parameter must
        // become its stored password.
        server.enqueue(new MockResponse().setBody(options(account("Dave", "dave", null, "sip.example", ""),
                account("Gus", "gus", "pw", "sip.example", ""))));
        // The {{QR_ID}} placeholder in this URL is replaced by the scanned text, URL-encoded, as
        // the request-path check below shows.
        config.putString(2507, url("/qr?id={{QR_ID}}"));
        Intent scan = new Intent(app, CaptureActivity.class)
                .putExtra(CameraManager.EXTRA_IN_VIEW, "https://codes.example/dave?password=fromqr");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        await(activity::isFinishing);
        // Code 2009 is the activity result expected after provisioning from a scanned code.
        assertEquals(2009, shadowOf(activity).getResultCode());
        assertTrue(server.takeRequest().getPath().startsWith("/qr?id=https%3A%2F%2Fcodes.example%2Fdave"));
        assertEquals("fromqr", AccountManager3.getInstance().getAccountByName("Dave").getPassword());
        // The second account may be stored after the activity finishes, so it is awaited
        // separately before both are checked.
        await(() -> AccountManager3.getInstance().getAccountByName("Gus") != null);
        for (String name : new String[]{"Dave", "Gus"}) {
            int accountId = AccountManager3.getInstance().getAccountByName(name).getAccountId();
            assertEquals(32, AccountManager3.getInstance().getAccountVideoCodecs(accountId).get(0).codecId);
            await(() -> registered(accountId));
        }
    }

    @Test
    public void missingCredentialsAreAskedFor() throws Exception {
        // Empty username, no password and a code with no password parameter, so the user must be
        // asked through CredentialsDialog.
        server.enqueue(new MockResponse().setBody(options(account("Fay", "", null, "sip.example", ""))));
        config.putString(2507, url("/qr?id={{QR_ID}}"));
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)
                .putExtra(CameraManager.EXTRA_IN_VIEW, "https://codes.example/fay")).setup().get();

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.credentials_username)).setText("fay");
        ((EditText) dialog.findViewById(R.id.credentials_password)).setText("typed");
        // Confirming the filled dialog must store the typed password and let the activity finish
        // with 2009.
        dialog.findViewById(R.id.posButton).performClick();

        await(activity::isFinishing);
        assertEquals(2009, shadowOf(activity).getResultCode());
        assertEquals("typed", AccountManager3.getInstance().getAccountByName("Fay").getPassword());
    }

    @Test
    public void aCancelledCredentialsDialogSkipsItsAccountAndTheNextIsAskedFor() throws Exception {
        // Neither the server nor the code gives a password.
        server.enqueue(new MockResponse().setBody(options(account("Hal", "hal", null, "sip.example", ""),
                account("Ivy", "ivy", null, "sip.example", ""))));
        config.putString(2507, url("/qr?id={{QR_ID}}"));
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)
                .putExtra(CameraManager.EXTRA_IN_VIEW, "https://codes.example/hal")).setup().get();

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog")).getDialog().cancel();
        // Idles so the cancellation is processed before looking for the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CredentialsDialog")).getDialog();
        // The second dialog is expected to show the second account's username already filled in
        // from the XML.
        assertEquals("ivy", ((EditText) dialog.findViewById(R.id.credentials_username)).getText().toString());
        ((EditText) dialog.findViewById(R.id.credentials_password)).setText("typed");
        dialog.findViewById(R.id.posButton).performClick();

        await(activity::isFinishing);
        assertEquals("typed", AccountManager3.getInstance().getAccountByName("Ivy").getPassword());
        // The skipped account must not be stored at all.
        assertNull(AccountManager3.getInstance().getAccountByName("Hal"));
    }

    @Test
    public void blockedServerIsRefused() throws Exception {
        // Key 412 holds a server lock allowing only hosts matching *.allowed.example;
        // sip.other.example does not match.
        config.putObject(412, new Persister().read(ServerLock.class,
                "<server-lock><wildcard>*.allowed.example</wildcard></server-lock>"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Calls onResponse directly with parsed XML, so no HTTP request is made for this refusal.
        new ProvisioningListener(activity, listener, null, url("/")).onResponse(new Persister().read(
                ProvisioningXml.class, options(account("Eve", "eve", "pw", "sip.other.example", "")), false));

        assertEquals(0, AccountManager3.getInstance().getAccountCount());
        assertNull(created);
        // Refusal must store nothing, leave created null and show the server_blocked toast.
        assertEquals(app.getString(R.string.server_blocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reprovisioningAtStartUpdatesEachStoredAccountOfTheUser() throws Exception {
        // Two stored accounts with different names share the username alice, both on old.example.
        AccountManager3.getInstance().addAccount(
                parse(options(account("Alice", "alice", "pw", "old.example", ""))).get(0));
        AccountManager3.getInstance().addAccount(
                parse(options(account("Alice at work", "alice", "pw", "old.example", ""))).get(0));
        // The response names only one of them, yet the wait below requires every stored account to
        // move to new.example, so both accounts of the user must be updated.
        server.enqueue(new MockResponse().setBody(options(account("Alice", "alice", "pw", "new.example", ""))));
        config.putString(1724, "true");
        config.putString(1904, url("/provision"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // Keys 1724 and 1904 are set first, as the task reads its flag and the provisioning URL
        // from config when triggered.
        new ProvisioningTask().trigger(activity);

        await(() -> AccountManager3.getInstance().getAccountList().stream()
                .allMatch(stored -> "new.example".equals(stored.getHost())));
        // After reprovisioning, the ReprovisioningFragment must no longer be attached to the
        // activity.
        assertNull(activity.getFragmentManager().findFragmentByTag(ReprovisioningFragment.TAG));
    }
}
