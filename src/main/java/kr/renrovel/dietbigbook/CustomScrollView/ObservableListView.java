/*
 * List scroll reports go from AbsListView's OnScrollListener into a ScrollReporter, which works
 * out a Y offset and notifies the registered callbacks. Every constructor installs the internal
 * listener, and a listener the app sets is kept and called first. Touch events reach the reporter
 * before normal dispatch, so callbacks hear a down before the scroll it starts.
 */
package kr.renrovel.dietbigbook.CustomScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll position and touches to ObservableScrollViewCallbacks.
 */
public class ObservableListView extends ListView implements Scrollable {
    private ScrollReporter mReporter = new ScrollReporter();
    /**
     * Listener given to setOnScrollListener; null until one is set.
     */
    private OnScrollListener mOriginalScrollListener;

    // Paging screens set their own OnScrollListener: it is kept and called from this one.
    private OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
            mReporter.stateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Each list item is its own row, so the column count is 1, and the divider height
            // counts as the spacing between rows.
            mReporter.listScrolled(view, 1, getDividerHeight());
        }
    };

    public ObservableListView(Context context) {
        super(context);
        // super is called because this class's own setOnScrollListener only stores the listener
        // and would never install mScrollListener.
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not replace the internal listener; l is called from mScrollListener, and null stops
        // it being called.
        mOriginalScrollListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mReporter.touched(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View firstChild = getChildAt(0);
        if (firstChild != null && firstChild.getHeight() > 0) {
            // Jumps by item, taking every item as tall as the first visible child: y 450 with
            // 150px children selects position 3. The height check avoids dividing by zero.
            setSelection(y / firstChild.getHeight());
        }
    }

    @Override
    public int getCurrentScrollY() {
        // Last Y from the reporter, updated only while callbacks are registered.
        return mReporter.scrollY;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mReporter.callbacks.add(callbacks);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mReporter.callbacks.remove(callbacks);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mReporter.callbacks.clear();
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mReporter.callbacks.clear();
        mReporter.callbacks.add(listener);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // No screen hands this view's touches to a parent group; the view keeps them.
    }
}
