/*
 * Has no members, and the private constructor blocks instantiation.
 */
package valnorel;

public final class ConstantsHolder {

    private ConstantsHolder() {
    }

}
