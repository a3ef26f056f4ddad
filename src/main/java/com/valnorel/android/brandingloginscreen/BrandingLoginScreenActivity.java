/*
 * Runs a native login screen whose form layout is supplied by a LoginPresenter and filled into a
 * placeholder at start-up. The presenter must exist before the layout is inflated and the views
 * are bound, since both steps ask it for data. A login tap reads the form into one shared
 * LoginInfo, validates it and hands it to the presenter, which answers through the view callbacks
 * for progress, errors and success. Each way of leaving the screen (success, back, or the exit
 * broadcast) clears the saved state held by LoginIntentState.
 */
package com.valnorel.android.brandingloginscreen;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import valnorel.BaseActivity;
import valnorel.ExitIntents;
import valnorel.LoginContract;
import valnorel.LoginFormReader;
import valnorel.LoginIntentState;
import valnorel.LoginInfo;
import valnorel.LoginPresenter;
import valnorel.LoginValidator;
import valnorel.ProgressDialogFragment;
import valnorel.ProvisioningForm;
import valnorel.Config;
import valnorel.LoginScreen;
import valnorel.NativeScreen;

public class BrandingLoginScreenActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemSelectedListener, LoginContract.View {

  private LoginContract.Presenter presenter;
  private LoginIntentState launchHelper;
  /**
   * One instance for the activity's lifetime; the spinner and each login tap write into it, so
   * values from earlier taps stay until overwritten.
   */
  private LoginInfo accountData = new LoginInfo();
  private ProvisioningForm loginSession;
  private ExitReceiver exitReceiver;
  private Fragment fragment;
  ArrayAdapter<String> providersAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before inflateBrandingLayout and initViews, which call presenter methods and would
    // fail on a null presenter.
    initPresenter();
    setContentView(R.layout.branding_login_screen_activity);
    // Keeps the soft keyboard closed when the screen opens, even if a form field takes focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    inflateBrandingLayout();
    initViews();
    registerExitReceiver();

    launchHelper = new LoginIntentState(this, this.getIntent());

    // The same flag later decides in handleBack whether back just finishes or returns to
    // MainActivity.
    if (launchHelper.isShowBackNavigation()) {
      setupActionBar();
    }
  }

  @Override
  public void setPresenter(LoginContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Row 0 of the providers list stands for no choice and clears the server name; picking row 2,
    // for example, stores the string at adapter position 2.
    if (position == 0) {
      accountData.setServerName("");
    } else {
      accountData.setServerName(providersAdapter.getItem(position));
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.login_button:
        // Fields are re-read from the views on every tap, so accountData always reflects what is
        // currently typed.
        collectFormData();

        LoginValidator validator = new LoginValidator(accountData, loginSession, getApplicationContext());
        validator.validate();

        // An invalid form stops here without calling the presenter, so no progress dialog is
        // shown.
        if (!validator.isValid()) {
          return;
        }

        presenter.submitLogin(accountData);
        return;
      case R.id.qr_button:
        presenter.startQrScan(this);
        return;
    }
  }

  @Override
  public void onAuthSuccess() {
      this.hideProgress();
      onSuccess();
      finish();
  }

  @Override
  public void showToast(String message) {
      final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
      toast.show();
  }

  @Override
  public void onError(String message) {
    showToast(message);
  }

  @Override
  public void showProgress() {
      // The field holds only the dialog from the latest call; hideProgress removes that one.
      fragment = new ProgressDialogFragment();
      getFragmentManager().beginTransaction().add(fragment, "ProgressDialogFragment").commit();
  }

  @Override
  public void hideProgress() {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragment != null) {
      fragmentManager.beginTransaction().remove(fragment).commit();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // This request and result pair ends the screen the same way as onAuthSuccess, setting result
    // 701 and clearing saved state.
    if (requestCode == 200
        && resultCode == 2009) {
      onSuccess();
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    handleBack();
  }

  private void setupActionBar() {
    Toolbar toolbar = findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.show();
      actionBar.setTitle(R.string.login_activity_action_bar_title);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_bar_back));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerExitReceiver in onCreate.
    unregisterReceiver(exitReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    launchHelper.saveState();
  }

  private void initPresenter() {
    loginSession = new ProvisioningForm(createLoginConfig());

    // The presenter registers itself with this view through setPresenter
    new LoginPresenter(this, Config.getConfiguration(), getApplicationContext(), loginSession);
  }

  private NativeScreen createLoginConfig() {
    // Reads configuration entry 1906 and casts it to LoginScreen; an entry of another type would
    // throw ClassCastException here.
    return ((LoginScreen) (Config.getConfiguration().getObject(1906))).nativeLogin;
  }

  private void registerExitReceiver() {
    exitReceiver = new ExitReceiver();
    IntentFilter intentFilter = new IntentFilter(ExitIntents.getExitAction());
    registerReceiver(exitReceiver, intentFilter);
  }

  private void collectFormData() {
    LoginFormReader reader = new LoginFormReader();
    // Reading from the root view lets the reader reach fields inside the inflated branding layout
    // as well as the activity's own views.
    reader.readForm(accountData, getWindow().getDecorView().getRootView());
  }

  private void initViews() {
    presenter.bindViews(getWindow().getDecorView());
    bindButtons();
    setupProvidersSpinner();
  }

  private void inflateBrandingLayout() {
    LinearLayout placeHolderLayout = findViewById(R.id.placeHolderLayout);
    // Emptying the placeholder first means it holds exactly one branding layout.
    placeHolderLayout.removeAllViews();
    // Inflating with attachToRoot false and then calling addView applies the placeholder's layout
    // params while adding the view only once.
    View brandingLayoutInflated = LayoutInflater.from(this).inflate(presenter.getLayoutId(),
        placeHolderLayout, false);
    placeHolderLayout.addView(brandingLayoutInflated);
  }

  private void bindButtons() {
    findViewById(R.id.qr_button).setOnClickListener(this);
    findViewById(R.id.login_button).setOnClickListener(this);
    findViewById(R.id.create_account_button).setOnClickListener(this);
  }

  private void setupProvidersSpinner() {
    // Without providers the spinner gets no adapter or listener, so onItemSelected never runs and
    // providersAdapter stays null.
    if (!presenter.hasProviders()) {
      return;
    }

    Spinner mySpinner = findViewById(R.id.providers_list);
    String[] providerList = presenter.getProviders();

    providersAdapter = new ArrayAdapter<>(BrandingLoginScreenActivity.this, R.layout.spinner_view,
        providerList);
    providersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    mySpinner.setAdapter(providersAdapter);
    mySpinner.setOnItemSelectedListener(this);
  }

  private void onSuccess() {
    ValnorelApp.getInstance().setInBackground(true);
    setResult(701, new Intent());
    launchHelper.clearSavedState();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      handleBack();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void handleBack() {
    // Result 702 is set before either branch, so the caller sees it whichever way the screen
    // closes.
    setResult(702, new Intent());

    if (launchHelper.isShowBackNavigation()) {
      finish();
    } else {
      openMainActivity();
      // After MainActivity is started, the default back handling finishes this activity.
      super.onBackPressed();
    }
    launchHelper.clearSavedState();
  }

  private void openMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    // If MainActivity is already in the task, the activities above it are cleared and the existing
    // instance receives this intent instead of a new one being created.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("exit_valnorel", true);
    startActivity(intent);
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  /**
   * Finishes the screen when the exit action broadcast arrives, clearing saved state first as the
   * other exit paths do.
   */
  private class ExitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      launchHelper.clearSavedState();
      finish();
    }
  }

}
