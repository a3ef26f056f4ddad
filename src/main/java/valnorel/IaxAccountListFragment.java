/*
 * Account list fragment restricted to IAX accounts through the selection clause. It supplies list
 * type 1 and event id 112 to FilteredListFragment, and its onCreateView only delegates to the
 * superclass.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Fragment which shows the list of IAX accounts
 */
public class IaxAccountListFragment extends FilteredListFragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getSelection() {
        // Builds a clause of the form type = 'X', where X is the string form of the IAX protocol
        // constant.
        return "type = '" + Protocol.PROTO_IAX.toString() + "'";
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    protected int getEventId() {
        return 112;
    }

}
