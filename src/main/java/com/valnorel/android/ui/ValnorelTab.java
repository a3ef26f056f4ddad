package com.valnorel.android.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.hayo.android.app.R;
import com.valnorel.android.external.CallEndActivity;
import com.valnorel.android.external.FirstLaunch;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.lang.reflect.Method;

import valnorel.MessageContract;
import valnorel.ConnectionManager;
import valnorel.AppMode;
import valnorel.CallManager;
import valnorel.ConnectionState;
import valnorel.AppUtils;
import valnorel.StartupHelper;
import valnorel.WhatsNewDialog;
import valnorel.MissedMsgReceiver;
import valnorel.TabChangeListener;
import valnorel.Logger;
import valnorel.TabGradientFactory;
import valnorel.TabHighlightFactory;
import valnorel.AppFlags;

public class ValnorelTab extends TabActivity {
  private static final String TAG = "ValnorelTab";

  private final ValnorelApp valnorelApp = ValnorelApp.getInstance();

  private TabHost.TabSpec tabSpec;

  private TextView unreadBadge;

  private TabHost tabHost;

  private final BroadcastReceiver missedMsgReceiver = new MissedMsgReceiver(this);

  private boolean receiverRegistered = false;

  public static void refreshMissedBadge(final ValnorelTab valnorelTab) {
    valnorelTab.updateMissedBadge();
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.info(TAG, "Enter Valnorel - ValnorelTab.onCreate()");

    valnorelApp.mainTab = this;
    if (valnorelApp.isShuttingDown()) {
      valnorelApp.setShuttingDown(false);
    }

    AppUtils.applyWindowSettings(this);
    valnorelApp.setTabStarted(true);

    valnorelApp.onMainTabCreated();

    setContentView(R.layout.valnorel);

    tabHost = getTabHost();
    tabHost.setOnTabChangedListener(new TabChangeListener(this));

    // Dialer
    Intent intent = new Intent(this, Dialer.class);
    View tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_view, null); 
    TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_dialer);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_dialer_image_selector), null, null);
    tabView.setBackgroundDrawable(createTabBackground());
    tabSpec = tabHost.newTabSpec("dialer").setIndicator(tabView).setContent(intent);
    tabHost.addTab(tabSpec);

    // Call Log
    intent = new Intent(this, RecentCallsListActivity.class);
    tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_view, null); 
    tabText = (TextView) tabView.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_call_log);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_call_log_image_selector), null, null);
    tabView.setBackgroundDrawable(createTabBackground());
    tabSpec = tabHost.newTabSpec("call_log").setIndicator(tabView).setContent(intent);
    tabHost.addTab(tabSpec);

    // Contacts
    intent = new Intent(this, AppFlags.contactsActivityClass);
    tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_view, null); 
    tabText = (TextView) tabView.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_contacts);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_contacts_image_selector), null, null);
    tabView.setBackgroundDrawable(createTabBackground());
    tabSpec = tabHost.newTabSpec("contacts").setIndicator(tabView).setContent(intent);
    tabHost.addTab(tabSpec);
    
    // Chat
    AppFlags.isChatEnabled();
    intent = new Intent(this, ChatMiddleActivity.class);
    tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_view_chat, null); 
    tabText = (TextView) tabView.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_chat);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_chat_image_selector), null, null);
    tabView.setBackgroundDrawable(createTabBackground());
    unreadBadge = (TextView) tabView.findViewById(R.id.tab_msg_count);
    tabSpec = tabHost.newTabSpec("chat").setIndicator(tabView).setContent(intent);
    tabHost.addTab(tabSpec);

    // Configuration
    intent = new Intent(this, ConfigActivity.class);
    tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_view, null); 
    tabText = (TextView) tabView.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_config);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_config_image_selector), null, null);
    tabView.setBackgroundDrawable(createTabBackground());
    tabSpec = tabHost.newTabSpec("config").setIndicator(tabView).setContent(intent);
    tabHost.addTab(tabSpec);

    // Select the tab requested by the launch intent
    selectTabForIntent(getIntent());

    // Set the default country to the preference
    if (!(valnorelApp.getSharedPrefs().getBoolean(getText(R.string.pref_key_default_country).toString(), false))) {
      final SharedPreferences.Editor editor = valnorelApp.getSharedPrefs().edit();
      final String country = AppUtils.getDefaultCountry();
      editor.putBoolean(getString(R.string.pref_key_default_country), true);
      editor.putString(getString(R.string.pref_key_number_rewriting_defauilt_country), country);
      editor.commit();
    }

    if (valnorelApp.getAppMode().equals(AppMode.NORMAL)) {
      checkFirstLaunch();
    }

    // Check for native crashes
    if (AppFlags.crashReportEnabled) {
      if (valnorelApp.hasNativeCrashFlag()) { // If there is native "crash flag".
        final File crshDir = new File(ValnorelApp.crashDir);
        final File[] files = crshDir.listFiles();

        if ((files == null) ? false : (files.length == 0) ? false : true) {
          intent = new Intent(this, ValnorelCrashActivity.class);
          intent.putExtra("is_native_crash", true);
          this.startActivity(intent);
        }

        valnorelApp.resetNativeCrashFlag(); // Reset.
      }
    }

    // Show "What's new" dialog when required

    boolean showWhatsNewDialog = false;

    final boolean dontShowAgain = ValnorelApp.getInstance().getSharedPrefs().getBoolean("WhatsNewDialog.KEY_DONT_SHOW_AGAIN", false);

    if (AppFlags.alwaysShowWhatsNew && !dontShowAgain) {
      // Should show dialog if it wasn't opted out
      showWhatsNewDialog = true;
    }
    else {
      final SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
      final SharedPreferences.Editor e = pref.edit();

      boolean newVersion = false;

      final String PREF_LASTAPPVERSIONCODE = "last_app_version_code";
      if (pref.getInt(PREF_LASTAPPVERSIONCODE, 0) != valnorelApp.mVersionCode) {
        e.putInt(PREF_LASTAPPVERSIONCODE, valnorelApp.mVersionCode);
        e.commit();

        newVersion = true;
      }

      if (newVersion) {
        if (AppFlags.showWhatsNewOnUpdate) {
          showWhatsNewDialog = true;
        }
      }
    }

    // Actually produce dialog with News Contents when it's required
    if (showWhatsNewDialog) {
      if (!valnorelApp.isBackgroundStart()) {
        final WhatsNewDialog md = new WhatsNewDialog(this, true);
        md.show();
      }
    }

    // Check for auto-start.
    if (AppFlags.autoStartEnabled) {
      if (StartupHelper.isAutoStartPending() == true) {
        StartupHelper.handleAutoStart(this);
      }
    }

    // Load unread message ids from database
    AppFlags.isChatEnabled();
    loadUnreadCallIds();

   // Request  power battery optimisation
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      final String packageName = getPackageName();
      if (isBatteryOptimizationIgnored(packageName)) {}
      else {
          Intent i = new Intent();
          i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
          i.setData(Uri.parse("package:" + packageName));
          if(i.resolveActivity(getPackageManager()) != null){
             startActivity(i);
          } else
          Logger.warn("MainActivity","Activity not found for ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS setting");
      }
  }
}

@Override
protected void onNewIntent(final Intent intent) {
  super.onNewIntent(intent);
  selectTabForIntent(intent);
}

private void selectTabForIntent(final Intent intent) {
  if (intent == null) {
    return;
  }

  final String action = intent.getAction();
  if ("com.hayo.android.app.action.DIALER_TAB".equalsIgnoreCase(action)) {
    tabHost.setCurrentTab(0);
  }
  else if ("com.hayo.android.app.action.CALL_LOGS_TAB".equalsIgnoreCase(action)) {
    tabHost.setCurrentTab(1);

    if (intent.hasExtra("call_end_activity")) {
      final int callLogId = intent.getIntExtra(
        "call_end_activity_caller_id", 0);

      final Intent ceIntent = new Intent(this, CallEndActivity.class);
      ceIntent.putExtra("call_end_activity_caller_id", callLogId);
      ceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(ceIntent);
    }
  }
  else if ("com.hayo.android.app.action.CONTACTS_TAB".equalsIgnoreCase(action)) {
    tabHost.setCurrentTab(2);
  }
  else if ("com.hayo.android.app.action.CHAT_TAB".equalsIgnoreCase(action)) {
    tabHost.setCurrentTab(3);
  }
  else if ("com.hayo.android.app.action.ACCOUNTS_TAB".equalsIgnoreCase(action)) {
    AppFlags.isChatEnabled();
    tabHost.setCurrentTab(4);
  }
  else {
    tabHost.setCurrentTab(0);
  }
}

private Drawable createTabBackground() {
  // Tab background
  final ShaderFactory bgSF = new TabGradientFactory(this);
  final PaintDrawable bgBMS = new PaintDrawable();
  bgBMS.setShape(new RectShape());
  bgBMS.setShaderFactory(bgSF);

  // Tab background highlight
  final ShaderFactory bgHighlightSF = new TabHighlightFactory(this);
  final PaintDrawable bgHighlightBMS = new PaintDrawable();
  bgHighlightBMS.setShape(new RectShape());
  bgHighlightBMS.setShaderFactory(bgHighlightSF);

  // create a tab background and set the onFocus gradient
  final StateListDrawable tabBg = new StateListDrawable();
  tabBg.addState(new int[] {android.R.attr.state_pressed}, bgHighlightBMS);
  tabBg.addState(new int[] {android.R.attr.state_selected}, bgHighlightBMS);
  tabBg.addState(new int[] {android.R.attr.state_focused, android.R.attr.state_selected}, bgHighlightBMS);
  tabBg.addState(new int[] {}, bgBMS);

  return tabBg;
}

@Override
protected void onResume() {
  super.onResume();

  AppFlags.markResumed();

  if (valnorelApp.getAppMode().equals(AppMode.NORMAL)) {
    checkFirstLaunch();
  }

  final ConnectionManager cm = valnorelApp.connectionManager;
  final CallManager callManager = CallManager.getInstance();

  if (cm.getConnectionState().equals(ConnectionState.NOT_CONNECTED)) {
    cm.connect();
  }

  AppUtils.onAppResumed();

  callManager.refreshCalls();

  boolean isAttendedTransfer = false;

  if (valnorelApp.phone.hasActiveCall() || valnorelApp.phone.hasHeldCall()) {
    if (valnorelApp.getAppMode().equals(AppMode.NORMAL)) {
      isAttendedTransfer = true;
    }
  }

  if (isAttendedTransfer) {
    valnorelApp.setAppMode(AppMode.ATTENDED_TRANSFER);
  }

  AppFlags.isChatEnabled();
  /* update unread message badge */
  updateMissedBadge();
  // register receiver to get updates when we have missed messages
  final IntentFilter ftr = new IntentFilter("com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE");
  registerReceiver(missedMsgReceiver, ftr);
  receiverRegistered = true;

}

@Override
protected void onPause() {
  super.onPause();
  AppFlags.isChatEnabled();
  // unregister receiver to get updates when we have missed messages
  if (missedMsgReceiver != null && receiverRegistered) {
    try {
      unregisterReceiver(missedMsgReceiver);
    }
    catch (IllegalArgumentException e) {
      Logger.error(TAG, e.getMessage());
    }
  }
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
  final int MENU_EXIT_VALNOREL = Menu.FIRST;

  menu.add(0, MENU_EXIT_VALNOREL, Menu.NONE, R.string.config_label_exit)
      .setIcon(R.drawable.exit_icon)
  ;

  return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
  boolean ret = false;

  switch (item.getItemId()) {
      case Menu.FIRST: {
        Logger.info(TAG, "Exit Valnorel - from the menu");
        AppUtils.exitApp();
        ret = true;
        break;
      }
      default: {
        ret = super.onOptionsItemSelected(item);
      }
    }

  return ret;
}

private void updateMissedBadge() {
  AppFlags.isChatEnabled();
  if (unreadBadge != null) {
    final int callsCount = valnorelApp.getUnreadMessageIds().size();
    if (callsCount > 0) {
      unreadBadge.setText(String.valueOf(callsCount));
      unreadBadge.setVisibility(View.VISIBLE);
    } else {
      unreadBadge.setVisibility(View.GONE);
    }
  }
}

private void loadUnreadCallIds() {
  final ContentResolver cr = getContentResolver();

  final Cursor c = cr.query(MessageContract.CONTENT_URI, MessageContract.ID_PROJECTION, "(read=0)", null, null);
  if (c != null) {
    if (c.getCount() == 0) {
      valnorelApp.getUnreadMessageIds().clear();
    }
    else {
      c.moveToFirst();
      valnorelApp.getUnreadMessageIds().clear();

      for (int i = 0; i < c.getCount(); i++) {
        final long callLogId = c.getLong(0);
        if (!valnorelApp.getUnreadMessageIds().contains(callLogId)) {
          valnorelApp.getUnreadMessageIds().add(callLogId);
        }
        c.moveToNext();
      }
    }

    c.close();
  }
}

private void checkFirstLaunch() {
  final boolean showFirstLaunch = getResources().getBoolean(R.bool.start_first_launch_activity);
  final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

  // If we should show first launch and it is the first run, else continue.
  if (showFirstLaunch && preferences.getBoolean("isFirstRun", true)) {
    // Open the first launch activity
    final Intent intent = new Intent(this, FirstLaunch.class);
    intent.putExtra("first_launch", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);

    // Set preference to false.
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("isFirstRun", false);
    editor.commit();
  }
  else {
    AppFlags.onFirstLaunchSkipped();
  }

}

private boolean isBatteryOptimizationIgnored(String packageName) {
  PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
  Class classPM = pm.getClass();
  try {
      Method method = classPM.getDeclaredMethod("isIgnoringBatteryOptimizations",String.class);
      return (Boolean) method.invoke(pm,packageName);
      } catch (Exception x) {
      }
  return true;
} 

}
