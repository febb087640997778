/*
 * Slides a toolbar view up and down by changing its FrameLayout top margin as an observed list or
 * grid scrolls, keeping that margin between minus the toolbar height and zero. Each scroll
 * callback moves the margin by the scroll delta since the previous callback. When the finger
 * lifts, a half-shown toolbar snaps fully shown or fully hidden, and the list is scrolled by the
 * same remainder. A flag set at that point keeps the scroll events that follow from moving the
 * toolbar until the next down event. The toolbar's layout params must be FrameLayout.LayoutParams,
 * and subclasses supply onHide, onShow and onMoved.
 */
package kr.renrovel.dietbigbook.CustomScrollView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class HidingScrollListener implements ObservableScrollViewCallbacks {
    private int mToolbarOffset = 0;
    private int mPreScrollY = 0;
    /**
     * True from a snap in onUpOrCancelMotionEvent until onDownMotionEvent clears it.
     */
    private boolean bManualScroll = false;
    /**
     * Pixel distance the toolbar can slide, so the top margin stays within [-mToolbarHeight, 0].
     */
    private int mToolbarHeight;

    private ObservableListView mOlv = null;
    private ObservableGridView mOgv = null;
    private View mViewToolbar = null;

    public HidingScrollListener(Context context, View vToolbar, int nToolbarHeight, ObservableListView olv, ObservableGridView ogv) {
        mToolbarHeight = nToolbarHeight;
        mViewToolbar = vToolbar;

        // Only one scrolling view is kept; if both are given, the list view is used and the grid
        // view is dropped.
        if(olv != null) {
            mOlv = olv;
        }else if(ogv != null){
            mOgv = ogv;
        }

    }

    private View GetObservaleView(){
        return (mOlv != null)? mOlv:(mOgv != null)?mOgv:null;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // After a snap, the scroll events caused by smoothScrollBy move no toolbar until the next
        // touch down clears this flag; their position is still kept for the next delta.
        if(bManualScroll) {
            mPreScrollY = scrollY;
        } else {

            // Example: mPreScrollY 200 and scrollY 230 give a delta of 30, so a top margin of -10
            // becomes -40 before clamping.
            int nDeltaScrollY = scrollY - mPreScrollY;
            mPreScrollY = scrollY;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewToolbar.getLayoutParams();
            lp.topMargin -= nDeltaScrollY;

            // When not dragging, such as a fling settling near the top of the content, the toolbar
            // is forced fully shown; otherwise the margin is only clamped into range.
            if(dragging == false && scrollY <= mToolbarHeight){
                lp.topMargin = 0;
            }else if(lp.topMargin >= 0){
                lp.topMargin = 0;
            }else if(lp.topMargin <= -mToolbarHeight){
                lp.topMargin = -mToolbarHeight;
            }

            mViewToolbar.setLayoutParams(lp);
        }
    }

    @Override
    public void onDownMotionEvent() {
        bManualScroll = false;
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewToolbar.getLayoutParams();

            // Snap the toolbar fully hidden or fully shown, scrolling the list by the remainder
            int nMoveScroll = 0;
            // Example with height 100: margin -60 passes (-60 <= -50 and > -100), so the list
            // scrolls by 40 and the margin becomes -100; Java division truncates, so height 101
            // gives a threshold of -50.
            if(lp.topMargin <= -mToolbarHeight/2 && lp.topMargin > -mToolbarHeight){
                nMoveScroll = mToolbarHeight + lp.topMargin;
                lp.topMargin = -mToolbarHeight;
                mViewToolbar.setLayoutParams(lp);

                bManualScroll = true;

                if (mOlv != null){
                    mOlv.smoothScrollBy(nMoveScroll, 0);
                }else if(mOgv != null){
                    mOgv.smoothScrollBy(nMoveScroll, 0);
                }

            }else if(lp.topMargin > -mToolbarHeight/2 && lp.topMargin < 0){
                // Example with height 100: margin -30 gives nMoveScroll -30, so the list scrolls
                // back 30 while the toolbar returns to margin 0.
                nMoveScroll = lp.topMargin;
                lp.topMargin = 0;
                mViewToolbar.setLayoutParams(lp);

                bManualScroll = true;
                if(mOlv != null){
                    mOlv.smoothScrollBy(nMoveScroll, 0);
                }else if(mOgv != null){
                    mOgv.smoothScrollBy(nMoveScroll, 0);
                }
            }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onMoved(int offset);

    private void clipToolbarOffset() {
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

}
