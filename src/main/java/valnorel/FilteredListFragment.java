/*
 * Subclasses change the query, the list type and the event id through three hooks. The EventBus2
 * token is registered in onViewCreated and removed in onDestroyView, so reloads reach only a live
 * view. load replaces the account list and the adapter together, which keeps list positions and
 * shown names in step.
 */
package valnorel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.hayo.android.app.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that getSelection picks from the account store, by name, reloaded when shown and
 * on its EventBus2 event. As the accounts screen it lists the SIP accounts (list type 0): a tap
 * opens the account's SIP settings, and with IAX on offer (FeatureFlags.isProFeatureO) a last row
 * opens the IAX accounts.
 */
public class FilteredListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private List<Account4> accounts = new ArrayList<>();
    private EventBus2.ListenerToken listenerToken;

    /**
     * A selection string compared against the type column, built from Protocol.PROTO_SIP's
     * toString.
     */
    protected String getSelection() {
        return "type = '" + Protocol.PROTO_SIP.toString() + "'";
    }

    public int getListType() {
        return 0;
    }

    protected int getEventId() {
        return 101;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer row is added here, before load sets the adapter in onResume.
        if (getListType() == 0 && FeatureFlags.isProFeatureO()) {
            TextView iaxAccounts = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, getListView(), false);
            iaxAccounts.setText(R.string.pref_title_iax_accounts);
            getListView().addFooterView(iaxAccounts);
        }
        getListView().setOnItemClickListener(this);
        // The handler runs on the main looper, so load, which touches the list, runs on the UI
        // thread whatever thread sends; any message for the id triggers a full reload.
        listenerToken = new EventBus2.ListenerToken(getEventId(), new Handler(Looper.getMainLooper(), message -> {
            load();
            return true;
        }));
        EventBus2.getInstance().register(listenerToken);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the opened settings screen show on return.
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus2.getInstance().unregister(listenerToken);
        super.onDestroyView();
    }

    private void load() {
        accounts = AccountManager3.getInstance().queryAccounts(getSelection());
        List<String> names = new ArrayList<>();
        for (Account4 account : accounts) {
            names.add(account.getName());
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent settings = new Intent(requireContext(), ValnorelPreferenceActivityContainer.class);
        // The adapter holds exactly accounts.size() names, so a higher position can only be the
        // footer: with 3 accounts, the footer is position 3.
        if (position >= accounts.size()) {
            startActivity(settings.putExtra("PreferenceFragmentTag", 112));
        } else if (getListType() == 0) {
            startActivity(settings.putExtra("PreferenceFragmentTag", 101)
                    .putExtra("account_id", accounts.get(position).getAccountId()));
        }
    }

}
