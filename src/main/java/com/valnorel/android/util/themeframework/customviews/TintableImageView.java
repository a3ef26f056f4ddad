package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

/**
 * Image view whose drawable is tinted with a colour state list, so the icon follows the view's
 * pressed, selected and enabled states. The tint also applies to drawables set later.
 */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorStateList(ColorStateList colorStateList) {
        ImageViewCompat.setImageTintList(this, colorStateList);
    }
}
