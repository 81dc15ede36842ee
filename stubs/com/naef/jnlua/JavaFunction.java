/*
 * Replacement of JNLua's JavaFunction (JNLua, the Lua/Java bridge, is not served by any registry):
 * a Java function that Lua can call.
 */
package com.naef.jnlua;

public interface JavaFunction {
	/**
	 * Called with a stack that holds just the arguments; returns how many values on top of the
	 * stack go back to Lua.
	 */
	int invoke(LuaState L);
}
