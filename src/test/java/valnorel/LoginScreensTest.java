/*
 * Covers the screens that provision an account. These include MainActivity opening the configured
 * login activity when no account exists, and the native form sending credentials to the
 * provisioning URL. They also include the web view login, whose JavaScript bridge provisions,
 * hands on SMS codes and opens the QR scanner, and which goes silent for a page of another host.
 * The certificate error dialog and a drawer link opened in PartialWebViewActivity are covered too.
 * A MockWebServer started for each test answers provisioning requests from queued replies, and id
 * 1904 is pointed at it per test. setUp saves the objects under 1906 and 2004, and tearDown puts
 * them back, since tests replace them with their own login screen and drawer.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.zxing.client.android.CaptureActivity;
import com.hayo.android.app.R;
import com.valnorel.android.brandingloginscreen.BrandingLoginScreenActivity;
import com.valnorel.android.brandingloginscreen.webview.PartialWebViewActivity;
import com.valnorel.android.brandingloginscreen.webview.WebViewLoginScreenActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simpleframework.xml.core.Persister;

import java.net.InetAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private final MockWebServer server = new MockWebServer();
    private final Configuration config = Config.getConfiguration();
    private ValnorelApp app;
    private Object shippedLogin;
    private Object shippedDrawer;

    @Before
    public void setUp() throws Exception {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        AccountManager3.getInstance().clearAccounts();
        shippedLogin = config.getObject(1906);
        shippedDrawer = config.getObject(2004);
        // Port 0 lets the system choose a free port; url() reads it back with getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        config.putObject(1906, shippedLogin);
        config.putObject(2004, shippedDrawer);
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Queues one reply: an options document with one SIP account whose username is the lowercased
     * name and whose STUN is disabled. Each call answers one request.
     */
    private void serveAccount(String name) {
        server.enqueue(new MockResponse().setBody("<options><accounts><account><account_name>" + name
                + "</account_name><username>" + name.toLowerCase() + "</username><password>pw</password>"
                + "<protocol>SIP</protocol><SIP_domain>sip.valnorel.example</SIP_domain><stun><use_stun>disabled</use_stun></stun>"
                + "<codecs><codec><codec_id>0</codec_id><priority>1</priority><selected>true</selected></codec></codecs>"
                + "</account></accounts></options>"));
    }

    /**
     * Runs up to 100 rounds of idling and 50 ms sleeps, about 5 s, then fails if the condition is
     * still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private MainActivity launch() {
        // Built from the package's launcher intent, as a tap on the app icon would start it.
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private static BrandingLoginScreenActivity fillNativeForm(String username) {
        // Chooses provider position 1 and idles so the selection's handler runs before the
        // credentials are typed and login is clicked.
        BrandingLoginScreenActivity activity = Robolectric.buildActivity(BrandingLoginScreenActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.providers_list)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText("pw");
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void launcherWithoutAccountOpensTheConfiguredLoginScreen() throws Exception {
        MainActivity main = launch();
        // With no account, the launch starts BrandingLoginScreenActivity for a result; a result of
        // 701 leaves MainActivity open.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BrandingLoginScreenActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(login.intent, 701, new Intent());
        assertFalse(main.isFinishing());

        // Replacing 1906 with a web-view login screen switches the started activity and passes the
        // page through the "web_view_url" extra. A result of 702 finishes MainActivity.
        config.putObject(1906, new Persister().read(LoginScreen.class,
                "<login-screen><web-view><url>https://login.valnorel.example/</url></web-view></login-screen>"));
        main = launch();
        login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebViewLoginScreenActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("https://login.valnorel.example/", login.intent.getStringExtra("web_view_url"));
        shadowOf(main).receiveResult(login.intent, 702, new Intent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeFormProvisionsTheTypedCredentialsAndReturns701() throws Exception {
        serveAccount("Alice");
        // Traced: {{CUSTOM_PARAMETER}} becomes username, password and server query pairs, giving
        // the path asserted below.
        config.putString(1904, url("/provision?{{CUSTOM_PARAMETER}}"));
        BrandingLoginScreenActivity activity = fillNativeForm("alice");

        await(activity::isFinishing);
        // Once provisioning ends, the activity returns 701, the request carries the typed
        // credentials, and the served account is stored.
        assertEquals(701, shadowOf(activity).getResultCode());
        assertEquals("/provision?username=alice&password=pw&server=sip.valnorel.example",
                server.takeRequest().getPath());
        assertNotNull(AccountManager3.getInstance().getAccountByName("Alice"));
    }

    @Test
    public void emptyUsernameIsRefusedAndTheScreensOtherWaysOut() throws Exception {
        // A username of a single space is refused as empty: a toast is shown, no request reaches
        // the server, and the activity stays open.
        BrandingLoginScreenActivity activity = fillNativeForm(" ");
        assertEquals("Username is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.qr_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The QR button starts CaptureActivity with request code 200; a 2009 result makes the form
        // return 701 and finish.
        assertEquals(200, scan.requestCode);
        shadowOf(activity).receiveResult(scan.intent, 2009, null);
        assertEquals(701, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        BrandingLoginScreenActivity back = Robolectric.buildActivity(BrandingLoginScreenActivity.class).setup().get();
        // Back on a fresh form returns 702 and finishes.
        back.onBackPressed();
        assertEquals(702, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void bridgeProvisionCreatesTheAccountsAndReturns701() throws Exception {
        serveAccount("Bob");
        config.putString(1904, url("/provision"));
        WebViewLoginScreenActivity activity = Robolectric.buildActivity(WebViewLoginScreenActivity.class,
                new Intent(app, WebViewLoginScreenActivity.class).putExtra("web_view_url", url("/login?os={{OS}}")))
                .setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // {{OS}} in the start URL is filled with Android before loading.
        assertEquals(url("/login?os=Android"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url("/login"), null);
        // Starting a page loads a javascript: URL into the web view.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));

        ((LoginScreenInterface) shadowOf(webView).getJavascriptInterface("Android")).provision("code=42");
        // The bridge's argument became the query of the 1904 URL, giving /provision?code=42, and
        // the activity finishes with 701.
        await(activity::isFinishing);
        assertEquals(701, shadowOf(activity).getResultCode());
        assertEquals("/provision?code=42", server.takeRequest().getPath());
        assertNotNull(AccountManager3.getInstance().getAccountByName("Bob"));
    }

    @Test
    public void bridgeListensForTheSmsCodeAndScansQrCodes() throws Exception {
        WebViewLoginScreenActivity activity = Robolectric.buildActivity(WebViewLoginScreenActivity.class,
                new Intent(app, WebViewLoginScreenActivity.class).putExtra("web_view_url", url("/login"))).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url("/login"), null);
        ((LoginScreenInterface) shadowOf(webView).getJavascriptInterface("Android"))
                .startSMSListener("onResult", "onSms", "onStarted");
        // No Play services here: the retriever does not start.
        await(() -> "onResult(false)".equals(shadowOf(webView).getLastEvaluatedJavascript()));

        // The retriever's broadcast is built by hand: a success status plus the message text.
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: 1234");
        new SmsCodeReceiver(webView, "onSms", "onTimeout").onReceive(activity,
                new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // The whole message, not just the digits, is passed quoted to the named success callback.
        assertEquals("onSms(\"Your code: 1234\")", shadowOf(webView).getLastEvaluatedJavascript());

        ((LoginScreenInterface) shadowOf(webView).getJavascriptInterface("Android")).openQrCodeScanner("code=42");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Parameters given to the scanner travel in "additional_params_extra"; a 2009 result again
        // ends with 701.
        assertEquals("code=42", scan.intent.getStringExtra("additional_params_extra"));
        shadowOf(activity).receiveResult(scan.intent, 2009, null);
        assertEquals(701, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPageOfAnotherHostGetsNoAnswerFromTheBridge() throws Exception {
        WebViewLoginScreenActivity activity = Robolectric.buildActivity(WebViewLoginScreenActivity.class,
                new Intent(app, WebViewLoginScreenActivity.class).putExtra("web_view_url", url("/login"))).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The bridge is taken before the second page start, so the same object is called after the
        // page moved to another host.
        LoginScreenInterface bridge = (LoginScreenInterface) shadowOf(webView).getJavascriptInterface("Android");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url("/login"), null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://elsewhere.example/", null);

        bridge.provision("code=42");
        bridge.openQrCodeScanner("code=42");
        shadowOf(Looper.getMainLooper()).idle();
        // For a page on another host, both calls do nothing: no request, no started activity and
        // no finish.
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingTheCertificateErrorDialogCancelsTheLoad() {
        WebViewLoginScreenActivity activity = Robolectric.buildActivity(WebViewLoginScreenActivity.class,
                new Intent(app, WebViewLoginScreenActivity.class).putExtra("web_view_url", url("/login"))).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // A one-element array lets the anonymous handler record the call.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url("/login")));

        // Cancelling the error dialog, not just pressing a button, must cancel the load through
        // the handler.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void drawerLinkShowsTheFilledUrlRefreshesAndGoesBack() throws Exception {
        // The drawer action carries {{OS}} and {{CUSTOM_PARAMETER}}; &amp; is the XML escape for
        // &.
        config.putObject(2004, new Persister().read(NavDrawer.class, "<nav-drawer><custom-item position=\"1\">"
                + "<label>Help</label><action>https://help.valnorel.example/?os={{OS}}&amp;{{CUSTOM_PARAMETER}}</action>"
                + "</custom-item></nav-drawer>"));
        // The saved additional parameters fill {{CUSTOM_PARAMETER}`}`; traced, the loaded URL ends
        // with ?os=Android&id=7.
        ProvisioningUtils.saveAdditionalParams("id=7");
        // An account is stored first; the first test shows that without one the launch starts a
        // login screen instead.
        Account4 account = new Account4();
        account.setName("Home");
        AccountManager3.getInstance().addAccount(account);
        MainActivity main = launch();
        ListView items = main.findViewById(R.id.drawer_items);
        for (int i = 0; i < items.getCount(); i++) {
            if ("Help".equals(((Map<String, String>) items.getItemAtPosition(i)).get("configTextItemId"))) {
                items.performItemClick(null, i, i);
            }
        }

        // The intent MainActivity started for the Help row is used to build the viewer.
        PartialWebViewActivity viewer = Robolectric.buildActivity(PartialWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = viewer.findViewById(R.id.web_view);
        assertEquals("https://help.valnorel.example/?os=Android&id=7", shadowOf(webView).getLastLoadedUrl());
        // The action bar title is the drawer item's label.
        assertEquals("Help", viewer.getSupportActionBar().getTitle());
        shadowOf(viewer).clickMenuItem(R.id.refresh);
        // The refresh listener is read by reflection from the mListener field and invoked
        // directly; together with the menu refresh, that makes two reloads.
        SwipeRefreshLayout swipe = viewer.findViewById(R.id.swipe_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(2, shadowOf(webView).getReloadInvocations());

        // With two history entries, the first Back goes back one page and keeps the viewer open.
        // The second, with nothing left to go back to, finishes it.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://help.valnorel.example/more");
        viewer.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
