/*
 * Turns a caller's number, presentation and fallback name into the first-line text of a call log
 * item. A presentation label wins. Otherwise an empty number yields an empty string, a non-empty
 * fallback name is preferred to the number, and the number itself is the last choice.
 */
package valnorel;

import android.content.res.Resources;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hayo.android.app.R;

public class CallerDisplayNameFormatter {

    @NonNull
    private final Resources resources;

    public CallerDisplayNameFormatter(@NonNull final Resources resources) {
        this.resources = resources;
    }

    public CharSequence format(@Nullable final CharSequence number, final int numberPresentation,
                               @Nullable final CharSequence fallbackName) {
        // Example: PRESENTATION_RESTRICTED with number 12345 yields the private_num string;
        // PRESENTATION_ALLOWED leaves this empty and falls through.
        CharSequence firstLine = getPresentationLabel(numberPresentation);
        if (TextUtils.isEmpty(firstLine)) {
            if (TextUtils.isEmpty(number)) {
                firstLine = "";
            } else if (TextUtils.isEmpty(fallbackName)) {
                firstLine = number;
            } else {
                firstLine = fallbackName;
            }
        }
        return firstLine;
    }

    private CharSequence getPresentationLabel(final int numberPresentation) {
        // Any presentation other than the three below keeps this empty string.
        CharSequence label = "";
        if (numberPresentation == TelecomManager.PRESENTATION_UNKNOWN) {
            label = resources.getString(R.string.unknown);
        } else if (numberPresentation == TelecomManager.PRESENTATION_RESTRICTED) {
            label = resources.getString(R.string.private_num);
        } else if (numberPresentation == TelecomManager.PRESENTATION_PAYPHONE) {
            label = resources.getString(R.string.payphone);
        }
        return label;
    }

}
