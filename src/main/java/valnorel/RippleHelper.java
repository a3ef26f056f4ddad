/*
 * Settings are chained on a fresh helper per view, and nothing on the view changes until create
 * builds the StateListDrawable and sets it as the background.
 */
package valnorel;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Touch feedback for devices without ripple drawables: the view's background takes the colour
 * while it is pressed (and, with hover, while hovered).
 */
public final class RippleHelper {

    private final View view;
    private int color;
    private float alpha = 1f;
    private boolean hover;

    private RippleHelper(View view) {
        this.view = view;
    }

    public static RippleHelper on(View view) {
        return new RippleHelper(view);
    }

    public RippleHelper color(int color) {
        this.color = color;
        return this;
    }

    public RippleHelper alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public RippleHelper hover(boolean hover) {
        this.hover = hover;
        return this;
    }

    public void create() {
        // Keeps the colour's RGB and puts alpha, scaled to 0–255, in the top byte. Alpha 0.5 with
        // 0xFF2196F3 gives round(127.5) = 128, so 0x802196F3. The hovered state, when enabled,
        // reuses this same colour.
        int pressedColor = (Math.round(alpha * 255) << 24) | (color & 0xFFFFFF);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        if (hover) {
            background.addState(new int[]{android.R.attr.state_hovered}, new ColorDrawable(pressedColor));
        }
        view.setBackground(background);
    }
}
