/*
 * Fills a CallLogViewHolder from a CallLogEntry. It sets up to three call type icons and a date
 * line that also carries the call count when there are more than three calls. The first line is
 * chosen from the custom label, the geocoded location or the formatted caller name. The date line
 * joins an optional type label with a relative time. The subtitle list is a reused field, so one
 * binder must not bind from two threads at once.
 */
package valnorel;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

class CallLogItemBinder {

    @NonNull
    private final CallerDisplayNameFormatter displayNameFormatter;

    @NonNull
    private final List<CharSequence> subtitleParts = new ArrayList<>();

    @NonNull
    private final Resources resources;

    public CallLogItemBinder(@NonNull final Resources resources) {
        this.resources = resources;
        this.displayNameFormatter = new CallerDisplayNameFormatter(resources);
    }

    public void bind(@NonNull final CallLogViewHolder holder,
                     @NonNull final CallLogEntry entry) {
        holder.callTypeIcons.clear();
        final int callTypesSize = entry.callTypes.length;
        // Display up to 3 call type icons
        for (int i = 0; i < callTypesSize && i < 3; ++i) {
            holder.callTypeIcons.add(entry.callTypes[i]);
        }
        holder.callTypeIcons.requestLayout();
        holder.callTypeIcons.setVisibility(View.VISIBLE);

        // Example: five call types show three icons and the count 5 beside the date; three or
        // fewer show the date alone.
        final Integer callCountToDisplay = callTypesSize > 3
                ? callTypesSize : null;
        // Despite its name, this holds the type label and relative date joined together.
        final CharSequence relativeDate = buildSubtitle(entry);
        setDateText(holder, callCountToDisplay, relativeDate);

        CharSequence firstLine = displayNameFormatter.format(entry.number,
                entry.numberPresentation, entry.fallbackName);
        // A custom label replaces the formatted name; a geocoded location is used only when there
        // is no custom label.
        if (!TextUtils.isEmpty(entry.customLabel)) {
            firstLine = entry.customLabel;
        } else if (!TextUtils.isEmpty(entry.geocodedLocation)) {
            firstLine = entry.geocodedLocation;
        }
        holder.nameView.setText(firstLine);
    }

    public CharSequence getRelativeDate(@NonNull final CallLogEntry entry) {
        final long now = System.currentTimeMillis();
        // Relative to the current time at minute resolution, so the text is only as fresh as the
        // last bind.
        return DateUtils.getRelativeTimeSpanString(entry.date, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public CharSequence getTypeLabel(@NonNull final CallLogEntry entry) {
        CharSequence label = null;

        // Empty numbers, and numbers NumberUtils treats as URIs, get no phone type label.
        if (!TextUtils.isEmpty(entry.number) && !NumberUtils.isUriNumber(entry.number.toString()))  {
            label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, entry.labelType, entry.label);
        }

        // When a custom label took the first line, the formatted caller name appears here instead,
        // so it is still shown.
        if (!TextUtils.isEmpty(entry.customLabel) && TextUtils.isEmpty(label)) {
            label = displayNameFormatter.format(entry.number, entry.numberPresentation,
                    entry.fallbackName);
        }

        return label;
    }

    private CharSequence buildSubtitle(@NonNull final CallLogEntry entry) {
        subtitleParts.clear();
        final CharSequence typeLabel = getTypeLabel(entry);
        if (!TextUtils.isEmpty(typeLabel)) {
            subtitleParts.add(typeLabel);
        }
        final CharSequence relativeDate = getRelativeDate(entry);
        subtitleParts.add(relativeDate);
        return TextJoinUtils.join(resources, subtitleParts);
    }

    private void setDateText(@NonNull final CallLogViewHolder holder, @Nullable final Integer callCount,
                             @NonNull final CharSequence dateText) {
        final CharSequence text = callCount != null ? resources.getString(
                R.string.call_log_item_count_and_date, callCount, dateText) : dateText;
        holder.dateView.setText(text);
    }

}
