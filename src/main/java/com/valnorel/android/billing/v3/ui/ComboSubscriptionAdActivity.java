/*
 * Shows a full-screen view in a single container with a transparent status bar drawn over the
 * content. Skipping the combo view loads a second view into the same container. The caller learns
 * how the screen ended from the result code: 701 from close and 702 from a back press, each with
 * an empty Intent.
 */
package com.valnorel.android.billing.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hayo.android.app.R;

import valnorel.AdHelper;
import valnorel.AdLoader;
import valnorel.BaseActivity;
import valnorel.ComboSubscriptionView;

public class ComboSubscriptionAdActivity extends BaseActivity implements
		ComboSubscriptionView, AdHelper.AdListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.combo_subscription_ad_activity);

		applyStatusBarStyle();

		// The activity serves both as the view and as the ad listener passed to the helper.
		AdHelper.show(this, R.id.combo_subscription_ad_container,
				true, this);
	}

	/**
	 * On API 19 and 20 the translucent status flag is set. From API 19 the layout flags let
	 * content extend under the status bar. From API 21 the translucent flag is cleared again and
	 * the bar color is made transparent.
	 */
	private void applyStatusBarStyle() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

			Window window = getWindow();

			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Reads, edits and writes back the window attributes; the change takes effect only through
	 * setAttributes. For example, with flags 0b0110, turning bits 0b0100 off leaves 0b0010.
	 */
	public static void setWindowFlag(Activity activity, final int bits,
			boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onComboSkipped() {
		// Skip asks for confirmation in the same container; confirming closes with 701.
		AdLoader.show(this, R.id.combo_subscription_ad_container, this);
	}

	@Override
	public void onBackPressed() {
		// Code 702 lets the caller tell a back press apart from a close.
		setResult(702,
				new Intent());
		super.onBackPressed();
	}

	@Override
	public void close() {
		setResult(701,
				new Intent());
		finish();
	}
}
