/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation;

/**
 * Holds only the placement name, a small part of the SDK's ad info.
 */
public class LevelPlayAdInfo {
	private final String placementName;

	public LevelPlayAdInfo(String placementName) {
		this.placementName = placementName;
	}

	public String getPlacementName() {
		return placementName;
	}
}
