package kr.renrovel.dietbigbook.CustomScrollView;

import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * The part the Observable views share: their callbacks, and the scroll and touch reports to them.
 */
class ScrollReporter {
    ArrayList<ObservableScrollViewCallbacks> callbacks = new ArrayList<ObservableScrollViewCallbacks>();
    int scrollY;
    private SparseIntArray rowHeights = new SparseIntArray();
    private ScrollState scrollState = ScrollState.STOP;
    private boolean firstScroll;
    private boolean dragging;

    /** UP while the content moves up, DOWN while it moves down; each callback hears the new Y. */
    void scrolled(int y) {
        if (scrollY < y) {
            scrollState = ScrollState.UP;
        } else if (y < scrollY) {
            scrollState = ScrollState.DOWN;
        }
        scrollY = y;
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onScrollChanged(y, firstScroll, dragging);
        }
        firstScroll = false;
    }

    /**
     * A list or grid's Y: the heights of the rows seen above the first visible row (one height a
     * row of columns, spacing included) less that row's top.
     */
    void listScrolled(AbsListView view, int columns, int spacing) {
        if (callbacks.isEmpty() || view.getChildCount() == 0) {
            return;
        }
        int first = view.getFirstVisiblePosition();
        for (int i = 0; i < view.getChildCount(); i++) {
            rowHeights.put((first + i) / columns, view.getChildAt(i).getHeight() + spacing);
        }
        View firstChild = view.getChildAt(0);
        int y = -firstChild.getTop();
        for (int row = 0; row < first / columns; row++) {
            y += rowHeights.get(row, firstChild.getHeight() + spacing);
        }
        scrolled(y);
    }

    void stateChanged(AbsListView view, int state) {
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onScrollStateChanged(view, state);
        }
    }

    void touched(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = dragging = true;
                scrollState = ScrollState.STOP;
                for (ObservableScrollViewCallbacks c : callbacks) {
                    c.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (ObservableScrollViewCallbacks c : callbacks) {
                    c.onUpOrCancelMotionEvent(scrollState);
                }
                break;
        }
    }
}
