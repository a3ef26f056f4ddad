/*
 * Dialog that, once the base dialog has built its views, hands itself to the CallTransferAdapter
 * of the call transfer list; that adapter must already be set on the list.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.hayo.android.app.R;

public class CallTransferDialog extends GenericCustomDialog {

    public CallTransferDialog( Context context ) {
        super( context );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        ListView listView = getRootView().findViewById( R.id.call_transfer_list_view );
        CallTransferAdapter adapter = ( CallTransferAdapter ) listView.getAdapter();
        adapter.setDialog( this );
    }
}
