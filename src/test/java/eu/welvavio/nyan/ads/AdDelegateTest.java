/*
 * Checks NyancMain's ad slot. With no ad, the IMAdView is gone and the ImageView R.nyan.imgjeu
 * shows one of two action images, and clicking it runs that action. Once onAdRequestCompleted
 * arrives, the ad is shown and that ImageView is hidden.
 */
package eu.welvavio.nyan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.inmobi.androidsdk.IMAdView;
import eu.welvavio.nyan.Game;
import eu.welvavio.nyan.NyancMain;
import eu.welvavio.nyan.R;
import eu.welvavio.nyan.Screens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad stand-in never has an ad, so the game's screen shows the fallback. */
@RunWith(RobolectricTestRunner.class)
public class AdDelegateTest {
    private NyancMain main;
    private IMAdView ad;
    private ImageView fallback;

    @Before
    public void start() {
        main = Robolectric.buildActivity(NyancMain.class).setup().get();
        ad = main.findViewById(R.principal.adview);
        fallback = main.findViewById(R.nyan.imgjeu);
    }

    private int image() {
        // The resource that the fallback's drawable was created from tells which action it offers:
        // R.drawable.jeu for the combo game, or the Twitter icon.
        return shadowOf(fallback.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withNoAdTheFallbackShowsAnActionThatItsClickRuns() {
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertTrue(image() == R.drawable.jeu || image() == R.drawable.twitter_icon);
        // The image is picked at random each time no ad comes: ask until the combo game's shows.
        for (int i = 0; i < 100 && image() != R.drawable.jeu; i++)
            ad.loadNewAd();
        Game game = Screens.game(main);
        Screens.frame(game);
        // Clicking the combo-game image opens the mode menu, so the next frame draws DrawMode's
        // mode30 button.
        fallback.performClick();
        assertTrue(Screens.frame(game).contains("drawable/mode30"));
    }

    @Test
    public void anAdThatComesTakesThePlaceOfTheFallback() {
        // The listener is called by hand. Idling the main looper then runs any work it posted
        // before the visibilities are checked.
        ad.getIMAdListener().onAdRequestCompleted(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, fallback.getVisibility());
    }
}
