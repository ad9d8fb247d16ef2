/*
 * Taps the sponsor footer (layFoot) in MainActivity and checks the HelpWebViewFragment it opens:
 * its title, a loaded title image and the URL its WebView loaded. Offline, the same tap shows a
 * toast and finishes MainActivity instead of opening a page.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.fragments.HelpWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.start();
		main = AppHost.launch();
	}

	@Test
	public void sponsorFooterShowsItsPageWithTitleAndImage() {
		main.findViewById(R.id.layFoot).performClick();
		AppHost.settle();
		View page = ((HelpWebViewFragment) AppHost.top(main)).getView();
		assertEquals("Sponsored By", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		// The cast expects a BitmapDrawable, and its bitmap must already be present by the time
		// settle returns.
		assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.titleImage)).getDrawable()).getBitmap());
		assertEquals("http://www.cdw.com", shadowOf((WebView) page.findViewById(R.id.helpWebView)).getLastLoadedUrl());
	}

	@Test
	public void offlineTheWebPageSaysSoAndCloses() {
		// The network is removed before the tap, so the page sees no connection as it opens.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.layFoot).performClick();
		AppHost.settle();
		assertEquals("Internet Not Present.Please Try Later.", ShadowToast.getTextOfLatestToast());
		// The main activity itself is finishing, not just the page.
		assertTrue(main.isFinishing());
	}
}
