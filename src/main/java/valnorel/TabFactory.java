/*
 * Builds the main tab items, leaving out those whose fragment names appear in configuration list
 * 2002. Each allowed tab takes the next free slot, and its fixed id is mapped to that slot. The
 * static tabCount is what TabsPagerAdapter reports as its page count.
 */
package valnorel;

import android.content.Context;
import android.util.SparseIntArray;

import com.hayo.android.app.R;

import java.util.List;

public final class TabFactory {

    private static int maxTabs = 4;
    private static int tabCount;
    /**
     * Not cleared between calls. SparseIntArray.get returns 0 for an id that was never stored.
     */
    private static SparseIntArray tabIndexById = new SparseIntArray();

    private TabFactory() {
        // no instances
    }

    public static TabItem[] createTabs(Context context) {
        List<String> disabledTabClasses = Config.getConfiguration().getStringList(2002);
        // Sized by the number of disabled names. For example, with only the call log disabled, the
        // length is 3: favorites at 0, contacts at 1, messages at 2. If the messages gate is also
        // off, tabCount ends at 2 and slot 2 stays null.
        TabItem[] tabItems = new TabItem[maxTabs - disabledTabClasses.size()];
        // Reset on each call, since tabs are counted into a static field.
        tabCount = 0;

        boolean isFavouritesAllowed = !disabledTabClasses.contains(context.getResources().getString(R.string.favorites_tab_fragment_name));
        if (isFavouritesAllowed) {
            tabItems[tabCount] = new FavoritesTabItem(context);
            tabIndexById.put(101, tabCount);
            tabCount++;
        }

        boolean isCallLogAllowed = !disabledTabClasses.contains(context.getResources().getString(R.string.call_log_tab_fragment_name));
        if (isCallLogAllowed) {
            tabItems[tabCount] = new CallLogTabItem(context);
            tabIndexById.put(102, tabCount);
            tabCount++;
        }

        boolean isAllContactsAllowed = !disabledTabClasses.contains(context.getResources().getString(R.string.all_contacts_tab_fragment_name));
        if (isAllContactsAllowed) {
            tabItems[tabCount] = new ContactsTabItem(context);
            tabIndexById.put(103, tabCount);
            tabCount++;
        }
        boolean isConversationsAllowed = !disabledTabClasses.contains(context.getResources().getString(R.string.conversations_tab_fragment_name));
        // The messages tab also needs ConfigFlag2805Gate enabled, the same gate that controls the
        // message badge.
        if (isConversationsAllowed && new ConfigFlag2805Gate().isEnabled()) {
            tabItems[tabCount] = new MessagesTabItem(context);
            tabIndexById.put(104, tabCount);
            tabCount++;
        }

        return tabItems;
    }

    public static int getTabCount() {
        return tabCount;
    }

    public static int getTabIndex(int tabId) {
        return tabIndexById.get(tabId);
    }
}
