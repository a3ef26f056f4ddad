/*
 * Keeps the added call types in order. Each add or clear requests a new layout, because the width
 * depends on the count, and then a redraw. onMeasure sizes the row from the count and the screen
 * density, and onDraw paints one filled circle per type from left to right.
 */
package com.valnorel.android.calllog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of small dots, one per call type added: green incoming, blue outgoing, red missed, grey
 * any other type.
 */
public class CallTypeIconsView extends View {

    private final List<Integer> callTypes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int iconSize;
    private final int gap;

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are pixels scaled by density. At density 2 a dot is 24 px and a gap 8 px; the int
        // cast truncates, so density 1.5 gives 18 and 6.
        iconSize = (int) (12 * density);
        gap = (int) (4 * density);
    }

    public void clear() {
        callTypes.clear();
        requestLayout();
        invalidate();
    }

    public void add(int callType) {
        callTypes.add(callType);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = callTypes.size();
        // Gaps fall only between dots, hence count - 1, clamped at zero for an empty row. Three
        // dots at density 2 give 3*24 + 2*8 = 88 px plus padding, and an empty row is just its
        // padding.
        int width = count * iconSize + Math.max(0, count - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = iconSize + getPaddingTop() + getPaddingBottom();
        // resolveSize lets the parent's exact size or upper limit override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = iconSize / 2f;
        float left = getPaddingLeft();
        // Each circle's center sits one radius below the top padding, so the dot fills the
        // iconSize-high row.
        float centerY = getPaddingTop() + radius;
        for (int callType : callTypes) {
            paint.setColor(colorFor(callType));
            canvas.drawCircle(left + radius, centerY, radius, paint);
            // Advances by one dot plus one gap, the same step the measured width assumes.
            left += iconSize + gap;
        }
    }

    private static int colorFor(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return 0xFF43A047;
            case CallLog.Calls.OUTGOING_TYPE:
                return 0xFF1E88E5;
            case CallLog.Calls.MISSED_TYPE:
                return 0xFFE53935;
            default:
                return 0xFF9E9E9E;
        }
    }
}
