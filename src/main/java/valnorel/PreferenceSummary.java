/*
 * Holds a preference summary as a primary and a secondary part and joins them into one string for
 * display. The secondary text comes from the summary attribute in XML, or is empty, and setting it
 * clears the primary text.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hayo.android.app.R;

public class PreferenceSummary {

    public interface ChangeListener {
        void onChanged();
    }

    private String primaryText;
    private String secondaryText;

    public PreferenceSummary() {
        setSecondaryText("");
    }

    public PreferenceSummary(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PreferenceWrapper, 0, 0);

        String summary;
        try {
            // Index 0 of the styleable is read as the summary; recycle in finally releases the
            // TypedArray even if reading throws.
            summary = a.getString(0);
        } finally {
            a.recycle();
        }
        setSecondaryText(summary);
    }


    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped: primary "On" with secondary "Wi-Fi only" gives "On", a newline,
        // then "Wi-Fi only", while primary alone gives "On".
        if (!TextUtils.isEmpty(primaryText)) {
            text.append(primaryText);
        }
        if (!TextUtils.isEmpty(secondaryText)) {
            text.append("\n");
            text.append(secondaryText);
        }
        return text.toString();
    }

    private void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        this.primaryText = "";
    }
}
