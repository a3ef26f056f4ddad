/*
 * Builds snackbars coloured to match the toolbar. The static fields hold colour resource ids,
 * which ModuleRegistry resolves each time a snackbar is made.
 */
package valnorel;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.hayo.android.app.R;

public class SnackbarFactory {
    private static int backgroundColor;
    private static int textColor;
    private static int accentColor;

    static {
        backgroundColor = R.color.toolbar_background_color;
        textColor = R.color.toolbar_text_color;
        accentColor = R.color.accent;
    }

    public static Snackbar make(View view, int messageRes, int duration) {
        Snackbar snackbar = Snackbar.make(view, messageRes, duration);

        applyTheme(snackbar);

        return snackbar;
    }

    private static void applyTheme(Snackbar snackbar) {
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();

        int textColor = moduleRegistry.getColor(SnackbarFactory.textColor);
        int backgroundColor = moduleRegistry.getColor(SnackbarFactory.backgroundColor);
        int actionColor = moduleRegistry.getColor(accentColor);

        // Resolved colours are compared, not resource ids. When the accent and the background
        // resolve to the same value, for example both white, the action text uses the toolbar text
        // colour instead.
        if (actionColor == backgroundColor) {
            // Accent would not be visible on the background, use the text color instead
            actionColor = textColor;
        }

        snackbar.setBackgroundTint(backgroundColor);
        snackbar.setTextColor(textColor);
        snackbar.setActionTextColor(actionColor);
    }
}
