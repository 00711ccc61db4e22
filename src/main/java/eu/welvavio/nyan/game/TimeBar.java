package eu.welvavio.nyan.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Counts the seconds down on its own thread, ticking every 50 ms like the cube row, and draws the
 * time left as a bar across the width. A paused bar keeps its time. onTimeFinish comes once, at
 * zero, unless the bar was destroyed.
 */
public class TimeBar
{
	/**
	 * Milliseconds a wrong press takes off the time left.
	 */
	private static final long PENALTY = 2000;
	
	private ITimeBarListener _listener;
	private int _width;
	private long _total;
	private long _left;
	private long _last;
	private boolean _pause;
	private volatile boolean _destroy;
	private final Paint _paint = new Paint();
	
	private TimeBar(ITimeBarListener listener, int width, int seconds)
	{
		this._listener = listener;
		this._width = width;
		this._total = seconds * 1000L;
		this._left = _total;
		_paint.setColor(0xFFFFDD00);
	}
	
	public static TimeBar getInstance(ITimeBarListener listener, Context context, int width, int seconds)
	{
		return new TimeBar(listener, width, seconds);
	}
	
	public void start()
	{
		_last = System.currentTimeMillis();
		new Thread()
		{
			public void run()
			{
				while(!_destroy && tick())
				{
					try
					{
						Thread.sleep(50);
					}
					catch(Exception e){}
				}
				if(!_destroy)
					_listener.onTimeFinish();
			}
		}.start();
	}
	
	/**
	 * Takes the time since the last tick off the time left unless paused. False once none is left.
	 */
	private synchronized boolean tick()
	{
		long now = System.currentTimeMillis();
		if(!_pause)
			_left -= now - _last;
		_last = now;
		return _left > 0;
	}
	
	public synchronized void onWrong()
	{
		_left -= PENALTY;
	}
	
	public boolean isPause()
	{
		return _pause;
	}
	
	public synchronized void changePause()
	{
		_pause = !_pause;
	}
	
	public void destroy()
	{
		_destroy = true;
	}
	
	public void draw(Canvas canvas, int width, int height)
	{
		long left = Math.max(_left, 0);
		canvas.drawRect(0, 0, _width * left / _total, 20, _paint);
	}
}
