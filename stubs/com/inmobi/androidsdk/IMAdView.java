/*
 * Stand-in for the InMobi ad SDK's banner view, which no registry serves. There is no ad network
 * here: asking for an ad always tells the listener that the request failed with NO_FILL.
 */
package com.inmobi.androidsdk;

import android.content.Context;
import android.view.View;

public class IMAdView extends View {
	private IMAdListener mListener;

	public IMAdView(Context context) {
		super(context);
	}

	public void setIMAdListener(IMAdListener listener) {
		mListener = listener;
	}

	public IMAdListener getIMAdListener() {
		return mListener;
	}

	public void loadNewAd() {
		if (mListener != null)
			mListener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NO_FILL);
	}
}
