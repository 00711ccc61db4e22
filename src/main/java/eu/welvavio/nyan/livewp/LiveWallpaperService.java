/*
 * Wallpaper service whose engine drives a LiveWallpaperPainting with two Handler loops: one locks
 * the surface and draws, the other advances the animation, and each reposts itself every _inter
 * milliseconds while the wallpaper is visible. Settings come from a private preferences file when
 * the engine is built and again on every change through the listener. A second preferences file
 * supplies unlock flags to the painting. A static looping MediaPlayer plays the sound when it is
 * enabled, pauses when it is disabled, and is released when the service is destroyed.
 */
package eu.welvavio.nyan.livewp;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import eu.welvavio.nyan.R;

import java.io.IOException;

public class LiveWallpaperService extends WallpaperService {

    /**
     * Every setting, including the interval, is stored as a string; the interval is parsed with
     * Integer.parseInt.
     */
    public static String PREFERENCES = "NYANCATWALLPAPERSETTINGS";
    public static String PREFERENCES_INTERVAL = "preference_interval";
    public static String PREFERENCES_BODIES = "preference_bodies";
    public static String PREFERENCES_BACKGROUND = "preference_background";
    public static String PREFERENCES_SOUND = "preference_sound";
    public static String PREFERENCES_FOLLOW = "preference_follow";


    /**
     * Static, so all engines share one player and one sound flag.
     */
    public static MediaPlayer mp = null;

    public static Boolean _play = false;

    private final Handler mHandler = new Handler();
    private final Handler mHandlerMove = new Handler();

    /**
     * A player is created only when none exists; later calls with sound enabled resume the
     * existing one. With _play false, nothing happens.
     */
    private void startMp3() {

        if (_play && mp == null) {
            mp = MediaPlayer.create(getApplicationContext(), R.raw.nyan);
            mp.setLooping(true);

            try {
                mp.prepare();
            } catch (IllegalStateException e) {} catch (IOException e) {}
            mp.start();

        } else if (_play)
            mp.start();
    }


    /**
     * Paused rather than stopped, so startMp3 can resume it with start() from where it left off.
     */
    private void stopMp3() {
        if (mp != null) {
            mp.pause();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new SampleEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The player is released and the field cleared, so a later startMp3 builds a fresh one.
        if (mp != null) {
            mp.stop();
            mp.release();
        }

        mp = null;
        super.onDestroy();
    }

    public class SampleEngine extends Engine
            implements
        SharedPreferences.OnSharedPreferenceChangeListener {

        private LiveWallpaperPainting painting = null;
        private int _inter = 50;

        /**
         * setPrefs runs before changeBackground and changeCat so the unlock flags are seen. A
         * non-numeric interval string makes parseInt throw NumberFormatException, which aborts
         * construction.
         */
        public SampleEngine() {
            super();

            SurfaceHolder sh = getSurfaceHolder();

            painting = new LiveWallpaperPainting(sh, getApplicationContext());

            prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);

            prefs_game = getSharedPreferences("_welvavio_nyan", MODE_PRIVATE);
            painting.setPrefs(prefs_game);

            _inter = Integer.parseInt(prefs.getString(
                        LiveWallpaperService.PREFERENCES_INTERVAL, "50"));
            painting.setInterval(_inter);

            painting.changeBackground(prefs.getString(
                    LiveWallpaperService.PREFERENCES_BACKGROUND, "normal"));
            painting.changeCat(prefs.getString(
                    LiveWallpaperService.PREFERENCES_BODIES, "classic"));
            _play = "true".equals(prefs.getString(
                        LiveWallpaperService.PREFERENCES_SOUND, "false"));
            painting.setFollow("true".equals(prefs.getString(
                        LiveWallpaperService.PREFERENCES_FOLLOW, "false")));

            startMp3();
        }

        private SharedPreferences prefs;
        private SharedPreferences prefs_game;

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            changePreferences();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call, the engine gets no onTouchEvent calls, so touched stars never
            // appear.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            destroy();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (painting != null) {
                painting.doTouchEvent(event);
            }

            super.onTouchEvent(event);
        }

        /**
         * Clears pending draw and move callbacks and stops listening for preference changes.
         */
        public void destroy() {
            mHandler.removeCallbacks(mDrawGallery);
            mHandlerMove.removeCallbacks(mMoveGallery);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // mVisible gates the reposting in draw() and move(). Becoming visible restarts both
            // loops by calling them directly; hiding removes the queued callbacks.
            mVisible = visible;
            if (visible) {
                draw();
                move();
            } else {
                mHandler.removeCallbacks(mDrawGallery);
                mHandlerMove.removeCallbacks(mMoveGallery);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The size is set before the first draw, so the stars get screen dimensions before
            // they are laid out.
            painting.setSurfaceSize(width, height);
            draw();
            move();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            startMp3();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (holder == null)
                throw new AssertionError("e");
            super.onSurfaceDestroyed(holder);
            // Both loops stop here, so no draw tries to lock a surface that no longer exists.
            mVisible = false;
            mHandler.removeCallbacks(mDrawGallery);
            mHandlerMove.removeCallbacks(mMoveGallery);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
                                     int xPixels, int yPixels) {
            if (painting != null)
                painting.translate(xPixels / 5, yPixels);
        }

        private final Runnable mDrawGallery = new Runnable() {
            public void run() {
                draw();
            }
        };

        private final Runnable mMoveGallery = new Runnable() {
            public void run() {
                move();
            }
        };
        private boolean mVisible = true;

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null, and the canvas is unlocked only if it was locked.
                c = holder.lockCanvas();
                if (c != null)
                    painting.draw(c);
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Removing before posting keeps at most one pending draw, even when draw() is also
            // called from visibility or surface changes.
            mHandler.removeCallbacks(mDrawGallery);
            if (mVisible)
                mHandler.postDelayed(mDrawGallery, _inter);
        }

        void move() {
            try {
                painting.move();
            } finally {
                // Logged in finally, so each tick is recorded even if painting.move throws.
                Log.d("NYAN", "move()");
            }

            mHandlerMove.removeCallbacks(mMoveGallery);
            if (mVisible)
                mHandlerMove.postDelayed(mMoveGallery, _inter);
        }

        /**
         * Re-reads every setting, so any key change also rebuilds the cat through changeCat.
         */
        public void changePreferences() {
            if (painting != null) {
                _inter = Integer.parseInt(prefs.getString(PREFERENCES_INTERVAL, "50"));
                painting.setInterval(_inter);
                painting.changeBackground(prefs.getString(PREFERENCES_BACKGROUND,
                        "normal"));
                painting.changeCat(prefs.getString(PREFERENCES_BODIES, "classic"));
                _play = "true".equals(prefs.getString(PREFERENCES_SOUND, "false"));

                // Turning the sound on starts or resumes the shared player, and turning it off
                // pauses it.
                if (_play) {
                    startMp3();
                } else {
                    stopMp3();
                }



                painting.setFollow("true".equals(prefs.getString(PREFERENCES_FOLLOW,
                                                               "false")));
            }
        }
    }
}
