/*
 * Drives feed screens through MainActivity and checks where a tapped row leads: a drawer row opens
 * a feed list, a feed row opens a DrillDownDetailsFragment, and the details' email button starts a
 * share chooser. AppHost starts each test's environment, launches the activity and finds rows by
 * title. Its settle and until calls let background loads finish before the assertions read the
 * views. The third test first idles only the main looper, so it can see what happens before
 * background work runs.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.DrillDownDetailsFragment;
import com.telnerel.preakness.fragments.FeedFragment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedDrillDownTest {

	@Test
	public void feedRowListsTheServerFeedAndARowsDetailsGoOutByEmail() throws Exception {
		AppHost.start();
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Race Day Schedule"));
		final ListView rows = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		// The Race Day Schedule feed gives two rows. The second one, at index 1, is the row
		// checked and tapped below.
		assertEquals(2, rows.getAdapter().getCount());
		final View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("[Post Time, 6:48 PM]", AppHost.texts(first).toString());
		// The row icon loads asynchronously, so the test polls until the ImageView has a drawable
		// instead of asserting right after the row view is made.
		AppHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) first.findViewById(R.id.img_icon)).getDrawable() != null;
			}
		});
		assertNotNull(((ImageView) first.findViewById(R.id.img_icon)).getDrawable());

		AppHost.click(rows, 1);
		View details = ((DrillDownDetailsFragment) AppHost.top(main)).getView();
		assertEquals("Post Time", ((TextView) details.findViewById(R.id.titleText)).getText().toString());
		ListView lines = (ListView) details.findViewById(R.id.drilldownDetails);
		assertEquals("[Race, Race 13]", AppHost.texts(lines.getAdapter().getView(0, null, lines)).toString());

		details.findViewById(R.id.email_detail).performClick();
		// The email button starts a chooser. The message travels as the chooser's EXTRA_INTENT,
		// and each detail line is written as key, colon, value and a newline.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Race:Race 13\nWhere:Main track\n", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void racingInfoShowsTwoOptionsThatReloadTheirFeeds() {
		AppHost.start();
		MainActivity main = AppHost.launch();
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		AppHost.click(home, AppHost.row(home, "Racing Info"));
		ListView feed = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		// Tapping the Racing Info row inside the Racing Info feed gives a screen whose option bar,
		// allSelectedLayoutId, is visible.
		AppHost.click(feed, AppHost.row(feed, "Racing Info"));
		View root = AppHost.top(main).getView();
		ListView rows = (ListView) root.findViewById(R.id.listviewjson);
		assertEquals(View.VISIBLE, root.findViewById(R.id.allSelectedLayoutId).getVisibility());
		assertEquals("Starlight Run", rows.getAdapter().getItem(0));

		TextView riders = (TextView) root.findViewById(R.id.fullviewSelectId);
		assertEquals("Riders", riders.getText().toString());
		riders.performClick();
		AppHost.settle();
		// The list is looked up again after each option reloads instead of reusing rows, so each
		// check reads whichever ListView the root holds after the reload.
		assertEquals("R. Ortiz", ((ListView) root.findViewById(R.id.listviewjson)).getAdapter().getItem(0));
		root.findViewById(R.id.listviewSelectId).performClick();
		AppHost.settle();
		assertEquals("Starlight Run", ((ListView) root.findViewById(R.id.listviewjson)).getAdapter().getItem(0));
	}

	@Test
	public void racingInfoLoadsOffTheMainThreadItsRowsStayTappableWhileRidersLoadAndLeavingClosesTheDialog() {
		@SuppressWarnings("unchecked")
		List<String> requests = (List<String>) AppHost.start().get("requests");
		MainActivity main = AppHost.launch();
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		AppHost.click(home, AppHost.row(home, "Racing Info"));
		ListView feed = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		String contenders = "http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=163&a=17";
		// Counts the contenders requests made before the tap, so the later check compares against
		// this baseline rather than against zero.
		int asked = Collections.frequency(requests, contenders);
		int row = AppHost.row(feed, "Racing Info");
		feed.performItemClick(feed.getAdapter().getView(row, null, feed), row, row);
		// Only the main looper is idled here, not background work, so an unchanged count shows the
		// feed is not fetched on the main thread during the tap.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, Collections.frequency(requests, contenders));
		AppHost.settle();
		View root = AppHost.top(main).getView();
		ListView rows = (ListView) root.findViewById(R.id.listviewjson);
		assertEquals("Starlight Run", rows.getAdapter().getItem(0));

		root.findViewById(R.id.fullviewSelectId).performClick();
		// Tapping Riders shows a loading dialog. Cancelling it must leave the rows already loaded
		// tappable, which the details title confirms.
		ShadowDialog.getLatestDialog().cancel();
		AppHost.click(rows, 0);
		View details = ((DrillDownDetailsFragment) AppHost.top(main)).getView();
		assertEquals("Starlight Run", ((TextView) details.findViewById(R.id.titleText)).getText().toString());

		main.onBackPressed();
		// Starting the Riders load again and pressing back while it runs must dismiss its dialog
		// and, once settled, leave FeedFragment on top.
		root.findViewById(R.id.fullviewSelectId).performClick();
		main.onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppHost.settle();
		assertTrue(AppHost.top(main) instanceof FeedFragment);
	}
}
