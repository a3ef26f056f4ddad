/*
 * Holds the broadcast action that BaseActivity screens listen for to finish themselves.
 */
package valnorel;

public final class ExitIntents {
    private ExitIntents() {

    }

    public static String getExitAction() {

        return "com.valnorel.android.app.ui.EXIT";
    }
}
