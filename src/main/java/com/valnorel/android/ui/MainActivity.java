package com.valnorel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.hayo.android.app.R;
import com.valnorel.android.brandingloginscreen.BrandingLoginScreenActivity;
import com.valnorel.android.brandingloginscreen.webview.WebViewLoginScreenActivity;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

import valnorel.AccountListAdapter;
import valnorel.AccountRegistry;
import valnorel.BaseActivity;
import valnorel.Config;
import valnorel.ConfigItemFactory;
import valnorel.ConfigListAdapter;
import valnorel.LoginScreen;
import valnorel.PhoneUtils;
import valnorel.ScreenLauncher;
import valnorel.StartupTaskList;

/**
 * The main screen: makes the app active (its monitors and the poll service that registers the
 * accounts), holds the drawer with the account selector and the configured entries, and runs
 * the startup tasks once per start.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;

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
        toggle.syncState();

        AccountListAdapter accounts = new AccountListAdapter(this,
                R.layout.nav_drawer_account_selection_row, AccountRegistry.getAccounts());
        ((ListView) findViewById(R.id.drawer_accounts)).setAdapter(accounts);
        drawerLayout.addDrawerListener(accounts);

        ListView items = findViewById(R.id.drawer_items);
        items.setAdapter(new ConfigListAdapter(this, R.layout.config_list_item,
                ConfigItemFactory.getDrawerItems(this)));
        items.setOnItemClickListener(this);

        ValnorelApp.getInstance().setAppActive(true);
        PhoneUtils.startPollService();

        if (savedInstanceState == null) {
            new StartupTaskList().run(this);
        }

        // The initial login screen (1606) while no account exists; 1906 says which one.
        LoginScreen login = (LoginScreen) Config.getConfiguration().getObject(1906);
        if (savedInstanceState == null && Config.getConfiguration().getBoolean(1606)
                && AccountRegistry.getAccounts().isEmpty()) {
            startActivityForResult(login != null && login.webView != null
                    ? new Intent(this, WebViewLoginScreenActivity.class).putExtra("web_view_url", login.webView.getUrl())
                    : new Intent(this, BrandingLoginScreenActivity.class), LOGIN_REQUEST);
        }
    }

    private static final int LOGIN_REQUEST = 1;

    /**
     * Back from the initial login screen (702) leaves the app, as there is no account to use.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST && resultCode == 702) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
        drawerLayout.closeDrawers();
        ScreenLauncher.launch(this, Integer.parseInt(item.get("configIndex")), item);
    }

}
