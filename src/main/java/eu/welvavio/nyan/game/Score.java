package eu.welvavio.nyan.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Counts the right and wrong presses of a round, and draws them during play and on the final
 * screen.
 */
public class Score
{
	private int _ok;
	private int _errors;
	private final Paint _paint = new Paint();
	
	private Score()
	{
		_paint.setAntiAlias(true);
		_paint.setColor(0xFFFFFFFF);
	}
	
	/**
	 * The board is the mode's leaderboard number; no leaderboard is kept here.
	 */
	public static Score getInstance(Context context, int width, int height, int board)
	{
		return new Score();
	}
	
	public synchronized void addOk()
	{
		_ok++;
	}
	
	public synchronized void error()
	{
		_errors++;
	}
	
	/**
	 * The running score, between the cubes and the buttons.
	 */
	public void drawIG(Canvas canvas, int width, int height)
	{
		_paint.setTextSize(20);
		drawCentered(canvas, "Score: " + _ok + "   Errors: " + _errors, width, height * 5 / 8);
	}
	
	public void drawFinal(Canvas canvas, int width, int height)
	{
		_paint.setTextSize(40);
		drawCentered(canvas, "Final score: " + _ok, width, height / 2);
		_paint.setTextSize(20);
		drawCentered(canvas, "Errors: " + _errors + " - Back to quit", width, height / 2 + 40);
	}
	
	private void drawCentered(Canvas canvas, String text, int width, int y)
	{
		Rect r = new Rect();
		_paint.getTextBounds(text, 0, text.length(), r);
		canvas.drawText(text, (width - r.width()) / 2, y, _paint);
	}
	
	/**
	 * The final screen takes every touch, so none reaches the cat behind it.
	 */
	public boolean onTouch(float x, float y, int width, int height)
	{
		return true;
	}
}
