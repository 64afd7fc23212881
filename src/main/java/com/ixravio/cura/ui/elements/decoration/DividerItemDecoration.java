/*
 * Draws a drawable as a divider before every RecyclerView item except the one at adapter position
 * 0, provided showDividerStart agrees. getItemOffsets reserves a gap the size of the divider (left
 * for horizontal lists, top for vertical) and records the layout orientation. onDraw then uses
 * that recorded orientation to paint the divider into the gap. The parent must use a
 * LinearLayoutManager, because the code casts to it.
 */
package com.ixravio.cura.ui.elements.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic width (horizontal lists) or height (vertical lists) is both the reserved gap
     * and the drawn thickness.
     */
    private final Drawable mDivider;

    /**
     * Written by getItemOffsets only when a divider gap is reserved; onDraw chooses the drawing
     * method from its last value.
     */
    private int mOrientation;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Each divider spans the padded height and ends just left of the child's left margin. For
     * example, child left 100, leftMargin 8 and intrinsic width 2 give x bounds 90 to 92.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // No divider is drawn before the child at adapter position 0.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            if (parent.getChildAdapterPosition(child) != 0 && showDividerStart(child, parent)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int dividerEnd = child.getLeft() - params.leftMargin;
                final int dividerStart = dividerEnd - mDivider.getIntrinsicWidth();

                mDivider.setBounds(dividerStart, top, dividerEnd, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * Each divider spans the padded width and ends just above the child's top margin. For example,
     * child top 200, topMargin 0 and intrinsic height 1 give y bounds 199 to 200.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) != 0 && showDividerStart(child, parent)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int dividerEnd = child.getTop() - params.topMargin;
                final int dividerStart = dividerEnd - mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, dividerStart, right, dividerEnd);
                mDivider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The first adapter item gets no offset, which matches the drawing loops skipping position
        // 0, so no gap is left above or before the list.
        if (parent.getChildAdapterPosition(view) != 0 && showDividerStart(view, parent)) {
            mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();

            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = mDivider.getIntrinsicWidth();
            } else if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.top = mDivider.getIntrinsicHeight();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Orientations other than the two LinearLayoutManager values draw nothing.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontalDividers(canvas, parent);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(canvas, parent);
        }
    }

    /**
     * Decides whether a divider is placed before the given item. Always true here;
     * subclasses may override it to skip dividers.
     *
     * @param child  - The current item under inspection
     * @param parent - The parent recyclerView
     * @return Whether a divider is shown before the item
     */
    public boolean showDividerStart(View child, RecyclerView parent) {
        return true;
    }
}
