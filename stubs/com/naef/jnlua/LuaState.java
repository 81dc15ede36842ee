/*
 * Replacement of JNLua's LuaState (JNLua, the Lua/Java bridge, is not served by any registry): the
 * members that the plug-in and the engine stand-in call, with the Lua C API's stack rules, doing the
 * Lua work in LuaJ. Indices are 1-based from the bottom of the current stack, negative from its top,
 * or REGISTRYINDEX. Each call of a Java function from Lua gets a stack of its own.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	/**
	 * Serves only refs: unlike Lua's registry, it holds neither the globals nor package.loaded.
	 */
	private final LuaTable registry = new LuaTable();
	private List<LuaValue> stack = new ArrayList<>();

	/** The list position of a stack index. */
	private int position(int index) {
		return index > 0 ? index - 1 : stack.size() + index;
	}

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int i = position(index);
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			popValue();
		}
	}

	public void pushValue(int index) {
		push(get(index));
	}

	public void insert(int index) {
		stack.add(position(index), popValue());
	}

	public void pushString(String value) {
		push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
	}

	public void pushNumber(double value) {
		push(LuaValue.valueOf(value));
	}

	public void pushInteger(int value) {
		push(LuaValue.valueOf(value));
	}

	public void pushBoolean(boolean value) {
		push(LuaValue.valueOf(value));
	}

	public void pushJavaFunction(JavaFunction function) {
		push(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callerStack = stack;
				stack = new ArrayList<>();
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int count = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[0]));
				} catch (LuaError e) {
					throw e;
				} catch (RuntimeException e) {
					throw new LuaError(e);
				} finally {
					stack = callerStack;
				}
			}
		});
	}

	public void newTable() {
		push(new LuaTable());
	}

	public LuaType type(int index) {
		switch (get(index).type()) {
			case LuaValue.TBOOLEAN:
				return LuaType.BOOLEAN;
			case LuaValue.TNUMBER:
				return LuaType.NUMBER;
			case LuaValue.TSTRING:
				return LuaType.STRING;
			case LuaValue.TTABLE:
				return LuaType.TABLE;
			case LuaValue.TFUNCTION:
				return LuaType.FUNCTION;
			case LuaValue.TUSERDATA:
			case LuaValue.TLIGHTUSERDATA:
				return LuaType.USERDATA;
			case LuaValue.TTHREAD:
				return LuaType.THREAD;
			default:
				return LuaType.NIL;
		}
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	public boolean isBoolean(int index) {
		return get(index).isboolean();
	}

	/** True for strings and numbers. */
	public boolean isString(int index) {
		return get(index).isstring();
	}

	/** True for numbers and numeric strings. */
	public boolean isNumber(int index) {
		return get(index).isnumber();
	}

	/** A string's text or a number's text; null for any other value. */
	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	/** A number, or a numeric string's number; 0 for any other value. */
	public double toNumber(int index) {
		LuaValue number = get(index).tonumber();
		return number.isnil() ? 0 : number.todouble();
	}

	public int toInteger(int index) {
		return (int) toNumber(index);
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	/** Pops the value into the table at index, index counted before the pop. */
	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, popValue());
	}

	/** Replaces the key on top with its value in the table at index. */
	public void getTable(int index) {
		LuaValue table = get(index);
		push(table.get(popValue()));
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	/** Pops the value into the table at index under a new integer key and returns the key. */
	public int ref(int index) {
		LuaValue table = get(index);
		int key = table.length() + 1;
		table.rawset(key, popValue());
		return key;
	}

	public void rawGet(int index, int key) {
		push(get(index).rawget(key));
	}

	/** Fills the module table package.loaded[name] with the functions and leaves it on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			pushJavaFunction(function);
			module.set(function.getName(), popValue());
		}
		globals.get("package").get("loaded").set(moduleName, module);
		push(module);
	}

	/** Pushes the chunk as a function; a syntax error is thrown. */
	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	/** Calls the function below the argCount arguments and leaves returnCount results (-1: all). */
	public void call(int argCount, int returnCount) {
		LuaValue[] args = new LuaValue[argCount];
		for (int i = argCount - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		Varargs results = popValue().invoke(args);
		int count = returnCount < 0 ? results.narg() : returnCount;
		for (int i = 1; i <= count; i++) {
			push(results.arg(i));
		}
	}
}
