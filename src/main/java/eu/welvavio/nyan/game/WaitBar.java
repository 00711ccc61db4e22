package eu.welvavio.nyan.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The short wait before a round: a TimeBar of a few seconds in the middle of the screen, under its
 * word. Each start begins a fresh wait, and onWaitFinish comes once when it runs out.
 */
public class WaitBar implements ITimeBarListener
{
	private static final int SECONDS = 3;
	private static final String READY = "Get ready...";
	
	private IWaitBarListener _listener;
	private Context _context;
	private int _width;
	private TimeBar _bar;
	private final Paint _text = new Paint();
	
	private WaitBar(IWaitBarListener listener, Context context, int width)
	{
		this._listener = listener;
		this._context = context;
		this._width = width;
		this._bar = TimeBar.getInstance(this, context, width, SECONDS);
		_text.setAntiAlias(true);
		_text.setTextSize(30);
		_text.setColor(0xFFFFFFFF);
	}
	
	public static WaitBar getInstance(IWaitBarListener listener, Context context, int width, int height)
	{
		return new WaitBar(listener, context, width);
	}
	
	public void start()
	{
		// The earlier wait is destroyed so that it can't finish this one.
		_bar.destroy();
		_bar = TimeBar.getInstance(this, _context, _width, SECONDS);
		_bar.start();
	}
	
	public boolean isPause()
	{
		return _bar.isPause();
	}
	
	public void changePause()
	{
		_bar.changePause();
	}
	
	public void destroy()
	{
		_bar.destroy();
	}
	
	public void draw(Canvas canvas, int width, int height)
	{
		Rect r = new Rect();
		_text.getTextBounds(READY, 0, READY.length(), r);
		canvas.drawText(READY, (width - r.width()) / 2, height / 2 - 10, _text);
		canvas.save();
		canvas.translate(0, height / 2);
		_bar.draw(canvas, width, height);
		canvas.restore();
	}
	
	@Override
	public void onTimeFinish()
	{
		_listener.onWaitFinish();
	}
}
