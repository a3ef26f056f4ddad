/*
 * Builds two-state drawables from a single resource for views that can be selected.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class StateDrawables {

    private StateDrawables() {
    }

    /**
     * The drawable as it is when selected, and half transparent otherwise.
     */
    public static StateListDrawable fromResource(Context context, int resId) {
        Drawable selected = ContextCompat.getDrawable(context, resId);
        // Loading the resource twice and mutating the second copy keeps the alpha change off the
        // selected drawable and off other drawables that share the same resource state.
        Drawable normal = ContextCompat.getDrawable(context, resId).mutate();
        normal.setAlpha(128);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches any state. StateListDrawable checks entries in the order
        // they were added, so this entry must come after the selected one.
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
