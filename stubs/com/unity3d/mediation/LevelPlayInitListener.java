/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation;

public interface LevelPlayInitListener {
	void onInitSuccess(LevelPlayConfiguration configuration);

	void onInitFailed(LevelPlayInitError error);
}
