package valnorel;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valnorel.android.contacts.account.AccountFilterActivity;
import com.valnorel.android.contacts.account.ContactListFilter;

/**
 * Opens the contact sources screen for the fragment's result under requestCode; the chosen
 * filter comes back as the "contactListFilter" extra.
 */
public final class AccountFilterLauncher {

    private AccountFilterLauncher() {
    }

    public static void start(Fragment fragment, int requestCode, ContactListFilter currentFilter) {
        Intent intent = new Intent(fragment.requireContext(), AccountFilterActivity.class);
        intent.putExtra("currentFilter", currentFilter);
        fragment.startActivityForResult(intent, requestCode);
    }
}
