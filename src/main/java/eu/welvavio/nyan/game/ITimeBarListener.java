/*
 * TimeBar calls onTimeFinish on its own counting thread, once, unless destroyed.
 */
package eu.welvavio.nyan.game;

public interface ITimeBarListener
{
	public void onTimeFinish();
}
