/*
 * Process-wide holder of the contact list filter, created on the first getInstance from the
 * application context and seeded from three preference keys. setFilter always replaces the
 * in-memory filter but writes it to preferences only when persistent is true, so a non-persistent
 * choice lasts only until the process ends.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valnorel.android.contacts.account.ContactListFilter;

/**
 * The contact list's filter (all contacts until one is chosen), kept in the app's settings when
 * it is set to persist.
 */
public final class ContactListFilterController {

    private static ContactListFilterController instance;

    private final SharedPreferences prefs;
    private ContactListFilter filter;

    private ContactListFilterController(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Missing keys give FILTER_TYPE_ALL_ACCOUNTS with a null account type and name. These keys
        // must match the ones setFilter writes.
        filter = new ContactListFilter(prefs.getInt("contact_list_filter_type", ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS),
                prefs.getString("contact_list_filter_account_type", null),
                prefs.getString("contact_list_filter_account_name", null));
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed in
     * later calls is ignored.
     */
    public static synchronized ContactListFilterController getInstance(Context context) {
        if (instance == null) {
            instance = new ContactListFilterController(context);
        }
        return instance;
    }

    public ContactListFilter getFilter() {
        return filter;
    }

    public void setFilter(ContactListFilter filter, boolean persistent) {
        this.filter = filter;
        if (persistent) {
            prefs.edit().putInt("contact_list_filter_type", filter.filterType)
                    .putString("contact_list_filter_account_type", filter.accountType)
                    .putString("contact_list_filter_account_name", filter.accountName)
                    .apply();
        }
    }
}
