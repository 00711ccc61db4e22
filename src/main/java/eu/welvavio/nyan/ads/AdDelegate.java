/*
 * Swaps between an ad view and a fallback image. Each ad-loaded or ad-screen callback hides the
 * fallback and shows the ad. A failed request hides the ad and has init() pick a random image and
 * click listener pair for the fallback. Every view change goes through the parent activity's
 * runOnUiThread, so the parent must be set before any callback arrives.
 */
package eu.welvavio.nyan.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.Random;

public class AdDelegate implements IMAdListener
{
	private Activity _parent = null;
	private ImageView _replacement;
	private View.OnClickListener[] _replacement_listeners;
	private int [] _replacement_ids;
	private Random _rand;

	private AdDelegate(Activity parent)
	{
		setParent(parent);
		_replacement = null;
		_replacement_listeners = null;
		_replacement_ids = null;
		_rand = new Random();
	}
	
	/**
	 * The fallback is kept only when both arrays are non-null and the same length, so one index
	 * picks a matching listener and image; otherwise it stays null and every later fallback step
	 * is skipped.
	 */
	public AdDelegate(Activity parent, ImageView replacement, View.OnClickListener[] replacement_listeners, int[] replacement_ids)
	{
		this(parent);
		if(replacement_listeners != null && replacement_ids != null && replacement_listeners.length == replacement_ids.length)
		{
			this._replacement = replacement;
			this._replacement_listeners = replacement_listeners;
			this._replacement_ids = replacement_ids;
			init();
		}
	}
	
	public void setParent(Activity parent)
	{
		_parent = parent;
	}

	public Activity getParent() 
	{
		return _parent;
	}
    
    public void adRequestCompleted(final IMAdView ad) 
    {
      // The anonymous Thread serves only as a Runnable: runOnUiThread calls its run(), and the
      // thread itself is never started.
      _parent.runOnUiThread(new Thread() 
      {
          public void run() 
          {
        	  if(_replacement != null)
        		  _replacement.setVisibility(View.GONE);
        	  ad.setVisibility(View.VISIBLE);
          }
        });
    }
    
	@Override
	public void onAdRequestCompleted(IMAdView ad) 
	{
		adRequestCompleted(ad);
	}
	
	public void init()
	{
	    if(_replacement != null)
	    {
	    	_parent.runOnUiThread(new Thread() 
	    	{
                public void run() 
                {    
                	try
                	{
                		// Folds a random int into 0..length-1, e.g. -7 with three entries gives 7,
                		// then 1. An empty array, or Integer.MIN_VALUE (which stays negative when
                		// negated), makes this throw, and the catch below absorbs it.
                		int pos = _rand.nextInt();
                		if(pos < 0)
                			pos *= -1; 
                		pos %= _replacement_ids.length;
                		if( _replacement_listeners[pos] != null)
                		{
                			_replacement.setVisibility(View.VISIBLE);
                			_replacement.setOnClickListener(_replacement_listeners[pos]);
                			_replacement.setImageResource(_replacement_ids[pos]);
                		}
                		else
                		{
                			_replacement.setVisibility(View.GONE);
                		}
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                }
            });
	    }
	}

	@Override
	public void onAdRequestFailed(final IMAdView ad, IMAdRequest.ErrorCode errorCode) 
	{
		Log.d("NYAN", "Error while loading ad ");
	    _parent.runOnUiThread(new Thread() 
	    {
	          public void run() 
	          {
	        	  ad.setVisibility(View.GONE);
	        	  init();
	          }
	    });
	}

	@Override
	public void onDismissAdScreen(IMAdView ad) 
	{
	}

	@Override
	public void onShowAdScreen(IMAdView ad) 
	{
		adRequestCompleted(ad);
	}
}
