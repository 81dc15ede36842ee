/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. What the interstitial and rewarded listeners share.
 */
package com.unity3d.mediation;

public interface LevelPlayFullscreenAdListener {
	void onAdLoaded(LevelPlayAdInfo adInfo);

	void onAdLoadFailed(LevelPlayAdError error);

	void onAdDisplayed(LevelPlayAdInfo adInfo);

	void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo);

	void onAdClicked(LevelPlayAdInfo adInfo);

	void onAdClosed(LevelPlayAdInfo adInfo);
}
