package valnorel;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.hayo.android.app.R;

public final class DrawableTint {

    private DrawableTint() {
    }

    /**
     * Tints one of the app's drawables (loaded from drawableResId) in the theme's primary colour;
     * the drawable is mutated first, so others from the same resource keep theirs.
     */
    public static void applyTint(Drawable drawable, int drawableResId) {
        drawable.mutate().setColorFilter(ModuleRegistry.getInstance().getColor(R.color.toolbar_background_color),
                PorterDuff.Mode.SRC_ATOP);
    }

}
