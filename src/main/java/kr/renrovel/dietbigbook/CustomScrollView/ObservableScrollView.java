/*
 * A ScrollView whose scroll changes and touches go to a ScrollReporter, which notifies the
 * registered callbacks. Y here is the real pixel offset given to onScrollChanged, not an estimate
 * from row heights. getCurrentScrollY reads getScrollY directly instead of the reporter's copy.
 */
package kr.renrovel.dietbigbook.CustomScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and touches to ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {
    private ScrollReporter mReporter = new ScrollReporter();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top offset; the reporter compares it with the last Y to choose the UP or
        // DOWN state it reports when the touch ends.
        mReporter.scrolled(t);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mReporter.touched(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Scrolls to the exact pixel y and keeps x at 0.
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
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
        // Clearing first leaves the given callback as the only one.
        mReporter.callbacks.clear();
        mReporter.callbacks.add(listener);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // No screen hands this view's touches to a parent group; the view keeps them.
    }
}
