/*
 * Starts MainActivity2 the way its host does and checks which fragment lands in content_frame for
 * each item type. start builds the Intent, runs the activity through setup and then
 * AppHost.settle; shown returns the simple class name of the fragment in content_frame. One test
 * also works the shell's custom action bar, whose menu button toggles the drawer and whose back
 * button finishes the activity.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.IncidentReport;
import com.telnerel.preakness.activities.MainActivity2;
import com.telnerel.preakness.model.EntryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity2 as its host starts it: an Intent with an EntryItem under "itm". */
@RunWith(RobolectricTestRunner.class)
public class SecondShellTest {

	@Before
	public void setUp() {
		AppHost.start();
	}

	/**
	 * The type fills both the first and the fourth EntryItem field; the url and an image name are
	 * the only other values set.
	 */
	private static MainActivity2 start(String type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
				.putExtra("itm", new EntryItem(type, "", "", type, url, "yellow-horse.png"));
		MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
		AppHost.settle();
		return shell;
	}

	private static String shown(MainActivity2 shell) {
		// Comparing simple class names keeps the assertions free of the fragments' packages.
		return shell.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
	}

	@Test
	public void opensTheItemsScreenAndItsDrawerOpensRowsAndBackFinishes() {
		MainActivity2 shell = start("feed", "http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=160&a=17");
		assertEquals("DrillDownRootFragment", shown(shell));
		View bar = shell.getActionBar().getCustomView();
		DrawerLayout layout = (DrawerLayout) shell.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) shell.findViewById(R.id.left_drawer);

		bar.findViewById(R.id.menu_button).performClick();
		// AppHost.slide follows each menu tap before isDrawerOpen is read; the first tap opens the
		// drawer and the second closes it.
		AppHost.slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		bar.findViewById(R.id.menu_button).performClick();
		AppHost.slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));

		// The shell's drawer carries 20 rows, as many as MainActivity's drawer.
		assertEquals(20, drawer.getAdapter().getCount());
		AppHost.click(drawer, AppHost.row(drawer, "Fan Guide"));
		assertEquals("MenuViewFragment", shown(shell));

		bar.findViewById(R.id.back_button).performClick();
		// Back finishes the whole shell rather than returning to an earlier screen.
		assertTrue(shell.isFinishing());
	}

	@Test
	public void eachTypeOpensItsScreen() {
		// Pairs of item type and expected fragment; some types share one: help and infield both
		// give HelpWebViewFragment, setting and contest both SettingsFragment.
		String[][] screens = { { "help", "HelpWebViewFragment" }, { "setting", "SettingsFragment" },
				{ "media", "MenuViewFragment" }, { "baltimore", "AroundBaltimoreFragment" },
				{ "infield", "HelpWebViewFragment" }, { "BetCalc", "OddsCalculatorFragment" },
				{ "mapimg", "YouRHereFragment" }, { "contest", "SettingsFragment" } };
		// Matched to screens by index; an empty string stands where a type gets no url.
		String[] urls = { "http://www.race-event.example/help", "", "Menu_Media.json", "Menu_Around_Baltimore.json",
				"http://www.race-event.example/infield", "", "http://www.appservice.example/images/grounds-map.png", "" };
		for (int i = 0; i < screens.length; i++) {
			// The type is the assertion message, so a failure names the type that opened the wrong
			// screen.
			assertEquals(screens[i][0], screens[i][1], shown(start(screens[i][0], urls[i])));
		}
		MainActivity2 shell = start("incident", "");
		// An "incident" item opens no fragment check here; the shell starts the IncidentReport
		// activity instead.
		assertEquals(IncidentReport.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
	}
}
