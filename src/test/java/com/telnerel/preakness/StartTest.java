package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppHost.start();
	}

	@Test
	public void startLoadsTheServersMenuRegistersForPushAndOpensMain() {
		MainActivity main = AppHost.launch();

		assertEquals(5, SplashActivity.slideImgItems.size());
		assertEquals("Scavenger Hunt", SplashActivity.slideImgItems.get(2).getTitle());
		assertEquals("menu", SplashActivity.slideImgItems.get(2).getType());
		assertTrue(main.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE)
				.getString("registration_id", "").startsWith("push-"));
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(20, drawer.getAdapter().getCount());
		assertEquals("Live Odds", drawer.getAdapter().getItem(6).toString());
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		assertEquals(3, home.getAdapter().getCount());
		assertEquals("Racing Info", home.getAdapter().getItem(1));
	}

	@Test
	public void withoutANetworkTheStartSaysSoAndOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.settle();

		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet not present! Please try again later.", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.settle();
		assertTrue(splash.isFinishing());
	}
}
