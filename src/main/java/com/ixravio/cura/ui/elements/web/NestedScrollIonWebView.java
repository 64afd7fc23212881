/*
 * Turns each touch drag into nested scroll calls around the web view's own scrolling. On a move,
 * the parent may first take part of the delta, the web view scrolls with the rest, and whatever it
 * could not scroll is offered to the parent afterwards. The parent's reported window offsets are
 * kept in fields so that later events of the same gesture stay consistent while the view itself
 * moves.
 */
package com.ixravio.cura.ui.elements.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.ixravio.ion.webview.IonWebView;

/**
 * An {@link IonWebView} that reports its vertical scrolling to a nested scrolling parent, so the
 * app bar of a CoordinatorLayout collapses and expands with the page.
 */
public class NestedScrollIonWebView extends IonWebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper;
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    /**
     * mLastY is the previous event's Y in this view's coordinates; mNestedOffsetY sums how far the
     * parent has moved this view during the current gesture.
     */
    private int mLastY;
    private int mNestedOffsetY;

    public NestedScrollIonWebView(Context context) {
        super(context, null);
        mChildHelper = new NestedScrollingChildHelper(this);
        // The override below skips the helper while it is null, so this call only takes effect
        // once mChildHelper is assigned.
        setNestedScrollingEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted and passed to the web view so the caller's event stays unchanged; the
        // copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        int eventY = (int) ev.getY();
        // Adds back the total shift the parent applied in this gesture, so the web view sees the
        // finger as if its view had not moved.
        event.offsetLocation(0, mNestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved up; for example, a last Y of 300 and a current Y
                // of 280 gives 20.
                int deltaY = mLastY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    // For example, a delta of 20 with the parent consuming 15 leaves 5 for the web
                    // view.
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                mLastY = eventY - mScrollOffset[1];
                int oldY = getScrollY();
                handled = super.onTouchEvent(event);
                // This is what the web view actually scrolled; the rest of deltaY is reported as
                // unconsumed so the parent can use it.
                int scrolledDeltaY = getScrollY() - oldY;
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, deltaY - scrolledDeltaY, mScrollOffset)) {
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                mLastY = eventY;
                // Starting on down lets the parent take part in every move of the gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            default:
                handled = super.onTouchEvent(event);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopNestedScroll();
                }
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (mChildHelper != null) {
            mChildHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
