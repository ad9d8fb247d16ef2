/*
 * Opens the Live Odds board from the drawer and checks its figures. It also checks that reloads go
 * on through a pause and resume, that they reach the server off the main thread, and that a
 * failing feed leaves a board blank. Requests are counted in the requests list AppHost.start
 * returns. A background refresh loop keeps adding to that list while a board is shown, so the test
 * ends by leaving both boards.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.LiveOddsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The only test that opens the toteboard: its reload thread keeps polling while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class LiveOddsTest {

	private static String text(View board, int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}

	private static int oddsAsked(List<String> requests) {
		int n = 0;
		// Counts over a copy of the list, matching the page name without regard to case, so the
		// count comes from one snapshot while the refresh loop may still be appending.
		for (String r : new ArrayList<String>(requests)) {
			n += r.toLowerCase().contains("liveodds.aspx") ? 1 : 0;
		}
		return n;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void toteboardShowsTheServersOddsAndTheReloadShowsItsNextAnswer() throws Exception {
		List<String> requests = (List<String>) AppHost.start().get("requests");
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Live Odds"));
		View board = AppHost.top(main).getView();

		assertEquals("Pimlico", text(board, R.id.track_value));
		assertEquals("13", text(board, R.id.race_value));
		assertEquals("6:48 PM", text(board, R.id.post_value));
		// Keeps the first pair of figures, because the next reload is expected to show the other
		// of two answers.
		String first = text(board, R.id.odd11) + "-" + text(board, R.id.odd12);
		assertEquals(View.VISIBLE, board.findViewById(R.id.hypen1).getVisibility());
		// a single figure shows over 1
		assertEquals("1", text(board, R.id.odd22));
		assertEquals(View.INVISIBLE, board.findViewById(R.id.hypen2).getVisibility());
		assertEquals("SCRATCHED", text(board, R.id.hypen3));
		assertEquals(View.GONE, board.findViewById(R.id.odd31).getVisibility());

		// a pause and resume (say, a dialog over the app) keeps the reloads going
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		AppHost.settle();
		int asked = oddsAsked(requests);
		// A real sleep, since the refresh loop runs on its own thread. Over these 30.5 seconds
		// exactly one more odds request must arrive.
		Thread.sleep(30500);
		// the reload reaches the server without waiting for the main thread
		assertEquals(asked + 1, oddsAsked(requests));
		AppHost.settle();
		// The two answers alternate: if the board first showed 5-2 it must now show 2-1, and
		// otherwise 5-2.
		assertEquals(first.equals("5-2") ? "2-1" : "5-2", text(board, R.id.odd11) + "-" + text(board, R.id.odd12));
		boolean reloading = false;
		// Scans every live thread's stack for a frame in LiveOddsFragment$RefreshLoop, which shows
		// the loop is still running after the reload.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				reloading |= frame.getClassName().endsWith("LiveOddsFragment$RefreshLoop");
			}
		}
		assertTrue("the board still reloads", reloading);

		// a board whose feed fails stays blank
		Bundle args = new Bundle();
		args.putString("feedUrl", "http://www.appservice.example/custom/App/ws/NoOdds.aspx?r=13");
		args.putString("TitleName", "Live Odds");
		args.putString("img_title", "yellow-horse.png");
		Fragment blank = new LiveOddsFragment();
		blank.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, blank).addToBackStack(null).commit();
		AppHost.settle();
		assertEquals("", text(blank.getView(), R.id.track_value));
		main.onBackPressed(); // leaving the boards stops their reloads
		main.onBackPressed();
	}
}
