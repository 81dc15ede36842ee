/*
 * Stand-in of the Corona engine (the host that loads the plug-in): listener references and events.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public final class CoronaLua {
	private CoronaLua() {}

	/** A registry reference to the value at index. */
	public static int newRef(LuaState L, int index) {
		L.pushValue(index);
		return L.ref(LuaState.REGISTRYINDEX);
	}

	/** Pushes a new event table whose name field is name. */
	public static void newEvent(LuaState L, String name) {
		L.newTable();
		L.pushString(name);
		L.setField(-2, "name");
	}

	/** Pops the event on top and calls the referenced listener function with it, if there is one. */
	public static void dispatchEvent(LuaState L, int ref, int nresults) {
		L.rawGet(LuaState.REGISTRYINDEX, ref);
		if (L.type(-1) != LuaType.FUNCTION) {
			L.pop(2);
			return;
		}
		L.insert(-2);
		L.call(1, nresults);
	}
}
