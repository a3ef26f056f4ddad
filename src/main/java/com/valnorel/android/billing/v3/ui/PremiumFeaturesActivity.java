/*
 * Premium features screen listing products, combo features, a free-trial button whose look follows
 * purchase state, and a contact-us email button. refreshUI is the single refresh path: it reloads
 * products into the preview list, updates that list's visibility and restyles the button.
 * Product-update broadcasts, purchase changes, billing query completion, purchase-check results,
 * onResume and the snackbar retry all call it. The product receiver is registered in onCreate and
 * unregistered in onDestroy. An indefinite snackbar with a retry action appears while the
 * connection monitor reports no connection.
 */
package com.valnorel.android.billing.v3.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Arrays;
import java.util.List;

import valnorel.AccountUtils;
import valnorel.ActionBarHelper;
import valnorel.BaseActivity;
import valnorel.BillingCallbacks;
import valnorel.BillingManager;
import valnorel.ConnectionMonitor;
import valnorel.Config;
import valnorel.DrawableTint;
import valnorel.FeatureCheck;
import valnorel.FeatureFlags;
import valnorel.FeaturesAdapter;
import valnorel.Logger;
import valnorel.ModuleRegistry;
import valnorel.PremiumButtonLabels;
import valnorel.PreviewAdapter;
import valnorel.Product;
import valnorel.ProductItem;
import valnorel.ProductUpdateReceiver;
import valnorel.Products;
import valnorel.PurchaseStatus;
import valnorel.RestoreService;
import valnorel.SnackbarFactory;
import valnorel.StateChecks;
import valnorel.StatusBarNotifier;
import valnorel.ToastHelper;
import valnorel.ViewFinder;

public class PremiumFeaturesActivity extends BaseActivity implements
		BillingManager.QueryListener, BillingManager.RefreshListener,
		Product.SkuDetailsListener, ProductUpdateReceiver.StatusChangeListener {
	
	/**
	 * Created in setupPreviewList during onCreate; refreshUI dereferences it, so refreshUI must
	 * not run before onCreate has set it up.
	 */
	private PreviewAdapter previewAdapter;
    private BroadcastReceiver purchaseReceiver;
    /**
     * Holds the last snackbar shown, so a later check that finds the connection restored can
     * dismiss it.
     */
    private Snackbar snackbar;
    private Button freeTrialButton;
    /**
     * Read from the starting intent; when true, leaving by Up or Back reopens the in-call screen.
     */
    private boolean navigatedFromInCall;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            // Runs before the back-stack check, so the in-call screen is reopened even when
	            // only a fragment is popped.
	            returnToInCall();

	            FragmentManager mFragmentManager = getSupportFragmentManager();
	            int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
	            if(backStackEntryCount > 0) {
	                String backStackTag = mFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
	                // If the top back-stack entry is the combo subscription fragment, Up pops just
	                // that entry and the activity stays open.
	                if(backStackTag != null && backStackTag.equals("ComboSubscriptionFragment")) {
	                    mFragmentManager.popBackStack();
	                    return true;
                    }
                }

                finish();
                return true;
        }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		returnToInCall();		
		super.onBackPressed();
	}
	
	@Override
	public void onProductUpdated() {
		refreshUI();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate.
        ProductUpdateReceiver.unregisterReceiver(purchaseReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

        ValnorelApp.getInstance().startPushServices();

        new RestoreService().checkSubscription();
        // Skipped once the purchase status has already been checked.
        requestPurchaseCheck();
        refreshUI();

        // Anchored on the free-trial button here, whereas onCreate anchors it on the contact-us
        // button.
        showConnectionSnackbar(freeTrialButton);
	}

    @Override
    public void onPurchasesChanged() {
        // Posted to the UI thread because refreshUI updates views.
        runOnUiThread(() -> refreshUI());
    }

	@Override
	public void onDetailsReady(Product p, SkuDetails details) {
        if(StateChecks.isActiveState()) {
            Logger.debug("PremiumFeaturesActivity", "LaunchPurchaseFlowFinished onFinish : ");
        }
        
        // Only when configuration flag 2408 is set does this register the activity as refresh
        // listener and start a purchase refresh.
        if(Config.getConfiguration().getBoolean(2408)) {
        	BillingManager billingRefresher = BillingManager.getInstance(this);
        	billingRefresher.setRefreshListener(this);
        	billingRefresher.refreshPurchases();
        }
	}

	@Override
	public void onQueryComplete() {
        if(StateChecks.isActiveState()) {
            Logger.debug("PremiumFeaturesActivity", "onConsumeFinished");
        }
        // Posted to the UI thread for the same reason as onPurchasesChanged.
        runOnUiThread(() -> reloadUIAfterConsume());
	}

    private void reloadUIAfterConsume() {
        if(StateChecks.isActiveState()) {
            Logger.debug("PremiumFeaturesActivity", "onConsumeFinished reloadUI");
        }
        refreshUI();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.premium_features_activity);

        // Register receiver for update
        purchaseReceiver = ProductUpdateReceiver.registerReceiver(this, this);

        ValnorelApp.getInstance().startPushServices();

        View waitScreen = ViewFinder.findView(this, R.id.screen_wait);
        if(waitScreen != null) {
            waitScreen.setVisibility(View.GONE);
        }

		// Must run before anything can call refreshUI, which needs previewAdapter.
		setupPreviewList();
		setupFeaturesList();

        // The clear-test-purchases button appears only when configuration flag 2607 is set and the
        // layout contains it.
        if(Config.getConfiguration().getBoolean(2607)) {
            Button restoreButton = findViewById(R.id.clear_test_purchases_button_id);
            if(restoreButton != null) {
                restoreButton.setVisibility(View.VISIBLE);
                restoreButton.setOnClickListener(new ClearPurchasesClickListener());
            }
        }

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            ActionBarHelper.setup(actionBar, this);
        }

        Intent intent = getIntent();
        navigatedFromInCall = intent.getBooleanExtra("extra_navigation_from_incall", false);

        PremiumButtonLabels combo = Products.createComboBundle();
        freeTrialButton = findViewById(R.id.combo_free_trial_button);
        // Click behaviour comes from the combo bundle; look and text are set separately by
        // updateFreeTrialButton and reapplied on every refresh.
        freeTrialButton.setOnClickListener(combo.getClickListener());
        updateFreeTrialButton();

        Button contactUsButton = findViewById(R.id.contact_us_button);
        contactUsButton.setOnClickListener(this::onContactUsClicked);
        TextView contactUsDesc = findViewById(R.id.contact_us_desc);
        contactUsDesc.setMovementMethod(LinkMovementMethod.getInstance());


        showConnectionSnackbar(contactUsButton);
	}

    private void onContactUsClicked(View view) {
        sendRestoreEmail();
    }

    /**
     * Does nothing if there is no connection monitor or, when disconnected, no anchor view. When
     * disconnected it builds a new indefinite snackbar, replacing the stored one. When connected
     * it dismisses the stored snackbar if there is one.
     */
    private void showConnectionSnackbar(View view) {
        ConnectionMonitor connectionMonitor = ValnorelApp.getInstance().connectionMonitor;
        if(connectionMonitor != null) {
            if(!connectionMonitor.isConnected()) {
            	if (view == null) {
            	    return;
                }

                snackbar = SnackbarFactory.make(
                        view,
                        R.string.no_internet_connection_error_message,
                        Snackbar.LENGTH_INDEFINITE
                ).setAction(
                        R.string.button_retry,
                        (snackbarView) -> onSnackbarRetry(view, snackbarView)
                );

                snackbar.show();
            } else if(snackbar != null) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * After restarting services and refreshing, it rechecks with the original anchor view. A
     * still-missing connection shows a fresh snackbar; a restored one dismisses it.
     */
    private void onSnackbarRetry(View connectionErrorSnackbarView, View snackbarView) {
        retryConnection();
        showConnectionSnackbar(connectionErrorSnackbarView);
    }

    private void retryConnection() {
        ValnorelApp.getInstance().startPushServices();
        refreshUI();
    }

    /**
     * Looks up the button and builds a fresh combo bundle on each call; purchase state comes from
     * FeatureFlags.isProFeatureJ().
     */
    private void updateFreeTrialButton() {
    	Button freeTrialButton = findViewById(R.id.combo_free_trial_button);
    	PremiumButtonLabels combo = Products.createComboBundle();
        styleFreeTrialButton(
                FeatureFlags.isProFeatureJ(),
                freeTrialButton,
                combo
        );
    }

    private void styleFreeTrialButton(boolean isPurchased, Button button, PremiumButtonLabels combo) {
        if (isPurchased) {
            button.setBackgroundResource(R.drawable.custom_button_with_stroke);

            Drawable buttonDrawable = button.getBackground();
            // mutate gives this button its own drawable state, so changing the stroke does not
            // alter other views using the same resource. The cast below requires that resource to
            // be a GradientDrawable.
            buttonDrawable = buttonDrawable.mutate();

            GradientDrawable gradientDrawable = (GradientDrawable) buttonDrawable;
            gradientDrawable.setStroke(3, ModuleRegistry.getInstance().getColor(R.color.purchased_product_stroke_color));
            button.setText(combo.getPurchasedText(this));
            button.setTextColor(ModuleRegistry.getInstance().getColor(R.color.purchased_product_color));
            button.setClickable(false);
        } else {
            // Offer text is shown if either combo SKU is available; otherwise a generic free-trial
            // label is used.
            if (FeatureCheck.isSkuAvailable("combo_monthly") || FeatureCheck.isSkuAvailable("combo_yearly")) {
            	button.setText(combo.getOfferText(this));
			} else {
                button.setText(R.string.subs_premium_feature_button_free_trial);
            }
            ModuleRegistry dependencyProvider = ModuleRegistry.getInstance();
            int buttonTextColor = dependencyProvider.getColor(R.color.reverse_text_color);
            int buttonBgColor = dependencyProvider.getColor(R.color.accent);
            button.setTextColor(buttonTextColor);
            button.setBackgroundResource(R.drawable.custom_button_with_rounded_corners);
            DrawableTint.applyTint(button.getBackground(), R.drawable.custom_button_with_rounded_corners);
            // The accent color is multiplied over a mutated background, so only this button is
            // tinted.
            button.getBackground().mutate().setColorFilter(buttonBgColor, PorterDuff.Mode.MULTIPLY);
            button.invalidate();

        }
        button.invalidate();
    }

    private void setupFeaturesList() {
		// Feature rows come straight from a string-array resource and do not change during
		// refreshes.
		List<String> listData = Arrays.asList(getResources().getStringArray(R.array.combo_subs_features_array));
		FeaturesAdapter adapter = new FeaturesAdapter(this, listData);
        RecyclerView recyclerView = findViewById(R.id.combo_features_recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
	}

	private void setupPreviewList() {
        List<ProductItem> listData = Products.getAllProducts();
        previewAdapter = new PreviewAdapter(this, listData);
        RecyclerView lv = findViewById(R.id.premium_features_activity_list_prev_recycler);
        lv.setAdapter(previewAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lv.setLayoutManager(layoutManager);
        updatePreviewVisibility();
	}

    private void updatePreviewVisibility() {
        // Re-reads the product list instead of asking the adapter, and hides both the list and its
        // title when the list is empty.
        List<ProductItem> purchasedList = Products.getAllProducts();
        RecyclerView lv = findViewById(R.id.premium_features_activity_list_prev_recycler);
        TextView listOfUnlockedFeaturesLabel = findViewById(R.id.premium_features_activity_list_prev_title);
        if (purchasedList.isEmpty()) {
            lv.setVisibility(View.GONE);
            listOfUnlockedFeaturesLabel.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            listOfUnlockedFeaturesLabel.setVisibility(View.VISIBLE);
        }
    }

    private void sendRestoreEmail() {
        // Builds a plain-text send intent with a fixed recipient and subject. NEW_TASK is added
        // before startActivitySafely receives the intent together with a string resource.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");

        String[] receivers = {"support@mail.example"};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receivers);

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Need to restore my Premium Features");

        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AccountUtils.startActivitySafely(this, emailIntent, R.string.no_activity_to_handle_msg);
    }

    private void requestPurchaseCheck() {
        if (PurchaseStatus.isChecked()) {
            return;
        }
        // Both success and failure refresh the UI, so the screen shows whatever purchase state is
        // known either way.
        new PurchaseStatus().check(new BillingCallbacks.PurchaseStatusListener() {
            @Override
            public void onChecked(String productId) {
                refreshUI();
            }

            @Override
            public void onCheckFailed(String productId) {
                refreshUI();
            }
        });
    }

    /**
     * Update the preview list and the free trial button
     */
    private void refreshUI() {
        // Products are re-read on each call, and the whole list is rebound rather than diffed.
        previewAdapter.setItems(Products.getAllProducts());
        previewAdapter.notifyDataSetChanged();
        updatePreviewVisibility();
        updateFreeTrialButton();
    }

    private void returnToInCall() {
        if(navigatedFromInCall) {
            // Reopens the in-call screen only when the activity was opened from a call.
            StatusBarNotifier.getInstance().showInCallScreen(false, false);
        }
    }
    
   	class ClearPurchasesClickListener implements View.OnClickListener {

	    private ClearPurchasesClickListener() {}

	    @Override
		public void onClick(View v) {
	    	// When configuration flag 2408 is set, the activity is registered as purchase
	    	// listener; the toast is shown in every case.
	    	if(Config.getConfiguration().getBoolean(2408)) {
	    		BillingManager.getInstance(PremiumFeaturesActivity.this).setPurchaseListener(PremiumFeaturesActivity.this);
	    	}
	    	ToastHelper.show(PremiumFeaturesActivity.this, "Test purchases cleared.");
		}
	}
}
