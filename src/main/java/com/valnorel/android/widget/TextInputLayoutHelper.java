package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Text field wrapper of the login form; its hint names the field in validation messages.
 */
public class TextInputLayoutHelper extends TextInputLayout {

    public TextInputLayoutHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
