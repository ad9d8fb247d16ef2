/*
 * Shows a tappable list of menu entries for one screen, built from the "Items" array of a JSON
 * object that is read either from a bundled asset or, off the main thread, from a URL.
 * onCreateView reads the title, icon name, feed location and position from the arguments, sets up
 * the header, then picks the source by position. Both paths turn each item into an EntryItem and
 * hand the list to a MenuViewAdapter. A tap picks a screen by the entry's type and either replaces
 * the content of frame_drillroot with a matching fragment on the back stack or starts the map
 * activity. onStart and onDestroy pass the activity to MainActivity.SubFrag and
 * MainActivity.HomeFrag.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.MapViewActivity;
import com.telnerel.preakness.adapters.MenuViewAdapter;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuViewFragment extends Fragment {
	
	/**
	 * Written by the worker thread in HandleBgTasks and read on the main thread in onPostExecute.
	 * When there is no connection it keeps its previous value, which is null on a first load, so
	 * getJSONArray throws and the generic catch shows the failure toast.
	 */
	private JSONObject jsonObj;

	private ListView list;

	private ArrayList<EntryItem> menuList;
	private MenuViewAdapter menuAdapter;
	private String feedUrl;
	private HandleBgTasks task;

	/**
	 * Defaults to -1 when the argument is absent, so only an explicit -2 selects the asset path.
	 */
	int position;
	View v;
	ImageView img_title;
	/**
	 * Scratch values for getJsonResponse. title starts as the screen title from the arguments, so
	 * a first asset item without a "Title" key shows the screen's own title.
	 */
	String title, subtitle, tag, type, url, ic_img, addrs;
	LetterSpacingTextView tv_title;
	WebView helpWebView;
	String img_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		title = getArguments().getString("TitleName");
		img_name = getArguments().getString("img_title");
		feedUrl = getArguments().getString("feedUrl");
		position = getArguments().getInt("positionFeed", -1);
		v = inflater.inflate(R.layout.drilldown_root, null);
		list = (ListView) v.findViewById(R.id.listviewjson);
		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		tv_title.setLetterSpacing(2f);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(tf);
		tv_title.setText(title);
		img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name, getActivity()));
		Log.i("Activity Title: ",""+title );
		list.setOnItemClickListener(listClickListener);
		// -2 marks a feed read from the assets instead of the server
		if (position == -2) {
			getJsonResponse();
		} else {
			getServerResponse();
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * arg2 indexes menuList, which is in the same order as the adapter's rows. Types are matched
	 * case-sensitively except "Register"; an entry with an unknown or empty type does nothing when
	 * tapped. The bundle keys differ by target: feed and LiveOdds use
	 * feedUrl/positionFeed/TitleName, web uses helpUrl/position/webViewTitle, and BetCalc and
	 * LongWatch use url/position/title.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			if (menuList.get(arg2).type.equals("web")) {
				Bundle b = new Bundle();
				b.putString("helpUrl", menuList.get(arg2).url);
				b.putInt("position", arg2);
				b.putString("webViewTitle", menuList.get(arg2).title);
				b.putString("img_title", menuList.get(arg2).iconImageName);
				Fragment fragment = new HelpWebViewFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equals("feed")) {
				Bundle b = new Bundle();
				b.putString("feedUrl", menuList.get(arg2).url);
				b.putInt("positionFeed", arg2);
				b.putString("TitleName", menuList.get(arg2).title);
				b.putString("img_title", menuList.get(arg2).iconImageName);
				// Uses the same argument keys that onCreateView reads, so a nested feed carries
				// its own URL, title and icon.
				Fragment fragment = new DrillDownRootFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equals("LiveOdds")) {
				Bundle b = new Bundle();
				b.putString("feedUrl", menuList.get(arg2).url);
				b.putInt("positionFeed", arg2);
				b.putString("TitleName", menuList.get(arg2).title);
				b.putString("img_title", menuList.get(arg2).iconImageName);
				Fragment fragment = new LiveOddsFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equals("BetCalc")) {
				Bundle b = new Bundle();
				b.putString("url", menuList.get(arg2).url);
				b.putInt("position", arg2);
				b.putString("title", menuList.get(arg2).title);
				b.putString("img_title", menuList.get(arg2).iconImageName);
				Fragment fragment = new OddsCalculatorFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equals("LongWatch")) {
				Bundle b = new Bundle();
				b.putString("url", menuList.get(arg2).url);
				b.putInt("position", arg2);
				b.putString("title", menuList.get(arg2).title);
				b.putString("img_title", menuList.get(arg2).iconImageName);
				Fragment fragment = new WatchContestFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equalsIgnoreCase("Register")) {
				// Ignores the entry's own url and title and passes a fixed title and icon instead.
				Bundle b = new Bundle();
				b.putString("TitleName", "Register");
				b.putString("img_title", "btn-Register.png");
				Fragment fragment = new SettingsFragment();
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_drillroot, fragment)
						.addToBackStack(null).commit();
			} else if (menuList.get(arg2).type.equals("map")) {
				// The entry's subtitle is sent as the address, and every map screen gets the same
				// header image.
				Intent in = new Intent(getActivity(), MapViewActivity.class);
				in.putExtra("address", menuList.get(arg2).subtitle);
				in.putExtra("position", arg2);
				in.putExtra("mapViewTitle", menuList.get(arg2).title);
				in.putExtra("img_title", "yellow-horse.png");
				startActivity(in);
			}
		}
	};

	/**
	 * Runs synchronously on the main thread. On a JSONException the stack trace is printed; any
	 * other failure, such as a missing asset giving a null object, is only logged. In both cases
	 * no adapter is set and the list stays empty.
	 */
	public void getJsonResponse() {

		try {
			jsonObj = FetchJson.getJSONfromAsset(feedUrl, getActivity());
			JSONArray jArray = jsonObj.getJSONArray("Items");
			menuList = new ArrayList<EntryItem>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject c = jArray.getJSONObject(i);

				// These fields are shared across items and never reset, so an item lacking a key
				// inherits the value from the item before it; only Type, which picks the screen a
				// tap opens, is "" when absent.
				if (c.has("Title")) {
					title = c.getString("Title");
				}
				if (c.has("Subtitle")) {
					subtitle = c.getString("Subtitle");
				}
				if (c.has("Tag")) {
					tag = c.getString("Tag");
				}
				if (c.has("Type")) {
					type = c.getString("Type");
				} else {
					type = "";
				}
				if (c.has("Url")) {
					url = c.getString("Url");
				}
				if (c.has("ThumbnailPath")) {
					ic_img = c.getString("ThumbnailPath");
				}
				if (c.has("Address")) {
					addrs = c.getString("Address");
				}

				// Example: the items [{Title:"A",Url:"u1"},{Title:"B"}] give a second entry with
				// url "u1" and type "".
				menuList.add(new EntryItem(title, subtitle, tag, type, url,
						ic_img));

			}

			menuAdapter = new MenuViewAdapter(menuList, getActivity());
			list.setAdapter(menuAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			Log.i("Error. url:", "" + url);
		}

	}

	public void getServerResponse() {
		// A fresh task is needed for each load, because an AsyncTask instance can be executed only
		// once.
		task = new HandleBgTasks();
		task.execute();
	}

	/**
	 * The task's own fields shadow the fragment's and start as "" on each run, so a first item
	 * with a missing key gets "" rather than the screen title. Unlike the asset path, Type is not
	 * reset per item, so a missing Type also inherits the previous item's value. The icon comes
	 * from "ShowIconType" rather than "ThumbnailPath".
	 */
	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {

		private ProgressDialog dialog;
		boolean postStatus = false;
		String title = "";
		String ic_img = "";
		String url = "";
		String tag = "";
		String subtitle = "";
		String type = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading ...");
			// Cancelling only closes the dialog; the download keeps running. This is why
			// onPostExecute checks isShowing before dismissing.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {

			// The dialog's context, as the fragment may be gone by now.
			if (Helper.checkInternetConnection(dialog.getContext()))
				jsonObj = FetchJson.getJSONfromURL(feedUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// If the fragment was detached while loading, getActivity() and the list can no longer
			// be used, so the parsed result is dropped.
			if (!isAdded()) {
				return;
			}

			try {
				// jsonObj is null if there was no connection; the NullPointerException lands in
				// the generic catch below.
				JSONArray jArray = jsonObj.getJSONArray("Items");
				menuList = new ArrayList<EntryItem>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject c = jArray.getJSONObject(i);

					if (c.has("Title")) {
						title = c.getString("Title");
					}
					if (c.has("Subtitle")) {
						subtitle = c.getString("Subtitle");
					}
					if (c.has("Tag")) {
						tag = c.getString("Tag");
					}
					if (c.has("Type")) {
						type = c.getString("Type");
					}
					if (c.has("Url")) {
						url = c.getString("Url");
					}
					if (c.has("ShowIconType")) {
						ic_img = c.getString("ShowIconType");
					}

					menuList.add(new EntryItem(title, subtitle, tag, type, url,
							ic_img));

				}

				menuAdapter = new MenuViewAdapter(menuList, getActivity());
				list.setAdapter(menuAdapter);

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				Log.i("Error. url:", url);
				Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running must not leave its dialog on the window.
		if (task != null) {
			task.dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}
}
