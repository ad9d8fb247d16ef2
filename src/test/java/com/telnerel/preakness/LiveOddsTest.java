package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The only test that opens the toteboard: its reload thread keeps polling while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class LiveOddsTest {

	private static String text(View board, int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}

	@Test
	public void toteboardShowsTheServersOddsAndTheReloadShowsItsNextAnswer() throws Exception {
		AppHost.start();
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Live Odds"));
		View board = AppHost.top(main).getView();

		assertEquals("Pimlico", text(board, R.id.track_value));
		assertEquals("13", text(board, R.id.race_value));
		assertEquals("6:48 PM", text(board, R.id.post_value));
		String first = text(board, R.id.odd11) + "-" + text(board, R.id.odd12);
		assertEquals(View.VISIBLE, board.findViewById(R.id.hypen1).getVisibility());
		// a single figure shows over 1
		assertEquals("1", text(board, R.id.odd22));
		assertEquals(View.INVISIBLE, board.findViewById(R.id.hypen2).getVisibility());
		assertEquals("SCRATCHED", text(board, R.id.hypen3));
		assertEquals(View.GONE, board.findViewById(R.id.odd31).getVisibility());

		Thread.sleep(30500);
		AppHost.settle();
		assertEquals(first.equals("5-2") ? "2-1" : "5-2", text(board, R.id.odd11) + "-" + text(board, R.id.odd12));
		main.onBackPressed(); // leaving the board stops its reloads
	}
}
