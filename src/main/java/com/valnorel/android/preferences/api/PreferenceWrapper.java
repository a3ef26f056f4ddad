package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import valnorel.LockPolicy;
import valnorel.PreferenceAction;
import valnorel.PreferenceActionFactory;

/**
 * The app's Preference as its preference screens declare it. Its row shows the premium lock while
 * LockPolicy locks it.
 */
public class PreferenceWrapper extends Preference {

    private final PreferenceAction action = PreferenceActionFactory.createAction(this);

    public PreferenceWrapper(Context context, AttributeSet attrs) {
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

    /**
     * Binds the row again, for a lock state that changed.
     */
    public void refresh() {
        notifyChanged();
    }

}
