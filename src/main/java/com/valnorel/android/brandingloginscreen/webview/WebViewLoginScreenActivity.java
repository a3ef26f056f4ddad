package com.valnorel.android.brandingloginscreen.webview;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.net.URI;
import java.net.URISyntaxException;

import valnorel.Account4;
import valnorel.AccountCreator;
import valnorel.AssetReader;
import valnorel.BaseActivity;
import valnorel.ProvisioningListener;
import valnorel.JavascriptExecutor;
import valnorel.Logger;
import valnorel.LoginScreenInterface;
import valnorel.ProgressDialogFragment;
import valnorel.SslWebViewClient;
import valnorel.StateChecks;
import valnorel.UrlParamFiller;

/**
 * Runs a login page inside a WebView and closes with result 701 once an account is created. Before
 * loading, the page URL from the "web_view_url" extra gets placeholders filled and all web
 * storage, cookies, cache, form data, history and SSL choices are wiped. A LoginScreenInterface is
 * exposed to page scripts as "Android", and on each page start or history update the page's host
 * is compared with the login URL's host. Only a matching host gets the bridge script from assets
 * injected and the interface marked as same-host; account creation and network errors come back
 * through the listener callbacks.
 */
public class WebViewLoginScreenActivity extends BaseActivity
    implements AccountCreator.AccountCreationListener, ProvisioningListener.ErrorCallback {

  private WebView webView;
  private String url;
  private SwipeRefreshLayout refreshLayout;
  private JavascriptExecutor jsBridge;
  private LoginScreenInterface loginInterface;
  private ProgressDialogFragment progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }

    String urlKey = getIntent().getStringExtra("web_view_url");
    UrlParamFiller filler = new UrlParamFiller();
    // This filled URL is both the page loaded and the reference host used by shouldInjectInUrl.
    url = filler.fillPlaceholders(urlKey);
    setContentView(R.layout.web_view_screen_layout);
    this.webView = findViewById(R.id.web_view);
    refreshLayout = findViewById(R.id.swipe_layout);
    refreshLayout.setOnRefreshListener(new LoginRefreshListener());
    webView.setWebViewClient(new LoginWebViewClient(this, refreshLayout));
    configureWebView(webView);
    loginInterface = new LoginScreenInterface(this, webView);
    // Added before the first loadUrl so the interface is already present when the login page
    // loads.
    webView.addJavascriptInterface(loginInterface, "Android");
    jsBridge = new JavascriptExecutor(webView);
    loadLoginPage(webView);
  }

  private void loadLoginPage(WebView view) {
    // Wiping before the load means the login page starts without cookies or stored data from an
    // earlier session.
    clearWebData();
    view.loadUrl(url);
  }

  private void clearWebData() {
    WebStorage.getInstance().deleteAllData();

    // removeAllCookies and flush exist from Lollipop on; older devices use the deprecated
    // removeAllCookie.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieManager.getInstance().removeAllCookie();
    }

    webView.clearCache(true);
    webView.clearFormData();
    webView.clearHistory();
    webView.clearSslPreferences();
  }

  private void configureWebView(WebView webView) {
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setJavaScriptEnabled(true);
  }

  public void showProgress() {
    progressDialog = new ProgressDialogFragment();
    getFragmentManager().beginTransaction().add(progressDialog, "ProgressDialogFragment").commit();
  }

  public void hideProgress() {
    FragmentManager fragmentManager = getFragmentManager();
    if (progressDialog != null) {
      fragmentManager.beginTransaction().remove(progressDialog).commit();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 0 with result 2009 closes the screen with result 701, like a created account.
    if (requestCode == 0
        && resultCode == 2009) {
      ValnorelApp.getInstance().setInBackground(true);
      setResult(701, new Intent());
      finish();
    }
  }

  @Override public void onBackPressed() {
    if (webView == null || !webView.canGoBack()) {
      finish();
      return;
    }

    webView.goBack();
  }

  @Override
  public void onError(String msg) {
    if (StateChecks.isActiveState()) {
      Logger.log("WebViewLoginScreenActivity", "onException: " + msg);
    }
    // The toast always shows the generic network message; the detailed text only goes to the log,
    // and only when StateChecks.isActiveState() holds.
    Toast.makeText(this, R.string.toast_network_connection_error, Toast.LENGTH_LONG).show();
    hideProgress();
  }

  @Override
  public void onAccountCreated(Account4 account) {
    hideProgress();
    onSuccess();
    finish();
  }

  @Override
  public void onCreationFailed() {
    if (StateChecks.isActiveState()) {
      Logger.log("WebViewLoginScreenActivity", "recordFailed: ");
    }
    Toast.makeText(this, getString(R.string.toast_account_recording_failed), Toast.LENGTH_LONG)
        .show();
    hideProgress();
  }

  /**
   * Sets the result only; callers finish the activity afterwards.
   */
  private void onSuccess() {
    ValnorelApp.getInstance().setInBackground(true);
    setResult(701, new Intent());
  }

  class LoginRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh() {
      if (webView != null) webView.reload();
    }
  }

  class LoginWebViewClient extends SslWebViewClient {

    public LoginWebViewClient(Context context, SwipeRefreshLayout swipeRefreshLayout) {
      super(context, swipeRefreshLayout);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Called from both onPageStarted and doUpdateVisitedHistory, so the host check and injection
      // run again whenever the visited URL changes, not only when a page starts loading.
      openBridgeFor(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      openBridgeFor(url);

      super.doUpdateVisitedHistory(view, url, isReload);
    }
  }

  private void openBridgeFor(String url) {
    boolean sameHost = shouldInjectInUrl(url);
    // Set on every navigation, so moving to another host turns the flag back to false even though
    // no script is injected.
    loginInterface.setSameHost(sameHost);
    if (sameHost) {
      injectBridgeScript();
    }
  }

  private void injectBridgeScript() {
    // The asset is read again on each injection rather than kept in memory.
    String valnorelWebviewAndroidJs = AssetReader.readAsset(this, "brandings/valnorel-webview-android.js");
    jsBridge.runScript(valnorelWebviewAndroidJs);
  }

  // Only pages served from the same host as the login URL get the bridge script and its answers
  private boolean shouldInjectInUrl(String otherUrl) {
    try {
      URI urlURI = new URI(url);
      URI otherURI = new URI(otherUrl);
      String urlHost = urlURI.getHost();
      String otherHost = otherURI.getHost();
      if (urlHost != null && urlHost.equals(otherHost)) {
        return true;
      }
    } catch (URISyntaxException e) {
      if (StateChecks.isActiveState()) {
        Logger.log("WebViewLoginScreenActivity", "shouldInjectInURL: " + e.getMessage());
      }
    }
    return false;
  }

}
