/*
 * Shows the contact settings screen. Tapping the contact-sources entry reads the current
 * ContactListFilter from ContactListFilterController and opens the account filter picker with
 * request code 2. When the picker returns OK with a "contactListFilter" extra, that filter is
 * written back through the same controller. Stored preference changes trigger no extra work here.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import com.hayo.android.app.R;
import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.preferences.api.PreferenceWrapper;

public class ContactsPreferencesFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    private ContactListFilterController contactSourcesHelper;


    @Override
    public int getTitleResId() {
        return R.string.pref_title_contacts;
    }

    @Override
    public int getPreferencesXmlResId() {
        return R.xml.contacts_preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PreferenceWrapper) findPreference(this.getString(R.string.pref_key_contacts_sources)))
                .setOnPreferenceClickListener(this);
    }

    @Override
    protected void onPreferencesChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The controller is stored in a field so onActivityResult can reuse it; if no click
        // happened on this instance, the field is null and the returned filter is ignored.
        contactSourcesHelper = ContactListFilterController.getInstance(getActivity());
        ContactListFilter filter = this.contactSourcesHelper.getFilter();
        AccountFilterLauncher.start(this, 2, filter);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one passed to AccountFilterLauncher.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data.hasExtra("contactListFilter")) {
            ContactListFilter filter = data.getParcelableExtra("contactListFilter");
            if (this.contactSourcesHelper != null) {
                this.contactSourcesHelper.setFilter(filter, true);
            }
        }

    }
}
