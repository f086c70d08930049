package com.yunos.videochat.phone.gui.swipelistview;

// What a SwipeListView tells of its rows; override the calls of interest.
public class BaseSwipeListViewListener {

    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onListChanged() {
    }

    public void onMove(int position, float x) {
    }

    /**
     * action is the SWIPE_ACTION_* of the side swiped to, and right is true when the finger moves
     * to the right.
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onStartClose(int position, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    /**
     * SwipeListView passes one position here, the row just swiped away.
     */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
