/*
 * Shows one web page inside the app, taking its title from the "item_title" extra and its address
 * from the "item_link" extra. The address first gets custom parameters filled when
 * ProvisioningUtils finds any, then placeholders from UrlParamFiller, and is loaded once in
 * onCreate. Both the menu refresh item and the swipe gesture reload the page, and back walks the
 * WebView's history before finishing.
 */
package com.valnorel.android.brandingloginscreen.webview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hayo.android.app.R;
import com.valnorel.android.util.themeframework.customviews.CustomToolbar;

import valnorel.BaseActivity;
import valnorel.ProvisioningUtils;
import valnorel.SslWebViewClient;
import valnorel.ActionBarHelper;
import valnorel.UrlParamFiller;

public class PartialWebViewActivity extends BaseActivity {
  private WebView webView;
  private SwipeRefreshLayout refreshLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_view_screen_layout);
    initActionBar();
    webView = findViewById(R.id.web_view);
    refreshLayout = findViewById(R.id.swipe_layout);
    refreshLayout.setOnRefreshListener(new PartialRefreshListener());
    webView.setWebViewClient(new SslWebViewClient(this, refreshLayout));
    configureWebView(webView);

    loadItemLink(webView);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.partial_web_view_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.refresh) {
      // A swipe shows the refresh indicator on its own, but the menu item does not, so it is
      // switched on here before reloading.
      startRefreshing();
      if (webView != null) webView.reload();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // Back finishes only when there is no WebView or no page history; otherwise it steps back one
    // page.
    if (webView == null || !webView.canGoBack()) {
      finish();
      return;
    }

    webView.goBack();
  }

  private void initActionBar() {
    String extra = getIntent().getStringExtra("item_title");
    CustomToolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setVisibility(View.VISIBLE);

    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setTitle(extra);
      ActionBarHelper.setup(actionBar, this);
    }
  }

  private void loadItemLink(WebView view) {
    String itemLink = getIntent().getStringExtra("item_link");
    String resolvedUrl = resolveItemUrl(itemLink);

    view.loadUrl(resolvedUrl);
  }

  private String resolveItemUrl(String item) {
    String itemLink = item;

    // Custom parameters are filled only when present, while placeholder filling always runs on the
    // result; both see the same string because itemLink still equals item at this point.
    if (ProvisioningUtils.hasCustomParameter(itemLink)) {
      itemLink = ProvisioningUtils.fillCustomParameter(item);
    }

    UrlParamFiller filler = new UrlParamFiller();

    return filler.fillPlaceholders(itemLink);
  }

  private void configureWebView(WebView webView) {
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setJavaScriptEnabled(true);
  }

  private void startRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(true);
    }
  }

  class PartialRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh() {
      if (webView != null) webView.reload();
    }
  }
}
