/*
 * Process-wide singleton that keeps the application context for resolving colour resources; init
 * must run before getColor or getColorStateList, since the context field stays null until then.
 */
package valnorel;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/**
 * Resolves the app's colours for code that has no context at hand.
 */
public final class ModuleRegistry {

    private static final ModuleRegistry instance = new ModuleRegistry();

    private Context context;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context avoids holding on to an activity that was passed in.
        this.context = context.getApplicationContext();
    }

    public int getColor(int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public ColorStateList getColorStateList(int colorResId) {
        return ContextCompat.getColorStateList(context, colorResId);
    }

}
