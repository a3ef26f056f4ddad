package valnorel;

/**
 * The edition this build is: the standard one, so the features that come with the privacy or the
 * secure edition are not included.
 */
public final class BuildEdition {

    private BuildEdition() {
    }

    public static boolean includesPrivacy() {
        return false;
    }

    public static boolean includesSecure() {
        return false;
    }
}
