package valnorel;

/**
 * Represents a Tab item to be displayed on ViewPager
 */
public interface PagerTab {

}
