/*
 * Stand-in of the Corona engine (the host that loads the plug-in): the current activity, the
 * application context and the runtime listeners.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
	private static CoronaActivity activity;
	private static Context applicationContext;
	static final List<CoronaRuntimeListener> runtimeListeners = new CopyOnWriteArrayList<>();

	private CoronaEnvironment() {}

	static void setCoronaActivity(CoronaActivity coronaActivity) {
		activity = coronaActivity;
		applicationContext = coronaActivity.getApplicationContext();
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		runtimeListeners.add(listener);
	}
}
