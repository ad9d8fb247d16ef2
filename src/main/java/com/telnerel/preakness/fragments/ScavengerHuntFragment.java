/*
 * Shows a titled list of menu items fetched as JSON from the feed URL passed in the arguments, and
 * opens a help page, the registration screen or the play screen when an item is tapped.
 * onCreateView builds the header and the list, then getServerResponse starts a HandleBgTasks. That
 * task completes feedUrl from the RegisterPreference values written by SettingsFragment and
 * downloads the JSON on a worker thread. Back on the UI thread, it turns the Items array into
 * EntryItem rows for a MenuViewAdapter. The tap listener reads menuList, so it acts on whatever
 * the last completed fetch produced, and onResume fetches again, so each return to this fragment
 * reloads the list.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SettingsActivity;
import com.telnerel.preakness.adapters.MenuViewAdapter;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScavengerHuntFragment extends Fragment {

	/**
	 * Last parsed feed response; it is kept across fetches, so a fetch made with no connection
	 * leaves the previous response in place.
	 */
	private JSONObject jsonObj;
	/**
	 * Rows built by the latest successful parse; listClickListener indexes into it by list
	 * position, so it must stay in step with the adapter's contents.
	 */
	private ArrayList<EntryItem> menuList;
	private ListView list;
	private MenuViewAdapter menuAdapter;
	View v;
	/**
	 * Feed address from the arguments; doInBackground rewrites it in place, and later fetches
	 * start from the rewritten value.
	 */
	private String feedUrl;
	String title, img_name, addrs, ic_img, subtitle, tag, url, type;
	CustomImageView img_title;
	LetterSpacingTextView tv_title;
	private final String TAG = this.getClass().getSimpleName();
	WebView helpWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.flag = "scavenger";
		// All three arguments are read with no default; img_title must be non-null, because the
		// contains check below would throw on null.
		title = getArguments().getString("TitleName");
		img_name = getArguments().getString("img_title");
		feedUrl = getArguments().getString("feedUrl");
		v = inflater.inflate(R.layout.drilldown_root, null);
		list = (ListView) v.findViewById(R.id.listviewjson);
		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		tv_title.setLetterSpacing(2);
		img_title = (CustomImageView) v.findViewById(R.id.titleImage);

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(typeFace);
		tv_title.setText(title);
		// bundled "yellow" icons come from assets, all others are loaded by URL
		if (!img_name.contains("yellow")) {
			img_title.setImageUrl(img_name);
		} else {
			img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,
					getActivity()));
		}

		Log.i("Activity Title: ", "" + title);
		list.setOnItemClickListener(listClickListener);
		// First fetch; onResume starts another, so the list is requested again whenever the
		// fragment resumes.
		getServerResponse();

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
		getServerResponse();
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
	 * Dispatches on the tapped item's type and title: "web" replaces frame_drillroot with a
	 * HelpWebViewFragment, "custom" titled Register starts SettingsActivity, and "custom" titled
	 * Play replaces the frame with a PlayViewFragment. Any other combination does nothing. Both
	 * replacements go on the back stack, so Back returns to this list.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
					if (menuList.get(position).type.equals("web")) {
						Bundle bundle = new Bundle();
						bundle.putString("helpUrl", menuList.get(position).url);
						bundle.putInt("position", position);
						bundle.putString("webViewTitle", menuList.get(position).title);
						bundle.putString("img_title", menuList.get(position).iconImageName);
						Fragment fragment = new HelpWebViewFragment();
						fragment.setArguments(bundle);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.frame_drillroot, fragment).addToBackStack(null).commit();
					} else if (menuList.get(position).type.equals("custom")&& menuList.get(position).title.equals("Register")) {
						Intent i = new Intent(getActivity(), SettingsActivity.class);
						i.putExtra("url", menuList.get(position).url);
						i.putExtra("title", menuList.get(position).title);
						i.putExtra("img_title",menuList.get(position).iconImageName);
						startActivity(i);
					} else if (menuList.get(position).type.equals("custom")&& menuList.get(position).title.equals("Play")) {
						Bundle bundle = new Bundle();
						bundle.putString("url", menuList.get(position).url);
						bundle.putString("title", menuList.get(position).title);
						bundle.putString("img_title", menuList.get(position).iconImageName);
						Fragment fragment = new PlayViewFragment();
						fragment.setArguments(bundle);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.frame_drillroot, fragment).addToBackStack(null).commit();
					}
		}
	};
	
	
	
	public void getServerResponse() {
		new HandleBgTasks().execute();
	}

	/**
	 * Percent-encodes one query value as UTF-8 and turns URLEncoder's '+' for spaces into %20. For
	 * example, "a b+c" encodes to "a+b%2Bc" and becomes "a%20b%2Bc"; a literal plus is already %2B
	 * by then, so only spaces change.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Loads the feed off the UI thread with a progress dialog shown meanwhile. Its own title, url
	 * and other string fields shadow the fragment's, so parsing items never changes the header
	 * title.
	 */
	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {

		private ProgressDialog dialog;
		boolean postStatus = false;
		String ic_img = "", url = "", tag = "", subtitle = "", type = "";
		String title = "", regID, email, mob;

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
			// "registered" holds the string "true" only after SettingsFragment records a
			// successful registration; an absent key reads as empty and takes the else branch.
			String check = sp.getString("registered", "");
			// registered users get their device id, e-mail and phone in the query;
			// otherwise the placeholders are stripped from the feed URL
			if (check.equals("true")) {
				// Cutting at the first '?' and then appending fresh parameters keeps repeated
				// fetches from stacking them: "feed?d=X&e=Y" becomes "feed?" and then gets d, e
				// and p again. A URL with no '?' gets one appended.
				feedUrl = feedUrl.contains("?") ? feedUrl.substring(0,
						feedUrl.indexOf("?") + 1) : feedUrl + "?";
				
				regID = sp.getString("registration_id", "");
				email = sp.getString("mailid", "");
				mob = sp.getString("mobile", "");
				// Same cleanup SettingsFragment applies before sending, e.g. "(555) 123-4567"
				// becomes "5551234567".
				mob = mob.replaceAll("[()-]", "");
				mob = mob.replaceAll("[\\s]+", "");
				feedUrl += "d=" + encodeQueryValue(regID) + "&e="+ encodeQueryValue(email) + "&p=" + encodeQueryValue(mob);
				System.out.println("scurl" + feedUrl.substring(0, feedUrl.indexOf("?") + 1));
			} else {
				// For example "feed?d=DEVICEID&e=EMAIL&p=MOB" becomes "feed?d=&e=&p=", so the
				// parameters are still sent, only empty.
				feedUrl = feedUrl.replace("DEVICEID", "");
				feedUrl = feedUrl.replace("EMAIL", "");
				feedUrl = feedUrl.replace("MOB", "");
			}

			// Prints only the part up to and including '?', keeping the query values out of the
			// output; with no '?', indexOf gives -1 and an empty string is printed.
			System.out.print("Scavanger URL "+ feedUrl.substring(0, feedUrl.indexOf("?") + 1));
			// With no connection, jsonObj is left untouched: it is null on the first run, which
			// onPostExecute reports as a failure, or holds the previous response, which is shown
			// again.
			if (Helper.checkInternetConnection(getActivity()))
				jsonObj = FetchJson.getJSONfromURL(feedUrl);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONArray jArray;
			try {
				// A null jsonObj throws a NullPointerException here and reaches the generic catch,
				// which shows the retry toast. A response without Items raises JSONException,
				// which only prints the trace and leaves the list as it was.
				jArray = jsonObj.getJSONArray("Items");
				Log.i("jArray. jArray:", jArray.toString());

				// A new list on each successful parse, so repeated fetches replace the rows
				// instead of appending to them.
				menuList = new ArrayList<EntryItem>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject c = jArray.getJSONObject(i);
					// a key the item omits stays empty, not the previous item's value
					title = subtitle = tag = type = url = ic_img = "";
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
			} catch (Exception e) {
				// Logs the task's own url field, which holds the last parsed item's Url or stays
				// empty.
				Log.i("Error. url:", url);
				Toast.makeText(v.getContext(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the HomeFrag call in onDestroy.
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}
}
