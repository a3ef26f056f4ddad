package valnorel;

import android.app.Activity;
import android.os.AsyncTask;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

/**
 * Applies saved connectivity settings (ports, keep-alive, QoS, background mode): the active
 * accounts register again so they take them, while a progress dialog shows. The listener hears
 * when it is done.
 */
public class SavePreferencesTask extends AsyncTask<Void, Void, Void> {

    public interface Listener {
        void finished();
    }

    private final Activity activity;
    private final Listener listener;
    private ProgressDialogFragment progress;

    public SavePreferencesTask(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialogFragment();
        progress.show(activity.getFragmentManager(), "SavePreferencesTask");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccountManager2 accounts = ValnorelApp.getInstance().nativeWrapper;
        if (accounts != null && accounts.isInitialized()) {
            List<Account4> active = accounts.getActiveSipAccounts();
            for (Account4 account : active) {
                accounts.reconnectAccount(account);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isDestroyed()) {
            progress.dismissAllowingStateLoss();
        }
        PreferencesSaveState.setSaving(false);
        listener.finished();
    }
}
