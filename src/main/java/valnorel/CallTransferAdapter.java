/*
 * Lists the EventManager's calls other than the active one, taken as a snapshot when the adapter
 * is built, and shows each by its id in a one-line row. The active call is read again only when a
 * row is tapped, and then the dialog given to setDialog is dismissed.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls that the active call can be transferred to, one row each: a tap transfers the active
 * call to that one through the engine and closes the dialog.
 */
public class CallTransferAdapter extends BaseAdapter {

    /**
     * Not updated when calls start or end later.
     */
    private final List<PhoneEvent> targets = new ArrayList<>();
    private CallTransferDialog dialog;

    public CallTransferAdapter() {
        EventManager events = EventManager.getInstance();
        for (PhoneEvent call : events.getCalls()) {
            if (call != events.getActiveCall()) {
                targets.add(call);
            }
        }
    }

    public void setDialog(CallTransferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public PhoneEvent getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        PhoneEvent target = getItem(position);
        row.setText(target.getId());
        // The listener is set on every bind so that a recycled row transfers to the call it now
        // shows. If there is no active call at tap time, nothing is transferred but the dialog
        // still closes, so setDialog must have been called first.
        row.setOnClickListener(v -> {
            EventManager events = EventManager.getInstance();
            PhoneEvent call = events.getActiveCall();
            if (call != null) {
                events.transfer(call, target);
            }
            dialog.dismiss();
        });
        return row;
    }
}
