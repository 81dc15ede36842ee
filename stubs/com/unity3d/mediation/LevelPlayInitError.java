/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation;

public class LevelPlayInitError {
	private final String errorMessage;

	public LevelPlayInitError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
