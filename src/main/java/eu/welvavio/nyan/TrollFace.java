/*
 * Moves one bitmap leftward at a random speed and row, and reports whether it overlaps the cat.
 * The constructor places it two widths off the left edge with zero screen size, so reset does
 * nothing until draw records the canvas dimensions. Draw then resets it right of the screen; move
 * shifts it left and resets it when it fully exits. collision tests rectangle overlap with a
 * 5-pixel inset.
 */
package eu.welvavio.nyan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class TrollFace extends NyanObject {
	private int _x, _y, _k;
	private int _vitesse;
    private Bitmap _trollface;

    private int _affiche, _actuel;
    
    public TrollFace(Resources _res)
    {
		// The generator is static, so every instance shares the one created by the first
		// constructor.
		if(_rand == null)
		    _rand = new Random();
	
		_trollface = BitmapFactory.decodeResource(_res, R.drawable.trollface);
	
		_vitesse = 5;
		// Starting fully off the left edge makes the first draw record the screen size and call
		// reset.
		_x = -2 * _trollface.getWidth();
		_y = -1;
	
		_affiche = 0;
		_actuel  = 0;
	
		_k = 1;
		
		setScreenWidth(0);
		setScreenHeight(0);
    }

    public void next()
    {

    }
    
    private static Random _rand = null;

    //pas implémenté pour celle la
    public String change()
    {
    	return "";	
    }

    public void draw(Canvas c, boolean pause)
    {	
		if((_x + _trollface.getWidth()) < 0)
		{
		    setScreenWidth(c.getHeight());
		    setScreenHeight(c.getWidth());
		    
		    reset();
		}
		
		c.drawBitmap(_trollface, _x, _y, null);
    }
    
    public void move()
    {	
    	_x -= _vitesse;
    	
    	if((_x + _trollface.getWidth()) < 0)
    		reset();
    }
    
    public void reset()
    {
    	// Skipping until the size is known also keeps nextInt from getting a negative bound, which
    	// throws.
    	if(getScreenWidth() == 0 || getScreenHeight() == 0)
    		return;
    	
		// Speed is 5 to 9 pixels per move.
		_vitesse = 5 + _rand.nextInt(5);
		_x = getScreenWidth() + _rand.nextInt(50);
		_y = _rand.nextInt(getScreenHeight() - _trollface.getWidth());
    }

    public boolean collision(Cat cat)
    {
		if(getScreenWidth() == 0 || getScreenHeight() == 0)
			return false;
	
		int ex1, ex2, cx1, cx2;
		int ey1, ey2, cy1, cy2;
	
		// Overlap is only tested while the sprite is horizontally on screen.
		if((_x + _trollface.getWidth()) >= 0 && _x <= getScreenWidth())
		{
		    // Insets shrink the hit box, for example a 100-pixel-wide bitmap at x 200 spans 205 to
		    // 295.
		    ex1 = _x + 5;
		    cx1 = cat.getX();
		    					
		    ex2 = _x + _trollface.getWidth() - 5;
		    cx2 = cat.getX() + cat.getW();

		    ey1 = _y + 5;
		    cy1 = cat.getY();
		    					
		    ey2 = _y + _trollface.getHeight() - 5;
		    cy2 = cat.getY() + cat.getH();
		    					
		    if(ey2 >= cy1 && ey1 <= cy2 && ex2 >= cx1 && ex1 <= cx2)
			return true;
		}
		
		return false;
    }
}
