/*
 * Drives NyancMain's Twitter menu item against a TwitterStandIn started once for the whole class.
 * The first press opens the sign-in dialog and then posts. The second posts the game's time with
 * the saved token, without signing in again. The third is refused and reported with a toast.
 * Screens.await idles the main looper, and TwitterApp's handler delivers the results of its
 * network threads there.
 */
package eu.welvavio.nyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import standin.twitter.TwitterStandIn;

/** Posting the time from the menu, against the Twitter stand-in; the game's clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "eu.welvavio.nyan")
public class TwitterTest {
    private static TwitterStandIn twitter;

    @BeforeClass
    public static void startTheStandIn() throws Exception {
        // The nyanfan name given here comes back in the "Connected to Twitter as nyanfan" toast
        // that the test checks.
        twitter = new TwitterStandIn("nyanfan");
        twitter.configureTwitter4j();
    }

    @AfterClass
    public static void stopTheStandIn() {
        twitter.stop();
    }

    /** Plays the WebView's part: follows the sign-in page to its redirect and hands that on. */
    private static void signIn(Dialog dialog) throws Exception {
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The last loaded URL is the authentication URL that TwitterApp.showLoginDialog passed to
        // loadUrl.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302's Location header, which points at CALLBACK_URL
        // and carries oauth_verifier, can be handed to the WebViewClient as a WebView would hand
        // it.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
    }

    @Test
    public void signsInOnceThenPostsTheTimeAndReportsARefusedPost() throws Exception {
        NyancMain main = Robolectric.buildActivity(NyancMain.class).setup().get();
        Game game = Screens.game(main);
        Dialog intro = ShadowDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.menu.twitter);
        // The login dialog appears only after the request-token thread posts back to the main
        // looper, so the wait lasts until it replaces the intro dialog.
        Screens.await(() -> ShadowDialog.getLatestDialog() != intro);
        signIn(ShadowDialog.getLatestDialog());
        // The access token is fetched on its own thread, so the post after sign-in is awaited
        // through its toast.
        Screens.await(() -> ShadowToast.showedToast("Posted to Twitter"));
        assertTrue(ShadowToast.showedToast("Connected to Twitter as nyanfan"));

        assertTrue(game.isPause());
        shadowOf(main).clickMenuItem(R.menu.pause);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(42));
        // onMove takes the 42 s the clock moved into the game's time, which getTime then shows as
        // 42.x.
        game.onMove();
        Dialog signedIn = ShadowDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.menu.twitter);
        Screens.await(() -> twitter.posted().size() == 2);
        // The token is now saved in the twitter preferences, so hasAccessToken holds and no new
        // login dialog opens.
        assertSame(signedIn, ShadowDialog.getLatestDialog());
        assertEquals("I nyaned " + game.getTime() + " with Nyan Cat", twitter.posted().get(1));
        assertTrue(game.getTime().startsWith("42."));

        shadowOf(main).clickMenuItem(R.menu.twitter);
        // The third post comes back as a failure toast rather than a third entry in posted().
        Screens.await(() -> ShadowToast.showedToast("Post to Twitter failed"));
    }
}
