/*
 * Replacement of JNLua's LuaType: the type of a Lua value.
 */
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
