/*
 * Stand-in for the InMobi ad SDK, which no registry serves: written from AdDelegate's calls only.
 * Its ad view never has an ad to give (see IMAdView).
 */
package com.inmobi.androidsdk;

public interface IMAdListener {
	public void onAdRequestCompleted(IMAdView adView);
	public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);
	public void onShowAdScreen(IMAdView adView);
	public void onDismissAdScreen(IMAdView adView);
}
