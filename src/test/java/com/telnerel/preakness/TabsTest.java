package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.DrillDownDetailsFragment;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aroundBaltimoreTabsEachLoadTheirListAndARowOpensItsDetails() {
		AppHost.click(drawer, AppHost.row(drawer, "Around Baltimore"));
		View screen = AppHost.top(main).getView();
		ListView list = (ListView) screen.findViewById(R.id.listView_baltimore);
		assertEquals("Harbor Hotel", list.getAdapter().getItem(0));

		View food = screen.findViewById(R.id.food_baltimore);
		food.performClick();
		AppHost.settle();
		assertEquals(R.drawable.line_fill, background(food));
		assertEquals(R.drawable.line_blank, background(screen.findViewById(R.id.hotel_baltimore)));
		assertEquals("Crab House", list.getAdapter().getItem(0));
		screen.findViewById(R.id.reaction_baltimore).performClick();
		AppHost.settle();
		assertEquals("Harbor Cruise", list.getAdapter().getItem(0));

		AppHost.click(list, 0);
		View details = ((DrillDownDetailsFragment) AppHost.top(main)).getView();
		assertEquals("Harbor Cruise", ((TextView) details.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void tabsRowBuildsATabPerItemAndEachTabLoadsItsList() {
		AppHost.click(drawer, AppHost.row(drawer, "Events"));
		View screen = AppHost.top(main).getView();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.allSelectedLayoutId);
		assertEquals("[Infield, Racing]", AppHost.texts(tabs).toString());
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
		assertEquals("[Post, 6:48 PM]", AppHost.texts(lines.getAdapter().getView(0, null, lines)).toString());
	}

	@Test
	public void youAreHereShowsTheTitleAndTheMapImage() throws Exception {
		AppHost.click(drawer, AppHost.row(drawer, "You Are Here"));
		final View screen = AppHost.top(main).getView();
		assertEquals("You Are Here", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		AppHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) screen.findViewById(R.id.mapImage)).getDrawable() != null;
			}
		});
		assertNotNull(((ImageView) screen.findViewById(R.id.mapImage)).getDrawable());
	}
}
