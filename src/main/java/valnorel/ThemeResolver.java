package valnorel;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The theme the user chose, kept in the app's settings; configuration entry 901 (the default
 * theme) until one is chosen.
 */
public final class ThemeResolver {

    private static final String KEY_THEME = "theme_id";

    private ThemeResolver() {
    }

    public static int getCurrentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_THEME, Config.getConfiguration().getInteger(901));
    }

    public static void setCurrentTheme(Context context, int theme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_THEME, theme).apply();
    }

    /**
     * The style of the theme: the app's own style for the default theme.
     */
    public static int getStyle(int theme) {
        return ThemeCatalog.getThemes().contains(theme) ? theme : com.hayo.android.app.R.style.AppTheme;
    }
}
