package eu.welvavio.nyan.game;

import android.content.Context;

/**
 * End of a round; ComboGame keeps one but nothing of it is drawn or called yet.
 */
public class GameFinish
{
	private GameFinish()
	{
	}

	public static GameFinish getInstance(Context context, int width, int height)
	{
		return new GameFinish();
	}
}
