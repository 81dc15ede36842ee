/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation;

public class LevelPlayAdSize {
	public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(50);
	public static final LevelPlayAdSize LARGE = new LevelPlayAdSize(90);

	private final int height;

	private LevelPlayAdSize(int height) {
		this.height = height;
	}

	/** The height in dp. */
	public int getHeight() {
		return height;
	}
}
