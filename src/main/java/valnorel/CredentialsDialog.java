package valnorel;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.hayo.android.app.R;

/**
 * Asks for the username and password that provisioning left out, prefilled with the username it
 * gave. OK hands both to the listener; closing it otherwise tells the listener so.
 */
public class CredentialsDialog extends BaseDialogController {

    private final Listener listener;
    private final String username;
    private boolean saved;

    public CredentialsDialog(Listener listener, String username) {
        super("CredentialsDialog");
        this.listener = listener;
        this.username = username;
        setLayoutId(R.layout.credentials_dialog);
    }

    @Override
    public void onContentViewCreated(View view) {
        ((EditText) view.findViewById(R.id.credentials_username)).setText(username);
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        saved = true;
        super.onPositiveClick(view, dialog);
        listener.saveCredentials(
                ((EditText) view.findViewById(R.id.credentials_username)).getText().toString(),
                ((EditText) view.findViewById(R.id.credentials_password)).getText().toString());
    }

    @Override
    public void onDismiss() {
        if (!saved) {
            listener.onCredentialsCancelled();
        }
    }

    public interface Listener {
        void saveCredentials(String username, String password);

        void onCredentialsCancelled();
    }
}
