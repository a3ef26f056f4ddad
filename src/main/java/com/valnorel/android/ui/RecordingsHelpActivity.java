/*
 * The activity adds no logic beyond setting the recordings help layout as its content.
 */
package com.valnorel.android.ui;

import android.os.Bundle;

import com.hayo.android.app.R;

import valnorel.BaseActivity;

/**
 * How call recording works.
 */
public class RecordingsHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordings_help);
    }

}
