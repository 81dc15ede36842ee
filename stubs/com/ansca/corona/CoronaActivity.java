/*
 * Stand-in of the Corona engine (the host that loads the plug-in): the app's activity. Content units
 * are scaled to pixels by the screen density.
 */
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

public class CoronaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.setCoronaActivity(this);
	}

	public Point convertCoronaPointToAndroidPoint(int x, int y) {
		float scale = getResources().getDisplayMetrics().density;
		return new Point(Math.round(x * scale), Math.round(y * scale));
	}
}
