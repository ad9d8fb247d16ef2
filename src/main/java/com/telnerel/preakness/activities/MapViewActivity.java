/*
 * Shows a titled map of a place. onCreate fills the bold title and the title image from the
 * launching intent's extras, then loads a map search for the "address" extra into a WebView.
 * onStart and onStop open and close an analytics session around the time the screen is visible.
 */
package com.telnerel.preakness.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

/**
 * Shows the "mapViewTitle" extra and a map of the "address" extra.
 */
public class MapViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_view);

		LetterSpacingTextView tv_title = (LetterSpacingTextView) findViewById(R.id.titleText);
		tv_title.setTypeface(Helper.getFontBold(this));
		tv_title.setText(getIntent().getStringExtra("mapViewTitle"));
		((ImageView) findViewById(R.id.titleImage)).setImageBitmap(
				Helper.getBitmapFromAsset(getIntent().getStringExtra("img_title"), this));

		WebView map = (WebView) findViewById(R.id.mapWebView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		map.setWebViewClient(new WebViewClient());
		// Uri.encode percent-escapes the address so it stays one query value, e.g. "1 Main St"
		// becomes "1%20Main%20St".
		map.loadUrl("https://maps.google.com/maps?q=" + Uri.encode(getIntent().getStringExtra("address")));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session key comes from the Flurry string resource, and onStop ends the session, so
		// each start is paired with one end.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.Flurry));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
