package eu.welvavio.nyan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import eu.welvavio.nyan.livewp.LiveWallpaperService;
import eu.welvavio.nyan.livewp.ShadowSurfaceHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (its name keeps it out of "mvn test"): plays Android's part under
 * Robolectric and no more. It starts NyancMain as the launcher does, gives the game its surface,
 * lets the game loop run and draws the screen to target/nyan.png; then starts the live wallpaper,
 * gives its engine a surface and lets it draw target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class)
public class NyanStart {
    @Test
    public void start() throws Exception {
        Game game = Screens.game(Robolectric.buildActivity(NyancMain.class).setup().get());
        SurfaceHolder holder = shadowOf(game).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(game).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        }
        // The loop's own frames find no canvas here, so the start draws them at the loop's pace.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            Thread.sleep(50);
            synchronized (game) {
                game.onDraw(new Canvas(screen));
            }
        }
        save(screen, "nyan.png");

        Bitmap wallpaper = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ShadowSurfaceHolder.surface = () -> new Canvas(wallpaper);
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        save(wallpaper, "wallpaper.png");
    }

    private static void save(Bitmap picture, String name) throws Exception {
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: " + file.getAbsolutePath());
    }
}
