/*
 * Detects single-direction flicks on a view and reports them to one FlickingListener. onTouch
 * records the down point and counts move events. On release it classifies the gesture: a vertical
 * distance over Y_이동거리 is checked first, otherwise a horizontal one over X_이동거리. Gestures with
 * more than 드래그속도 move events are ignored. actionResult then calls the matching listener method.
 */
package kr.co.lorvotec.common.event;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kr.co.lorvotec.common.event.inferface.FlickingListener;

public class TouchActionEvent implements View.OnTouchListener {

	private final int RIGHT = 1;
	private final int LEFT = 2;
	private final int TOP = 3;
	private final int BOTTOM = 4;
	private static final int X_이동거리 = 200;
	private static final int Y_이동거리 = 300;
	private static final int 드래그속도 = 15;
	
	private Map<FlickingListener, FlickingListener> map = null;
	
	private FlickingListener flickingListener = null;

	float s_x, s_y;
	float e_x, e_y;
	float t_x, t_y;
	int drags = 0;

	Context mContext;

	private Handler handler;

	public TouchActionEvent(Context context, View view) {

		mContext = context;
		handler = new Handler();

		map = new HashMap<FlickingListener, FlickingListener>();
		// onTouch returns false, so on a non-clickable view ACTION_DOWN would go unconsumed and
		// the later MOVE and UP events would not arrive.
		view.setClickable(true);
		view.setOnTouchListener(this);
	}

	public void setViewListener(View view) {
		view.setClickable(true);
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		t_x = event.getX();
		t_y = event.getY();

		switch (event.getAction()) {

		// Down
		case MotionEvent.ACTION_DOWN:
			s_x = t_x;
			s_y = t_y;
			drags = 0;
			break;

		// UP
		case MotionEvent.ACTION_UP:
			e_x = t_x;
			e_y = t_y;
			if (drags > 드래그속도) {
				break;
			} else {
				int flag = 0;
				// Example: down at (100,500), up at (120,150) gives a vertical distance of 350,
				// over 300, and s_y is larger, so TOP. Down at (400,300), up at (150,320) gives a
				// horizontal distance of 250, over 200, and s_x is larger, so LEFT.
				if (Math.abs(s_y - e_y) > Y_이동거리) {
					if (s_y > e_y) {
						Log.e("DRAG", "xClickTop");						
						flag = TOP;
					} else {
						Log.e("DRAG", "xClickBottom");
						flag = BOTTOM;
					}
				} else if (Math.abs(s_x - e_x) > X_이동거리) {
					Log.e("DRAG", "xClick");
					if (s_x > e_x) {
						Log.e("DRAG", "xClickLeft");
						flag = LEFT;
					} else {
						Log.e("DRAG", "xClickRight");
						flag = RIGHT;
					}
				} 
				
				if(flag != 0 && flickingListener != null)
					actionResult(flag);
			}
			break;
		// Move
		case MotionEvent.ACTION_MOVE:
			drags++;
			break;
		}
		return false;
	}

	/**
	 * 플리킹 방향에 맞는 리스너 메서드를 호출한다.
	 * 
	 * @param index
	 *            RIGHT, LEFT, TOP, BOTTOM 중 하나
	 */
	public void actionResult(int index) {

		// flickingListener is dereferenced unchecked, so direct callers must set one first; other
		// index values do nothing.
		switch (index) {
		case RIGHT:
			flickingListener.actionRight();
			break;
		case LEFT:
			flickingListener.actionLeft();
			break;
		case TOP:
			flickingListener.actionTop();
			break;
		case BOTTOM:
			flickingListener.actionBottom();
			break;
		}
	}

	public void addListener(FlickingListener listener) {
		// Replaces any earlier listener; only one is notified at a time.
		flickingListener = listener;
	}

	public void removeListener(FlickingListener listener) {
		map.remove(listener);
		if (flickingListener == listener)
			flickingListener = null;
	}
}
