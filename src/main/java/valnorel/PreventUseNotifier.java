/*
 * Shows the prevent-use toast through the application context, so callers need no Context.
 */
package valnorel;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

public final class PreventUseNotifier {

    public static void showPreventUseMessage() {
        ToastHelper.show(ValnorelApp.getContext(), R.string.message_prevent_use);
    }

}
