/*
 * Lists the scavenger-hunt items of one feed and opens the details of a tapped item. onCreateView
 * reads the title, image name and feed URL from the arguments and puts the phone's device ID in
 * place of a DEVICEID placeholder. Each onStart runs HandleBgTasks. For registered users it swaps
 * the query string for the registration id and email, fetches the feed, and fills the score label
 * and list from its "Score" and "Items" keys. A tapped item's title, subtitle and detail text,
 * plus the current score, go to a new PlayDetailsFragment in frame_play on the back stack.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.PlayViewAdapter;
import com.telnerel.preakness.model.CustomSliding;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayViewFragment extends Fragment {

	/**
	 * Tag for the lifecycle log lines below.
	 */
	private final String TAG = getClass().getSimpleName();
	View v;
	ListView playlist;
	JSONObject jsonObj;
	/**
	 * Built in onPostExecute and indexed by the click listener; null until a load succeeds.
	 */
	ArrayList<CustomSliding> menuPlayList;
	String feedUrl,imei;
	String title;
	PlayViewAdapter menuAdapter;
	TextView scoreView;
	/**
	 * score comes from the feed's Score.Title and is forwarded to the details screen.
	 */
	String score,img_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		title = getArguments().getString("title");
		
		img_name = getArguments().getString("img_title");
		
		feedUrl = getArguments().getString("url");
		System.out.println("feedurlplay"+feedUrl);

		v = inflater.inflate(R.layout.playview, null);
		scoreView = (TextView) v.findViewById(R.id.textScore);
		playlist = (ListView) v.findViewById(R.id.playlist);
		playlist.setOnItemClickListener(playItemClickListener);

		Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/YanoneKaffeesatz-Bold.otf");
		
		TelephonyManager mngr = (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE); 
		imei = mngr.getDeviceId(); 
		System.out.println("feedurlplay"+feedUrl + "did"+imei);
		
		if (feedUrl.contains("DEVICEID")) {

			// A null device ID becomes an empty string, so "feed?id=DEVICEID" turns into
			// "feed?id=".
			feedUrl = feedUrl.replace("DEVICEID", imei == null ? "" : imei);
			System.out.println("newfeed"+feedUrl);
		}
		
		
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle saved) {
		super.onActivityCreated(saved);
		Log.i(TAG, "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}


	@Override
	public void onSaveInstanceState(Bundle toSave) {
		super.onSaveInstanceState(toSave);
		Log.i(TAG, "onSaveinstanceState");
	}

	/**
	 * Called from onStart, so every return to this fragment reloads the list.
	 */
	public void getServerResponse() {

		new HandleBgTasks().execute();
	}

	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {
		private ProgressDialog dialog;
		boolean postStatus = false;
		String email, regID, addrs;
		String ic_img = "", url = "", tag = "", subtitle = "", type = "", title = "";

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

			SharedPreferences sp = getActivity().getSharedPreferences(
					"RegisterPreference", Context.MODE_PRIVATE);
			if ((sp.getString("registered", "")).equals("true")) {
				feedUrl = feedUrl.contains("?") ? feedUrl.substring(0, feedUrl.indexOf("?") + 1) : feedUrl + "?";
				regID = sp.getString("registration_id", "");

				email = sp.getString("mailid", "");

				feedUrl += "d=" + Uri.encode(regID) + "&e=" + Uri.encode(email);

			}

			// Without a connection jsonObj keeps its previous value, so the list is rebuilt from
			// the last response, or the catch runs when there was none.
			if (Helper.checkInternetConnection(getActivity()))

				jsonObj = FetchJson.getJSONfromURL(feedUrl);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog.isShowing())
				dialog.dismiss();
			try {
				// A null jsonObj throws NullPointerException, caught by the general handler that
				// shows the toast, while JSON format errors are only logged.
				JSONObject jscoreObj = jsonObj.getJSONObject("Score");

				score = jscoreObj.getString("Title");

				JSONArray jArray = jsonObj.getJSONArray("Items");

				menuPlayList = new ArrayList<CustomSliding>();

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject c = jArray.getJSONObject(i);

					CustomSliding playItems = new CustomSliding();

					// Every key is optional; an absent key leaves that CustomSliding field unset.
					if (c.has("Title"))
						playItems.setTitle(c.getString("Title"));

					if (c.has("Subtitle"))
						playItems.setSubtitle(c.getString("Subtitle"));

					if (c.has("DetailText"))
						playItems.setDetails(c.getString("DetailText"));

					if (c.has("Url"))
						playItems.setUrl(c.getString("Url"));

					if (c.has("Json"))
						playItems.setJson(c.getString("Json"));

					if (c.has("ShowIconType"))
						playItems.setShowicontype(c.getString("ShowIconType"));

					menuPlayList.add(playItems);

				}
				// A new adapter is set on every successful load rather than the old one being
				// updated.
				scoreView.setText(score);
				menuAdapter = new PlayViewAdapter(menuPlayList, getActivity());
				playlist.setAdapter(menuAdapter);

			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(v.getContext(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The fetch is started before SubFrag is called.
		getServerResponse();
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}

	// Play item click listener: opens the details of the tapped item
	AdapterView.OnItemClickListener playItemClickListener = new AdapterView.OnItemClickListener() {

		// position indexes menuPlayList directly, as the adapter was built from that same list.
		@Override
		public void onItemClick(AdapterView<?> arg0, View view,
				int position, long arg3) {

			Bundle args = new Bundle();
			args.putString("score", score);
			args.putString("title", menuPlayList.get(position).getTitle());
			args.putString("subtitle",
					menuPlayList.get(position).getSubtitle());
			args.putString("detail_text",
					menuPlayList.get(position).getDetails());
 

			// Added to the back stack, so Back or the details screen's popBackStack after a
			// successful scan returns here, where onStart reloads the list.
			Fragment play = new PlayDetailsFragment();
			play.setArguments(args);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_play, play).addToBackStack(null)
					.commit();

		}
	};

}
