/*
 * Sets up one test's host: a Robolectric CoronaActivity, then a CoronaRuntime, after resetting the
 * loader class's non-final static fields to the values first seen. run executes a Lua chunk, then
 * runTasks alternates main-looper idling with the runtime's queued tasks until they go quiet.
 */
package plugin.ironSource;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The host as the start makes it: a CoronaActivity and a CoronaRuntime. Each host starts the plug-in
 * from the static state that it had when first loaded.
 */
public class LuaHost {
	private static final long QUIET_MILLIS = 200;
	private static final long MAX_MILLIS = 10_000;
	/**
	 * Filled once, by the first host; later hosts restore from it so that one test's static state
	 * does not reach the next.
	 */
	private static Map<Field, Object> loaderStatics;

	public final CoronaActivity activity;
	public final CoronaRuntime runtime;

	public LuaHost() throws Exception {
		activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		if (loaderStatics == null) {
			loaderStatics = new HashMap<>();
			for (Field field : Class.forName("plugin.ironSource.LuaLoader").getDeclaredFields()) {
				// Final statics are skipped because Field.set rejects them, so any objects they
				// hold keep what earlier hosts left in them.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					loaderStatics.put(field, field.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> entry : loaderStatics.entrySet()) {
			entry.getKey().set(null, entry.getValue());
		}
		// Must come after the activity: its onCreate stores it in CoronaEnvironment, which the
		// runtime's constructor reads.
		runtime = new CoronaRuntime();
	}

	/** Runs the Lua chunk and then the queued tasks; returns the chunk's result as a string. */
	public String run(String chunk) throws InterruptedException {
		LuaState L = runtime.getLuaState();
		L.load(chunk, "=test");
		// Keeps exactly one result, so a chunk without return yields null, and a number such as 13
		// comes back as "13".
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		runTasks();
		return result;
	}

	/** Idles the main looper and runs the queued tasks until none has come for a short while. */
	public void runTasks() throws InterruptedException {
		long end = System.currentTimeMillis() + MAX_MILLIS;
		do {
			// A pass ends when 200 ms go by with no task, so each call costs at least that long;
			// 10 s caps the whole loop.
			shadowOf(Looper.getMainLooper()).idle();
		} while (runtime.runTasks(QUIET_MILLIS) > 0 && System.currentTimeMillis() < end);
	}
}
