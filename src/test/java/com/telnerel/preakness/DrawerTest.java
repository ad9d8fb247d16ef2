/*
 * Checks MainActivity's navigation drawer. The menu button opens it, and each row opens the screen
 * of its type, starts an activity or shows a toast. Home leaves a single back-stack entry, and
 * Back from home finishes the activity. Further tests check that a recreated activity keeps its
 * open screen and back stack, and that the countdown row finishes the activity.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.IncidentReport;
import com.telnerel.preakness.activities.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private MainActivity main;
	private ListView drawer;

	@Before
	public void setUp() {
		// Each test starts the stub server and a new paused executor before the app is launched
		// through its splash screen.
		AppHost.start();
		main = AppHost.launch();
		drawer = (ListView) main.findViewById(R.id.left_drawer);
	}

	@Test
	public void menuButtonOpensTheDrawerAndEachRowOpensTheScreenOfItsType() {
		main.findViewById(R.id.button_menu).performClick();
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Robolectric does not draw the drawer's slide, so slide plays its frames before
		// isDrawerOpen is checked.
		AppHost.slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));

		// A LinkedHashMap keeps the rows in the order listed, and the row title is passed as the
		// assertion message so a failure names the row.
		Map<String, String> screens = new LinkedHashMap<String, String>();
		screens.put("Race Day Schedule", "DrillDownRootFragment");
		screens.put("Events", "InfieldFestFragment");
		screens.put("Around Baltimore", "AroundBaltimoreFragment");
		screens.put("Fan Guide", "MenuViewFragment");
		screens.put("Media", "MenuViewFragment");
		screens.put("Odds Calculator", "OddsCalculatorFragment");
		screens.put("You Are Here", "YouRHereFragment");
		screens.put("Scavenger Hunt", "ScavengerHuntFragment");
		screens.put("Tickets", "HelpWebViewFragment");
		screens.put("Help", "HelpWebViewFragment");
		screens.put("Infield Fest", "HelpWebViewFragment");
		screens.put("Settings", "SettingsFragment");
		screens.put("Register", "SettingsFragment");
		screens.put("Contest", "SettingsFragment");
		for (Map.Entry<String, String> screen : screens.entrySet()) {
			AppHost.click(drawer, AppHost.row(drawer, screen.getKey()));
			assertEquals(screen.getKey(), screen.getValue(), AppHost.top(main).getClass().getSimpleName());
		}
		// After the loop a sub-screen is showing, so the sub image is visible and the home image
		// is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_sub).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imageView_home).getVisibility());

		AppHost.click(drawer, AppHost.row(drawer, "Report an Incident"));
		// This row starts an activity instead of swapping a fragment; getNextStartedActivity
		// returns the intent that was started.
		assertEquals(IncidentReport.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AppHost.click(drawer, AppHost.row(drawer, "Watch Contest"));
		assertEquals("Watch Contest is completed, Please try later.", ShadowToast.getTextOfLatestToast());

		AppHost.click(drawer, AppHost.row(drawer, "Home"));
		assertEquals("NewHomeFragment", AppHost.top(main).getClass().getSimpleName());
		// Home leaves one back-stack entry, so a single Back finishes the activity.
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreatedMainKeepsTheOpenScreenAndBackGoesHomeThenFinishes() {
		// Builds MainActivity directly, without going through the splash screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.settle();
		ListView rows = (ListView) controller.get().findViewById(R.id.left_drawer);
		AppHost.click(rows, AppHost.row(rows, "Odds Calculator"));
		// recreate destroys and rebuilds the activity as a configuration change would, and the
		// fragment manager restores its fragments.
		MainActivity again = controller.recreate().get();
		AppHost.settle();
		assertEquals("OddsCalculatorFragment", AppHost.top(again).getClass().getSimpleName());
		// Two entries survive recreation: one Back returns to NewHomeFragment, and a second one
		// finishes the activity.
		assertEquals(2, again.getSupportFragmentManager().getBackStackEntryCount());
		again.onBackPressed();
		AppHost.settle();
		assertEquals("NewHomeFragment", AppHost.top(again).getClass().getSimpleName());
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void countdownRowFinishesOnceTheEventHasPassed() {
		AppHost.click(drawer, AppHost.row(drawer, "Countdown"));
		assertEquals("CountDownFragment", AppHost.top(main).getClass().getSimpleName());
		// Once the event has passed, the countdown screen finishes the activity right away; it is
		// finishing but not yet destroyed at this point.
		assertTrue(main.isFinishing());
		assertFalse(main.isDestroyed());
	}
}
