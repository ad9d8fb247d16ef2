/*
 * Shows one scavenger-hunt item and lets the user scan a QR code for it. The item's title,
 * subtitle, score and HTML detail arrive as fragment arguments. Tapping the scan image starts the
 * ZBar scanner activity. onActivityResult takes the scanned text and accepts it only if it is an
 * http URL on the expected host, then runs HandleBgTasks. That task switches the URL to https,
 * adds the stored registration id and email when the user is registered, fetches JSON, and on a
 * "success" result shows a confirmation and pops this fragment off the back stack.
 */
package com.telnerel.preakness.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import org.json.JSONObject;

public class PlayDetailsFragment extends Fragment {

	/**
	 * Passed to startActivityForResult and matched again in onActivityResult to recognise the
	 * scanner's reply.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;

	View v;

	TextView scoreView;

	ImageView scanimg;

	WebView detail_web;

	String play_title, play_detail, play_subtitle, play_score,
			totalpoints = "";

	TextView score, title_play, subtitle_play, detail_play;

	LetterSpacingTextView titleText,tv_title;

	ImageView titleImage,img_title;

	/**
	 * Last scanned text, set in onActivityResult before HandleBgTasks starts and read by
	 * doInBackground to build the request URL.
	 */
	String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These four keys are the ones PlayViewFragment's item click puts in the arguments;
		// getArguments() must be non-null here.
		play_title = getArguments().getString("title");
		play_subtitle = getArguments().getString("subtitle");
		play_detail = getArguments().getString("detail_text");
		play_score = getArguments().getString("score");
		v = inflater.inflate(R.layout.play_details, null);
		score = (TextView) v.findViewById(R.id.textScore);
		title_play = (TextView) v.findViewById(R.id.play_titleText);
		subtitle_play = (TextView) v.findViewById(R.id.play_subtitleText);
		detail_web = (WebView) v.findViewById(R.id.web_playdetails);
		scanimg = (ImageView) v.findViewById(R.id.img_playscan);
		titleText = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		titleImage = (ImageView) v.findViewById(R.id.titleImage);
		titleText.setText("Scavenger Hunt");
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/YanoneKaffeesatz-Bold.otf");
		titleText.setTypeface(typeFace);
		title_play.setTypeface(typeFace);
		titleImage
				.setImageBitmap(Helper.getBitmapFromAsset(
						"yellow-QRcode.png", getActivity()));
		scanimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FEATURE_CAMERA refers to the rear-facing camera, which is what the toast text
				// reports when it is absent.
				if (isCameraAvailable()) {

					Intent intent = new Intent(getActivity(),
							ZBarScannerActivity.class);
					startActivityForResult(intent, ZBAR_SCANNER_REQUEST);

				} else {
					Toast.makeText(getActivity(),
							"Rear Facing Camera Unavailable",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		score.setText(play_score);
		title_play.setText(play_title);
		subtitle_play.setText(play_subtitle);
		detail_web.getSettings().setJavaScriptEnabled(true);
		// The detail text is rendered as HTML with an empty base URL, so relative links inside it
		// have no base to resolve against.
		detail_web.loadDataWithBaseURL("", play_detail, "text/html", "UTF-8", "");

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public boolean isCameraAvailable() {

		PackageManager pm = getActivity().getPackageManager();

		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
			if (resultCode == getActivity().RESULT_OK) {
				code = data.getStringExtra("SCAN_RESULT");

				// a hunt code is an http URL on the app's own service host
				if (URLUtil.isHttpUrl(code)
						&& "www.appservice.example".equalsIgnoreCase(Uri.parse(code).getHost())) {

					new HandleBgTasks().execute();
				} else {
					showAlertDialog("Wrong URL");

				}

			} else if (resultCode == getActivity().RESULT_CANCELED
					&& data != null) {
				// A cancelled scan may carry an ERROR_INFO extra; it is toasted only when
				// non-empty.
				String error = data.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		default:
			break;
		}
	}

	public void showAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

					}
				}).show();
	}

	/**
	 * Runs one scan submission; the Integer parameters are never read, and it is started with
	 * none.
	 */
	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {
		private String url;
		JSONObject jsonObj = null;
		private ProgressDialog dialog;

		boolean postStatus = false;

		String regID;
		String email, type;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// fetched over https, as it carries the user's id and email
			url = "https" + code.substring(4);

			SharedPreferences sp = getActivity().getSharedPreferences(
					"RegisterPreference", Context.MODE_PRIVATE);
			// Only registered users get their id and email added; otherwise the scanned URL is
			// fetched unchanged.
			if ((sp.getString("registered", "")).equals("true")) {
				regID = sp.getString("registration_id", "");

				email = sp.getString("mailid", "");

				if (url.contains("DEVICEID")) {

					url = url.replace("DEVICEID", Uri.encode(regID));

					url += "&e=" + Uri.encode(email);

				} else {

					url += "&d=" + Uri.encode(regID) + "&e=" + Uri.encode(email);
				}

			}
			// The fetched object is read on the UI thread in onPostExecute.
			jsonObj = FetchJson.getJSONfromURL(url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The dialog is closed first so it goes away whatever the outcome below.
			if (dialog.isShowing())
				dialog.dismiss();

			try {
				// Expects {"Items":{"result":...}}; a missing key or a null jsonObj falls into the
				// catch.
				String status = jsonObj.getJSONObject("Items").getString(
						"result");

				System.out.println("status" + status);

				// A substring match, so any result text containing "success" counts; popping the
				// back stack returns to the list screen.
				if (status.contains("success")) {
					showAlertDialog("Code scanned");
					getActivity().getSupportFragmentManager().popBackStack();
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception" + e);
				// Only a null response is reported as a connection problem; a malformed reply is
				// just logged.
				if (jsonObj == null)
					Toast.makeText(v.getContext(), "Internet Not Present.Please Try Later.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// SubFrag on start and HomeFrag on destroy bracket this fragment's time on screen.
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}

}
