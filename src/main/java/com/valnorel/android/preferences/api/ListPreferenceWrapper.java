package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * The app's ListPreference as its preference screens declare it.
 */
public class ListPreferenceWrapper extends ListPreference {

    public ListPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
