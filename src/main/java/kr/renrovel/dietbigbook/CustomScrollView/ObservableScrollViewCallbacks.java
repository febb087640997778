package kr.renrovel.dietbigbook.CustomScrollView;

import android.widget.AbsListView;

/**
 * Callback interface for notifying scroll states to its subscribers on {@link ObservableScrollView}.
 * This interface is very similar to {@link android.widget.AbsListView.OnScrollListener},
 * but this provides scroll states in an easy way.
 */
@SuppressWarnings("javadoc")
public interface ObservableScrollViewCallbacks {

	/**
	 * Called whenever the scroll position of the {@link ObservableScrollView} changes.
	 *
	 * @param scrollY The current vertical scroll origin.
	 * @param firstScroll True if scroll already started.
	 *                    In the case of {@code AbsListView}, it works after the first scroll callback.
	 * @param dragging True if the user is dragging.
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * Called whenever the {@link ObservableScrollView} changes touch.
	 *  we can know this is the initial state when scrolling starts.
	 *
	 */

	public void onDownMotionEvent();
	/**
	 * Called whenever the {@link ObservableScrollView} is no longer being touched.
	 * You can know what state the state will change after that
	 *
	 * @param scrollState UP, DOWN or STOP.
	 */
	public void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the
     * view is being scrolled, this method will be called before the next frame of the scroll is
     * rendered. In particular, it will be called before any calls to
     * {@link android.widget.Adapter#getView(int, View, ViewGroup)}.
     *
     * @param scrollState The current scroll state.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState);

}
