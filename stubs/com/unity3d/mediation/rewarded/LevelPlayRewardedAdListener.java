/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAdListener;

public interface LevelPlayRewardedAdListener extends LevelPlayFullscreenAdListener {
	void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);

	void onAdInfoChanged(LevelPlayAdInfo adInfo);
}
