package valnorel;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontLoader {

    private FontLoader() {
    }

    /**
     * Replaces one of Typeface's static default fonts (e.g. "SANS_SERIF") with a font from the
     * assets, so every view using that default shows it.
     */
    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            Logger.log("FontLoader", "Cannot override " + staticTypefaceFieldName + ": " + e);
        }
    }

}
