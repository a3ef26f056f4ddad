package valnorel;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hayo.android.app.R;

/**
 * Applies the chosen theme to screens, and shows a theme before it is chosen (the theme preview
 * dialog shows the one setPreviewTheme named).
 */
public final class ThemeUtils {

    private static int previewTheme;

    private ThemeUtils() {
    }

    public static void setPreviewTheme(int theme) {
        previewTheme = theme;
    }

    /**
     * Fills the preview with the previewed theme's colours (primary, dark, accent), each a bar of
     * the given height in dp.
     */
    public static void applyPreviewTheme(ViewGroup preview, int heightDp) {
        preview.removeAllViews();
        TypedArray colors = preview.getContext().obtainStyledAttributes(ThemeResolver.getStyle(previewTheme),
                new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent});
        try {
            for (int i = 0; i < 3; i++) {
                View bar = new View(preview.getContext());
                bar.setBackgroundColor(colors.getColor(i, 0));
                preview.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        IconLoader.dpToPx(heightDp, preview.getContext()) / 3));
            }
        } finally {
            colors.recycle();
        }
    }

    /**
     * Gives the activity the chosen theme; fromPreview first makes the previewed theme the chosen
     * one and shows it at once (the activity is recreated).
     */
    public static void setActivityTheme(Activity activity, boolean fromPreview) {
        if (fromPreview) {
            ThemeResolver.setCurrentTheme(activity, previewTheme);
            activity.recreate();
            return;
        }
        activity.setTheme(ThemeResolver.getStyle(ThemeResolver.getCurrentTheme(activity)));
    }
}
