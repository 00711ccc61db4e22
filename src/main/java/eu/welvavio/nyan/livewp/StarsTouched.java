/*
 * Single yellow star spawned near a touch point that moves left at a random speed of 25..34 pixels
 * per move and cycles through ten frames. About one in 35 of these stars is drawn with the special
 * bitmap instead. The frame bitmaps are decoded once into static fields shared by all instances,
 * and LiveWallpaperPainting removes a star once isOut reports it gone.
 */
package eu.welvavio.nyan.livewp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import eu.welvavio.nyan.R;

import java.util.Random;

public class StarsTouched {
    private static Bitmap[] _stars;
    private static Bitmap _special;
    private static Random _random = new Random();

    private Context _c;

    private int starsx,starsy,starsstate;

    private int _speed;
    private boolean _ics;

    public void init(){
        _random.nextInt(1);

        if(_stars==null){
            _stars = new Bitmap[10];
            _stars[0] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige1_jaune);
            _stars[1] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige2_jaune);
            _stars[2] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige3_jaune);
            _stars[3] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige4_jaune);
            _stars[4] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige5_jaune);
            _stars[5] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige6_jaune);
            _stars[6] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige7_jaune);
            _stars[7] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige8_jaune);
            _stars[8] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige9_jaune);
            _stars[9] = BitmapFactory.decodeResource(_c.getResources(),R.drawable.neige10_jaune);
        }

        if(_special==null)
            _special = BitmapFactory.decodeResource(_c.getResources(),R.drawable.ics);

        // roughly one touched star in 35 is drawn with the special bitmap
        switch (_random.nextInt(35)) {
            case 23:
                _ics = true;
                break;
            default:
                _ics = false;
                break;

        }

        // nextInt(10) is 0..9, so the speed is 25..34 pixels per move.
        _speed = _random.nextInt(10) + 25;
    }

    public void move(){
        starsx -= _speed;
        // The frame wraps 0..9, advancing once per move.
        starsstate=(starsstate+1)%_stars.length;
    }
    public Boolean isOut(){
        if(_stars==null)
            return true;
        if(starsstate<0 || starsstate>=_stars.length)
            return true;
        // Out once the current frame's right edge reaches x=0; for a 20-pixel frame, that happens
        // at x=-20.
        if(starsx+_stars[starsstate].getWidth()<=0){
            return true;
        }
        return false;
    }

    public void draw(Canvas canvas){
        // Special stars show the same bitmap whatever frame index they are on.
        canvas.drawBitmap(_ics?_special:_stars[starsstate],starsx,starsy,null);
    }

    public StarsTouched(Context c, int x, int y){
        _c = c;
        starsx = x;
        starsy = y;
        // The position is set before init, and init picks the speed and decides whether the star
        // uses the special bitmap.
        init();
    }
}
