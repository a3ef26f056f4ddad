/*
 * Tab item with the favorites title and icon. Its page is a DialpadFragment, and its fab shows the
 * dial icon with the open-dialpad description. It keeps the default onFabClick, which returns
 * false.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

public class FavoritesTabItem extends TabItem {

    public FavoritesTabItem(Context context) {
        super(context);
    }

    @Override
    public Fragment createFragment() {
        // Returns a new fragment on each call.
        return new DialpadFragment();
    }

    @Override
    public void setupFabIcon(Context context, ImageButton imageButton) {
        Drawable iconDrawable = getDialFabIcon(context);
        imageButton.setImageDrawable(iconDrawable);
    }

    @Override
    protected int getFabDescriptionRes() {
        return R.string.content_description_fab_open_dialpad;
    }

    @Override
    protected int getTabTitleRes() {
        return R.string.content_description_tab_favorites;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_tab_favorites;
    }
}
