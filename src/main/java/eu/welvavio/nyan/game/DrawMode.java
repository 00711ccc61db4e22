package eu.welvavio.nyan.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import eu.welvavio.nyan.R;

/**
 * The mode menu: 30 s, 60 s, hard 30 and hard 60 as buttons in a 2x2 grid of the rotated game
 * screen. ComboGame hands touches over with x along the drawn width and y measured from the far
 * edge of the drawn height, so a button at drawn y sits at height - y.
 */
public class DrawMode
{
	private static final int[] BUTTONS = {
		R.drawable.mode30, R.drawable.mode60, R.drawable.hard30, R.drawable.hard60 };
	
	private ComboGame _game;
	private Bitmap[] _bitmaps = new Bitmap[BUTTONS.length];
	private Rect[] _rects = new Rect[BUTTONS.length];
	
	private DrawMode(ComboGame game, Context context, int width, int height)
	{
		this._game = game;
		for(int i = 0; i < BUTTONS.length; i++)
		{
			_bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), BUTTONS[i]);
			// Each button is centred in its quarter of the screen.
			int cx = width / 4 + (i % 2) * width / 2;
			int cy = height / 4 + (i / 2) * height / 2;
			int w = _bitmaps[i].getWidth() / 2;
			int h = _bitmaps[i].getHeight() / 2;
			_rects[i] = new Rect(cx - w, cy - h, cx + w, cy + h);
		}
	}
	
	public static DrawMode getInstance(ComboGame game, Context context, int width, int height)
	{
		return new DrawMode(game, context, width, height);
	}
	
	public void draw(Canvas canvas, int width, int height)
	{
		for(int i = 0; i < BUTTONS.length; i++)
			canvas.drawBitmap(_bitmaps[i], _rects[i].left, _rects[i].top, null);
	}
	
	public boolean onTouch(float x, float y, int width, int height)
	{
		for(int i = 0; i < BUTTONS.length; i++)
		{
			if(_rects[i].contains((int) x, (int) (height - y)))
			{
				switch(i)
				{
					case 0: _game.start30(); break;
					case 1: _game.start60(); break;
					case 2: _game.startHard30(); break;
					default: _game.startHard60(); break;
				}
				return true;
			}
		}
		return false;
	}
}
