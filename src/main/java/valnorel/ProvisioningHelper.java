/*
 * Tests whether a provisioning account list is empty and shows a toast with the no-accounts
 * message; isEmpty expects a non-null list.
 */
package valnorel;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

/**
 * Checks on a provisioning answer's account list.
 */
final class ProvisioningHelper {

    private ProvisioningHelper() {
    }

    static boolean isEmpty(List<Account4> accounts) {
        return accounts.isEmpty();
    }

    static void showNoAccountsError() {
        ToastHelper.showToast(ValnorelApp.getContext().getString(R.string.provisioning_no_accounts));
    }
}
