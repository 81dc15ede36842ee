/*
 * Runs a Lua file through a fresh LuaHost: the runtime's listeners hear onLoaded and onStarted
 * around the file, queued tasks are drained, and onExiting ends the runtime.
 */
package plugin.ironSource;

import com.ansca.corona.CoronaRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not part of the test run: the host under Robolectric runs the Lua file named by the
 * property lua (default example/main.lua), with Lua's print and the LevelPlay log lines on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LuaHost host = new LuaHost();
		// Sends the captured log lines, LevelPlay's included, to stdout.
		ShadowLog.stream = System.out;
		host.runtime.run(System.getProperty("lua", "example/main.lua"));
		// Give the first event, such as init's from the SDK's thread, time to come.
		host.runtime.runTasks(5000);
		host.runTasks();
		host.runtime.exit();
	}
}
