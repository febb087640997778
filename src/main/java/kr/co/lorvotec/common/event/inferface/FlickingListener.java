/*
 * One callback per flick direction; an implementer must define all four.
 */
package kr.co.lorvotec.common.event.inferface;

/**
 * TouchActionEvent 플리킹 방향 콜백
 */
public interface FlickingListener {

	public void actionRight();

	public void actionLeft();

	public void actionTop();

	public void actionBottom();
}
