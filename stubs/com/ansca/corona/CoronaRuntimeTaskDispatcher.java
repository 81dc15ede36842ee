/*
 * Stand-in of the Corona engine (the host that loads the plug-in): queues tasks, from any thread, for
 * the runtime that owns a Lua state.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(LuaState L) {
		runtime = CoronaRuntime.of(L);
	}

	public void send(CoronaRuntimeTask task) {
		runtime.queue(task);
	}
}
