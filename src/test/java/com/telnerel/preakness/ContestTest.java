/*
 * Drives the contest end to end against the stub server. An unregistered user is first sent to
 * registration, then browses three entries in the full view and votes. The test checks the vote
 * the server recorded and the vote marks on the button and on the list rows, both online and with
 * the network removed. It then checks them again after going back, and after re-registering under
 * another mail id.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.BikiniViewAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {

	/**
	 * Returns the drawable resource a row's vote image was created from, so the tests can tell the
	 * active mark from the plain one.
	 */
	private static int mark(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_vote)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unregisteredRegisterFirstThenBrowseTheEntriesAndVote() {
		// The stub server's votes, keyed by mail id; the assertions read this map after each vote
		// to see what the server recorded.
		Map<String, String> votes = (Map<String, String>) AppHost.start().get("votes");
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Contest"));
		// Without registration, the Contest row opens the settings screen instead of the contest.
		assertEquals("SettingsFragment", AppHost.top(main).getClass().getSimpleName());
		RegisterTest.fill(AppHost.top(main).getView(), "Dee", "Voter", "dee@example.com", "4105550103");

		// Once fill has registered the user, the same row opens the contest list, which here has
		// three entries.
		AppHost.click(drawer, AppHost.row(drawer, "Contest"));
		View contest = AppHost.top(main).getView();
		ListView list = (ListView) contest.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		ViewSwitcher views = (ViewSwitcher) contest.findViewById(R.id.viewSwitcher1);
		TextView shown = (TextView) contest.findViewById(R.id.text_title_fullimage);

		// Clicking a row switches the ViewSwitcher to the full image, its child 1.
		AppHost.click(list, 0);
		assertEquals(1, views.getDisplayedChild());
		assertEquals("Wide Brim", shown.getText().toString());
		// Stepping left from the first entry stays on it.
		contest.findViewById(R.id.left).performClick();
		assertEquals("Wide Brim", shown.getText().toString());
		// With three entries, three steps right from index 0 stop on index 2 instead of wrapping
		// to 0; one step left then shows index 1.
		for (int i = 0; i < 3; i++) {
			contest.findViewById(R.id.right).performClick();
		}
		assertEquals("Garden Party", shown.getText().toString());
		contest.findViewById(R.id.left).performClick();
		assertEquals("Derby Blue", shown.getText().toString());

		contest.findViewById(R.id.vote).performClick();
		// The vote runs as an AsyncTask, so settle has to run before the server's record is read;
		// the entry voted on has id "2".
		AppHost.settle();
		assertEquals("2", votes.get("dee@example.com"));
		contest.findViewById(R.id.right).performClick();
		// The button follows the shown entry: it is off on another entry and on again back on the
		// voted one.
		assertEquals(R.drawable.vote_button_off, shadowOf(contest.findViewById(R.id.vote).getBackground()).getCreatedFromResId());
		contest.findViewById(R.id.left).performClick();
		assertEquals(R.drawable.vote_button_on, shadowOf(contest.findViewById(R.id.vote).getBackground()).getCreatedFromResId());

		((Switch) contest.findViewById(R.id.switch1)).setChecked(true);
		// Checking the switch shows the list, child 0; unchecking it goes back to the full image.
		assertEquals(0, views.getDisplayedChild());
		((Switch) contest.findViewById(R.id.switch1)).setChecked(false);
		assertEquals(1, views.getDisplayedChild());
		// Row 1, the voted entry, carries the active mark, while row 0 keeps the plain one.
		assertEquals(R.drawable.votelist_active, mark(list.getAdapter().getView(1, null, list)));
		assertEquals(R.drawable.vote_list, mark(list.getAdapter().getView(0, null, list)));

		// offline, a vote is not sent and the confirmed one stays
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored once the offline checks are done.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		contest.findViewById(R.id.right).performClick();
		contest.findViewById(R.id.vote).performClick();
		AppHost.settle();
		// The offline vote never reaches the server, so it still holds "2".
		assertEquals("2", votes.get("dee@example.com"));
		contest.findViewById(R.id.left).performClick();
		assertEquals(R.drawable.vote_button_on, shadowOf(contest.findViewById(R.id.vote).getBackground()).getCreatedFromResId());
		contest.findViewById(R.id.right).performClick();
		assertEquals(R.drawable.vote_button_off, shadowOf(contest.findViewById(R.id.vote).getBackground()).getCreatedFromResId());

		// offline, the contest opens with no entries and stays on its empty list
		AppHost.click(drawer, AppHost.row(drawer, "Contest"));
		View empty = AppHost.top(main).getView();
		assertEquals(0, ((ListView) empty.findViewById(R.id.listView)).getAdapter().getCount());
		// Asking for the full view of an empty list leaves the switcher on the list.
		empty.findViewById(R.id.fullviewSelectId).performClick();
		assertEquals(0, ((ViewSwitcher) empty.findViewById(R.id.viewSwitcher1)).getDisplayedChild());
		shadowOf(net).setActiveNetworkInfo(online);

		// back on the first contest, its list is whole although the user was past its first entry
		main.onBackPressed();
		// Going back reloads the list in a background task, so settle has to run before the list
		// is read.
		AppHost.settle();
		list = (ListView) AppHost.top(main).getView().findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// the reloaded list still marks the entry voted last
		assertEquals(R.drawable.votelist_active, mark(list.getAdapter().getView(2, null, list)));

		// the list's own vote: a mail id with a plus reaches the server whole, and the row shows it
		AppHost.click(drawer, AppHost.row(drawer, "Register"));
		RegisterTest.fill(AppHost.top(main).getView(), "Dee", "Voter", "dee+list@example.com", "4105550104");
		AppHost.click(drawer, AppHost.row(drawer, "Contest"));
		list = (ListView) AppHost.top(main).getView().findViewById(R.id.listView);
		((BikiniViewAdapter) list.getAdapter()).new VoteImage(list.getAdapter().getView(0, null, list).findViewById(R.id.img_vote)).execute("1");
		AppHost.settle();
		assertEquals("1", votes.get("dee+list@example.com"));
		// The trailing "&" makes the match exact, so a request for id=10 would not count as one
		// for id=1.
		assertTrue(AppHost.lastRequest("FeedContest.aspx?id=1&").startsWith("https://www.appvendor.example/"));
		assertEquals(R.drawable.votelist_active, mark(list.getAdapter().getView(0, null, list)));
	}
}
