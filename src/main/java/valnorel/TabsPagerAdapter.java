/*
 * Gets each page's fragment, title and icon from the matching tab item, and takes the page count
 * from TabFactory.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter that serves the fragments, titles and icons of the tabs
 */
public class TabsPagerAdapter extends IconPagerAdapter {

    private TabItem[] tabs;

    public TabsPagerAdapter(FragmentManager fragmentManager, TabItem[] tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int index) {
        // Creates a new fragment. FragmentPagerAdapter calls this only when no fragment exists yet
        // for that position.
        return tabs[index].createFragment();
    }

    @Override
    public int getCount() {
        // Uses TabFactory's static count rather than tabs.length, so the tabs array must come from
        // the latest createTabs call.
        return TabFactory.getTabCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }

    public TabItem getTab(int position) {
        return tabs[position];
    }

    @Override
    public Drawable getIcon(int position) {
        return tabs[position].getIcon();
    }
}
