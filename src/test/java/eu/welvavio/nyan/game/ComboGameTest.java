/*
 * Plays the combo game through touches and the pause menu on Robolectric's clock. It covers the
 * mode menu, the 3 s wait, scoring, the wrong-press penalty, pausing, the final score and the hard
 * mode's sky. It also checks that a round left for the menu cannot end the next one. TimeBar
 * threads really sleep between ticks, so after the clock moves, the tests poll frames with waitFor
 * or sleep briefly until a tick has taken in the jump.
 */
package eu.welvavio.nyan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import eu.welvavio.nyan.Game;
import eu.welvavio.nyan.NyancMain;
import eu.welvavio.nyan.R;
import eu.welvavio.nyan.Screens;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystemClock;

/** The combo game from the menu, on the game's 800x480 rotated frame; its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "eu.welvavio.nyan")
public class ComboGameTest {
    /**
     * This is the colour the ordinary sky is filled with; a hard mode's flashing replaces it until
     * its time runs out.
     */
    private static final String BLUE_SKY = "draw color " + Color.rgb(0, 51, 102);
    private ActivityController<NyancMain> main;
    private Game game;

    @Before
    public void openTheModeMenu() {
        main = Robolectric.buildActivity(NyancMain.class).setup();
        game = Screens.game(main.get());
        Screens.frame(game);
        shadowOf(main.get()).clickMenuItem(R.menu.game);
    }

    @After
    public void leave() {
        main.pause();
    }

    /** A touch at a point of the drawn frame: the screen's x is 480 - y there, its y is x. */
    private void touchDrawn(int x, int y) {
        // For example, touchDrawn(200, 120) becomes a screen touch at (360, 200).
        Screens.touch(game, MotionEvent.ACTION_DOWN, 480 - y, x);
    }

    private String frame() {
        return Screens.frame(game);
    }

    private void waitFor(String shown) throws InterruptedException {
        Screens.await(() -> frame().contains(shown));
    }

    /** The first full red or blue rect drawn is the first cube; the yellow one is the time bar. */
    private float drawnRect(boolean timeBar) {
        Canvas canvas = Screens.canvas(480, 800);
        synchronized (game) {
            game.onDraw(canvas);
        }
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            int color = drawn.getDrawnRect(i).paint.getColor();
            // 0xFFFFDD00 is TimeBar's paint colour, and only the bar's right edge tells the time
            // left.
            if (timeBar ? color == 0xFFFFDD00 : color == Color.RED || color == Color.BLUE)
                return timeBar ? drawn.getDrawnRect(i).right : color;
        }
        throw new AssertionError("not drawn");
    }

    @Test
    public void aRoundScoresRightPressesCostsTimeForWrongOnesAndEndsOnTheScore() throws Exception {
        String menu = frame();
        for (String mode : new String[] {"mode30", "mode60", "hard30", "hard60"})
            assertTrue(menu.contains("drawable/" + mode));
        // The drawn frame is 800x480, so DrawMode centres the four buttons at x 200 or 600 and y
        // 120 or 360. (200, 120) is the 30 s button.
        touchDrawn(200, 120);
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // The bar is paused while the 5 s pass, so its thread's next tick adds them to _last
        // without using up the 3 s wait.
        Thread.sleep(300);
        assertTrue(frame().contains("Get ready..."));
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3100));
        waitFor("Score: 0   Errors: 0");
        // The round's bar starts at the full width: 800 * 30000 / 30000.
        assertEquals(800, drawnRect(true), 0);

        // The left zone is drawn red, the right one blue.
        touchDrawn(drawnRect(false) == Color.RED ? 200 : 600, 400);
        assertTrue(frame().contains("Score: 1   Errors: 0"));
        // A right press vibrates for 50 ms through the Vibrator that Vibrate was given.
        assertEquals(50, shadowOf(main.get().getSystemService(Vibrator.class)).getMilliseconds());
        touchDrawn(drawnRect(false) == Color.RED ? 600 : 200, 400);
        assertTrue(frame().contains("Score: 1   Errors: 1"));
        // The wrong press takes PENALTY, 2000 ms, off the 30000 ms left, and the drawn clock does
        // not move in between. The bar is therefore 800 * 28000 / 30000, which is 746 in whole
        // pixels.
        assertEquals(800 * 28 / 30, drawnRect(true), 0);
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        Thread.sleep(300);
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        // While paused, the 20 s that pass are skipped, so the bar keeps its width.
        assertEquals(800 * 28 / 30, drawnRect(true), 0);

        // 28050 ms uses up the 28000 ms left, so the next tick ends the round and shows the final
        // score.
        ShadowSystemClock.advanceBy(Duration.ofMillis(28050));
        waitFor("Final score: 1");
        main.get().onBackPressed();
        // Back on the final screen closes that screen instead of finishing the activity.
        assertFalse(main.get().isFinishing());
        assertFalse(frame().contains("Final score"));
    }

    @Test
    public void aHardModeFlashesTheSkyUntilItsTimeRunsOut() throws Exception {
        // (200, 360) is the hard 30 s button; its flashing already replaces the blue sky during
        // the wait.
        touchDrawn(200, 360);
        assertFalse(frame().contains(BLUE_SKY));
        ShadowSystemClock.advanceBy(Duration.ofMillis(3100));
        waitFor("Score: 0");
        assertFalse(frame().contains(BLUE_SKY));
        // The 3100 ms wait is over, so 30100 ms runs past the 30 s round.
        ShadowSystemClock.advanceBy(Duration.ofMillis(30100));
        waitFor("Final score: 0");
        assertTrue(frame().contains(BLUE_SKY));
    }

    @Test
    public void onlyATouchOnAButtonStartsItsMode() throws Exception {
        touchDrawn(400, 240);
        // (119, 120) is just left of the 30 s button, so the menu stays.
        touchDrawn(119, 120);
        assertTrue(frame().contains("drawable/mode30"));
        touchDrawn(200, 120);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3100));
        waitFor("Score: 0");
        // The 30 s round is left for the menu; its time must not end the next round.
        shadowOf(main.get()).clickMenuItem(R.menu.game);
        assertTrue(frame().contains("drawable/mode30"));
        // (600, 159) is inside the 60 s button, below its centre at (600, 120).
        touchDrawn(600, 159);
        assertTrue(frame().contains("Get ready..."));
        ShadowSystemClock.advanceBy(Duration.ofMillis(3100));
        waitFor("Score: 0");
        // 31 s passes the abandoned 30 s round's end. The 60 s round still shows its score rather
        // than a final score, and, not being a hard mode, it keeps the blue sky.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Thread.sleep(300);
        String frame = frame();
        assertTrue(frame.contains("Score: 0") && frame.contains(BLUE_SKY));
    }
}
