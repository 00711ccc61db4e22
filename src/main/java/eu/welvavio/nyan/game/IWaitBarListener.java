/*
 * WaitBar calls onWaitFinish on its TimeBar's thread when the wait ends.
 */
package eu.welvavio.nyan.game;

public interface IWaitBarListener
{
	public void onWaitFinish();
}
