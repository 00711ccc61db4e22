package eu.welvavio.nyan.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;
import eu.welvavio.nyan.R;
import eu.welvavio.nyan.Screens;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
public class LiveWallpaperTest {
    private static final String BLUE_SKY = "draw color " + Color.rgb(0, 51, 102);
    private static final Pattern TOUCHED = Pattern.compile("drawable/(neige\\d+_jaune|ics) at");
    private WallpaperService.Engine engine;

    @Before
    public void showTheWallpaper() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://eu.welvavio.nyan/" + R.raw.nyan),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
    }

    /** The next frame, after the engine's own loops have run for the time given. */
    private static String frameAfter(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return Screens.drawn(ShadowSurfaceHolder.last);
    }

    private static String frame() {
        return frameAfter(Duration.ofMillis(50));
    }

    @Test
    public void theCatFliesInTheMiddleAndTouchesAddStarsThatFlyOff() {
        String first = Screens.drawn(ShadowSurfaceHolder.last);
        assertTrue(first.contains(BLUE_SKY) && first.contains("drawable/neige"));
        assertTrue(first, Pattern.compile("drawable/cat\\d+ at \\(190,370\\)").matcher(first).find());
        assertNotEquals(first, frame());
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        assertTrue(TOUCHED.matcher(frame()).find());
        assertFalse(TOUCHED.matcher(frameAfter(Duration.ofSeconds(2))).find());
    }

    @Test
    public void theSettingsScreenChangesTheRunningWallpaperAsTheGameAllows() {
        LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences(LiveWallpaperService.PREFERENCES, 0);
        assertEquals(Map.of(LiveWallpaperService.PREFERENCES_INTERVAL, "50", LiveWallpaperService.PREFERENCES_BODIES,
                "classic", LiveWallpaperService.PREFERENCES_BACKGROUND, "normal", LiveWallpaperService.PREFERENCES_SOUND,
                "false", LiveWallpaperService.PREFERENCES_FOLLOW, "false"), prefs.getAll());
        choose(settings, LiveWallpaperService.PREFERENCES_BODIES, "donut");
        choose(settings, LiveWallpaperService.PREFERENCES_BACKGROUND, "epileptic");
        String frame = frame();
        assertTrue(frame.contains("drawable/cat") && frame.contains(BLUE_SKY));

        RuntimeEnvironment.getApplication().getSharedPreferences("_welvavio_nyan", 0).edit()
                .putBoolean("canDroid", true).putBoolean("canEpileptic", true).commit();
        choose(settings, LiveWallpaperService.PREFERENCES_BODIES, "droid");
        frame = frame();
        assertTrue(frame.contains("drawable/robot") && !frame.contains(BLUE_SKY));

        choose(settings, LiveWallpaperService.PREFERENCES_SOUND, "true");
        assertTrue(LiveWallpaperService.mp.isPlaying() && LiveWallpaperService.mp.isLooping());
        choose(settings, LiveWallpaperService.PREFERENCES_SOUND, "false");
        assertFalse(LiveWallpaperService.mp.isPlaying());

        choose(settings, LiveWallpaperService.PREFERENCES_FOLLOW, "true");
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
        assertTrue(Pattern.compile("drawable/robot\\d+ at \\(142,370\\)").matcher(frame()).find());
    }

    @SuppressWarnings("deprecation")
    private static void choose(LiveWallpaperSettings settings, String key, String value) {
        ((ListPreference) settings.findPreference(key)).setValue(value);
    }
}
