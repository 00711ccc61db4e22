/*
 * Background field of animated star bitmaps that scroll from right to left. Ten frames are decoded
 * once into a static array shared by all instances. Each star has an x position, a y position and
 * a frame index in parallel arrays, sized from the screen by move or from the canvas by draw,
 * whichever runs first. Each move shifts every star 35 pixels left, advances its frame, and
 * respawns it to the right once it has fully passed the left edge.
 */
package eu.welvavio.nyan.livewp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import eu.welvavio.nyan.NyanObject;
import eu.welvavio.nyan.R;

import java.util.Random;

public class StarsLive extends NyanObject{
    private static Bitmap[] _stars;
    private static Bitmap _special;
    private Context _c;

    /**
     * Parallel arrays: index i holds one star's x, y and current frame.
     */
    private int starsx[],starsy[],starsstate[];

    public void init(){
        if(_stars==null){
            _stars = new Bitmap[10];
            _stars[0] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige1);
            _stars[1] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige2);
            _stars[2] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige3);
            _stars[3] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige4);
            _stars[4] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige5);
            _stars[5] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige6);
            _stars[6] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige7);
            _stars[7] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige8);
            _stars[8] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige9);
            _stars[9] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige10);
        }
    }

    public void move(Random _r){
        if(getScreenHeight()>0 && getScreenWidth()>0){
            if(starsx==null || starsy==null){
                // With 1920 on each side, this gives 1920/27 = 71 stars; the loops run over
                // starsx.length.
                starsx = new int[getScreenWidth()/27];
                starsy = new int[getScreenHeight()/27];
                starsstate = new int[getScreenHeight()/27];
                if(_r==null)
                    _r = new Random(System.currentTimeMillis()*getScreenWidth()/27);
                for (int i = 0; i < starsx.length; i++) {
                        // Each star gets its own row: y is i*23 plus 0..4, so star 2 sits between
                        // 46 and 50.
                        starsy[i] = i*23+3+_r.nextInt(5)-3;
                        // nextInt(w+50) is 0..w+49, so x starts between w-49 and 2w, mostly at or
                        // beyond the right edge.
                        starsx[i] = getScreenWidth()*2-_r.nextInt((getScreenWidth())+50);
                    starsstate[i] = _r.nextInt(_stars.length);
                }
            }
            for (int i = 0; i < starsx.length; i++) {
                starsx[i] -=35;
                starsstate[i]=(starsstate[i]+1)%_stars.length;
                // A star respawns once x < -21. A respawned star starts on one of the first six
                // frames.
                if(starsx[i]+21<0){
                        starsy[i] = i*23+3+_r.nextInt(5)-3;
                        starsx[i] = getScreenWidth()*2-_r.nextInt(getScreenWidth()+50);
                    starsstate[i] = _r.nextInt(6);
                }
            }
        }
    }

    public void draw(Canvas canvas, Random _r){
        // If move has not yet sized the arrays, all three are sized from the canvas height
        // instead.
        if(starsx==null || starsy==null){
            starsx = new int[canvas.getHeight()/27];
            starsy = new int[canvas.getHeight()/27];
            starsstate = new int[canvas.getHeight()/27];
            if(_r==null)
                _r = new Random(System.currentTimeMillis()*canvas.getHeight()/27);
            for (int i = 0; i < starsx.length; i++) {
                    starsy[i] = i*23+3+_r.nextInt(5)-3;
                    starsx[i] = canvas.getWidth()*2-_r.nextInt((canvas.getWidth())+50);
                starsstate[i] = _r.nextInt(_stars.length);
            }
        }
        for (int i = 0; i < starsx.length; i++) {
            // Each star's current frame is drawn at its position with no Paint.
            canvas.drawBitmap(_stars[starsstate[i]] , starsx[i] , starsy[i] ,null);
        }
    }

    public StarsLive(Context c){
        _c = c;
        init();
    }
}
