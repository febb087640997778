/*
 * Scroll direction, or stop, passed to onUpOrCancelMotionEvent.
 */
package kr.renrovel.dietbigbook.CustomScrollView;

public enum ScrollState {

	STOP, UP, DOWN

}
