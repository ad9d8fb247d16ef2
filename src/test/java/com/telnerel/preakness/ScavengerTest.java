/*
 * Drives the Scavenger Hunt screens under Robolectric against the map that AppHost.start returns,
 * checking the query strings the app sends to the hunt feeds and how the Play score changes. setUp
 * grants READ_PHONE_STATE and sets a telephony device id before the main activity is launched, so
 * the app can read the id from its first start. openHunt is the shared way in: it taps the
 * drawer's "Scavenger Hunt" row and returns the list of whatever fragment is then on top.
 * Registering goes through RegisterTest.fill on the settings screen, after which the stored
 * registration_id replaces the device id in requests.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.model.EntryItem;

import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScavengerTest {

	/**
	 * The one scan the server accepts: its c parameter "paddock" is the clue name recorded under
	 * the player's registration id, although the code itself is an http URL.
	 */
	private static final String CLUE = "http://www.appservice.example/custom/App/ws/ScavengerScan.aspx?c=paddock&d=DEVICEID";
	/**
	 * Map handed back by AppHost.start; the scan test reads its "scans" entry, a map from
	 * registration id to the set of clue names scanned.
	 */
	private Map<String, Object> server;
	private MainActivity main;
	private ListView drawer;

	@Before
	public void setUp() {
		server = AppHost.start();
		Context app = RuntimeEnvironment.getApplication();
		// Permission and device id are set before AppHost.launch so they are already in place when
		// the app starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		main = AppHost.launch();
		drawer = (ListView) main.findViewById(R.id.left_drawer);
	}

	private ListView openHunt() {
		AppHost.click(drawer, AppHost.row(drawer, "Scavenger Hunt"));
		// AppHost.top(main) yields the fragment now on top; its listviewjson view holds the hunt's
		// rows.
		return (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
	}

	@Test
	public void huntListsTheServersRowsWithTheRegistrationInTheUrlOnlyOnceRegistered() {
		ListView rows = openHunt();
		assertEquals(3, rows.getAdapter().getCount());
		// Before registering, the hunt shows three rows and the Register row carries an empty url.
		assertEquals("", ((EntryItem) rows.getAdapter().getItem(AppHost.row(rows, "Register"))).url);
		// Unregistered, the feed is requested with d, e and p all empty.
		assertTrue(AppHost.lastRequest("FeedScavenger.aspx").endsWith("FeedScavenger.aspx?d=&e=&p="));
		AppHost.click(rows, AppHost.row(rows, "How to Play"));
		assertEquals("HelpWebViewFragment", AppHost.top(main).getClass().getSimpleName());

		// The settings button leads to the registration form; the hunt is then reopened so its
		// feed is fetched again with the new values.
		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		RegisterTest.fill(AppHost.top(main).getView(), "Flo", "Hunt", "flo@example.com", "(410) 555-0105");
		openHunt();
		String id = main.getSharedPreferences("RegisterPreference", 0).getString("registration_id", "");
		assertTrue(AppHost.lastRequest("FeedScavenger.aspx").endsWith("?d=" + id + "&e=flo%40example.com&p=4105550105"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playShowsTheScoreAndAScannedClueRaisesIt() {
		ListView rows = openHunt();
		AppHost.click(rows, AppHost.row(rows, "Play"));
		// Play still opens before registering, and its request carries the telephony device id as
		// d.
		assertTrue(AppHost.lastRequest("FeedScavengerPlay.aspx").endsWith("?d=356938035643809"));

		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		RegisterTest.fill(AppHost.top(main).getView(), "Gus", "Hunt", "gus@example.com", "4105550106");
		rows = openHunt();
		AppHost.click(rows, AppHost.row(rows, "Play"));
		View play = AppHost.top(main).getView();
		assertEquals("Score: 0 of 3", ((TextView) play.findViewById(R.id.textScore)).getText().toString());
		ListView clues = (ListView) play.findViewById(R.id.playlist);
		// Position 1 is the second clue, so its screen is titled "Clue 2".
		AppHost.click(clues, 1);
		View clue = AppHost.top(main).getView();
		assertEquals("Clue 2", ((TextView) clue.findViewById(R.id.play_titleText)).getText().toString());

		// With no camera feature the scan button only shows a toast and starts no scanner.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		clue.findViewById(R.id.img_playscan).performClick();
		assertEquals("Rear Facing Camera Unavailable", ShadowToast.getTextOfLatestToast());

		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		clue.findViewById(R.id.img_playscan).performClick();
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(ZBarScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// receiveResult hands the code back as if ZBarScannerActivity had returned RESULT_OK with
		// it under SCAN_RESULT.
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PADDOCK-42"));
		AppHost.settle();
		// A code that is no URL, and below a URL on another host, both end in the same "Wrong URL"
		// alert.
		assertEquals("Wrong URL", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clue.findViewById(R.id.img_playscan).performClick();
		scanner = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://www.race-event.example/hunt-rules"));
		AppHost.settle();
		assertEquals("Wrong URL", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		clue.findViewById(R.id.img_playscan).performClick();
		scanner = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CLUE));
		AppHost.settle();
		assertEquals("Code scanned", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		String id = main.getSharedPreferences("RegisterPreference", 0).getString("registration_id", "");
		// The accepted scan is recorded under the stored registration id, and the request goes out
		// over https even though CLUE reads http.
		assertTrue(((Map<String, Set<String>>) server.get("scans")).get(id).contains("paddock"));
		assertTrue(AppHost.lastRequest("ScavengerScan.aspx").startsWith("https://www.appservice.example/"));
		rows = openHunt();
		AppHost.click(rows, AppHost.row(rows, "Play"));
		play = AppHost.top(main).getView();
		// Reopening Play fetches the score again: one of three clues found.
		assertEquals("Score: 1 of 3", ((TextView) play.findViewById(R.id.textScore)).getText().toString());
	}

	@Test
	public void playOpensOnADeviceWithoutAnId() {
		// With no device id, the Play request ends in a bare "?d=" and the screen still opens at 0
		// of 3.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		ListView rows = openHunt();
		AppHost.click(rows, AppHost.row(rows, "Play"));
		assertTrue(AppHost.lastRequest("FeedScavengerPlay.aspx").endsWith("?d="));
		assertEquals("Score: 0 of 3", ((TextView) AppHost.top(main).getView().findViewById(R.id.textScore)).getText().toString());
	}
}
