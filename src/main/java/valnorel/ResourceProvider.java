package valnorel;

import android.content.Context;

import com.hayo.android.app.R;

/**
 * The app's theme for screens and views built outside an activity.
 */
public final class ResourceProvider {

    private static final ResourceProvider instance = new ResourceProvider();

    private Context context;

    private ResourceProvider() {
    }

    public static ResourceProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.context.setTheme(R.style.AppTheme);
    }

    /**
     * Gives the context the theme the user chose.
     */
    public void applyTheme(Context context) {
        context.setTheme(ThemeResolver.getStyle(ThemeResolver.getCurrentTheme(context)));
    }

}
