package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

import valnorel.AccountListAdapter;
import valnorel.AccountRegistry;
import valnorel.BaseActivity;
import valnorel.ConfigItemFactory;
import valnorel.ConfigListAdapter;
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
        drawerLayout.closeDrawers();
        ScreenLauncher.launch(this, Integer.parseInt(item.get("configIndex")), item);
    }

}
