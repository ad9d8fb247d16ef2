/*
 * Checks the home screen of a newly launched MainActivity: the countdown label, and two home rows
 * that each open a FeedFragment whose second option reloads the list from the server. setUp gives
 * every test its own environment and launched activity.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.CountDownFragment;
import com.telnerel.preakness.fragments.DrillDownDetailsFragment;
import com.telnerel.preakness.fragments.FeedFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.start();
		main = AppHost.launch();
	}

	@Test
	public void homeRowOpensItsFeedWhoseSecondOptionLoadsTheServerFeedAndWhoseRowsOpenTheirScreens() {
		// Counts whole days to the fixed timestamp. Integer division by the milliseconds in a day
		// truncates toward zero, and the label must show the same number, so the expected value
		// depends on the current clock.
		long days = (java.sql.Timestamp.valueOf("2017-05-20 18:18:00").getTime() - System.currentTimeMillis()) / 86400000L;
		assertEquals(String.valueOf(days), ((TextView) main.findViewById(R.id.coutnText)).getText().toString());

		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		AppHost.click(home, AppHost.row(home, "Preakness Events"));
		FeedFragment feed = (FeedFragment) AppHost.top(main);
		ListView rows = (ListView) feed.getView().findViewById(R.id.listviewjson);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("Preakness Events", rows.getAdapter().getItem(0));

		// fullviewSelectId is the second option. After settling, the same ListView's adapter
		// starts with a different first item than its four original rows.
		feed.getView().findViewById(R.id.fullviewSelectId).performClick();
		AppHost.settle();
		assertEquals("Preakness Stakes", rows.getAdapter().getItem(0));

		feed.getView().findViewById(R.id.listviewSelectId).performClick();
		// The first option restores the original list, in which the Countdown row opens
		// CountDownFragment.
		AppHost.click(rows, AppHost.row(rows, "Countdown"));
		assertTrue(AppHost.top(main) instanceof CountDownFragment);
	}

	@Test
	public void racingInfosRidersOptionListsEveryRiderAndARowOpensItsDetails() {
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		AppHost.click(home, AppHost.row(home, "Racing Info"));
		FeedFragment feed = (FeedFragment) AppHost.top(main);
		ListView rows = (ListView) feed.getView().findViewById(R.id.listviewjson);
		feed.getView().findViewById(R.id.fullviewSelectId).performClick();
		AppHost.settle();
		// T. Ruiz has no Details yet
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("T. Ruiz", rows.getAdapter().getItem(2));

		// The first rider opens a DrillDownDetailsFragment titled with that rider's name.
		AppHost.click(rows, 0);
		DrillDownDetailsFragment details = (DrillDownDetailsFragment) AppHost.top(main);
		assertEquals("R. Ortiz", ((TextView) details.getView().findViewById(R.id.titleText)).getText().toString());
	}
}
