/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. The banner is a plain bar of one solid colour, the ad
 * size's height across its width; it is displayed when it loads while attached and visible.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends View {
	private final String adUnitId;
	private final Config config;
	private LevelPlayBannerAdViewListener listener;

	public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
		super(context);
		this.adUnitId = adUnitId;
		this.config = config;
		// Draws only one fixed colour, where the real banner shows ad content.
		setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	public void setBannerListener(LevelPlayBannerAdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back synchronously, where the real banner loads over the network and calls back later.
	 */
	public void loadAd() {
		String error = LevelPlay.loadError(adUnitId);
		if (error != null) {
			listener.onAdLoadFailed(new LevelPlayAdError(error));
			return;
		}
		LevelPlayAdInfo adInfo = new LevelPlayAdInfo(config.placementName);
		listener.onAdLoaded(adInfo);
		if (isShown()) {
			// Posted to the UI thread, so the banner is laid out when it is displayed.
			post(() -> {
				listener.onAdDisplayed(adInfo);
				LevelPlay.impression("banner", config.placementName);
			});
		}
	}

	/** Takes the banner out of its parent. */
	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				Math.round(config.adSize.getHeight() * density));
	}

	public static class Config {
		private final LevelPlayAdSize adSize;
		private final String placementName;

		private Config(LevelPlayAdSize adSize, String placementName) {
			this.adSize = adSize;
			this.placementName = placementName;
		}

		public static class Builder {
			private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
			private String placementName;

			public Builder setAdSize(LevelPlayAdSize adSize) {
				this.adSize = adSize;
				return this;
			}

			public Builder setPlacementName(String placementName) {
				this.placementName = placementName;
				return this;
			}

			public Config build() {
				return new Config(adSize, placementName);
			}
		}
	}
}
