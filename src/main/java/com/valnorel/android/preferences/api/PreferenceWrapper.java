package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * The app's Preference as its preference screens declare it.
 */
public class PreferenceWrapper extends Preference {

    public PreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
