package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.valnorel.android.accounts.mwi.MwiReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide receivers that live as long as the app runs: the voicemail (MWI) receiver, fed
 * by the poll service's broadcasts, and the account receiver that registers and unregisters
 * accounts on AccountUpdater's broadcasts.
 */
public class ReceiverRegistry {

    private final Context context;
    private final List<BroadcastReceiver> registered = new ArrayList<>();

    public ReceiverRegistry(Context context) {
        this.context = context;
    }

    /**
     * Does nothing while the receivers are registered.
     */
    public void registerAll() {
        if (!registered.isEmpty()) {
            return;
        }
        IntentFilter mwiFilter = new IntentFilter(MwiReceiver.ACTION_RECEIVED_NEW_MESSAGE);
        mwiFilter.addAction("PollEventsService.SERVICE_STOPPED");
        register(new MwiReceiver(), mwiFilter);
        IntentFilter accountFilter = new IntentFilter(AccountRegistrationReceiver.ACTION_REGISTER);
        accountFilter.addAction(AccountRegistrationReceiver.ACTION_UNREGISTER);
        register(new AccountRegistrationReceiver(), accountFilter);
    }

    public void unregisterAll() {
        for (BroadcastReceiver receiver : registered) {
            context.unregisterReceiver(receiver);
        }
        registered.clear();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
        registered.add(receiver);
    }

}
