package eu.welvavio.nyan.game;

import android.os.Vibrator;

/**
 * Short buzz on a right press, through the system Vibrator that NyancMain hands over.
 */
public class Vibrate
{
	private static Vibrator _vibrator;

	public static void setVibrator(Vibrator vibrator)
	{
		_vibrator = vibrator;
	}

	public static void vibrate()
	{
		if(_vibrator != null)
			_vibrator.vibrate(50);
	}
}
