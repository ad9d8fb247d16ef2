/*
 * Shows a board of odds for up to sixteen numbered entries, plus track, race and post values, read
 * from an XML feed whose URL comes from the fragment arguments. onCreateView binds the views,
 * starts an AsyncTask for the first load and starts a RefreshLoop thread that reloads every 30
 * seconds. Both loaders store the parsed result in the shared livedata field and redraw through
 * populateLiveData on the UI thread. onPause stops the loop and onResume starts a fresh one; the
 * flag field and the refreshThread reference decide which loop may keep running.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.model.LiveOddsData;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;
import com.telnerel.preakness.util.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LiveOddsFragment extends Fragment
{
	/**
	 * Root of the inflated toteboard layout. Every findViewById in the binding helpers searches
	 * it, so it must be set before they run.
	 */
	View v;
	LetterSpacingTextView tv_title;
	private String feedUrl;
	/**
	 * Read from the arguments keys TitleName and img_title. img_name both decides whether the
	 * header image shows and names the asset to load.
	 */
	String title,img_name;
	ImageView img_title;
	/**
	 * Read from the position argument, and -1 when that argument is absent.
	 */
	int position;
	/**
	 * Bound to the looper of the thread that constructs the fragment. RefreshLoop posts each
	 * redraw through it so that view changes are made off the loop's background thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Set to true just before a refresh thread starts and cleared in onPause, which also cuts the
	 * loop's sleep short, so no refresh follows a pause.
	 */
	boolean flag;

	TextView post, postValue, race, raceValue, track, trackValue;
	/**
	 * One view per entry, shown between the two odds cells and reused to show SCRATCHED for a
	 * withdrawn entry.
	 */
	TextView hyphen1, hyphen2, hyphen3, hyphen4, hyphen5, hyphen6, hyphen7,
			hyphen8, hyphen9, hyphen10, hyphen11, hyphen12, hyphen13, hyphen14,
			hyphen15, hyphen16;
	/**
	 * Two text cells per entry, rows 1 to 16. The first cell takes the part before the hyphen and
	 * the second cell takes the part after it.
	 */
	TextView odd11, odd12, odd21, odd22, odd31, odd32, odd41, odd42, odd51,
			odd52, odd61, odd62, odd71, odd72, odd81, odd82, odd91, odd92,
			odd101, odd102, odd111, odd112, odd121, odd122, odd131, odd132,
			odd141, odd142, odd151, odd152, odd161, odd162;

	/**
	 * Latest parsed feed. The AsyncTask and RefreshLoop write it off the UI thread, and
	 * populateLiveData reads it on that thread. A failed load leaves the previous value in place.
	 */
	LiveOddsData livedata;

	/** The running refresh loop; an older loop stops at its next check. */
	volatile Thread refreshThread;

	/**
	 * Holds the last odds split. It is reused for each entry in populateLiveData, which runs only
	 * on the UI thread.
	 */
	String[] parts;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		// Inflated with no parent, so layout params from the container are not applied here.
		v = inflater.inflate(R.layout.toteboard, null);

		// getArguments must be non-null at this point. The four keys are read once and kept for
		// the fragment's life.
		title = getArguments().getString("TitleName");
		img_name = getArguments().getString("img_title");
		feedUrl = getArguments().getString("feedUrl");
		position = getArguments().getInt("position", -1);
	
		// Views are bound before the first load starts because populateLiveData, reached from
		// onPostExecute, writes to all of them.
		getTextViews();
		getOddViews();
		getHyphenViews();

		
		// The first load runs on the AsyncTask's worker thread. onPostExecute cannot run before
		// this method returns, since both run on the UI thread.
		new AsyncTaskRunner().execute();

		tv_title = (LetterSpacingTextView)v.findViewById(R.id.titleText);
		tv_title.setLetterSpacing(2.0f);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		tv_title.setTypeface(Helper.getFontBold(getActivity()));
		tv_title.setText(title);

		// Only names containing yellow are loaded from assets. Any other name hides the image, so
		// the title stands alone.
		if (img_name.contains("yellow"))img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,getActivity()));
		else img_title.setVisibility(View.GONE);


		// Set before the thread starts so that the loop's first check of flag passes.
		flag=true;
		try{
		    refreshThread = new Thread(new RefreshLoop());
		    refreshThread.start();
		}catch(Exception e)
		{
			Log.v("ERROR", "ERROR");
			e.printStackTrace();
		}

		return v;
	}
	
	@Override
	public void onResume() {
		// onCreateView has already set flag to true, so the first resume after creation starts no
		// second loop. Only a resume that follows onPause does.
		super.onResume();
		// A pause ended the refresh loop, so a new one starts here.
		if (!flag) {
			flag=true;
			refreshThread = new Thread(new RefreshLoop());
			refreshThread.start();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the refresh loop now; onResume starts a new one.
		flag=false;
		refreshThread.interrupt();
	}
	
	/**
	 * Writes livedata into the board and must be called on the UI thread. Each entry's hNumber
	 * picks one of sixteen rows, and entries with any other number are skipped because the switch
	 * has no default. Rows the feed does not name keep whatever they showed before.
	 */
	private void populateLiveData() {

		trackValue.setText(livedata.progName);
		raceValue.setText(livedata.raceNumber);
		postValue.setText(livedata.post);

		for (int i = 0; i < livedata.hDetails.size(); i++) {

			int hnum = livedata.hDetails.get(i).hNumber;

			// Splits on the hyphen, so 5-2 gives [5, 2]. A lone hyphen splits to an empty array
			// and leaves the row unchanged, because every branch below checks the length first. An
			// empty odds string gives one empty part.
			parts = livedata.hDetails.get(i).odds.split("-");

			switch (hnum) {

			case 1:

				try {

					// Every row follows the same steps. For SC the two odds cells go GONE and the
					// middle view reads SCRATCHED. Nothing below makes those cells visible again,
					// so a scratched row stays that way on later refreshes. The SC case still
					// reaches the single-part branch, which writes SC and 1 into the hidden cells.
					if (parts.length > 0 && parts.length > 0
							&& parts[0].equalsIgnoreCase("SC")) {
						odd11.setVisibility(View.GONE);
						odd12.setVisibility(View.GONE);
						hyphen1.setVisibility(View.VISIBLE);
						hyphen1.setText("SCRATCHED");
					}
					// With two or more parts, as in 5-2, the first and second parts fill the two
					// cells and the hyphen view is shown. Any third part is ignored.
					if (parts.length > 1) {
						odd11.setText(parts[0]);
						odd12.setText(parts[1]);
						hyphen1.setVisibility(View.VISIBLE);
					} else {

						// A single part, such as an odds of 3, is shown as 3 and 1. The hyphen
						// view keeps whatever visibility it had before.
						if (parts.length > 0) {
							odd11.setText(parts[0]);
							odd12.setText("1");
						}
					}

				} catch (Exception e) {
					// A failure in one row is printed, and the loop goes on to the next entry.
					e.printStackTrace();
				}
				break;

			case 2:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd21.setVisibility(View.GONE);
						odd22.setVisibility(View.GONE);
						hyphen2.setVisibility(View.VISIBLE);
						hyphen2.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd21.setText(parts[0]);
						odd22.setText(parts[1]);
						hyphen2.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd21.setText(parts[0]);
							odd22.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 3:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd31.setVisibility(View.GONE);
						odd32.setVisibility(View.GONE);
						hyphen3.setVisibility(View.VISIBLE);
						hyphen3.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd31.setText(parts[0]);
						odd32.setText(parts[1]);
						hyphen3.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd31.setText(parts[0]);
							odd32.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 4:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd41.setVisibility(View.GONE);
						odd42.setVisibility(View.GONE);
						hyphen4.setVisibility(View.VISIBLE);
						hyphen4.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd41.setText(parts[0]);
						odd42.setText(parts[1]);
						hyphen4.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd41.setText(parts[0]);
							odd42.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 5:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd51.setVisibility(View.GONE);
						odd52.setVisibility(View.GONE);
						hyphen5.setVisibility(View.VISIBLE);
						hyphen5.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd51.setText(parts[0]);
						odd52.setText(parts[1]);
						hyphen5.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd51.setText(parts[0]);
							odd52.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 6:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd61.setVisibility(View.GONE);
						odd62.setVisibility(View.GONE);
						hyphen6.setVisibility(View.VISIBLE);
						hyphen6.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd61.setText(parts[0]);
						odd62.setText(parts[1]);
						hyphen6.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd61.setText(parts[0]);
							odd62.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 7:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd71.setVisibility(View.GONE);
						odd72.setVisibility(View.GONE);
						hyphen7.setVisibility(View.VISIBLE);
						hyphen7.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd71.setText(parts[0]);
						odd72.setText(parts[1]);
						hyphen7.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd71.setText(parts[0]);
							odd72.setText("1");
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 8:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd81.setVisibility(View.GONE);
						odd82.setVisibility(View.GONE);
						hyphen8.setVisibility(View.VISIBLE);
						hyphen8.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd81.setText(parts[0]);
						odd82.setText(parts[1]);
						hyphen8.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd81.setText(parts[0]);
							odd82.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 9:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd91.setVisibility(View.GONE);
						odd92.setVisibility(View.GONE);
						hyphen9.setVisibility(View.VISIBLE);
						hyphen9.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd91.setText(parts[0]);
						odd92.setText(parts[1]);
						hyphen9.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd91.setText(parts[0]);
							odd92.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 10:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd101.setVisibility(View.GONE);
						odd102.setVisibility(View.GONE);
						hyphen10.setVisibility(View.VISIBLE);
						hyphen10.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd101.setText(parts[0]);
						odd102.setText(parts[1]);
						hyphen10.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd101.setText(parts[0]);
							odd102.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 11:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd111.setVisibility(View.GONE);
						odd112.setVisibility(View.GONE);
						hyphen11.setVisibility(View.VISIBLE);
						hyphen11.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd111.setText(parts[0]);
						odd112.setText(parts[1]);
						hyphen11.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd111.setText(parts[0]);
							odd112.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 12:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd121.setVisibility(View.GONE);
						odd122.setVisibility(View.GONE);
						hyphen12.setVisibility(View.VISIBLE);
						hyphen12.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd121.setText(parts[0]);
						odd122.setText(parts[1]);
						hyphen12.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd121.setText(parts[0]);
							odd122.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 13:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd131.setVisibility(View.GONE);
						odd132.setVisibility(View.GONE);
						hyphen13.setVisibility(View.VISIBLE);
						hyphen13.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd131.setText(parts[0]);
						odd132.setText(parts[1]);
						hyphen13.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd131.setText(parts[0]);
							odd132.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 14:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd141.setVisibility(View.GONE);
						odd142.setVisibility(View.GONE);
						hyphen14.setVisibility(View.VISIBLE);
						hyphen14.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd141.setText(parts[0]);
						odd142.setText(parts[1]);
						hyphen14.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd141.setText(parts[0]);
							odd142.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 15:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd151.setVisibility(View.GONE);
						odd152.setVisibility(View.GONE);
						hyphen15.setVisibility(View.VISIBLE);
						hyphen15.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd151.setText(parts[0]);
						odd152.setText(parts[1]);
						hyphen15.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd151.setText(parts[0]);
							odd152.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 16:

				try {

					if (parts.length > 0 && parts[0].equalsIgnoreCase("SC")) {
						odd161.setVisibility(View.GONE);
						odd162.setVisibility(View.GONE);
						hyphen16.setVisibility(View.VISIBLE);
						hyphen16.setText("SCRATCHED");
					}

					if (parts.length > 1) {
						odd161.setText(parts[0]);
						odd162.setText(parts[1]);
						hyphen16.setVisibility(View.VISIBLE);
					} else {

						if (parts.length > 0) {
							odd161.setText(parts[0]);
							odd162.setText("1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	}

	/**
	 * Binds the three label and value pairs. Labels get the light font and values the regular one.
	 * This needs v to be set and getActivity to return the hosting activity.
	 */
	private void getTextViews() {

		track = (TextView) v.findViewById(R.id.track);
		trackValue = (TextView) v.findViewById(R.id.track_value);
		race = (TextView) v.findViewById(R.id.race);
		raceValue = (TextView) v.findViewById(R.id.race_value);
		post = (TextView) v.findViewById(R.id.post);
		postValue = (TextView) v.findViewById(R.id.post_value);

		track.setTypeface(Helper.getFontLight(getActivity()));
		trackValue.setTypeface(Helper.getFontRegular(getActivity()));
		race.setTypeface(Helper.getFontLight(getActivity()));
		raceValue.setTypeface(Helper.getFontRegular(getActivity()));
		post.setTypeface(Helper.getFontLight(getActivity()));
		postValue.setTypeface(Helper.getFontRegular(getActivity()));
	}

	/**
	 * Binds the sixteen middle views by row, using the same numbering as the odds cells.
	 */
	private void getHyphenViews() {
		hyphen1 = (TextView) v.findViewById(R.id.hypen1);
		hyphen2 = (TextView) v.findViewById(R.id.hypen2);
		hyphen3 = (TextView) v.findViewById(R.id.hypen3);
		hyphen4 = (TextView) v.findViewById(R.id.hypen4);
		hyphen5 = (TextView) v.findViewById(R.id.hypen5);
		hyphen6 = (TextView) v.findViewById(R.id.hypen6);
		hyphen7 = (TextView) v.findViewById(R.id.hypen7);
		hyphen8 = (TextView) v.findViewById(R.id.hypen8);
		hyphen9 = (TextView) v.findViewById(R.id.hypen9);
		hyphen10 = (TextView) v.findViewById(R.id.hypen10);
		hyphen11 = (TextView) v.findViewById(R.id.hypen11);
		hyphen12 = (TextView) v.findViewById(R.id.hypen12);
		hyphen13 = (TextView) v.findViewById(R.id.hypen13);
		hyphen14 = (TextView) v.findViewById(R.id.hypen14);
		hyphen15 = (TextView) v.findViewById(R.id.hypen15);
		hyphen16 = (TextView) v.findViewById(R.id.hypen16);
	}

	/**
	 * Binds the first-column cells for rows 1 to 16, then the second-column cells in the same
	 * order.
	 */
	private void getOddViews() {

		odd11 = (TextView) v.findViewById(R.id.odd11);
		odd21 = (TextView) v.findViewById(R.id.odd21);
		odd31 = (TextView) v.findViewById(R.id.odd31);
		odd41 = (TextView) v.findViewById(R.id.odd41);
		odd51 = (TextView) v.findViewById(R.id.odd51);
		odd61 = (TextView) v.findViewById(R.id.odd61);
		odd71 = (TextView) v.findViewById(R.id.odd71);
		odd81 = (TextView) v.findViewById(R.id.odd81);
		odd91 = (TextView) v.findViewById(R.id.odd91);
		odd101 = (TextView) v.findViewById(R.id.odd101);
		odd111 = (TextView) v.findViewById(R.id.odd111);
		odd121 = (TextView) v.findViewById(R.id.odd121);
		odd131 = (TextView) v.findViewById(R.id.odd131);
		odd141 = (TextView) v.findViewById(R.id.odd141);
		odd151 = (TextView) v.findViewById(R.id.odd151);
		odd161 = (TextView) v.findViewById(R.id.odd161);

		odd12 = (TextView) v.findViewById(R.id.odd12);
		odd22 = (TextView) v.findViewById(R.id.odd22);
		odd32 = (TextView) v.findViewById(R.id.odd32);
		odd42 = (TextView) v.findViewById(R.id.odd42);
		odd52 = (TextView) v.findViewById(R.id.odd52);
		odd62 = (TextView) v.findViewById(R.id.odd62);
		odd72 = (TextView) v.findViewById(R.id.odd72);
		odd82 = (TextView) v.findViewById(R.id.odd82);
		odd92 = (TextView) v.findViewById(R.id.odd92);
		odd102 = (TextView) v.findViewById(R.id.odd102);
		odd112 = (TextView) v.findViewById(R.id.odd112);
		odd122 = (TextView) v.findViewById(R.id.odd122);
		odd132 = (TextView) v.findViewById(R.id.odd132);
		odd142 = (TextView) v.findViewById(R.id.odd142);
		odd152 = (TextView) v.findViewById(R.id.odd152);
		odd162 = (TextView) v.findViewById(R.id.odd162);

	}

	/**
	 * Performs the one-shot first load. Its type arguments carry no data; the result travels
	 * through livedata rather than through the return value.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {


		private String resp;
		private ProgressDialog dialog;

		public AsyncTaskRunner() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// On a parse or IO failure the trace is printed and livedata keeps its earlier
				// value, which is null when no load has succeeded yet.
				livedata = XmlParser.getXmlFromUrl(feedUrl);

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return resp;
		}

		// -- gets called just after thread completes
		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread, so populateLiveData can touch the views here. Without data
			// the board stays blank.
			if (livedata != null) populateLiveData();

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Passes the hosting activity to MainActivity's static SubFrag each time the fragment
		// starts.
		MainActivity.SubFrag(getActivity());

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the hosting activity to MainActivity's static HomeFrag when the fragment is
		// destroyed. This call mirrors the one in onStart.
		MainActivity.HomeFrag(getActivity());
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. It returns
	 * false when no network is active. CONNECTIVITY_SERVICE is read through an instance, but it is
	 * the static Context constant.
	 */
	public boolean checkInternetConnection() {

		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo.isConnected()) {

			return true;
		} else {

			return false;
		}

	}

	/**
	 * Refresh loop. It sleeps 30 seconds, reloads the feed on its own thread, then posts the
	 * redraw to mHandler. It repeats while flag is true and it is still refreshThread.
	 */
	class RefreshLoop implements Runnable {

		@Override
		public void run() {

			while(flag && refreshThread == Thread.currentThread())
			{
				try
				{
					// Sleeping before each load means there is no immediate second load after the
					// AsyncTask. Any exception in this iteration, including an interrupt, is
					// swallowed and the loop checks flag again.
					Thread.sleep(30000);
					try {
						
						// This load runs on the loop thread rather than on the AsyncTask, and it
						// replaces livedata only when it succeeds.
						livedata = XmlParser.getXmlFromUrl(feedUrl);
						
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The redraw is posted even after a failed load. In that case it repeats the
					// previous livedata, or does nothing if no load has succeeded yet.
					mHandler.post(new Runnable() {

					@Override
					public void run() 
					{						
						// Runs on mHandler's looper thread, where the views may be changed. The
						// same null check as in onPostExecute keeps an empty board blank.
						if (livedata != null) populateLiveData();
						// Printed after every posted redraw, whether or not there was data to
						// show.
						System.out.println("after30 sec.....");
					}
					});
				}
				catch (Exception e)
				{
				}
			}
		}//end of run();
	}
}
