package com.calvinor.android.smsapp.ui;

/**
 * Told by TouchListView when a dragged row is dropped at another place.
 */
public interface ItemMoveCallback {

    /**
     * TouchListView calls this only on ACTION_UP, and only when the two positions differ.
     */
    void onItemMoved(int fromPosition, int toPosition);
}
