package kr.renrovel.dietbigbook.CustomScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * ListView that reports its scroll position and touches to ObservableScrollViewCallbacks.
 * The scroll Y is the sum of the row heights seen above the first visible row minus its top.
 */
public class ObservableListView extends ListView implements Scrollable {
    private ArrayList<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();
    private OnScrollListener mOriginalScrollListener;
    private SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    // Paging screens set their own OnScrollListener: it is kept and called from this one.
    private OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
            for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
                callbacks.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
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
        mOriginalScrollListener = l;
    }

    private void onScrollChanged() {
        if (mCallbacks.isEmpty() || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(first + i, getChildAt(i).getHeight() + getDividerHeight());
        }
        View firstChild = getChildAt(0);
        int scrollY = -firstChild.getTop();
        for (int i = 0; i < first; i++) {
            scrollY += mChildrenHeights.get(i, firstChild.getHeight() + getDividerHeight());
        }
        mScrollY = scrollY;

        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = mScrollY;

        for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        }
        mFirstScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = mDragging = true;
                mScrollState = ScrollState.STOP;
                for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
                    callbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View firstChild = getChildAt(0);
        if (firstChild != null && firstChild.getHeight() > 0) {
            setSelection(y / firstChild.getHeight());
        }
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks.add(callbacks);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mCallbacks.clear();
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks.clear();
        mCallbacks.add(listener);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // No screen hands this view's touches to a parent group; the view keeps them.
    }
}
