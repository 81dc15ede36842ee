/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.ironsource.mediationsdk;

import android.util.Log;

public final class IronSource {
	private IronSource() {}

	public static void setMediationType(String mediationType) {
		// Only logs under the LevelPlay tag; the SDK applies the mediation type.
		Log.i("LevelPlay", "setMediationType " + mediationType);
	}
}
