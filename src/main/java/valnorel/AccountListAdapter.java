/*
 * Runs the account list in the navigation drawer. Each row shows the formatted account name, a
 * radio button that is checked (with a bold name) for the default account, and a status icon. The
 * constructor registers a token for event 101 on EventBus2, tied to a ReloadHandler. When that
 * event arrives, the handler rebuilds the list from AccountRegistry. Tapping a status icon either
 * shows the restricted-account info or makes that account the default and reloads. The bus token
 * is unregistered when the drawer closes.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.drawerlayout.widget.DrawerLayout;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class AccountListAdapter extends ArrayAdapter<Account4> implements DrawerLayout.DrawerListener {

    /**
     * The same list that was passed to the superclass, so getView reads whatever clear() and add()
     * in reloadAccounts leave in it.
     */
    private final List<Account4> values;
    private final LayoutInflater inflater;
    private ValnorelApp app = ValnorelApp.getInstance();

    private EventBus2.ListenerToken listenerToken;

    public AccountListAdapter(Context context, int textViewResourceId,
                              List<Account4> objects) {
        super(context, textViewResourceId, objects);
        values = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // adapter. The handler holds the adapter only weakly, so the bus registration does not
        // keep the adapter alive.
        Handler messageHandler = new ReloadHandler(this);
        // Registered only here. After onDrawerClosed unregisters it, this class never registers it
        // again.
        listenerToken = new EventBus2.ListenerToken(
                101, messageHandler);

        EventBus2.getInstance().register(listenerToken);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account4 account = values.get(position);

        // A recycled row is rebound in place. Every widget state set below must be set in both
        // branches, or values from the previous account stay on the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_drawer_account_selection_row,
                    parent, false);
        }

        // set name and default preference
        TextView accountNameTextView = convertView
                .findViewById(R.id.account_name);
        accountNameTextView.setText(AccountNameFormatter.format(account.getName()));

        int defaultAccountId = AccountSelection.getDefaultAccountId();
        AppCompatRadioButton defaultAccountRadioButton = convertView
                .findViewById(R.id.radio_default_account);
        // Only the row whose id matches AccountSelection's default id gets a checked radio button
        // and a bold name.
        if (defaultAccountId == account.getAccountId()) {
            defaultAccountRadioButton.setChecked(true);
            accountNameTextView.setTypeface(null, Typeface.BOLD);
        } else {
            defaultAccountRadioButton.setChecked(false);
            accountNameTextView.setTypeface(null, Typeface.NORMAL);
        }

        // set account status
        AccountStatusImageView accStatusImageView = convertView
                .findViewById(R.id.account_statusIcon);

        // Looks up the live SIP account so the row can show its registration state. Null means
        // settingsStore does not know this account.
        SipAccount sipAccount = app.settingsStore.findAccountByAccountId(account.getAccountId());
        // Accounts missing from settingsStore count as NOT_REGISTERED and are labelled with their
        // stored name.
        SipAccount.RegistrationState state = SipAccount.RegistrationState.NOT_REGISTERED;
        if (sipAccount != null) {
            state = sipAccount.getRegistrationState();
            setAccessibilityLabel(defaultAccountRadioButton, sipAccount.getAccountName());
        } else {
            setAccessibilityLabel(defaultAccountRadioButton, account.getName());
        }

        // The restricted icon needs both a settingsStore entry and a restricted account. A missing
        // entry always shows the NOT_REGISTERED status instead.
        if (sipAccount != null && AccountSelection.isRestricted(account)) {
            accStatusImageView.showRestricted();
        } else {
            accStatusImageView.setStatus(state);
        }

        // Installed again on every bind so the listener captures this row's account, not the
        // account of the row the view was recycled from.
        accStatusImageView.setOnClickListener(view -> onAccountClicked(account, view));

        return convertView;
    }

    /**
     * Restricted accounts only show info and leave the default unchanged. Otherwise the new
     * default is set first, so the reload and redraw show the new checked row.
     */
    private void onAccountClicked(Account4 account, View view) {
        if (AccountSelection.isRestricted(account)) {
            IconLoader.showRestrictedAccountInfo(getContext());
        } else {
            app.nativeWrapper.setDefaultAccount(account);
            reloadAccounts();
            notifyDataSetChanged();
        }
    }

    /**
     * The label is computed when accessibility asks for the node, not at bind time, so it follows
     * the radio button's checked state at that moment. Each bind replaces the previous delegate,
     * together with the name it captured.
     */
    private void setAccessibilityLabel(AppCompatRadioButton radioButton, String name) {
        View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                int hostId = host.getId();
                if (hostId == R.id.radio_default_account) {
                    AppCompatRadioButton radioButton = (AppCompatRadioButton) host;
                    boolean isRadioButtonChecked = radioButton.isChecked();

                    String message;
                    if (isRadioButtonChecked) {
                        message = getContext().getString(
                                R.string.content_description_account_selected_as_default, name);
                    } else {
                        message = getContext().getString(
                                R.string.content_description_account_selectable_as_default, name);
                    }

                    // Writes the description only when it differs from the current one, so
                    // repeated node queries do not set an equal text again.
                    if (radioButton.getContentDescription() == null ||
                            !radioButton.getContentDescription().equals(message)) {
                        radioButton.setContentDescription(message);
                    }
                }
            }
        };
        radioButton.setAccessibilityDelegate(delegate);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Nothing to do here
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Nothing to do here
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Drops the registration made in the constructor, so later event-101 messages no longer
        // reach this adapter.
        EventBus2.getInstance().unregister(listenerToken);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Nothing to do here
    }

    /**
     * Synchronized on the adapter. A null account list leaves the current rows untouched.
     * Otherwise the rows are cleared and refilled in AccountRegistry order.
     */
    private synchronized void reloadAccounts() {
        List<Account4> accountList = AccountRegistry.getAccounts();
        if (accountList != null) {
            // clear the array adapter
            clear();

            for (Account4 account : accountList) {
                add(account);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the adapter weakly. It ignores any message other than 101, and it ignores messages
     * that arrive after the adapter has been collected.
     */
    static class ReloadHandler extends Handler {
        private WeakReference<AccountListAdapter> adapterRef;

        ReloadHandler(AccountListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountListAdapter adapter = adapterRef.get();

            if (msg.what == 101 && adapter != null) {
                adapter.reloadAccounts();
            }
        }
    }
}
