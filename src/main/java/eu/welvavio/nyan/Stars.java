/*
 * Animates a row of ten-frame sprites that scroll left across the canvas and respawn once off the
 * left edge. init decodes the frames through the stored context, and the constructor calls it, so
 * _stars is filled before move or draw runs. Whichever of move and draw runs first sizes the
 * position and frame arrays from the canvas width, one sprite per 27 pixels, and scatters them.
 * move then shifts each sprite and advances its frame, and draw paints every sprite at its current
 * position and frame.
 */
package eu.welvavio.nyan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class Stars extends NyanObject {

    private Context _c;
    
    private Bitmap[] _stars;
    private int[] starsx;
    private int[] starsy;
    private int[] starsstate;
    
    /**
     * Load the star bitmaps
     */
    public void init()
    {
	// The array length sets the frame count: move and the spawn code take frames modulo or below
	// _stars.length.
	_stars = new Bitmap[10];
	
	_stars[0] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige1);
	_stars[1] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige2);
	_stars[2] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige3);
	_stars[3] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige4);
	_stars[4] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige5);
	_stars[5] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige6);
	_stars[6] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige7);
	_stars[7] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige8);
	_stars[8] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige9);
	_stars[9] = BitmapFactory.decodeResource(_c.getResources(), R.drawable.neige10);
    }
	
    /**
     * Move the stars and respawn the ones that left the screen
     */
    public void move(Canvas canvas, Random _rand)
    {
    	if(starsx == null || starsy == null)
    	{
    	    // One sprite per 27 pixels of width, for example 540 wide gives 20 sprites; a width
    	    // under 27 gives empty arrays and nothing moves or draws.
    	    starsx = new int[canvas.getWidth() / 27];
    	    starsy = new int[canvas.getWidth() / 27];
    	    starsstate = new int[canvas.getWidth() / 27];

    	    // Reassigning the parameter only affects this call; the seed mixes canvas height with
    	    // the current time.
    	    if(_rand == null)
    		_rand = new Random(canvas.getHeight() * System.currentTimeMillis() / 27);
    		
    	    for(int i = 0; i < starsx.length; i++)
    	    {
    		// Sprite i sits in its own 23-pixel row with a 0 to 4 pixel jitter, for example i = 2
    		// lands at y 46 to 50.
    		starsy[i] = 3 + 23 * i + _rand.nextInt(5) - 3;
    		starsx[i] = 2 * canvas.getHeight() -  _rand.nextInt(canvas.getWidth() + 50);
    		starsstate[i] = _rand.nextInt(_stars.length);
    	    }
    	}

        for(int i = 0; i < starsx.length; i++)
        {
    	    starsx[i] -= 35;
    	    // Frames cycle in order and wrap, so frame 9 is followed by frame 0.
    	    starsstate[i] = (starsstate[i] + 1) % _stars.length;
    				
    	    // A sprite respawns only once x is below -21, for example after reaching -30.
    	    if(starsx[i] + 7 * 3 < 0)
    	    {
    		starsy[i] = 3 + 23 * i + _rand.nextInt(5) - 3;
    		starsx[i] = 2 * canvas.getHeight() -  _rand.nextInt(canvas.getHeight() + 50);
    		// Respawned sprites start on one of the first six frames only.
    		starsstate[i] = _rand.nextInt(6);
    	    }
        }	
    }
	
    /**
     * Draw the stars
     */
    public void draw(Canvas canvas, Random _rand)
    {
    	if(starsx == null || starsy == null)
    	{
    	    starsx = new int[canvas.getWidth() / 27];
    	    starsy = new int[canvas.getWidth() / 27];
    	    starsstate = new int[canvas.getWidth() / 27];
    		
    	    if(_rand == null)
    		_rand = new Random(canvas.getWidth() * System.currentTimeMillis() / 27);
    		
    	    for(int i = 0; i < starsx.length; i++)
    	    {
        		starsy[i] = 3 + 23 * i + _rand.nextInt(5) - 3;
        		starsx[i] = 2 * canvas.getHeight() -  _rand.nextInt(canvas.getHeight() + 50);
        		starsstate[i] = _rand.nextInt(_stars.length);
    	    }    		
    	}

        for(int i = 0; i < starsx.length; i++)	
        {
    	    canvas.drawBitmap(_stars[starsstate[i]], starsx[i], starsy[i], null);
        }
    }
	
    /**
     * Build the stars
     * 
     * @param c Context
     */
    public Stars(Context c) {
	_c = c;		
	init();
    }

}
