/*
 * Covers registration through the settings form, both in SettingsFragment and in SettingsActivity.
 * Bad input shows Insert Proper Information. A valid form is sent to the server, stored in the
 * registrations map from AppHost.start keyed by email, and prefilled when the form is opened
 * again. fill types the four fields, taps submit and settles, and HomeTilesTest uses it too. The
 * phone-state permission is granted before launch, so it already holds when MainActivity starts.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SettingsActivity;
import com.telnerel.preakness.fragments.SettingsFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private Map<String, Map<String, String>> registrations;
	private MainActivity main;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() {
		registrations = (Map<String, Map<String, String>>) AppHost.start().get("registrations");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		main = AppHost.launch();
	}

	/**
	 * The fields are set before the submit tap. settle lets the background request finish, so the
	 * caller can read the toast and the stored data right after.
	 */
	static void fill(View form, String first, String last, String email, String mobile) {
		((EditText) form.findViewById(R.id.fname_Box)).setText(first);
		((EditText) form.findViewById(R.id.lname_Box)).setText(last);
		((EditText) form.findViewById(R.id.email_box)).setText(email);
		((EditText) form.findViewById(R.id.mno)).setText(mobile);
		form.findViewById(R.id.but_submit).performClick();
		AppHost.settle();
	}

	private static String text(View form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsButtonRegistersWithTheServerAfterAPushIdAndPrefillsTheFormAgain() {
		SharedPreferences prefs = main.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE);
		// With no stored push id, the test expects a new one, beginning with push-, to be sent as
		// d and saved under registration_id.
		prefs.edit().remove("registration_id").commit();
		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		View form = AppHost.top(main).getView();

		fill(form, "Ann", "Lee", "ann.lee@example", "(410) 555-0100");
		// An email without a top-level domain is refused with this toast, and the first-name field
		// is emptied.
		assertEquals("Insert Proper Information", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.fname_Box));

		fill(form, "Ann", "Lee", "ann.lee@example.com", "(410) 555-0100");
		assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
		Map<String, String> kept = registrations.get("ann.lee@example.com");
		assertEquals("Ann", kept.get("fn"));
		// The phone number is stored with its parentheses, space and hyphen removed, leaving only
		// the ten digits.
		assertEquals("4105550100", kept.get("p"));
		assertTrue(kept.get("d").startsWith("push-"));
		assertEquals(kept.get("d"), prefs.getString("registration_id", ""));
		assertEquals("true", prefs.getString("registered", ""));
		assertEquals("NewHomeFragment", AppHost.top(main).getClass().getSimpleName());

		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		// Opening settings again prefills the email from the saved registration.
		assertEquals("ann.lee@example.com", text(AppHost.top(main).getView(), R.id.email_box));
	}

	@Test
	public void scavengerRegisterRowOpensTheRegisterScreenWhichRegistersAndCloses() {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Scavenger Hunt"));
		ListView rows = (ListView) AppHost.top(main).getView().findViewById(R.id.listviewjson);
		AppHost.click(rows, AppHost.row(rows, "Register"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

		Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		View form = settings.getWindow().getDecorView();
		// An empty first name is refused before anything is sent, so nothing is stored under this
		// email.
		fill(form, "", "Ray", "ray@example.com", "4105550101");
		assertEquals("Insert Proper Information", ShadowToast.getTextOfLatestToast());
		assertNull(registrations.get("ray@example.com"));

		fill(form, "Bo", "Ray", "ray@example.com", "4105550101");
		assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
		assertEquals("Ray", registrations.get("ray@example.com").get("ln"));
		// This screen sends to one https host, and the fragment path checked in the last test
		// sends to another.
		assertTrue(AppHost.lastRequest("ProcRegister.aspx").startsWith("https://appservice.example/"));
		assertEquals("ray@example.com", settings.getSharedPreferences("RegisterPreference", 0).getString("mailid", ""));
		// After success, the activity saves the email under mailid and finishes itself.
		assertTrue(settings.isFinishing());

		// A second activity built from the same intent shows the saved first name, and its back
		// button finishes it.
		Activity again = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		assertEquals("Bo", text(again.getWindow().getDecorView(), R.id.fname_Box));
		again.findViewById(R.id.back_button_set).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void serverRefusalSaysRegistrationFailed() {
		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		SettingsFragment settings = (SettingsFragment) AppHost.top(main);
		// a name of only spaces passes the form's check, and trimmed the server finds it missing
		fill(settings.getView(), "Cy", "   ", "cy@example.com", "4105550102");
		assertEquals("Registration Failed", ShadowToast.getTextOfLatestToast());
		assertNull(registrations.get("cy@example.com"));
		// A refused registration stores the text false under registered.
		assertEquals("false", main.getSharedPreferences("RegisterPreference", 0).getString("registered", ""));
	}

	@Test
	public void registeringGoesOverHttpsAndLogsNoPersonalData() {
		main.getSharedPreferences("RegisterPreference", 0).edit().remove("registration_id").commit();
		main.findViewById(R.id.button_settings).performClick();
		AppHost.settle();
		View form = AppHost.top(main).getView();
		fill(form, "Dee", "Lane", "dee.lane@example", "4105550103");
		fill(form, "Dee", "Lane", "dee.lane@example.com", "4105550103");
		assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.lastRequest("ProcRegister.aspx").startsWith("https://appserver.example/"));
		// Checks every log message for the last name, the start of the email and the phone digits,
		// none of which may appear.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("Lane") || item.msg.contains("dee.lane") || item.msg.contains("4105550103"));
		}
	}
}
