package valnorel;

import com.hayo.android.app.R;

import java.util.Arrays;
import java.util.List;

/**
 * The themes to choose from besides the default one (configuration entry 901), by style id.
 */
public final class ThemeCatalog {

    private ThemeCatalog() {
    }

    public static List<Integer> getThemes() {
        return Arrays.asList(R.style.AppTheme_Forest, R.style.AppTheme_Sunset);
    }
}
