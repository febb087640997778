package kr.renrovel.dietbigbook.CustomScrollView;

import android.view.ViewGroup;

/**
 * Implement this interface to {@link View}.<br>
 * <br>
 * Classes implementing this interface should be able to act like {@link ScrollView}:<br>
 * starting scrolling when the {@link View} scrolled to the top,
 * and ending scrolling when the {@link View} scrolled to bottom.<br>
 * <br>
 * This interface also provides classes with callbacks for notifications of
 * scroll events and {@link ViewGroup} for touch event interception.
 * 
 */
@SuppressWarnings("javadoc")
public interface Scrollable {

	public void scrollVerticallyTo(int y);

	public int getCurrentScrollY();

	/**
	 * Callbacks are added and removed one by one. clearScrollViewCallbacks drops all of them.
	 */
	public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

	public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

	public void clearScrollViewCallbacks();

	/**
	 * Deprecated. Prefer addScrollViewCallbacks and removeScrollViewCallbacks.
	 */
	@Deprecated
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
