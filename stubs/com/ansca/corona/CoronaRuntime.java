/*
 * Stand-in of the Corona engine (the host that loads the plug-in): owns one Lua state with the
 * display global and the plug-in loader, runs a Lua file, and runs the tasks queued for it.
 */
package com.ansca.corona;

import android.util.DisplayMetrics;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CoronaRuntime {
	private static final Map<LuaState, CoronaRuntime> runtimes = Collections.synchronizedMap(new WeakHashMap<>());

	private final LuaState luaState = new LuaState();
	private final BlockingQueue<CoronaRuntimeTask> tasks = new LinkedBlockingQueue<>();

	public CoronaRuntime() {
		runtimes.put(luaState, this);

		// Content units are the screen's pixels over its density, the scale that
		// CoronaActivity.convertCoronaPointToAndroidPoint uses.
		DisplayMetrics metrics = new DisplayMetrics();
		CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// display holds only actualContentWidth and actualContentHeight, unlike Corona's display
		// library with its display-object functions.
		luaState.load("local width, height = ...\n"
				+ "display = {actualContentWidth = width, actualContentHeight = height}", "=display");
		luaState.pushNumber(metrics.widthPixels / metrics.density);
		luaState.pushNumber(metrics.heightPixels / metrics.density);
		luaState.call(2, 0);

		// require "NAME" creates the Java class NAME.LuaLoader and calls it with the module name.
		luaState.load("table.insert(package.searchers, (...))", "=plugins");
		luaState.pushJavaFunction(CoronaRuntime::findPlugin);
		luaState.call(1, 0);
	}

	private static int findPlugin(LuaState L) {
		String className = L.toString(1) + ".LuaLoader";
		try {
			L.pushJavaFunction((JavaFunction) Class.forName(className).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			L.pushString("\n\tno Java class '" + className + "'");
		}
		return 1;
	}

	static CoronaRuntime of(LuaState L) {
		return runtimes.get(L);
	}

	void queue(CoronaRuntimeTask task) {
		tasks.add(task);
	}

	public LuaState getLuaState() {
		return luaState;
	}

	/** Runs the Lua file, telling the runtime listeners onLoaded before and onStarted after. */
	public void run(String path) throws IOException {
		for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
			listener.onLoaded(this);
		}
		luaState.load(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), "@" + path);
		luaState.call(0, 0);
		for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
			listener.onStarted(this);
		}
	}

	/**
	 * Runs the queued tasks on this thread, those queued while it runs included, waiting up to
	 * waitMillis for the first one. Returns how many ran.
	 */
	public int runTasks(long waitMillis) throws InterruptedException {
		int count = 0;
		for (CoronaRuntimeTask task = tasks.poll(waitMillis, TimeUnit.MILLISECONDS); task != null; task = tasks.poll()) {
			task.executeUsing(this);
			count++;
		}
		return count;
	}

	/** Ends the runtime, telling the runtime listeners onExiting. */
	public void exit() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
			listener.onExiting(this);
		}
		runtimes.remove(luaState);
	}
}
