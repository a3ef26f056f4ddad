/*
 * Fragment pager adapter that also exposes a drawable icon for each page position.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class IconPagerAdapter extends FragmentPagerAdapter {

    public IconPagerAdapter(FragmentManager fm) {
        // With this behaviour, only the visible page's fragment reaches RESUMED; the other pages
        // stay at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract Drawable getIcon(int position);

}
