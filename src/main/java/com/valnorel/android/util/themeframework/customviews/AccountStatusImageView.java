/*
 * setStatus maps a registration state to an opaque colour and sets a fresh oval drawable;
 * showRestricted sets a fresh rectangle instead, and the constructor starts in NOT_REGISTERED.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import valnorel.SipAccount;

/**
 * Dot showing an account's registration state: green registered, amber registering, red failed,
 * grey otherwise; a restricted account shows a dark square instead.
 */
public class AccountStatusImageView extends AppCompatImageView {

    public AccountStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(SipAccount.RegistrationState.NOT_REGISTERED);
    }

    public void setStatus(SipAccount.RegistrationState state) {
        int color;
        switch (state) {
            case READY:
                // Colours are ARGB; the leading FF makes each one fully opaque.
                color = 0xFF43A047;
                break;
            case REGISTERING:
                color = 0xFFFFB300;
                break;
            case FAILED:
                color = 0xFFE53935;
                break;
            // Any state not listed above, NOT_REGISTERED included, falls here.
            default:
                color = 0xFF9E9E9E;
                break;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        setImageDrawable(dot);
    }

    public void showRestricted() {
        // No shape is set, so GradientDrawable keeps its default rectangle.
        GradientDrawable square = new GradientDrawable();
        square.setColor(0xFF424242);
        setImageDrawable(square);
    }
}
