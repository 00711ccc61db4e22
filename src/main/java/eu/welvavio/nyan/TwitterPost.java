package eu.welvavio.nyan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/******************************************************************
 * 		     TWITTER 
 *****************************************************************/
public class TwitterPost {
	
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
    
    
	private TwitterApp mTwitter;
    private String username = "";
    private boolean postToTwitter=false;
    private String review = "";
    
    private boolean _used_ = false;
    private Context _context;
    
    public TwitterPost(String message,Context cont)
    {
        review = message;
        _context = cont;
        mTwitter = new TwitterApp(_context, twitter_consumer_key,twitter_secret_key);
        mTwitter.setListener(mTwLoginDialogListener);
        // With a stored token the message is posted at once. Otherwise authorize() runs, and the
        // listener posts after a successful login.
        if (mTwitter.hasAccessToken())
        {
        	//Assumes that if there is an access token, that the user wants to share to twitter
			postToTwitter = true;
			postMessage();
        }
        else
        	mTwitter.authorize();
        
        if (mTwitter.hasAccessToken())
        {
	        username  = mTwitter.getUsername();
	        // An empty username is shown as "No Name".
	        username  = (username.equals("")) ? "No Name" : username;
        }
    }    
	
	public void postMessage()
	{
		// This guard limits each instance to one post, even if both the constructor and the login
		// callback reach here.
		if(!_used_)
		{
			postReview(review);

			//Only posted to Twitter once connected
			if (postToTwitter)
				postToTwitter(review);
			_used_ = true;
		}
	}
	
	private void postReview(String review)
	{
		Toast.makeText(_context, "Success !! You can now unpause the game", Toast.LENGTH_SHORT).show();
	}
	
	private void postToTwitter(String review) {
    	// Post from a background thread
    	final String mReview = review;
		// The status update runs off the calling thread, and its result comes back through
		// mHandler.
		new Thread() {
		    @Override 
		    public void run() {
		        int what = 0;
		        
		        try {
		            mTwitter.updateStatus(mReview);
		        } catch (Exception e) {
		            // Any exception counts as failure. A what of 1 shows the failure toast and 0
		            // shows the success toast.
		            what = 1;
		        }

		        //Send the message disregarding what the status of the message is.
		        mHandler.sendMessage(mHandler.obtainMessage(what));
		    }
		}.start();
    }
	
    private final TwitterApp.TwDialogListener mTwLoginDialogListener =
    	new TwitterApp.TwDialogListener() {
    		//Called when the connection to Twitter was a success
            public void onComplete(String value) {
                username  = mTwitter.getUsername();
                username  = (username.equals("")) ? "No Name" : username;
                // This must be set before postMessage(), which only sends to Twitter when the flag
                // is true.
                postToTwitter = true;
                Toast.makeText(_context, "Connected to Twitter as " + username, Toast.LENGTH_LONG).show();
                postMessage();
            }

            //Called when the connection is not correctly established
            public void onError(String value) {
                Toast.makeText(_context, "Twitter connection failed " + value, Toast.LENGTH_LONG).show();
            }
    };

    //Shows the result of the Twitter post
    private Handler mHandler = new Handler() {
    	// The handler is created with the object, so it runs on the thread that built this
    	// TwitterPost.
    	@Override
    	public void handleMessage(Message msg) {
    		String text = msg.what == 0 ? "Posted to Twitter" : "Post to Twitter failed";
    		Toast.makeText(_context, text , Toast.LENGTH_SHORT).show();
    	}
    };

}
