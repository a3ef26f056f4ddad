package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import valnorel.LockPolicy;
import valnorel.PreferenceAction;
import valnorel.PreferenceActionFactory;

/**
 * The app's CheckBoxPreference as its preference screens declare it; a click on its check box
 * (PreferenceAction hands the box this listener) toggles it like a click on the row. Its row
 * shows the premium lock while LockPolicy locks it.
 */
public class CheckBoxPreferenceWrapper extends CheckBoxPreference implements View.OnClickListener {

    private final PreferenceAction action = PreferenceActionFactory.createAction(this);

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        action.bindLockState(holder.itemView, this);
    }

    @Override
    protected void onClick() {
        if (LockPolicy.isLocked(this)) {
            action.handleClick(getContext(), this);
        }
        super.onClick();
    }

    @Override
    public void onClick(View view) {
        onClick();
    }

    /**
     * Binds the row again, for a lock state that changed.
     */
    public void refresh() {
        notifyChanged();
    }

}
