package com.ixravio.cura.ui.elements.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides the attached view out of sight or back into place as the content scrolls vertically.
 * Bottom anchored views hide when scrolling down; top anchored views hide when scrolling up.
 */
public class VerticalScrollHideBehaviour extends CoordinatorLayout.Behavior<View> {

    public VerticalScrollHideBehaviour() {
        super();
    }

    public VerticalScrollHideBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View addSampleFab, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only a purely vertical nested scroll is accepted. Returning false means onNestedScroll
        // is never called for that scroll, so horizontal or mixed-axis scrolls leave the view
        // where it is.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);


        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Masking ignores horizontal gravity bits. Any vertical gravity other than BOTTOM,
        // including none, takes the top-anchored branch. When dyConsumed is 0, neither branch
        // animates.
        if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {

            //Bottom anchored FAB
            if (dyConsumed > 0) {
                // User scrolled down -> hide the FAB below the bottom edge
                int bottomMargin = lp.bottomMargin;
                // Height plus bottom margin pushes the view fully past the edge. For example, 56 +
                // 16 = 72 px. setListener(null) clears any listener left on the view's reused
                // animator.
                child.animate().translationY(child.getHeight() + bottomMargin)
                        .setInterpolator(new LinearInterpolator()).setListener(null).start();
            } else if (dyConsumed < 0) {
                // User scrolled up -> show the FAB
                child.animate().translationY(0)
                        .setInterpolator(new LinearInterpolator()).setListener(null).start();
            }
        } else {

            //Top anchored FAB
            if (dyConsumed > 0) {
                // User scrolled down -> show the FAB
                child.animate().translationY(0)
                        .setInterpolator(new LinearInterpolator()).setListener(null).start();
            } else if (dyConsumed < 0) {
                // User scrolled up -> hide the FAB above the top edge
                int topMargin = lp.topMargin;
                // Negative offset of height plus top margin moves the view fully above the top
                // edge.
                child.animate().translationY(-(child.getHeight() + topMargin))
                        .setInterpolator(new LinearInterpolator()).setListener(null).start();
            }
        }

    }


}
