/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. What the interstitial and rewarded ads share: an ad loads
 * as LevelPlay.loadError allows and is ready until shown; a shown ad is displayed, makes an
 * impression and closes by itself.
 */
package com.unity3d.mediation;

import android.app.Activity;

public abstract class LevelPlayFullscreenAd<T extends LevelPlayFullscreenAdListener> {
	private final String adUnitId;
	private final String adFormat;
	private volatile boolean ready;
	protected T listener;

	protected LevelPlayFullscreenAd(String adUnitId, String adFormat) {
		this.adUnitId = adUnitId;
		this.adFormat = adFormat;
	}

	public void setListener(T listener) {
		this.listener = listener;
	}

	/**
	 * Calls back synchronously, before loadAd returns, where the real SDK loads over the network
	 * and calls back later.
	 */
	public void loadAd() {
		String error = LevelPlay.loadError(adUnitId);
		ready = error == null;
		if (ready) {
			listener.onAdLoaded(new LevelPlayAdInfo(null));
		} else {
			listener.onAdLoadFailed(new LevelPlayAdError(error));
		}
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		showAd(activity, null);
	}

	public void showAd(Activity activity, String placementName) {
		LevelPlayAdInfo adInfo = new LevelPlayAdInfo(placementName);
		if (!ready) {
			listener.onAdDisplayFailed(new LevelPlayAdError("Show failed: no ad is ready"), adInfo);
			return;
		}
		ready = false;
		listener.onAdDisplayed(adInfo);
		LevelPlay.impression(adFormat, placementName);
		onShown(adInfo);
		listener.onAdClosed(adInfo);
	}

	/** Called between the impression and the close. */
	protected void onShown(LevelPlayAdInfo adInfo) {
	}
}
