package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;

/**
 * The app's CheckBoxPreference as its preference screens declare it; a click on its check box
 * (PreferenceAction hands the box this listener) toggles it like a click on the row.
 */
public class CheckBoxPreferenceWrapper extends CheckBoxPreference implements View.OnClickListener {

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        onClick();
    }

}
