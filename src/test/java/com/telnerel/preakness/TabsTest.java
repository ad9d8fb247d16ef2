/*
 * Exercises the tabbed list screens reached from the drawer and the home list: Around Baltimore
 * with its fixed category tabs, Events and Racing built with one tab per item, and the You Are
 * Here map. Every tab tap reloads the same ListView with that tab's rows; the chosen tab gets the
 * line_fill background and the others line_blank. Further tests tap rows while a tab is still
 * loading, tap tabs while offline, and leave a screen while its load dialog is showing. setUp
 * launches MainActivity and keeps its drawer for every test.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.DrillDownDetailsFragment;
import com.telnerel.preakness.fragments.FeedFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private MainActivity main;
	private ListView drawer;

	@Before
	public void setUp() {
		AppHost.start();
		main = AppHost.launch();
		drawer = (ListView) main.findViewById(R.id.left_drawer);
	}

	private static int background(View tab) {
		// Reads, through the shadow, the drawable resource the background was created from, so
		// tests can compare it with R.drawable ids.
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	private static String rows(ListView list) {
		// Gathers every adapter item and returns the list's toString, e.g. "[Harbor Market,
		// Lexington Market]", so rows without details still show up.
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows.toString();
	}

	@Test
	public void aroundBaltimoreTabsEachLoadTheirListAndARowOpensItsDetails() {
		AppHost.click(drawer, AppHost.row(drawer, "Around Baltimore"));
		View screen = AppHost.top(main).getView();
		ListView list = (ListView) screen.findViewById(R.id.listView_baltimore);
		// The hotel tab is the one shown first, so its first row appears before any tap.
		assertEquals("Harbor Hotel", list.getAdapter().getItem(0));

		View food = screen.findViewById(R.id.food_baltimore);
		food.performClick();
		AppHost.settle();
		// Selecting Food fills its tab and blanks the hotel tab, and the list switches to Food
		// rows.
		assertEquals(R.drawable.line_fill, background(food));
		assertEquals(R.drawable.line_blank, background(screen.findViewById(R.id.hotel_baltimore)));
		assertEquals("Crab House", list.getAdapter().getItem(0));
		screen.findViewById(R.id.reaction_baltimore).performClick();
		AppHost.settle();
		assertEquals("Harbor Cruise", list.getAdapter().getItem(0));

		// Row 0 of the list now showing, the reaction tab's, opens a details screen titled with
		// that row.
		AppHost.click(list, 0);
		View details = ((DrillDownDetailsFragment) AppHost.top(main)).getView();
		assertEquals("Harbor Cruise", ((TextView) details.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void tabsRowBuildsATabPerItemAndEachTabLoadsItsList() {
		AppHost.click(drawer, AppHost.row(drawer, "Events"));
		View screen = AppHost.top(main).getView();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.allSelectedLayoutId);
		// One tab is built per item, two here, read from the container's children in order.
		assertEquals("[Infield, Racing]", AppHost.texts(tabs).toString());
		// Both tabs load into this one list, so after the second tab is tapped it holds Racing
		// rows.
		ListView list = (ListView) screen.findViewById(R.id.listview_infield);
		assertEquals("Main Stage", list.getAdapter().getItem(0));

		tabs.getChildAt(1).performClick();
		AppHost.settle();
		assertEquals(R.drawable.line_fill, background(tabs.getChildAt(1)));
		assertEquals(R.drawable.line_blank, background(tabs.getChildAt(0)));
		assertEquals("Race 1", list.getAdapter().getItem(0));

		AppHost.click(list, 1);
		View details = ((DrillDownDetailsFragment) AppHost.top(main)).getView();
		ListView lines = (ListView) details.findViewById(R.id.drilldownDetails);
		// The details list's first row renders two texts, a label and its value.
		assertEquals("[Post, 6:48 PM]", AppHost.texts(lines.getAdapter().getView(0, null, lines)).toString());
	}

	@Test
	public void youAreHereShowsTheTitleAndTheMapImage() throws Exception {
		AppHost.click(drawer, AppHost.row(drawer, "You Are Here"));
		final View screen = AppHost.top(main).getView();
		assertEquals("You Are Here", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		// AppHost.until waits for the callable to come true, so the image check runs only after a
		// drawable has been set.
		AppHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) screen.findViewById(R.id.mapImage)).getDrawable() != null;
			}
		});
		assertNotNull(((ImageView) screen.findViewById(R.id.mapImage)).getDrawable());
	}

	@Test
	public void aroundBaltimoreRowsStayTappableWhileATabLoadsAndTheLastTabShowsItsWholeList() {
		AppHost.click(drawer, AppHost.row(drawer, "Around Baltimore"));
		View screen = AppHost.top(main).getView();
		ListView list = (ListView) screen.findViewById(R.id.listView_baltimore);
		screen.findViewById(R.id.food_baltimore).performClick();
		// Tapped without settling, the list still holds the hotel rows, and row 0 opens Harbor
		// Hotel rather than the Food row.
		AppHost.click(list, 0);
		View details = AppHost.top(main).getView();
		assertEquals("Harbor Hotel", ((TextView) details.findViewById(R.id.titleText)).getText().toString());

		main.onBackPressed();
		screen.findViewById(R.id.transport_baltimore).performClick();
		// Two tabs tapped in a row with no settle in between; only the last one, shopping, decides
		// the rows shown.
		screen.findViewById(R.id.shopping_baltimore).performClick();
		AppHost.settle();
		// Lexington Market has no Details yet
		assertEquals("[Harbor Market, Lexington Market]", rows(list));
		// A row with no details still opens a screen titled with its name.
		AppHost.click(list, 1);
		assertEquals("Lexington Market", ((TextView) AppHost.top(main).getView().findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void tabsTappedOfflineShowNoRowsOfTheTabBefore() {
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be given back before the Events screen is opened.
		NetworkInfo online = net.getActiveNetworkInfo();
		AppHost.click(drawer, AppHost.row(drawer, "Around Baltimore"));
		View screen = AppHost.top(main).getView();
		// The network is cut only after the screen has opened, so the first tab has already
		// loaded.
		shadowOf(net).setActiveNetworkInfo(null);
		screen.findViewById(R.id.food_baltimore).performClick();
		AppHost.settle();
		// Offline, the list ends up empty rather than still showing the previous tab's rows.
		assertEquals(0, ((ListView) screen.findViewById(R.id.listView_baltimore)).getAdapter().getCount());

		main.onBackPressed();
		// Restored before opening Events so its first tab can load; then cut again before the
		// second tab is tapped.
		shadowOf(net).setActiveNetworkInfo(online);
		AppHost.click(drawer, AppHost.row(drawer, "Events"));
		screen = AppHost.top(main).getView();
		shadowOf(net).setActiveNetworkInfo(null);
		((ViewGroup) screen.findViewById(R.id.allSelectedLayoutId)).getChildAt(1).performClick();
		AppHost.settle();
		assertEquals(0, ((ListView) screen.findViewById(R.id.listview_infield)).getAdapter().getCount());
	}

	@Test
	public void racingTabsListEveryRiderAndLeavingWhileATabLoadsClosesItsDialog() {
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		// Racing Info on the home list opens a feed, whose "Racing" row leads to the tabbed
		// screen.
		AppHost.click(home, AppHost.row(home, "Racing Info"));
		ListView feed = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		AppHost.click(feed, AppHost.row(feed, "Racing"));
		View screen = AppHost.top(main).getView();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.allSelectedLayoutId);
		tabs.getChildAt(1).performClick();
		AppHost.settle();
		// T. Ruiz has no Details yet
		assertEquals("[R. Ortiz, J. Castro, T. Ruiz]", rows((ListView) screen.findViewById(R.id.listview_infield)));

		tabs.getChildAt(0).performClick();
		// Leaving right after a tab tap, before any settle, must dismiss that load's dialog.
		main.onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppHost.settle();
		// Once settled, the feed screen is back on top.
		assertTrue(AppHost.top(main) instanceof FeedFragment);
	}
}
