/*
 * Holds the three views a call log item binds to. They are looked up by ID once from the item's
 * root view, so binding does not search the hierarchy again. fromView is the only way to build
 * one.
 */
package valnorel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hayo.android.app.R;
import com.valnorel.android.calllog.CallTypeIconsView;

public class CallLogViewHolder {

    @NonNull
    public final TextView nameView;

    @NonNull
    public final CallTypeIconsView callTypeIcons;

    @NonNull
    public final TextView dateView;

    private CallLogViewHolder(@NonNull final TextView nameView,
                              @NonNull final CallTypeIconsView callTypeIcons,
                              @NonNull final TextView dateView) {
        this.nameView = nameView;
        this.callTypeIcons = callTypeIcons;
        this.dateView = dateView;
    }

    public static CallLogViewHolder fromView(@NonNull final View root) {
        final TextView nameView = root.findViewById(R.id.call_log_name_id);
        final CallTypeIconsView callTypeIcons = root.findViewById(R.id.call_log_item_call_type_icons_id);
        final TextView dateView = root.findViewById(R.id.call_log_item_date_id);
        return new CallLogViewHolder(nameView, callTypeIcons, dateView);
    }

}
