/*
 * Stand-in of the Corona engine (the host that loads the plug-in): what a runtime tells its listeners.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
