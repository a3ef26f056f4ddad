/*
 * An AppCompat check box whose one addition is setTintColor, which goes through
 * CompoundButtonCompat so the button tint is applied the same way across API levels.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the box in every state with the one colour.
     */
    public void setTintColor(int color) {
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color));
    }
}
