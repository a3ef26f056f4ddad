/*
 * An AppCompat image view adding nothing but the two-argument constructor that layout inflation
 * calls.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
