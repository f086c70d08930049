package com.yunos.videochat.phone.gui.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yunos.videochat.phone.app.RR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A ListView whose rows swipe sideways: a row holds a back view (id swipelist_backview) under a front view
 * (id swipelist_frontview); swiping the front view aside reveals the back view (or dismisses or checks the row,
 * by the swipe action of that side).
 */
public class SwipeListView extends ListView {

    /**
     * Which sides a row may be swiped to. With SWIPE_MODE_NONE no swipe starts.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /**
     * What a swipe past half way to a side does: open the row, dismiss it, or flip its checked
     * state.
     */
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;
    public static final int SWIPE_ACTION_CHOICE = 2;

    private BaseSwipeListViewListener listener;
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft;
    private float offsetRight;
    private long animationTime;
    private boolean swipeOpenOnLongPress;
    private boolean swipeCloseAllItemsWhenMoveList = true;

    // opened rows: position -> opened to the right
    private final Map<Integer, Boolean> opened = new HashMap<Integer, Boolean>();

    /**
     * How far in pixels a touch may wander before it counts as a move.
     */
    private final int touchSlop;
    /**
     * The row under the current gesture's down. It is INVALID_POSITION when there is no row there
     * or the row has no front view.
     */
    private int downPosition = INVALID_POSITION;
    private View downFrontView;
    private float downX;
    private float downY;
    private boolean swiping;

    /**
     * Fires after the long-press timeout unless the finger lifted or a swipe began, since both
     * remove it.
     */
    private final Runnable longPressOpen = new Runnable() {
        @Override
        public void run() {
            if (downPosition != INVALID_POSITION && !isPositionOpened(downPosition)) {
                swiping = false;
                openAnimate(downPosition);
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Closes opened rows when the user starts scrolling by touch. A later setOnScrollListener
        // on this view replaces this listener and ends that behaviour.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (swipeCloseAllItemsWhenMoveList && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    closeOpenedItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Each adapter change notification reaches the listener as onListChanged.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (listener != null) {
                        listener.onListChanged();
                    }
                }
            });
        }
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    // How much of the front view stays in sight when opened to the left.
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    // 0: rows move at once.
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeCloseAllItemsWhenMoveList(boolean swipeCloseAllItemsWhenMoveList) {
        this.swipeCloseAllItemsWhenMoveList = swipeCloseAllItemsWhenMoveList;
    }

    public boolean isPositionOpened(int position) {
        return opened.containsKey(position);
    }

    public void openAnimate(int position) {
        if (!isPositionOpened(position)) {
            // Opens to the right only when left is barred and right is allowed, otherwise to the
            // left.
            open(position, !leftAllowed() && rightAllowed());
        }
    }

    public void closeAnimate(int position) {
        if (isPositionOpened(position)) {
            close(position);
        }
    }

    public void closeOpenedItems() {
        // Iterates over a copy because close removes keys, and removing from the live key set
        // while iterating it would throw ConcurrentModificationException.
        for (Integer position : new ArrayList<Integer>(opened.keySet())) {
            close(position);
        }
    }

    public void swapeChoiceState(int position) {
        setItemChecked(position, !isItemChecked(position));
    }

    public void unselectedChoiceStates() {
        clearChoices();
        requestLayout();
    }

    // Binds a row view (new or reused) to its position: its swipe state and its clicks.
    public void recycle(View convertView, final int position) {
        // Call this from the adapter's getView for every row. A reused view may still carry
        // another row's offset and click positions.
        View front = convertView.findViewById(RR.id("swipelist_frontview"));
        if (front != null) {
            // Before layout the row width is 0, so both limits are 0 and an opened row shows
            // closed until it is bound again.
            front.setTranslationX(isPositionOpened(position) ? openedX(convertView, opened.get(position)) : 0);
            front.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickFrontView(position);
                    }
                }
            });
        }
        View back = convertView.findViewById(RR.id("swipelist_backview"));
        if (back != null) {
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickBackView(position);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here as well, because a clickable front view consumes it and
        // onTouchEvent may never see it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Taking over the gesture here sends the child a cancel and routes the rest of the
            // moves to onTouchEvent.
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressOpen);
        }
        // Once swiping, the list keeps intercepting the gesture.
        return super.onInterceptTouchEvent(ev) || swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // This is reached when no child took the down. Recording it again is harmless.
            down(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (swiping || startSwipe(ev)) {
                // The offset is measured from the down point, not from the last move.
                drag(ev.getX() - downX);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressOpen);
            if (swiping) {
                swiping = false;
                // The outcome depends on where the front view is now, after clamping.
                release(downFrontView.getTranslationX());
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        swiping = false;
        downX = ev.getX();
        downY = ev.getY();
        downPosition = pointToPosition((int) downX, (int) downY);
        // Child index is the adapter position less the first visible position.
        View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
        downFrontView = row == null ? null : row.findViewById(RR.id("swipelist_frontview"));
        // Rows without a front view cannot be swiped.
        if (downFrontView == null) {
            downPosition = INVALID_POSITION;
        } else if (swipeOpenOnLongPress) {
            postDelayed(longPressOpen, ViewConfiguration.getLongPressTimeout());
        }
    }

    // A horizontal move past the touch slop on a swipeable row starts a swipe.
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must pass the slop and be more horizontal than vertical. With a slop of 8, dx 9
        // and dy 5 starts a swipe; dx 9 and dy 12 does not.
        if (swiping || downPosition == INVALID_POSITION || swipeMode == SWIPE_MODE_NONE
                || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        removeCallbacks(longPressOpen);
        swiping = true;
        // Keeps ancestors, such as a pager, from taking the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            if (isPositionOpened(downPosition)) {
                // Here right is the direction of the finger, not the side the row is opened to.
                listener.onStartClose(downPosition, dx > 0);
            } else {
                listener.onStartOpen(downPosition, dx > 0 ? swipeActionRight : swipeActionLeft, dx > 0);
            }
        }
        return true;
    }

    private void drag(float dx) {
        View row = (View) downFrontView.getParent();
        // An opened row drags from its opened offset, not from 0.
        float start = isPositionOpened(downPosition) ? openedX(row, opened.get(downPosition)) : 0;
        // Example: width 400, offsetLeft 100, left reveal gives a limit of -300. From -300, a dx
        // of -50 stays at -300.
        float x = Math.max(leftLimit(row), Math.min(rightLimit(row), start + dx));
        downFrontView.setTranslationX(x);
        if (listener != null) {
            listener.onMove(downPosition, x);
        }
    }

    // A swipe past half way to a side ends on that side, else the row closes.
    private void release(float x) {
        View row = (View) downFrontView.getParent();
        int position = downPosition;
        // x != 0 matters because a barred side has limit 0, and 0 <= 0/2 would act at rest. The
        // left side is tested first.
        if (x != 0 && x <= leftLimit(row) / 2) {
            act(row, position, swipeActionLeft, false);
        } else if (x != 0 && x >= rightLimit(row) / 2) {
            // Width 400 and offsetRight 100 give a right limit of 300, so releasing at 150 or more
            // acts to the right.
            act(row, position, swipeActionRight, true);
        } else if (isPositionOpened(position)) {
            close(position);
        } else {
            move(position, 0, null);
        }
    }

    private void act(View row, int position, int action, boolean right) {
        if (action == SWIPE_ACTION_REVEAL) {
            // Swiped again to the side it is already open to, the row snaps back there and
            // onOpened is not sent again.
            if (isPositionOpened(position) && opened.get(position) == right) {
                move(position, openedX(row, right), null);
            } else {
                open(position, right);
            }
            return;
        }
        // Dismiss and choice leave the row closed at 0, without onStartClose or onClosed. Removing
        // the row is up to the listener.
        opened.remove(position);
        move(position, 0, null);
        if (action == SWIPE_ACTION_CHOICE) {
            swapeChoiceState(position);
        } else if (listener != null) {
            listener.onDismiss(new int[] { position });
        }
    }

    private void open(final int position, final boolean toRight) {
        // Recorded before the move, so isPositionOpened is true at once. A row out of sight moves
        // nothing, yet onOpened still runs.
        opened.put(position, toRight);
        View row = getChildAt(position - getFirstVisiblePosition());
        move(position, row == null ? 0 : openedX(row, toRight), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(position, toRight);
                }
            }
        });
    }

    private void close(final int position) {
        // Only for an opened position: remove returns null otherwise, and unboxing it throws.
        final boolean fromRight = opened.remove(position);
        if (listener != null) {
            listener.onStartClose(position, fromRight);
        }
        move(position, 0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(position, fromRight);
                }
            }
        });
    }

    // Moves the front view of a row in sight to x, then runs done (at once when animationTime is 0).
    private void move(int position, float x, Runnable done) {
        View row = getChildAt(position - getFirstVisiblePosition());
        View front = row == null ? null : row.findViewById(RR.id("swipelist_frontview"));
        // A row out of sight has no front view; done then runs at once, even with an animation
        // time.
        if (front != null && animationTime > 0) {
            front.animate().translationX(x).setDuration(animationTime);
            if (done != null) {
                front.animate().withEndAction(done);
            }
            return;
        }
        if (front != null) {
            front.setTranslationX(x);
        }
        if (done != null) {
            done.run();
        }
    }

    private float openedX(View row, boolean toRight) {
        return toRight ? rightLimit(row) : leftLimit(row);
    }

    private boolean leftAllowed() {
        return swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT;
    }

    private boolean rightAllowed() {
        return swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT;
    }

    private float leftLimit(View row) {
        if (!leftAllowed()) {
            return 0;
        }
        // For reveal, the front view stops offsetLeft short of the full width, never past 0. Width
        // 400 and offset 100 give -300; offset 500 gives 0. Other actions slide the whole width.
        return swipeActionLeft == SWIPE_ACTION_REVEAL ? -Math.max(0, row.getWidth() - offsetLeft) : -row.getWidth();
    }

    private float rightLimit(View row) {
        if (!rightAllowed()) {
            return 0;
        }
        return swipeActionRight == SWIPE_ACTION_REVEAL ? Math.max(0, row.getWidth() - offsetRight) : row.getWidth();
    }
}
