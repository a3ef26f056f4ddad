package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

/**
 * Warns that SRTP is turned on over a transport other than TLS: the listener either switches the
 * account to TLS or turns SRTP off again. Each answer closes the dialog through the listener.
 */
public class SecurityWarningDialog extends BaseDialogController {

    public interface Listener {
        void onSwitchToTls(Dialog dialog);

        void onDisableSrtp(Dialog dialog);
    }

    private final Listener listener;

    public SecurityWarningDialog(Context context, Listener listener) {
        super("SecurityWarningDialog");
        this.listener = listener;
        getDialogData().setTitle(context.getString(R.string.warning_dialog_title))
                .setMessage(context.getString(R.string.security_warning_srtp_message))
                .setPositiveText(context.getString(R.string.security_warning_switch_to_tls))
                .setNegativeText(context.getString(R.string.security_warning_disable_srtp));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        listener.onSwitchToTls(dialog);
    }

    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        listener.onDisableSrtp(dialog);
    }
}
