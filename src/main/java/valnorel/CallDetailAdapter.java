/*
 * Feeds a list with one header row followed by one row per CallLogEntry, so every adapter position
 * after 0 maps to callRecords[position - 1]. getView inflates the header or an item row, recycling
 * rows of the same view type. For an item row it fills the call type icon and label, the date, the
 * duration, and a stats block held in a ViewStub. A click on the stats block's history text sends
 * the record's first call URI to the UriListener, and the CallLabeler supplies the labels and
 * decides which call types show no duration.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hayo.android.app.R;
import com.valnorel.android.calllog.CallTypeIconsView;

/**
 * Adapter for displaying call details
 */
public class CallDetailAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final CallLabeler labeler;
    private final CallLogEntry[] callRecords;
    private final Context context;
    /**
     * Resolved once in the constructor and used only for the non-native ripple on the history
     * text.
     */
    private final int rippleColor;
    private UriListener listener;

    public interface UriListener {
        void onUriSelected(Uri uri);
    }

    /**
     * @param labeler CallLabeler to be used for setup 
     *                of the listview
     * @param callRecords the details of the call records
     * @param listener the listener which will receive click events
     */
    public CallDetailAdapter(Context context,
                             LayoutInflater layoutInflater,
                             CallLabeler labeler,
                             CallLogEntry[] callRecords,
                             UriListener listener) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.labeler = labeler;
        this.callRecords = callRecords;
        this.listener = listener;
        this.rippleColor = ContextCompat.getColor(context, R.color.call_detail_history_full_ripple_color);
    }

    @Override
    public int getCount() {
        // One extra slot holds the header at position 0, so an empty array still gives a count of
        // 1, the header alone.
        return 1 + callRecords.length;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        return callRecords[position - 1];
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return -1;
        }
        // Record rows use their index into callRecords as id, e.g. position 3 gives id 2; the
        // header gets -1, which no record index can take.
        return position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Type 0 is the header and type 1 a record row; both must stay below getViewTypeCount
            // so the list hands a recycled header back only to the header slot.
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (position == 0) {
            if (rowView == null) {
                rowView = layoutInflater.inflate(R.layout.call_detail_history_header, parent, false);
            }
            return rowView;
        }

        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.call_detail_history_item, parent, false);
        }

        final CallLogEntry record = callRecords[position - 1];
        // Only the first of the record's call types is used, for the icon, the label and the
        // duration rule.
        final int callType = record.callTypes[0];
        final CallTypeIconsView callTypeIcons = rowView.findViewById(R.id.call_type_icon_id);
        final TextView callTypeText = rowView.findViewById(R.id.call_type_text_id);
        final TextView dateText = rowView.findViewById(R.id.date_id);
        final TextView durationText = rowView.findViewById(R.id.duration_id);

        // Set the call type icon
        callTypeIcons.clear();
        callTypeIcons.add(callType);
        callTypeText.setText(labeler.getCallTypeLabel(callType));

        // Set the date/time field
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        // Start and end are the same instant, so formatDateRange prints a single moment with
        // weekday, date, year and time.
        dateText.setText(DateUtils.formatDateRange(this.context, record.date, record.date, flags));

        if (CallLabeler.hasNoDuration(callType)) {
            durationText.setVisibility(View.GONE);
        } else {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(formatDuration(record.duration));
        }

        // The first time an item row is bound, its ViewStub is still present and is inflated here;
        // after that the stub has been replaced, so a recycled row finds the stats layout by its
        // inflated id instead.
        ViewStub stub = rowView.findViewById(R.id.call_detail_history_stats_id);
        View statsLayoutHolder;
        if (stub != null) {
            statsLayoutHolder = stub.inflate();
        } else {
            statsLayoutHolder = rowView.findViewById(R.id.inflated_call_detail_history_stats_id);
        }
        final TextView networkQuality = statsLayoutHolder.findViewById(R.id.network_quality_id);
        final TextView codec = statsLayoutHolder.findViewById(R.id.codec_id);
        final TextView account = statsLayoutHolder.findViewById(R.id.account_id);
        final TextView history = statsLayoutHolder.findViewById(R.id.full_network_statistics_id);

        // show stats button in all cases
        networkQuality.setVisibility(View.VISIBLE);
        history.setVisibility(View.VISIBLE);
        history.setOnClickListener(v -> onHistoryClicked(record, v));

        // Tests the passed-in view, not rowView, so the ripple is attached only to freshly
        // inflated rows; recycled rows keep the background set when they were created.
        if (view == null) {
            if (DeviceCompat.hasNativeRipple()) {
                ViewBackgrounds.setRippleBackground(context, history, R.drawable.ripple_grey_400);
            } else {
                RippleHelper.on(history).color(rippleColor).alpha(0.2f).hover(true).create();
            }
        }

        // Float.toString gives the plain value, e.g. 4.5f becomes 4.5, which is passed as the
        // format argument of the string resource.
        networkQuality.setText(context.getString(R.string.call_detail_network_quality, Float.toString(record.networkQuality)));

        // Codec and account lines collapse with GONE when their value is null, and are made
        // visible again otherwise because a recycled row may have hidden them.
        if (record.codecName != null) {
            codec.setVisibility(View.VISIBLE);
            codec.setText(context.getString(R.string.call_detail_codec, record.codecName));
        } else {
            codec.setVisibility(View.GONE);
        }

        if (record.accountName != null) {
            account.setVisibility(View.VISIBLE);
            account.setText(context.getString(R.string.call_detail_account, record.accountName));
        } else {
            account.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Passes the record's URI to the listener
     */
    private void onHistoryClicked(CallLogEntry record, View v) {
        listener.onUriSelected(record.callUris[0]);
    }

    /**
     * Splits whole seconds into minutes and remaining seconds, e.g. 125 gives 2 and 5 while 59
     * gives 0 and 59, and passes both to the duration format string.
     */
    private CharSequence formatDuration(long duration) {
        long minutes = 0;
        long seconds = duration;

        if (seconds >= 60) {
            minutes = seconds/60;
            seconds = seconds - minutes*60;
        }

        return context.getString(R.string.call_detail_duration_format, minutes, seconds);
    }
}
