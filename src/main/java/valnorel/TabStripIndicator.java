/*
 * Linear layout that paints a coloured underline under the selected tab. During a page swipe, the
 * underline slides toward the next tab in proportion to the scroll offset. setPageScroll stores
 * the position and offset and requests a redraw.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hayo.android.app.R;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

public class TabStripIndicator extends CustomLinearLayout {

    private final Paint paint;
    private int underlineHeight;
    private int selectedIndex;
    private float selectionOffset;

    public TabStripIndicator(Context context) {
        this(context, null);
    }

    public TabStripIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        underlineHeight = resources.getDimensionPixelSize(R.dimen.tab_selected_underline_height);
        int selectedColor = ModuleRegistry.getInstance().getColor(R.color.tab_selected_underline_color);
        int backgroundColor = ModuleRegistry.getInstance().getColor(R.color.toolbar_background_color);
        paint = new Paint();
        paint.setColor(selectedColor);
        setBackgroundColor(backgroundColor);
        // Clears the will-not-draw flag so onDraw runs. A layout with that flag set skips its own
        // drawing.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            // selectedIndex must be below the child count, otherwise getChildAt returns null and
            // getLeft throws.
            View selectedTab = getChildAt(selectedIndex);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            boolean hasNextView = selectedIndex < getChildCount() - 1;
            // Interpolates only when there is a next tab. On the last tab, the underline stays
            // under it whatever the offset.
            if (selectionOffset > 0 && hasNextView) {
                View nextView = getChildAt(selectedIndex + 1);
                int nextLeft = nextView.getLeft();
                int nextRight = nextView.getRight();
                // Linear blend of the two tabs' edges. For example, left 0, next left 200 and
                // offset 0.25 give 50; right 200, next right 400 and offset 0.25 give 250.
                left = (int) (selectionOffset * nextLeft + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextRight + (1.0f - selectionOffset) * right);
            }

            int bottom = getHeight();
            // A bar underlineHeight pixels tall along the bottom edge of the layout.
            canvas.drawRect(left, bottom - underlineHeight, right, bottom, paint);
        }
    }

    public void setPageScroll(int selectedIndex, float selectionOffset) {
        this.selectedIndex = selectedIndex;
        this.selectionOffset = selectionOffset;
        invalidate();
    }
}
