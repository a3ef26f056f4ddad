/*
 * Checks that a number is non-empty and is not one of the three strings in INVALID_NUMBERS. When
 * AudioCapabilities supports presentation, it also requires NumberUtils to allow the presentation.
 */
package valnorel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public final class PhoneNumberValidator {

    private static final Set<String> INVALID_NUMBERS = new HashSet<>(3);

    static {
        INVALID_NUMBERS.add("-1");
        INVALID_NUMBERS.add("-2");
        INVALID_NUMBERS.add("-3");
    }

    private PhoneNumberValidator() {
        // Not to be instantiated
    }

    public static boolean isValidNumber(@Nullable final CharSequence phoneNumber, final int presentation) {
        if(AudioCapabilities.supportsPresentation()) {
            return NumberUtils.isPresentationAllowed(presentation) && !TextUtils.isEmpty(phoneNumber)
                    && isNotSpecialNumber(phoneNumber);
        } else {
            return !TextUtils.isEmpty(phoneNumber) && isNotSpecialNumber(phoneNumber);
        }
    }

    private static boolean isNotSpecialNumber(final CharSequence number) {
        // Callers check emptiness first, so isValidNumber never reaches the null branch; for
        // example "-2" is rejected and "12345" passes.
        return number == null || !INVALID_NUMBERS.contains(number.toString());
    }

}
