package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * A text preference that holds a number: the settings screens edit it in the phone-number dialog
 * (PhoneNumberPreferenceDialog), which takes digits only.
 */
public class DigitsEditTextPreference extends EditTextPreference {

    public DigitsEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
