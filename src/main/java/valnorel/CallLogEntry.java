/*
 * Immutable holder for one call log row as shown in a list: the number and its presentation,
 * cached and fallback names, the URIs and types of the calls it covers, date and duration, labels,
 * photo and contact URIs, and call quality details. Fields are public and final, but the arrays
 * are stored by reference. A caller that later changes an array therefore changes the entry too.
 */
package valnorel;

import android.net.Uri;

public class CallLogEntry {
    public final CharSequence number;
    public final int numberPresentation;
    public final CharSequence fallbackName;
    public final String cachedName;
    public final Uri[] callUris;
    /**
     * Must not be null: CallLogItemBinder reads its length as the call count and shows icons for
     * its first three entries.
     */
    public final int[] callTypes;
    /**
     * Epoch milliseconds; CallLogItemBinder compares it with System.currentTimeMillis().
     */
    public final long date;
    public final long duration;
    public final String geocodedLocation;
    public final String accountName;
    public final CharSequence customLabel;
    public final int labelType;
    public final CharSequence label;
    public final Uri photoUri;
    public final Uri contactUri;
    public final float networkQuality;
    public final String codecName;

    /**
     * Parameter order differs from field order: accountName is the last argument, after codecName.
     */
    public CallLogEntry(final CharSequence number, final int numberPresentation,
                        final CharSequence fallbackName, final String cachedName, final Uri[] callUris,
                        final int[] callTypes, final long date, final long duration, final String geocodedLocation,
                        final CharSequence customLabel, final int labelType, final CharSequence label,
                        final Uri photoUri, final Uri contactUri, final float networkQuality, final String codecName,
                        final String accountName) {
        this.number = number;
        this.numberPresentation = numberPresentation;
        this.fallbackName = fallbackName;
        this.cachedName = cachedName;
        this.callUris = callUris;
        this.callTypes = callTypes;
        this.date = date;
        this.duration = duration;
        this.geocodedLocation = geocodedLocation;
        this.customLabel = customLabel;
        this.labelType = labelType;
        this.label = label;
        this.photoUri = photoUri;
        this.contactUri = contactUri;
        this.networkQuality = networkQuality;
        this.codecName = codecName;
        this.accountName = accountName;
    }

    public CallLogEntry(final CharSequence number, final int numberPresentation,
                        final CharSequence fallbackName, final String cachedName, final Uri[] callUris,
                        final int[] callTypes, final long date, final long duration, final String geocodedLocation) {
        // Short form for rows without label, photo or account data: empty custom label and label,
        // label type 0, null URIs and strings, and quality 0.
        this(number, numberPresentation, fallbackName, cachedName, callUris, callTypes, date, duration, geocodedLocation, "", 0, "", null, null, 0F, null, null);
    }

}
