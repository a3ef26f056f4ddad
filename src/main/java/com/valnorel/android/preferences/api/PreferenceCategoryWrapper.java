package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

/**
 * The app's PreferenceCategory as its preference screens declare it.
 */
public class PreferenceCategoryWrapper extends PreferenceCategory {

    public PreferenceCategoryWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
