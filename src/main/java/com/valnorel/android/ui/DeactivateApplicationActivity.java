package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hayo.android.app.R;

import valnorel.BaseActivity;
import valnorel.Config;
import valnorel.PhoneUtils;

/**
 * Shown instead of the main screen when the app has to be deactivated (its activation failed and
 * the branding says to exit): it tells why, and its button quits the app.
 */
public class DeactivateApplicationActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeactivateApplicationActivity.class));
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate_application);
        TextView message = findViewById(R.id.deactivate_message);
        message.setText(getString(R.string.message_exit_on_failure, Config.getConfiguration().getString(1006)));
        findViewById(R.id.deactivate_exit).setOnClickListener(view -> {
            finish();
            PhoneUtils.quitValnorel();
        });
    }

}
