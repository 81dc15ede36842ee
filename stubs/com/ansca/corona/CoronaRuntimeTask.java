/*
 * Stand-in of the Corona engine (the host that loads the plug-in): a task that runs on the runtime's
 * thread, where it may use the Lua state.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
