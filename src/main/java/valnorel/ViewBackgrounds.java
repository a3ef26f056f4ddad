/*
 * Sets a view's background from a drawable resource, resolved through ContextCompat with the given
 * context.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class ViewBackgrounds {

    private ViewBackgrounds() {
    }

    public static void setRippleBackground(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }
}
