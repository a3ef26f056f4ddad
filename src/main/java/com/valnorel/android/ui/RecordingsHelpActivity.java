package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hayo.android.app.R;

import valnorel.ActionBarHelper;
import valnorel.BaseActivity;

/**
 * How call recording works.
 */
public class RecordingsHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordings_help);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);
        ((TextView) findViewById(R.id.recordings_help_text)).setText(R.string.call_recordings_help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
