package eu.welvavio.nyan.game;

/**
 * Told when a hard mode starts and when its time runs out.
 */
public interface IModeListener
{
	public void setEpilepticGame(boolean state);
}
