package eu.welvavio.nyan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowCanvas;

/** Plays the screen's part, which Robolectric leaves out: canvases that record what is drawn. */
public class Screens {
    public static Game game(Activity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return (Game) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    public static Canvas canvas(int width, int height) {
        Canvas canvas = new Canvas();
        shadowOf(canvas).setWidth(width);
        shadowOf(canvas).setHeight(height);
        return canvas;
    }

    /** One frame of the game on a 480x800 screen, drawn under the lock the game loop draws under. */
    public static String frame(Game game) {
        Canvas canvas = canvas(480, 800);
        synchronized (game) {
            game.onDraw(canvas);
        }
        return drawn(canvas);
    }

    /** The bitmaps drawn, each with its resource and place, then the texts. */
    public static String drawn(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder drawn = new StringBuilder(shadow.getDescription());
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            drawn.append('\n').append(shadow.getDrawnTextEvent(i).text);
        return drawn.toString();
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Waits, a few seconds at most, for what the app's own threads and main looper do. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
