/*
 * Exercises HomeScreenFragment's tabs and sliding-menu tiles. Each click is expected to put a
 * named fragment into the nested frame_home container, judged by its simple class name. The tile
 * count follows SplashActivity.slideImgItems, a static list. The second test empties that list and
 * refills it through getJsonImgResponse before rebuilding the screen.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SplashActivity;
import com.telnerel.preakness.fragments.HomeScreenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HomeScreenFragment as its host shows it: put into MainActivity's content_frame. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

	private MainActivity main;
	private View home;

	@Before
	public void setUp() {
		AppHost.start();
		main = AppHost.launch();
		showHome();
	}

	/**
	 * Replaces whatever is in content_frame with a new HomeScreenFragment and rereads home. It
	 * must be called again whenever content_frame has been replaced, as after registering below.
	 */
	private void showHome() {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeScreenFragment()).commit();
		AppHost.settle();
		home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/**
	 * Returns the simple name of the fragment now in frame_home, which sits inside the home view,
	 * after the click and any pending work have settled.
	 */
	private String opens(View target) {
		target.performClick();
		AppHost.settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_home).getClass().getSimpleName();
	}

	@Test
	public void tabsAndTheServersTilesOpenTheirScreens() {
		long days = (java.sql.Timestamp.valueOf("2017-05-20 18:18:00").getTime() - System.currentTimeMillis()) / 86400000L;
		assertEquals(String.valueOf(days), ((TextView) home.findViewById(R.id.coutnText)).getText().toString());
		assertEquals("InfieldFestFragment", opens(home.findViewById(R.id.tabIC1)));
		assertEquals("HelpWebViewFragment", opens(home.findViewById(R.id.tabIC2)));
		assertEquals("InfieldFestFragment", opens(home.findViewById(R.id.tabIC3)));
		assertEquals("AroundBaltimoreFragment", opens(home.findViewById(R.id.tabIC4)));
		assertEquals("HelpWebViewFragment", opens(home.findViewById(R.id.tabIC5)));
		assertEquals("DrillDownRootFragment", opens(home.findViewById(R.id.tabIC6)));
		// Tab 6 was the last one opened, so frame_home still holds its DrillDownRootFragment,
		// whose first row is By Car.
		View gettingHere = main.getSupportFragmentManager().findFragmentById(R.id.frame_home).getView();
		assertEquals("By Car", ((ListView) gettingHere.findViewById(R.id.listviewjson)).getAdapter().getItem(0));

		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.linear_ll);
		assertEquals(5, tiles.getChildCount());
		assertEquals("DrillDownRootFragment", opens(tiles.getChildAt(0)));
		assertEquals("InfieldFestFragment", opens(tiles.getChildAt(1)));
		assertEquals("ScavengerHuntFragment", opens(tiles.getChildAt(2)));
		assertEquals("HelpWebViewFragment", opens(tiles.getChildAt(3)));
		// not registered: the watch contest sends the user to Register
		tiles.getChildAt(4).performClick();
		AppHost.settle();
		assertEquals("SettingsFragment", main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
		RegisterTest.fill(AppHost.top(main).getView(), "Tia", "Tile", "tia@example.com", "4105550105");
		// Registering leaves home stale, so the screen is rebuilt and the tiles fetched again
		// before the fifth tile is tried once more.
		showHome();
		tiles = (ViewGroup) home.findViewById(R.id.linear_ll);
		assertEquals("WatchContestFragment", opens(tiles.getChildAt(4)));
		View watch = main.getSupportFragmentManager().findFragmentById(R.id.frame_home).getView();
		assertEquals("Watch Contest", ((TextView) watch.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void tilesOfTheBundledMenuOpenTheirScreens() {
		SplashActivity.slideImgItems.clear();
		// The activity is only built, not created, so only getJsonImgResponse runs. Emptying the
		// list first means the two tiles come only from what that call adds.
		Robolectric.buildActivity(SplashActivity.class).get().getJsonImgResponse();
		showHome();
		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.linear_ll);
		assertEquals(2, tiles.getChildCount());
		assertEquals("DrillDownRootFragment", opens(tiles.getChildAt(0)));
		assertEquals("InfieldFestFragment", opens(tiles.getChildAt(1)));
	}
}
