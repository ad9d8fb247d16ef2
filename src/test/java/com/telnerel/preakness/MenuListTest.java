/*
 * Checks the menu screens the drawer opens: Fan Guide and Media rows each lead to a named
 * fragment, and a map row starts MapViewActivity. It also checks that leaving during a load closes
 * its dialog and that a row without a Type does nothing. opens taps a row by title, compares the
 * top fragment's simple class name, and uses the row title as the failure message.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.MapViewActivity;
import com.telnerel.preakness.fragments.MenuViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuListTest {

	private MainActivity main;
	private ListView drawer;

	@Before
	public void setUp() {
		AppHost.start();
		main = AppHost.launch();
		drawer = (ListView) main.findViewById(R.id.left_drawer);
	}

	private void opens(ListView rows, String row, String screen) {
		AppHost.click(rows, AppHost.row(rows, row));
		assertEquals(row, screen, AppHost.top(main).getClass().getSimpleName());
	}

	@Test
	public void menuRowListsTheServersMenuWhoseRowsOpenTheirScreens() {
		AppHost.click(drawer, AppHost.row(drawer, "Fan Guide"));
		ListView rows = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		// The Fan Guide feed gives seven rows, five of which are checked below by title.
		assertEquals(7, rows.getAdapter().getCount());
		opens(rows, "Visitor Guide", "HelpWebViewFragment");
		opens(rows, "Race Day Schedule", "DrillDownRootFragment");
		opens(rows, "Odds Calculator", "OddsCalculatorFragment");
		opens(rows, "Register", "SettingsFragment");
		// not registered yet: the watch contest sends the user to Register
		opens(rows, "Long Watch Contest", "SettingsFragment");
	}

	@Test
	public void mediaRowListsItsAssetFeed() {
		AppHost.click(drawer, AppHost.row(drawer, "Media"));
		ListView rows = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		assertEquals("[Race Replays, Watch last year's races]", AppHost.texts(rows.getAdapter().getView(0, null, rows)).toString());
		opens(rows, "Photo Stories", "DrillDownRootFragment");
	}

	@Test
	public void mapRowShowsItsTitleAndAddressOnAMap() {
		AppHost.click(drawer, AppHost.row(drawer, "Fan Guide"));
		ListView rows = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		AppHost.click(rows, AppHost.row(rows, "Track Map"));
		// The map row starts an activity rather than a fragment, so that activity is built from
		// the recorded intent to inspect it.
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity map = Robolectric.buildActivity(MapViewActivity.class, next).setup().get();
		assertEquals("Track Map", ((TextView) map.findViewById(R.id.titleText)).getText().toString());
		// The title and address reach the web view as a map query, with spaces and the comma
		// percent-encoded.
		assertEquals("https://maps.google.com/maps?q=Pimlico%20Race%20Course%2C%20Baltimore%2C%20MD",
				shadowOf((WebView) map.findViewById(R.id.mapWebView)).getLastLoadedUrl());
	}

	@Test
	public void leavingFanGuideWhileItLoadsClosesTheDialog() {
		int row = AppHost.row(drawer, "Fan Guide");
		// The click is made directly and only the main looper is idled, so the feed load is still
		// underway when back is pressed.
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		main.onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppHost.settle();
		// Once background work settles, the back press has returned to the home fragment.
		assertEquals("NewHomeFragment", AppHost.top(main).getClass().getSimpleName());
	}

	@Test
	public void mediaFeedRowWithoutATypeStaysOnItsList() {
		// the bundled home feed's rows carry no Type
		Bundle args = new Bundle();
		args.putString("feedUrl", "Menu_NewMain.json");
		args.putString("TitleName", "Media");
		args.putString("img_title", "yellow-Tickets.png");
		args.putInt("positionFeed", -2);
		Fragment media = new MenuViewFragment();
		media.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, media).addToBackStack(null).commit();
		AppHost.settle();
		AppHost.click((ListView) media.getView().findViewById(R.id.listviewjson), 0);
		// assertSame checks the fragment instance itself: the tap must neither replace it nor push
		// another screen.
		assertSame(media, AppHost.top(main));
	}
}
