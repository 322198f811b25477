package com.calvinor.android.smsapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged to a new place: a row pressed and moved further than the
 * touch slop follows the finger, and the drop tells the callback the row's old and new
 * positions. A press that does not move stays a tap on the row.
 */
public class TouchListView extends ListView {

    private ItemMoveCallback itemMoveCallback;
    private int touchSlop;
    /**
     * INVALID_POSITION between gestures and when a press starts off every row. No drag can start
     * then.
     */
    private int fromPosition = INVALID_POSITION;
    private float downY;
    private boolean dragging;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // How far a finger may wander and still count as a tap, in this screen's pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setItemMoveCallback(ItemMoveCallback callback) {
        itemMoveCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag starts, the list takes the events away from its rows, so the row's tap does
        // not fire.
        return watchForDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the press passes the slop, the ListView handles it, so taps and scrolling keep
        // working.
        if (!watchForDrag(ev)) {
            return super.onTouchEvent(ev);
        }
        // The child index is the position minus the first visible one. It is null once the row has
        // scrolled off screen.
        View row = getChildAt(fromPosition - getFirstVisiblePosition());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (row != null) {
                // The row follows the finger from the press point: down at 100 and now at 160
                // moves it 60 px.
                row.setTranslationY(ev.getY() - downY);
            }
            break;
        case MotionEvent.ACTION_UP:
        // Cancel resets the row like a drop but never reports a move.
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (row != null) {
                row.setTranslationY(0);
            }
            int toPosition = dropPosition((int) ev.getY());
            if (ev.getAction() == MotionEvent.ACTION_UP && toPosition != fromPosition && itemMoveCallback != null) {
                itemMoveCallback.onItemMoved(fromPosition, toPosition);
            }
            // Reset here so that a later move without a new press cannot start a drag.
            fromPosition = INVALID_POSITION;
            break;
        }
        return true;
    }

    /** Notes the row a press starts on; true once the press has moved further than the slop. */
    private boolean watchForDrag(MotionEvent ev) {
        // Every press starts over, so a drag never carries from one gesture into the next.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            fromPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            downY = ev.getY();
            dragging = false;
        } else if (!dragging && ev.getAction() == MotionEvent.ACTION_MOVE && fromPosition != INVALID_POSITION
                && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    /** The row under y; above the first row it is the first, below the last row the last. */
    private int dropPosition(int y) {
        // The finger's x is not used. The middle of the list still hits a row if the finger strays
        // sideways.
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            // Used when y hits no row. getChildAt(0) needs at least one row on screen.
            position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        return position;
    }
}
