package eu.welvavio.nyan;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter and posts through twitter4j. The access token, its secret and the screen
 * name are kept in the preferences PREFS. The network calls run off the UI thread, and the
 * listener is called back on the thread that built this object.
 */
public class TwitterApp {
	private static final String PREFS = "twitter";
	private static final String CALLBACK_URL = "nyancat://twitter";
	
	public interface TwDialogListener {
		public void onComplete(String value);
		public void onError(String value);
	}
	
	private Context mContext;
	private SharedPreferences mPrefs;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private TwDialogListener mListener;
	private Handler mHandler = new Handler();
	
	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(consumerKey, secretKey);
		if (hasAccessToken())
			mTwitter.setOAuthAccessToken(new AccessToken(mPrefs.getString("token", null),
					mPrefs.getString("secret", null)));
	}
	
	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}
	
	public boolean hasAccessToken() {
		return mPrefs.getString("token", null) != null;
	}
	
	public String getUsername() {
		return mPrefs.getString("username", "");
	}
	
	public void updateStatus(String status) throws Exception {
		mTwitter.updateStatus(status);
	}
	
	/**
	 * Gets a request token, then shows the sign-in page; its redirect to CALLBACK_URL carries the
	 * verifier that is traded for the access token.
	 */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = mRequestToken.getAuthenticationURL();
					mHandler.post(new Runnable() {
						public void run() {
							showLoginDialog(url);
						}
					});
				} catch (Exception e) {
					postError(e);
				}
			}
		}.start();
	}
	
	private void showLoginDialog(String url) {
		final Dialog dialog = new Dialog(mContext);
		WebView web = new WebView(mContext);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL))
					return false;
				dialog.dismiss();
				getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		dialog.setContentView(web);
		web.loadUrl(url);
		dialog.show();
	}
	
	private void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken token = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					mPrefs.edit()
						.putString("token", token.getToken())
						.putString("secret", token.getTokenSecret())
						.putString("username", token.getScreenName())
						.commit();
					mHandler.post(new Runnable() {
						public void run() {
							mListener.onComplete(token.getScreenName());
						}
					});
				} catch (Exception e) {
					postError(e);
				}
			}
		}.start();
	}
	
	private void postError(final Exception e) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onError(e.getMessage());
			}
		});
	}
}
