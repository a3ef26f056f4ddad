package valnorel;

import android.view.View;

/**
 * Styles one element of the native login screen from its ViewItem in the NativeScreen config;
 * getId is the element's view name there. Stylers are written under either method name: render
 * is the one callers use, and it runs apply for those that override apply.
 */
public interface ScreenElementStyler {

    String getId();

    default void render(View view, ViewItem option) {
        apply(view, option);
    }

    default void apply(View rootView, ViewItem viewData) {
    }

    /**
     * An item without an enabled element leaves the view as the layout has it.
     */
    default void applyEnabled(View view, Boolean enabled) {
        if (enabled != null) {
            view.setEnabled(enabled);
        }
    }
}
