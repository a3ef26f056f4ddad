/*
 * Base class for the main tabs. The constructor resolves each tab's icon and title once.
 * Subclasses supply the fragment, the fab icon and description, and an optional fab click action.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

public abstract class TabItem implements PagerTab {

    private final StateListDrawable iconDrawable;
    private CharSequence title;

    /**
     * getIconResource and getTabTitleRes run before subclass fields are initialised, so overrides
     * must return constants and must not read their own fields.
     */
    public TabItem(Context context) {
        // Built once per tab, so getIcon returns the same drawable instance every time.
        iconDrawable = StateDrawables.fromResource(context, getIconResource());
        this.title = context.getString(getTabTitleRes());
    }

    public abstract Fragment createFragment();

    /**
     * The string is looked up in the given context each time it is called, not stored.
     */
    public void setupFabDescription(Context context, ImageButton imageButton) {
        String description = context.getString(getFabDescriptionRes());
        imageButton.setContentDescription(description);
    }

    public abstract void setupFabIcon(Context context, ImageButton imageButton);

    protected abstract int getFabDescriptionRes();

    protected abstract int getTabTitleRes();

    public abstract int getIconResource();

    public Drawable getIcon() {
        return iconDrawable;
    }

    /**
     * Provides the TabItem with action for fab button click.
     *
     * @return false default behaviour will be used
     */
    public boolean onFabClick() {
        return false;
    }

    /**
     * Each call loads a new drawable through ContextCompat.
     */
    protected Drawable getDialFabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.fab_ic_dial);
    }

    protected Drawable getAddFabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.fab_ic_add);
    }

    protected Drawable getMessageFabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.fab_ic_message);
    }

    public CharSequence getTitle() {
        return title;
    }
}
