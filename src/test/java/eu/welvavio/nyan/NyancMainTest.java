/*
 * Each test starts NyancMain under Robolectric, reads a drawn frame as text through Screens.frame,
 * and drives the game with menu clicks, touches and single game.onMove steps. Time is moved with
 * ShadowSystemClock.advanceBy rather than waited out, and unlocks and totals are checked in the
 * shared preferences. Preferences written by one activity are seen by the next start() in the same
 * test, which several tests rely on to change what a fresh game finds.
 */
package eu.welvavio.nyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The game screen as a player sees it; the game's clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "eu.welvavio.nyan")
public class NyancMainTest {
    /**
     * The frame text of the plain sky fill; its absence is how the epileptic flashing is detected.
     */
    static final String BLUE_SKY = "draw color " + Color.rgb(0, 51, 102);

    private static SharedPreferences prefs() {
        // The preference file where the unlock flags and the nyanedTime total are checked.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Enabler.PREFS, 0);
    }

    private static NyancMain start() {
        // setup() takes the activity through create, start and resume, so the game's loop has
        // already been asked to run.
        return Robolectric.buildActivity(NyancMain.class).setup().get();
    }

    /** The frame is drawn a quarter turn rotated: x runs along the 800 px, y along the 480 px shifted up by 480. */
    private static String where(String sprite, String frame) {
        // Matches the sprite's name with any digits after it, and captures the first position,
        // minus signs allowed; "drawable/cat at (50,-130)" gives "(50,-130)", and no match gives
        // null.
        Matcher m = Pattern.compile("drawable/" + sprite + "\\d* at (\\(-?\\d+,-?\\d+\\))").matcher(frame);
        return m.find() ? m.group(1) : null;
    }

    /** The toast is the text drawn after the menu hint. */
    private static String toast(String frame) {
        // Splits once at the hint, with its newline if present; "...Menu: game &
        // options\nEpileptic on !" gives "Epileptic on !", while a missing hint or nothing after
        // it gives null.
        String[] after = frame.split("Menu: game & options\n?", 2);
        return after.length < 2 || after[1].isEmpty() ? null : after[1];
    }

    @Test
    public void firstStartShowsTheIntroThenTheCatFliesOverTheSky() {
        ActivityController<NyancMain> first = Robolectric.buildActivity(NyancMain.class).setup();
        // The first start opens an "Information" dialog.
        assertEquals("Information", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        String frame = Screens.frame(Screens.game(first.get()));
        for (String shown : new String[] {BLUE_SKY, "drawable/cat", "drawable/bande", "drawable/neige",
                "Nyan Cat", "Menu: game & options", "You've nyaned your time\n", "Your All-Time nyan\n"})
            assertTrue(shown, frame.contains(shown));
        first.pause().stop().destroy();
        // Clears the recorded dialogs, so the null below means the second start opened none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sessionTimeIsSavedAsTheAllTimeTotalAndTheLoopRunsAgainOnReturn() throws Exception {
        ActivityController<NyancMain> main = Robolectric.buildActivity(NyancMain.class).setup();
        Game game = Screens.game(main.get());
        // Ninety seconds pass on the clock, and one onMove step lets the game take them into its
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        game.onMove();
        assertTrue(Screens.frame(game).contains("You've nyaned your time\n90.0 sec."));
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        // Two pauses with a resume between still leave 90 s stored, so the second save does not
        // add the session again.
        main.pause().resume().pause();
        assertEquals(90, prefs().getLong("nyanedTime", 0) / 1000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The loop is stopped and the game paused, so the ten seconds and this real wait leave the
        // time at 90.
        Thread.sleep(300);
        assertEquals("90.0 sec.", game.getTime());
        main.resume();
        shadowOf(main.get()).clickMenuItem(R.menu.pause);
        // With the loop back and the game unpaused, the ten seconds passed while away are counted:
        // 90 + 10 = 100.0 sec.
        Screens.await(() -> game.getTime().equals("100.0 sec."));
        main.pause().stop().destroy();
        // The new activity shows 100 s, the session's latest save, not the sum of its two saves.
        assertTrue(Screens.frame(Screens.game(start())).contains("Your All-Time nyan\n100.0 sec."));
    }

    @Test
    public void draggingStepsTheCatTowardTheFingerAndNotOffScreen() {
        Game game = Screens.game(start());
        Screens.frame(game);
        Screens.touch(game, MotionEvent.ACTION_DOWN, 100, 100);
        Screens.touch(game, MotionEvent.ACTION_MOVE, 100, 100);
        for (int i = 0; i < 100; i++) game.onMove();
        // Each onMove is one step toward the finger; 100 steps bring the cat to rest at (50,-130).
        assertEquals("(50,-130)", where("cat", Screens.frame(game)));
        Screens.touch(game, MotionEvent.ACTION_MOVE, 479, 799);
        for (int i = 0; i < 100; i++) game.onMove();
        // For the far corner the cat stops at (690,-500) and goes no further toward the finger.
        assertEquals("(690,-500)", where("cat", Screens.frame(game)));
    }

    @Test
    public void playTimeUnlocksEpilepticThenDroidThenDonut() {
        NyancMain main = start();
        Game game = Screens.game(main);
        // Rows of minutes played, expected toast (null for none) and preference flag; 29 min
        // unlocks nothing, and 31, 61 and 121 min pass the 1800 s, 3600 s and two-hour marks.
        String[][] unlocks = {{"29", null, "canEpileptic"}, {"31", "You unlocked the epileptic mode", "canEpileptic"},
                {"61", "You unlocked the Droid", "canDroid"}, {"121", "You unlocked the donut", "canDonut"}};
        long minutes = 0;
        for (String[] unlock : unlocks) {
            // The clock moves by the difference from the last row, so the total played equals the
            // row's minutes: 29, then +2, +30, +60.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(Long.parseLong(unlock[0]) - minutes));
            minutes = Long.parseLong(unlock[0]);
            game.onMove();
            assertEquals(unlock[1], toast(Screens.frame(game)));
            // The flag is set exactly when an unlock toast was shown.
            assertEquals(unlock[1] != null, prefs().getBoolean(unlock[2], false));
        }
        assertBodies(main, "You switched to droid", "robot", "You switched to donut", "donut");
    }

    /**
     * Arguments go in pairs of expected toast and drawable name, and each pair costs one click on
     * the body menu.
     */
    private static void assertBodies(NyancMain main, String... messagesThenBodies) {
        for (int i = 0; i < messagesThenBodies.length; i += 2) {
            shadowOf(main).clickMenuItem(R.menu.body);
            String frame = Screens.frame(Screens.game(main));
            assertEquals(messagesThenBodies[i], toast(frame));
            assertTrue(frame, frame.contains("drawable/" + messagesThenBodies[i + 1]));
        }
    }

    @Test
    public void changingTheCatSkipsWhatIsLocked() {
        // Nothing unlocked: the first click goes to the ICS cat with the unlock times as its
        // toast, and the second goes back to the normal cat.
        assertBodies(start(), "Droid : 3600sec | Donut: 2Hrs", "ics", "You switched back to normal", "cat");
        prefs().edit().putBoolean("canDroid", true).commit();
        // With only the Droid unlocked, the cycle runs robot, then ICS with the donut hint in
        // front of the toast.
        assertBodies(start(), "You switched to droid", "robot", "Donut: 2Hrs. You switched back to normal", "ics");
        prefs().edit().putBoolean("canDonut", true).commit();
        // With both unlocked, the full cycle is robot, donut, ICS and back to the cat.
        assertBodies(start(), "You switched to droid", "robot", "You switched to donut", "donut",
                "You switched to ICS Cat", "ics", "You switched back to normal", "cat");
    }

    @Test
    public void epilepticModeFlashesTheSkyOnlyOnceUnlocked() {
        NyancMain main = start();
        shadowOf(main).clickMenuItem(R.menu.epileptic);
        String frame = Screens.frame(Screens.game(main));
        // Still locked: the toast names the 1800 s needed and the sky stays plain.
        assertEquals("You must stay at least 1800 secs", toast(frame));
        assertTrue(frame.contains(BLUE_SKY));
        prefs().edit().putBoolean("canEpileptic", true).commit();
        main = start();
        shadowOf(main).clickMenuItem(R.menu.epileptic);
        frame = Screens.frame(Screens.game(main));
        assertEquals("Epileptic on !", toast(frame));
        assertFalse(frame.contains(BLUE_SKY));
        shadowOf(main).clickMenuItem(R.menu.epileptic);
        frame = Screens.frame(Screens.game(main));
        assertEquals("Epileptic off !", toast(frame));
        assertTrue(frame.contains(BLUE_SKY));
    }

    @Test
    public void trollfacesCrossAfterFiveMinutesHitTheCatAndResetWhenOff() {
        NyancMain main = start();
        Game game = Screens.game(main);
        Screens.frame(game);
        shadowOf(main).clickMenuItem(R.menu.trollface);
        String frame = Screens.frame(game);
        assertEquals("Trollfaces are on", toast(frame));
        // Counts the trollface sprites in the frame: five are drawn once they are on.
        assertEquals(5, frame.split("drawable/trollface").length - 1);
        String waiting = where("trollface", frame);
        Screens.touch(game, MotionEvent.ACTION_DOWN, 100, 100);
        Screens.touch(game, MotionEvent.ACTION_MOVE, 479, 799);
        for (int i = 0; i < 100; i++) game.onMove();
        assertEquals("(690,-500)", where("cat", Screens.frame(game)));
        // Within the first five minutes the trollfaces do not move, even while the cat crosses to
        // the corner.
        assertEquals(waiting, where("trollface", Screens.frame(game)));
        // One second past five minutes, so the trollfaces start crossing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5).plusSeconds(1));
        String hit = null;
        // Up to 2000 rounds of ten steps, until the toast is something other than the "on"
        // message.
        for (int i = 0; i < 2000 && (hit == null || hit.equals("Trollfaces are on")); i++) {
            for (int step = 0; step < 10; step++) game.onMove();
            hit = toast(Screens.frame(game));
        }
        assertNotEquals("Trollfaces are on", hit);
        assertTrue(hit, hit.length() > 0);
        shadowOf(main).clickMenuItem(R.menu.trollface);
        frame = Screens.frame(game);
        assertEquals("Trollfaces are off", toast(frame));
        // Turned off, the first trollface is back at x 800 or more, past the drawn width; the
        // regex keeps only the x of "(x,y)".
        assertTrue(Integer.parseInt(where("trollface", frame).replaceAll("\\((\\d+),.*", "$1")) >= 800);
    }

    @Test
    public void pauseHoldsTheCatAndTheStars() {
        NyancMain main = start();
        Game game = Screens.game(main);
        Screens.frame(game);
        shadowOf(main).clickMenuItem(R.menu.pause);
        String held = Screens.frame(game);
        for (int i = 0; i < 20; i++) game.onMove();
        // While paused, 20 steps leave the frame text unchanged.
        assertEquals(held, Screens.frame(game));
        shadowOf(main).clickMenuItem(R.menu.pause);
        game.onMove();
        // One step after unpausing already changes the frame.
        assertNotEquals(held, Screens.frame(game));
    }
}
