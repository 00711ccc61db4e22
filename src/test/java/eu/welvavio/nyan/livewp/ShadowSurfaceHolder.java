package eu.welvavio.nyan.livewp;

import android.graphics.Canvas;
import eu.welvavio.nyan.Screens;
import java.util.function.Supplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Gives the wallpaper engine the surface that Robolectric lacks: each frame locks a new canvas. */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
    public static Supplier<Canvas> surface = () -> Screens.canvas(480, 800);
    public static Canvas last;

    @Implementation
    protected Canvas lockCanvas() {
        return last = surface.get();
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
