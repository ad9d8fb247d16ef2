/*
 * Drives the Long Watch Contest, which asks for registration first and then shows a
 * minutes:seconds.hundredths time that arrow buttons change and a submit button sends once. From
 * Fan Guide the contest row first opens the settings form; after RegisterTest.fill the same row
 * opens the watch. After submit, the "watchTimes" map from AppHost.start holds the time under the
 * entrant's email, and the controls stay locked when the contest is opened again.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchContestTest {

	private static String time(View watch) {
		// Joins the three fields as "m:ss.hh", e.g. "1:00.00".
		return ((TextView) watch.findViewById(R.id.digitalMinutes)).getText() + ":"
				+ ((TextView) watch.findViewById(R.id.digitalSeconds)).getText() + "."
				+ ((TextView) watch.findViewById(R.id.digitalHundreths)).getText();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void arrowsSetATimeWithWrapAroundAndSubmitKeepsItAndLocksTheControls() {
		Map<String, String> times = (Map<String, String>) AppHost.start().get("watchTimes");
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Fan Guide"));
		ListView menu = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		AppHost.click(menu, AppHost.row(menu, "Long Watch Contest"));
		// Unregistered, the contest row opens the settings form instead of the watch.
		assertEquals("SettingsFragment", AppHost.top(main).getClass().getSimpleName());
		RegisterTest.fill(AppHost.top(main).getView(), "Eve", "Clock", "eve@example.com", "4105550104");

		menu = (ListView) main.findViewById(R.id.listviewjson);
		AppHost.click(menu, AppHost.row(menu, "Long Watch Contest"));
		View watch = AppHost.top(main).getView();
		assertEquals("1:00.00", time(watch));
		// Each bottom arrow lowers one field with wrap-around: minutes 1 goes to 3, seconds 00 to
		// 59 and hundredths 00 to 99, giving 3:59.99.
		watch.findViewById(R.id.arrowBottomLeft).performClick();
		watch.findViewById(R.id.arrowBottomMiddle).performClick();
		watch.findViewById(R.id.arrowBottomRight).performClick();
		assertEquals("3:59.99", time(watch));
		// The top arrows raise with wrap-around: minutes 3 goes to 1, seconds 59 to 00 then 01,
		// and hundredths 99 to 00, giving 1:01.00.
		watch.findViewById(R.id.arrowTopLeft).performClick();
		watch.findViewById(R.id.arrowTopMiddle).performClick();
		watch.findViewById(R.id.arrowTopMiddle).performClick();
		watch.findViewById(R.id.arrowTopRight).performClick();
		assertEquals("1:01.00", time(watch));

		View up = watch.findViewById(R.id.arrowTopRight);
		// Held down for 480 ms of main-looper time, the up arrow keeps repeating until the
		// ACTION_UP event; here that raises hundredths from 00 to 10.
		up.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
		up.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		AppHost.settle();
		assertEquals("1:01.10", time(watch));

		// Submitting stores the time, removes the submit button (GONE) and hides the arrows
		// (INVISIBLE).
		watch.findViewById(R.id.submitimage).performClick();
		AppHost.settle();
		assertEquals("1:01.10", times.get("eve@example.com"));
		assertEquals(View.GONE, watch.findViewById(R.id.submitimage).getVisibility());
		assertEquals(View.INVISIBLE, watch.findViewById(R.id.arrowTopLeft).getVisibility());

		// Reopened, the screen shows the stored time and still offers no submit.
		main.onBackPressed();
		AppHost.settle();
		AppHost.click(menu, AppHost.row(menu, "Long Watch Contest"));
		watch = AppHost.top(main).getView();
		assertEquals("1:01.10", time(watch));
		assertEquals(View.GONE, watch.findViewById(R.id.submitimage).getVisibility());

		watch.findViewById(R.id.offRules).performClick();
		AppHost.settle();
		View rules = AppHost.top(main).getView();
		assertEquals("Official Rules", ((TextView) rules.findViewById(R.id.titleText)).getText().toString());
		// The rules page loads a URL that carries f=1694.
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.helpWebView)).getLastLoadedUrl().contains("f=1694"));
	}
}
