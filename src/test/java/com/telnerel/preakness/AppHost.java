package com.telnerel.preakness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Plays the host for tests and LaunchApp: starts the stub server, runs the app's AsyncTasks and
 * main looper to rest, and starts the app from its launcher as a user would.
 */
public final class AppHost {

	private static PausedExecutorService background;

	private AppHost() {
	}

	/** Starts the stub server (once per JVM) and routes AsyncTasks through a paused executor. */
	public static Map<String, Object> start() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		return StubServer.state();
	}

	/** The last request of the stub server's for page, as scheme://host/path?query. */
	@SuppressWarnings("unchecked")
	public static String lastRequest(String page) {
		List<String> requests = (List<String>) StubServer.state().get("requests");
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).contains(page)) {
					return requests.get(i);
				}
			}
		}
		throw new AssertionError("no request for " + page);
	}

	/** Runs background tasks and the main looper until neither has work left. */
	public static void settle() {
		for (int round = 0; round < 100; round++) {
			int ran = background.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			if (ran == 0 && background.runAll() == 0) {
				return;
			}
		}
	}

	/** Waits, in real time, for work of other threads (Picasso's downloads) to show. */
	public static void until(java.util.concurrent.Callable<Boolean> shown) throws Exception {
		for (int tries = 0; tries < 100 && !shown.call(); tries++) {
			Thread.sleep(50);
			settle();
		}
	}

	/** Plays the frames of a drawer's slide, which Robolectric does not draw. */
	public static void slide(DrawerLayout layout) {
		for (int frame = 0; frame < 5; frame++) {
			settle();
			layout.computeScroll();
		}
	}

	/** Launches SplashActivity and follows it into the activity it starts. */
	public static MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	/** The fragment added last, the one the user sees. */
	public static Fragment top(FragmentActivity activity) {
		List<Fragment> added = activity.getSupportFragmentManager().getFragments();
		for (int i = added.size() - 1; i >= 0; i--) {
			if (added.get(i) != null && added.get(i).isAdded()) {
				return added.get(i);
			}
		}
		throw new AssertionError("no fragment");
	}

	/** Clicks row position of a list as a user would. */
	public static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** The position of the list row whose title (the row's first text) is title. */
	public static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).get(0).equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Every text shown under view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
