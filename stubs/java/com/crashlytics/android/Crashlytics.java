/*
 * Stand-in for the Crashlytics crash reporter, which no public Maven registry serves: it reports
 * nothing.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
		Log.i("Crashlytics", "started for " + context.getPackageName());
	}
}
