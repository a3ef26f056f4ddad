/*
 * Static helpers that give preference views the app's look: title and summary text styles and
 * colors, list view padding, background and divider, and a ready-made cancel button for
 * ButtonDialog.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media.R;

public final class PreferenceStyles {

    private PreferenceStyles() {
    }

    public static void styleTitleAndSummary(View view, Resources resources) {
        // Tries the framework title id first and falls back to the library id; if neither is
        // found, the later calls throw NullPointerException, so the view must contain a title and
        // a summary under one of the ids.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title == null) {
            title = (TextView) view.findViewById(R.id.title);
        }

        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (summary == null) {
            summary = (TextView) view.findViewById(com.hayo.android.app.R.id.summary);
        }

        title.setTextAppearance(view.getContext(), com.hayo.android.app.R.style.PreferenceTitleText);
        title.setTextColor(ModuleRegistry.getInstance().getColorStateList(com.hayo.android.app.R.color.preference_texts));
        summary.setTextAppearance(view.getContext(), com.hayo.android.app.R.style.PreferenceSummaryText);
        summary.setTextColor(ModuleRegistry.getInstance().getColorStateList(com.hayo.android.app.R.color.preference_texts));
        // Lets a long summary run to eight lines before the TextView stops showing more.
        summary.setMaxLines(8);
    }

    public static void styleListView(Context context, ListView listView) {
        Resources res = context.getResources();
        int left = (int) res.getDimension(com.hayo.android.app.R.dimen.preference_listview_padding_left);
        int right = (int) res.getDimension(com.hayo.android.app.R.dimen.preference_listview_padding_right);
        int top = (int) res.getDimension(com.hayo.android.app.R.dimen.preference_listview_padding_top);
        int bottom = (int) res.getDimension(com.hayo.android.app.R.dimen.preference_listview_padding_bottom);

        listView.setBackgroundColor(ModuleRegistry.getInstance().getColor(com.hayo.android.app.R.color.preference_background));

        Drawable drawable = ContextCompat.getDrawable(context, com.hayo.android.app.R.drawable.preference_list_divider);
        DrawableTint.applyTint(drawable, com.hayo.android.app.R.drawable.preference_list_divider);
        listView.setDivider(drawable);
        // Set after setDivider, because ListView.setDivider resets the divider height to the
        // drawable's intrinsic height.
        listView.setDividerHeight((int) res.getDimension(com.hayo.android.app.R.dimen.preference_list_divider_height));

        listView.setPadding(left, top, right, bottom);
    }

    public static ButtonDialog.ButtonProps createCancelButton(Context context) {
        String cancelName = context.getString(com.hayo.android.app.R.string.button_cancel);
        // The cancel button only dismisses the dialog it belongs to.
        return new ButtonDialog.ButtonProps(cancelName, new ButtonDialog.DismissListener());
    }
}
