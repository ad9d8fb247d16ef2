/*
 * Covers app start: SplashActivity fills its static slideImgItems list from the sliding-menu feed,
 * saves a push registration id, and hands over to MainActivity, whose drawer and home list are
 * then checked. Two failure paths are tested too: with no active network an alert appears and no
 * activity is started, and a menu feed that is not JSON leaves the bundled two-item menu. Because
 * slideImgItems is static and outlives any one activity, the last test clears it before launching.
 */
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

		// The server's menu gives five items; the third, index 2, is "Scavenger Hunt" with type
		// "menu".
		assertEquals(5, SplashActivity.slideImgItems.size());
		assertEquals("Scavenger Hunt", SplashActivity.slideImgItems.get(2).getTitle());
		assertEquals("menu", SplashActivity.slideImgItems.get(2).getType());
		// The registration id saved in RegisterPreference begins with "push-".
		assertTrue(main.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE)
				.getString("registration_id", "").startsWith("push-"));
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(20, drawer.getAdapter().getCount());
		// Drawer items are read through toString, while the home list's items compare equal to
		// plain strings.
		assertEquals("Live Odds", drawer.getAdapter().getItem(6).toString());
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		assertEquals(3, home.getAdapter().getCount());
		assertEquals("Racing Info", home.getAdapter().getItem(1));
	}

	@Test
	public void withoutANetworkTheStartSaysSoAndOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the app is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.settle();

		// No next activity means the splash never handed over to MainActivity.
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet not present! Please try again later.", shadowOf(alert).getMessage());
		// Tapping the alert's neutral button is what finishes the splash.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.settle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aMenuFeedThatIsNoJsonGivesTheBundledMenu() {
		// Cleared first because the static list would otherwise still hold entries from an earlier
		// launch and spoil the count below.
		SplashActivity.slideImgItems.clear();
		// the server answers the sliding-menu feed with a page that is no JSON
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Only the sliding-menu feed is answered from here; returning null lets every
				// other request reach the server.
				if (!uri.getPath().endsWith("FeedSlidingMenu.aspx")) {
					return null;
				}
				return new CacheResponse() {
					@Override
					public Map<String, List<String>> getHeaders() {
						// The null key of the header map holds the status line, so the canned
						// reply reads as 200 OK.
						return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
					}

					@Override
					public InputStream getBody() {
						// An HTML page in place of JSON makes the menu parse fail.
						return new ByteArrayInputStream("<html>Down for maintenance</html>".getBytes());
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Returning null stores nothing in the cache.
				return null;
			}
		});
		try {
			AppHost.launch();
		} finally {
			// Reset in finally so later tests never get the canned page, even if launch throws.
			ResponseCache.setDefault(null);
		}
		// After the failed parse the bundled menu is used: two items, the second titled "Events".
		assertEquals(2, SplashActivity.slideImgItems.size());
		assertEquals("Events", SplashActivity.slideImgItems.get(1).getTitle());
	}
}
