/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
	void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
