/*
 * Sets up the main screen in onCreate and undoes its registrations in onDestroy: the local
 * receiver for dial and message requests and, when a messages tab exists, the badge's receiver.
 * The drawer holds two lists, accounts and configured entries; an entry goes through onItemClick
 * to ScreenLauncher by its "configIndex". The tabs come from TabFactory into a pager adapter, and
 * one page-change listener keeps the strip's selection, its underline and the FAB's icon and
 * description in step with the pager. The startup tasks and the initial login screen run only when
 * there is no saved state.
 */
package com.valnorel.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.hayo.android.app.R;
import com.valnorel.android.brandingloginscreen.BrandingLoginScreenActivity;
import com.valnorel.android.brandingloginscreen.webview.WebViewLoginScreenActivity;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

import valnorel.AccountListAdapter;
import valnorel.AccountRegistry;
import valnorel.BaseActivity;
import valnorel.CallActions;
import valnorel.Config;
import valnorel.ConfigItemFactory;
import valnorel.ConfigListAdapter;
import valnorel.DialpadFragment;
import valnorel.LoginScreen;
import valnorel.MessageIndicatorController;
import valnorel.MessagesTabItem;
import valnorel.PhoneUtils;
import valnorel.ScreenLauncher;
import valnorel.StartupTaskList;
import valnorel.TabFactory;
import valnorel.TabStripIndicator;
import valnorel.TabsPagerAdapter;

/**
 * The main screen: makes the app active (its monitors and the poll service that registers the
 * accounts), holds the drawer with the account selector and the configured entries and the tabs
 * (dialpad, call log, contacts, messages), and runs the startup tasks once per start.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult checks to recognise the login screen's result.
     */
    private static final int LOGIN_REQUEST = 1;

    private DrawerLayout drawerLayout;
    /**
     * Stays null when no tab is a MessagesTabItem, which is why onDestroy checks it before
     * unregistering.
     */
    private MessageIndicatorController badge;

    /**
     * The call-back and message requests (CallActions) from the missed-call notification and
     * the phone app: a call from the default account, or a new message.
     */
    private final BroadcastReceiver callActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String destination = intent.getStringExtra(CallActions.EXTRA_DESTINATION);
            // The filter allows only ACTION_DIAL and ACTION_MESSAGE, so the else branch handles
            // message requests.
            if (CallActions.ACTION_DIAL.equals(intent.getAction())) {
                DialpadFragment.call(destination);
            } else {
                startActivity(ComposeMessageActivity.createIntent(context, destination));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        AccountListAdapter accounts = new AccountListAdapter(this,
                R.layout.nav_drawer_account_selection_row, AccountRegistry.getAccounts());
        ((ListView) findViewById(R.id.drawer_accounts)).setAdapter(accounts);
        // The account adapter is also a drawer listener, so it receives the drawer's open, close
        // and slide events.
        drawerLayout.addDrawerListener(accounts);

        ListView items = findViewById(R.id.drawer_items);
        items.setAdapter(new ConfigListAdapter(this, R.layout.config_list_item,
                ConfigItemFactory.getDrawerItems(this)));
        items.setOnItemClickListener(this);

        // The tabs: their pages in the pager, the strip with the selected tab's underline, the
        // selected tab's FAB (by default it shows the dialpad) and the messages tab's unread badge.
        ViewPager pager = findViewById(R.id.pager);
        TabStripIndicator strip = findViewById(R.id.tab_strip);
        ImageButton fab = findViewById(R.id.fab);
        TabsPagerAdapter tabs = new TabsPagerAdapter(getSupportFragmentManager(), TabFactory.createTabs(this));
        pager.setAdapter(tabs);
        for (int i = 0; i < tabs.getCount(); i++) {
            View tab = getLayoutInflater().inflate(R.layout.main_tab, strip, false);
            ((ImageView) tab.findViewById(R.id.tab_icon)).setImageDrawable(tabs.getIcon(i));
            ((TextView) tab.findViewById(R.id.tab_title)).setText(tabs.getPageTitle(i));
            // A final copy of the index for the lambda, which cannot capture the changing loop
            // variable.
            int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab);
            // Only a messages tab gets the badge controller; its receiver stays registered until
            // onDestroy.
            if (tabs.getTab(i) instanceof MessagesTabItem) {
                badge = new MessageIndicatorController(tab.findViewById(R.id.tab_badge), this);
                badge.registerReceiver(this);
            }
        }
        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // ViewPager passes the leftmost visible page and the fraction scrolled toward the
                // next one, from 0 up to but not including 1; the strip gets both.
                strip.setPageScroll(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                // Selects only the current page's tab view: with four tabs and position 2, views
                // 0, 1 and 3 are deselected.
                for (int i = 0; i < strip.getChildCount(); i++) {
                    strip.getChildAt(i).setSelected(i == position);
                }
                tabs.getTab(position).setupFabIcon(MainActivity.this, fab);
                tabs.getTab(position).setupFabDescription(MainActivity.this, fab);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        if (tabs.getCount() > 0) {
            // ViewPager does not report the first page as selected, so the listener is called once
            // by hand; the count check skips this when there are no tabs.
            pageListener.onPageSelected(pager.getCurrentItem());
        }
        fab.setOnClickListener(v -> {
            // When the current tab does not handle the FAB click, the pager moves to the tab
            // TabFactory maps to 101.
            if (!tabs.getTab(pager.getCurrentItem()).onFabClick()) {
                pager.setCurrentItem(TabFactory.getTabIndex(101));
            }
        });

        IntentFilter requests = new IntentFilter(CallActions.ACTION_DIAL);
        requests.addAction(CallActions.ACTION_MESSAGE);
        // Local broadcasts reach this receiver only from inside the app's process; the
        // registration is undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(callActions, requests);

        // These run on every creation, recreations included, unlike the guarded steps below.
        ValnorelApp.getInstance().setAppActive(true);
        PhoneUtils.startPollService();

        // savedInstanceState is null only on a fresh start, so a rotation does not rerun the
        // startup tasks.
        if (savedInstanceState == null) {
            new StartupTaskList().run(this);
        }

        // The initial login screen (1606) while no account exists; 1906 says which one.
        LoginScreen login = (LoginScreen) Config.getConfiguration().getObject(1906);
        // All three must hold: a fresh start, config flag 1606 set and an empty account list; with
        // one account stored, no login screen opens.
        if (savedInstanceState == null && Config.getConfiguration().getBoolean(1606)
                && AccountRegistry.getAccounts().isEmpty()) {
            // A login object with a web view opens its URL in the web view screen; a null object
            // or web view falls back to the branding login screen.
            startActivityForResult(login != null && login.webView != null
                    ? new Intent(this, WebViewLoginScreenActivity.class).putExtra("web_view_url", login.webView.getUrl())
                    : new Intent(this, BrandingLoginScreenActivity.class), LOGIN_REQUEST);
        }
    }

    /**
     * Back from the initial login screen (702) leaves the app, as there is no account to use.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or another request code, leaves the main screen open.
        if (requestCode == LOGIN_REQUEST && resultCode == 702) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callActions);
        if (badge != null) {
            badge.unregisterReceiver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
        // The drawer is closed first, then the entry's parsed "configIndex" picks the screen
        // ScreenLauncher opens.
        drawerLayout.closeDrawers();
        ScreenLauncher.launch(this, Integer.parseInt(item.get("configIndex")), item);
    }

}
