/*
 * Picks ExtendedContactProjection when AudioCapabilities supports normalized numbers, otherwise
 * ContactProjection.
 */
package valnorel;

final class ContactProjectionProvider {

    public static String[] getProjection() {
        if (AudioCapabilities.supportsNormalizedNumber()) {
            return ExtendedContactProjection.PROJECTION;
        }
        return ContactProjection.PROJECTION;
    }

}
