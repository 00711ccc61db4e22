/*
 * Holds the wallpaper scene and paints it: a Cat, a StarsLive background field and a list of
 * StarsTouched sprites created from touches. The engine calls move() to advance the cat,
 * background stars and touched stars, and draw(Canvas) to paint the background colour, then the
 * cat, then the stars, each on its own timer. setPrefs must be called before changeCat and
 * changeBackground, or the unlockable "droid", "donut" and "epileptic" choices fall back to their
 * normal versions. draw() creates the stars and cat on first use if nothing has created them yet.
 */
package eu.welvavio.nyan.livewp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import eu.welvavio.nyan.Cat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class LiveWallpaperPainting {
    private Context _ctx;

    private SurfaceHolder surfaceHolder;
    private int WIDTH;
    private int HEIGHT;

    private Cat _cat;
    public String _catType;

    private int interval = 50;


    private long previousTime;
    private long currentTime;

    private int width;
    private int height;
    private Random _rand = new Random();

    private Boolean epileptic = false;

    private int _hyperactuel = 0;
    private int _hyperint;

    private int _hypercolors[];

    private int _translateX = 0;
    private int _translateY = 0;

    private Boolean _follow = false;

    private SharedPreferences _pref_game = null;

    public LiveWallpaperPainting(SurfaceHolder surfaceHolder, Context ctx) {
        this.surfaceHolder = surfaceHolder;
        _ctx = ctx;
        previousTime = System.currentTimeMillis();
        currentTime = previousTime;

    }

    public void setInterval(int interv) {
        this.interval = interv;
    }


    /**
     * Static, so every painting instance shares one StarsLive; whichever of setSurfaceSize or draw
     * runs first creates it, and later instances reuse it.
     */
    private static StarsLive stars;
    private ArrayList < StarsTouched > _starsTouched;


    /**
     * Random.nextInt() % 60 ranges from -59 to 59, so each star lands within 59 pixels of the
     * touch on each axis; a touch at (100,200) gives x in 41..159 and y in 141..259. The list is
     * created on the first touch.
     */
    public void addStars(int i, int x, int y) {
        if (_starsTouched == null) _starsTouched = new ArrayList < StarsTouched > ();
        _starsTouched.add(new StarsTouched(_ctx, _rand.nextInt() % 60 + x, _rand.nextInt() % 60 + y));
    }

    private long stars_act;
    private long _stars_time[] = new long[10];

    public void translate(int x, int y) {
        _translateX = x;
        _translateY = y;
    }


    public void setPrefs(SharedPreferences a) {
        _pref_game = a;
    }

    public void setFollow(Boolean b) {
        _follow = b;
    }

    /**
     * A new Cat is built on every call, so any preference change restarts the cat's animation.
     * "droid" and "donut" also need their unlock flag in the game preferences, "ics" needs none,
     * and any other value, including the default "classic", gives the normal cat.
     */
    public void changeCat(String t) {
        createCat();
        Boolean _canDroid = false;
        Boolean _canDonut = false;
        if (_pref_game != null) {
            _canDroid = _pref_game.getBoolean("canDroid", false);
            _canDonut = _pref_game.getBoolean("canDonut", false);
        }
        if ("droid".equals(t) && _canDroid) {
            _cat.changeToDroid();
        } else if ("donut".equals(t) && _canDonut) {
            _cat.changeToDonut();
        } else if ("ics".equals(t)) {
            _cat.changeToICS();
        } else {
            _cat.changeToNormal();
        }
    }

    public void createCat() {
        _cat = new Cat(_ctx.getResources());
    }

    /**
     * The colour table is assigned only when epileptic mode is granted, and draw reads it only
     * while epileptic is true.
     */
    public void changeBackground(String t) {
        Boolean _canEpileptic = false;
        if (_pref_game != null) {
            _canEpileptic = _pref_game.getBoolean("canEpileptic", false);
        }
        if ("epileptic".equals(t) && _canEpileptic) {
            _hypercolors = new int[] {
                1002895, 1019690, 9394703, 9375503, 8654735
            };
            epileptic = true;
        } else {
            epileptic = false;
        }
    }

    /**
     * Touched stars already past the left edge are removed through the iterator, which is the only
     * way to drop them during iteration without a ConcurrentModificationException; the rest
     * advance one step.
     */
    public void move() {

        this.currentTime = System.currentTimeMillis();

        if (stars != null) {
            stars.move(_rand);
        }
        if (_cat != null) {
            _cat.next();
        }

        if (_starsTouched != null && _starsTouched.size() > 0) {
            Iterator < StarsTouched > it = _starsTouched.iterator();
            while (it.hasNext()) {
                StarsTouched tmp = it.next();
                if (tmp.isOut()) {
                    it.remove();
                } else {
                    tmp.move();
                }
            }
        }


        this.previousTime = currentTime;
    }

    /**
     * Both star dimensions get the longer side, so a 1080x1920 surface gives 1920 for each. The
     * notify wakes any thread waiting on this painting's monitor.
     */
    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (stars == null)
            stars = new StarsLive(_ctx);
        stars.setScreenWidth((width > height ? width : height));
        stars.setScreenHeight((width > height ? width : height));
        synchronized(this) {
            this.notify();
        }
    }

    public static MediaPlayer mp = null;


    /**
     * The action is read once per pointer. On down, move or pointer-down, each pointer adds one
     * touched star, so a two-finger move event adds two. Returns true only when stars were added.
     */
    public boolean doTouchEvent(MotionEvent event) {
        boolean manage = false;
        for (int i = 0; i < event.getPointerCount(); i++) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                addStars(i, (int) event.getX(i), (int) event.getY(i));
                manage = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            }
        }
        return manage;
    }



    public void draw(Canvas canvas) {
        if (canvas != null) {
            if (stars == null)
                stars = new StarsLive(_ctx);
            if (_cat == null)
                createCat();
            // On the first frame HEIGHT is still 0, so the stars get the canvas width here; the
            // height check below then gives them the larger value.
            if (WIDTH != canvas.getWidth()) {
                WIDTH = canvas.getWidth();
                _cat.setScreenWidth(WIDTH);
                stars.setScreenWidth((WIDTH > HEIGHT ? WIDTH : HEIGHT));
            }
            // When following is on, everything drawn after this point is shifted horizontally by
            // the scroll offset.
            if (_follow) {
                canvas.translate(_translateX, 0.0f);
            }
            if (HEIGHT != canvas.getHeight()) {
                HEIGHT = canvas.getHeight();
                _cat.setScreenHeight(HEIGHT);
                stars.setScreenHeight((WIDTH > HEIGHT ? WIDTH : HEIGHT));
            }


            if (_rand == null)
                _rand = new Random(System.currentTimeMillis() * HEIGHT / 27);

            if (!epileptic) {
                // Opaque background with red 0, green 51 and blue 102.
                canvas.drawARGB(255, 0, 51, 102);

            } else {
                // _hyperint alternates 0,1,0,1, so a new random colour from the table is picked on
                // every second frame and held for the frame in between.
                if (_hyperint % 2 == 0 && _rand != null) {
                    _hyperint = 0;
                    if (_hypercolors != null)
                        _hyperactuel = _rand.nextInt(_hypercolors.length);
                }
                _hyperint = (_hyperint + 1) % 2;
                canvas.drawARGB(255, Color.red(_hypercolors[_hyperactuel]),
                    Color.green(_hypercolors[_hyperactuel]), Color
                    .blue(_hypercolors[_hyperactuel]));
            }
            // Painting order sets the layering: the background stars cover the cat, and touched
            // stars are drawn over everything.
            _cat.drawMiddle(canvas, WIDTH, HEIGHT);
            stars.draw(canvas, _rand);

            if (_starsTouched != null) {
                for (StarsTouched tmp :
                    _starsTouched) {
                    tmp.draw(canvas);
                }
            }
        }
    }


}
