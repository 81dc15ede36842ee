/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. Each shown ad rewards the same coins.
 */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayRewardedAd extends LevelPlayFullscreenAd<LevelPlayRewardedAdListener> {
	public LevelPlayRewardedAd(String adUnitId) {
		super(adUnitId, "rewarded_video");
	}

	@Override
	protected void onShown(LevelPlayAdInfo adInfo) {
		// Fixed reward, where the real one is configured server-side.
		listener.onAdRewarded(new LevelPlayReward("coins", 10), adInfo);
	}
}
