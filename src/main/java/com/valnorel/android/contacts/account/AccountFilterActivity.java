/*
 * The filters list and the row labels are built in step, so a row's position indexes its filter:
 * two fixed entries first, then one per account that AccountManager returns. The incoming filter
 * is found through ContactListFilter.equals, and a tap returns the filter at that position and
 * closes the screen.
 */
package com.valnorel.android.contacts.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.ActionBarHelper;
import valnorel.BaseActivity;

/**
 * The contact sources to choose from (AccountFilterLauncher): all contacts, those with a phone
 * number, or one device account; the current filter is ticked. A choice is handed back as the
 * "contactListFilter" result.
 */
public class AccountFilterActivity extends BaseActivity {

    /**
     * Parallel to the adapter's labels: row i is filters.get(i).
     */
    private final List<ContactListFilter> filters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);
        setTitle(R.string.pref_title_contacts_sources);

        List<String> labels = new ArrayList<>();
        filters.add(new ContactListFilter(ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS, null, null));
        labels.add(getString(R.string.contacts_filter_all));
        filters.add(new ContactListFilter(ContactListFilter.FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY, null, null));
        labels.add(getString(R.string.contacts_filter_with_phone_numbers));
        // One row per account returned, labelled by the account name alone.
        for (Account account : AccountManager.get(this).getAccounts()) {
            filters.add(new ContactListFilter(ContactListFilter.FILTER_TYPE_ACCOUNT, account.type, account.name));
            labels.add(account.name);
        }
        ListView list = findViewById(R.id.settings_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // indexOf relies on equals, so a filter rebuilt from the parcel still matches; it gives -1
        // when the extra is missing or matches no entry.
        list.setItemChecked(filters.indexOf(getIntent().<ContactListFilter>getParcelableExtra("currentFilter")), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Hands back the filter object itself under the contactListFilter key.
            setResult(RESULT_OK, new Intent().putExtra("contactListFilter", filters.get(position)));
            finish();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes without calling setResult, so the caller sees RESULT_CANCELED.
        finish();
        return true;
    }
}
