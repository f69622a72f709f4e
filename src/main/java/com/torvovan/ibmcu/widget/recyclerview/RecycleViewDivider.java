/*
 * Reserves one pixel after every item but the last and paints that gap grey. getItemOffsets makes
 * the gap and onDraw fills it for each visible child, and both skip the same positions.
 */
package com.torvovan.ibmcu.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1px light grey line between neighbouring items.
 * orientation 0: horizontal lines between the rows of a vertical list;
 * any other value: vertical lines between the items of a horizontal list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;
    private static final int DIVIDER_SIZE = 1;

    private final boolean betweenRows;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        this.betweenRows = orientation == 0;
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no gap, and neither does a view that is not bound to an adapter
        // position. For example, with 3 items, positions 0 and 1 get a 1px bottom (or right) gap
        // and position 2 gets none.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (betweenRows) {
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same skip rule as getItemOffsets, so a line is painted only where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (betweenRows) {
                // The gap begins after the child's bottom margin, which is where the offset from
                // getItemOffsets lies. The line spans the list's width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(),
                        left + DIVIDER_SIZE, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
