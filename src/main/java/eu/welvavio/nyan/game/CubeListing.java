/*
 * Holds a queue of random blue or red cubes, draws them as a scrolling row, and checks each answer
 * against the front cube. A correct answer drops the front cube, appends a new one and pushes the
 * row right by one cube width. A background thread then eases the row back to its rest position
 * every 50 ms. The queue, offset and paints are static, so all instances share them, and each
 * getInstance() call replaces the current one.
 */
package eu.welvavio.nyan.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

/**
 * This manages the cube listing of the main draw area
 *
 */
public class CubeListing 
{
	public static final byte BLUE = 0;
	public static final byte RED = 1;
	private static Random _rand = new Random();
	private static int deltaX;
	private static CubeThread _thread;
	private static final Rect _rect = new Rect();
	private static final Paint _red  = new Paint();
	private static final Paint _blue = new Paint();
	private static final Paint _grey = new Paint();
	private static final Paint _red_b  = new Paint();
	private static final Paint _blue_b = new Paint();
	private static ArrayList<Byte> _array = new ArrayList<Byte>();
	private static CubeListing _this;

	private boolean _play;
	private int _width;
	private int _height;

	private int _speed;
	private long _last_touch;
	private volatile boolean _destroy;
	
	private CubeListing()
	{
		_red.setColor(0xFFFF0000);
		_blue.setColor(0xFF0000FF);
		_red_b.setColor(0xAAFF0000);
		_blue_b.setColor(0xAA0000FF);
		_grey.setColor(0x44EE33EE);
		_last_touch = 0;
	}
	
	private CubeListing(ComboGame combo_game, int width, int height)
	{
		_red.setColor(0xFFFF0000);
		_blue.setColor(0xFF0000FF);
		_red_b.setColor(0xAAFF0000);
		_blue_b.setColor(0xAA0000FF);
		_grey.setColor(0x44EE33EE);
		_last_touch = 0;
		add(100);
		this._destroy = false;
		this._width = width;
		this._height = height;
		this.stop();
	}

	/**
	 * Create an instance of CubeListing
	 */
	public static CubeListing getInstance(ComboGame combo_game, int width, int height)
	{
		_this = new CubeListing(combo_game, width, height);
		int h = height / 4;
		// Cubes are a quarter of the height tall and two thirds of that wide, each rounded up to
		// even; with height 800, h is 200 and the width 133 becomes 134.
		_rect.set(0, 0, (2*h/3)%2 == 1?(2*h/3)+1:(2*h/3), h%2 == 1?h+1:h);
		deltaX = (width>>1) - _rect.width();
		return _this;
	}

	/**
	 * Add a bunch of cube
	 * @param n
	 */
	public void add(int n)
	{
		for(int i = 0; i< n; i++)
		{
			_array.add((byte) (_rand.nextInt(10)%2)); 
		}
	}

	public boolean isFirstBlue()
	{
		return isRed(0);
	}

	public boolean isFirstRed()
	{
		return isBlue(0);
	}

	public boolean isBlue(int i)
	{
		return _array.get(i) == BLUE;
	}

	public boolean isRed(int i)
	{
		return _array.get(i) == RED;
	}

	/**
	 * Through the two isFirst helpers, BLUE passes only when cube 0 is RED, and RED only when cube
	 * 0 is BLUE.
	 */
	public boolean isCorrect(byte val)
	{
		return val==RED && isFirstRed() || val== BLUE && isFirstBlue();
	}

	public boolean onTouched(byte valeur)
	{
		if(isCorrect(valeur))
		{
			_array.remove(0);
			add(1);
			deltaX += _rect.width();
	        // Speed grows by a twentieth of a cube width on the first hit or on a hit within 500
	        // ms of the last. With width 60 it steps by 3, and going past 120 drops it back to 60.
	        // A miss resets it to the base step.
	        if(_last_touch == 0 || System.currentTimeMillis() - _last_touch < 500)
	        {
	        	_speed += _rect.width()/20;
	        	if(_speed > _rect.width()<<1)
	        		_speed = _rect.width();
	        }
	        _last_touch = System.currentTimeMillis();
			Vibrate.vibrate();
			return true;
		}
		else
		{
			_speed=_rect.width()/20;
			return false;
		}
	}
	
	public void start()
	{
		_play = true;
		_destroy = false;
		manageThread();
	}
	
	public void stop()
	{
		_play = false;
		_destroy = true;
	}

	public void draw(Canvas canvas, int width, int height)
	{
		if(!_play)
			return;
		
		if(deltaX == 0)
		{
			deltaX = (width>>1) - _rect.width();
		}
		int dx = deltaX, i, max = _array.size(), dx2 = dx;

		canvas.save();
		int debh = (_height>>2);
		canvas.translate(dx, debh);
		canvas.save();
		i = 0;
		
		for(;dx2 >= -_rect.width() - 10; )
		{
			canvas.translate(-_rect.width()-10, 0);
			canvas.drawRect(_rect, _grey);
			dx2 -= _rect.width()+10;
		}
		canvas.restore();
		
		for(;dx < _width && i < max;)
		{
			canvas.drawRect(_rect, isBlue(i)?_blue : _red);
			canvas.translate(_rect.width()+10, 0);
			dx += _rect.width()+10;
			i++;
		}
		canvas.restore();
		
		canvas.drawRect(0, _height*2/3, _width>>1, _height, _red_b);
		canvas.drawRect(_width>>1, _height*2/3, _width, _height, _blue_b);
	}

	public void destroy()
	{
		_destroy = true;
	}

	private void manageThread()
	{
		_thread = new CubeThread();
		_thread.start();
	}

	private class CubeThread extends Thread
	{
		public void run()
		{
			if(_speed == 0)
				_speed = _rect.width()/20;

			// stop() and destroy() end this loop through the volatile flag; start() clears the
			// flag and spawns a fresh thread.
			while(!_destroy)
			{
				if(deltaX != (_width>>1) - _rect.width())
					deltaX -= _speed;
				
				// Snaps to the rest point if it overshot, else closes an eighth of the gap; with
				// rest 226, offset 354 loses 16 and reaches 338.
				if(deltaX < (_width>>1) - _rect.width())
				{
					deltaX = (_width>>1) - _rect.width();
				}
				else
					deltaX -= (deltaX - ((_width>>1) - _rect.width()))>>3;
				try
				{
					Thread.sleep(50);
				}	
				catch(Exception e){}
			}
		}
	}
}
