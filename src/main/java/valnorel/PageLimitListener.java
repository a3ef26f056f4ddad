/*
 * Keeps a ViewPager off the page at index 3: selecting that page scrolls back to the last allowed
 * page and shows the prevent-use toast.
 */
package valnorel;

import androidx.viewpager.widget.ViewPager;

public class PageLimitListener implements ViewPager.OnPageChangeListener {

    private int lastPageIndex = 0;
    private ViewPager viewPager;

    public PageLimitListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager.getCurrentItem() == 3) {
            viewPager.setCurrentItem(lastPageIndex, true);
            PreventUseNotifier.showPreventUseMessage();
        }
        // Read after any snap-back, so it records the restored page rather than index 3.
        lastPageIndex = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }

}
