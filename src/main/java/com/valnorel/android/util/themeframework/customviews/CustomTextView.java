/*
 * An AppCompat text view that only passes the inflation constructor's context and attributes
 * through.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
