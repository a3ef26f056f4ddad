/*
 * Window and view helpers: one colours the status bar from a colour resource, the other returns a
 * view by id.
 */
package valnorel;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.hayo.android.app.R;

public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Every screen's window: the status bar in the brand's dark colour.
     */
    public static void setupWindow(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.primary_dark));
    }

    public static <T extends View> T findView(Activity activity, int id) {
        // T is inferred from the caller's assignment; a mismatched view type fails at the caller
        // with ClassCastException.
        return activity.findViewById(id);
    }

}
