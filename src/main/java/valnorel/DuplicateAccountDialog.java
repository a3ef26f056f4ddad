package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

/**
 * Asks whether to add an account whose name is already taken. Only the positive button goes on,
 * through the listener; cancelling saves nothing.
 */
public class DuplicateAccountDialog extends BaseDialogController {

    private final Listener listener;

    public DuplicateAccountDialog(Context context, Account4 existingAccount, Account4 account,
                                  Listener listener) {
        super("DuplicateAccountDialog");
        this.listener = listener;
        getDialogData().setTitle(context.getString(R.string.duplicate_account_title))
                .setMessage(context.getString(R.string.duplicate_account_message, existingAccount.getName()))
                .setPositiveText(context.getString(R.string.ok))
                .setNegativeText(context.getString(R.string.button_cancel));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        listener.onDialogAccepted();
    }

    public interface Listener {
        void onDialogAccepted();
    }
}
