/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. Init fails for a missing or empty app key; ads load once init has succeeded.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelPlay {
	private static final String TAG = "LevelPlay";
	/** What each impression of this stand-in earns. */
	private static final double REVENUE = 0.01;

	private static volatile boolean initialized;
	private static final List<LevelPlayImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();

	private LevelPlay() {}

	public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
		String appKey = request.getAppKey();
		// The listener is called before init returns, on the caller's thread; the SDK answers
		// later, from its own work.
		if (appKey == null || appKey.isEmpty()) {
			listener.onInitFailed(new LevelPlayInitError("Init failed: the app key is missing"));
		} else {
			initialized = true;
			listener.onInitSuccess(new LevelPlayConfiguration());
		}
	}

	/** The error of a load for this ad unit id, or null when it loads. */
	public static String loadError(String adUnitId) {
		if (!initialized) {
			return "Load failed: LevelPlay is not initialized";
		}
		return adUnitId == null || adUnitId.isEmpty() ? "Load failed: the ad unit id is empty" : null;
	}

	/** Tells each impression-data listener of an ad shown. */
	public static void impression(String adFormat, String placement) {
		LevelPlayImpressionData data = new LevelPlayImpressionData(adFormat, placement, REVENUE);
		for (LevelPlayImpressionDataListener listener : impressionDataListeners) {
			listener.onImpressionSuccess(data);
		}
	}

	public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
		impressionDataListeners.add(listener);
	}

	/**
	 * Only logs, for the tests to read; the SDK applies the value.
	 */
	public static void setMetaData(String key, String value) {
		Log.i(TAG, "setMetaData " + key + "=" + value);
	}

	public static void setDynamicUserId(String dynamicUserId) {
		Log.i(TAG, "setDynamicUserId " + dynamicUserId);
	}

	public static void setSegment(LevelPlaySegment segment) {
		Log.i(TAG, "setSegment " + segment.getSegmentName());
	}

	public static void setConsent(boolean consent) {
		Log.i(TAG, "setConsent " + consent);
	}

	public static void validateIntegration(Context context) {
		Log.i(TAG, "validateIntegration " + context.getClass().getSimpleName());
	}

	public static void launchTestSuite(Context context) {
		Log.i(TAG, "launchTestSuite " + context.getClass().getSimpleName());
	}
}
