package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import valnorel.LockPolicy;
import valnorel.PreferenceAction;
import valnorel.PreferenceActionFactory;

/**
 * The app's ListPreference as its preference screens declare it. Its row shows the premium lock
 * while LockPolicy locks it.
 */
public class ListPreferenceWrapper extends ListPreference {

    private final PreferenceAction action = PreferenceActionFactory.createAction(this);

    public ListPreferenceWrapper(Context context, AttributeSet attrs) {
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
