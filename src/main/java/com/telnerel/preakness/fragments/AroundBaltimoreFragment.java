/*
 * Shows a screen of six category tabs over a list, filled from remote JSON. onCreateView reads its
 * arguments, styles the title, and parses a local asset feed into detailList, whose items each
 * carry a category URL. It then starts HandleBgTasks on the first category's URL. The task fetches
 * the JSON off the UI thread, rebuilds rootMenuItems with nested Details, shares that list through
 * GlobalState and sets a new adapter on the ListView. A tab tap highlights the tab and reloads
 * from that tab's URL; a row tap opens DrillDownDetailsFragment for that position.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.AroundBaltimoreAdapter;
import com.telnerel.preakness.adapters.JsonArrayAdapter;
import com.telnerel.preakness.model.AroundBaltimore;
import com.telnerel.preakness.model.Details;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.RootItems;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the six tabs; row taps use a separate anonymous
 * listener set in onCreateView.
 */
public class AroundBaltimoreFragment extends Fragment implements View.OnClickListener {
	/**
	 * onClick maps each tab to a fixed detailList index: hotel 0, food 1, shopping 2, transport 3,
	 * attraction 4, reaction 5.
	 */
	TextView hotel, food, shopping, transport, attraction, reaction;

	ListView listinfo;
	/**
	 * getJsonResponse overwrites title, sub_title, tag, type, url and ic_img per item, but only
	 * for keys that are present, so an item missing "Subtitle" reuses the previous item's value.
	 * url_exe is the URL the next background load fetches.
	 */
	String tag, type, url, sub_title, ic_img, title, url_exe;
	String img_name;
	private String feedUrl;
	private AroundBaltimoreAdapter baltimore_adapter;
	private JSONObject jsonObj;
	private HandleBgTasks task;
	/**
	 * Holds the asset categories in feed order; the tab indexes mean every tab works only when the
	 * feed lists at least six items.
	 */
	private ArrayList<AroundBaltimore> detailList;
	private ArrayList<EntryItem> menuList;
	LetterSpacingTextView tv_footer, tv_title;
	ImageView img_title;

	/**
	 * Parallel arrays rebuilt after each load, one slot per row of rootMenuItems, handed to
	 * JsonArrayAdapter.
	 */
	String[] titles,subTitle,img;
	View v;
	
	 /**
	  * Rows of the most recent load; the row listener indexes it, and after a successful load
	  * GlobalState.rootMenuItems points to this same object.
	  */
	 ArrayList<RootItems> rootMenuItems = new ArrayList<RootItems>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// to recieve arguments
		title = getArguments().getString("TitleName");
		img_name = getArguments().getString("img_title");
		feedUrl = getArguments().getString("feedUrl");

		// setting custom view layout
		v = inflater.inflate(R.layout.around_baltimore, null);

		// assigning id
		hotel = (TextView) v.findViewById(R.id.hotel_baltimore);
		food = (TextView) v.findViewById(R.id.food_baltimore);
		shopping = (TextView) v.findViewById(R.id.shopping_baltimore);
		transport = (TextView) v.findViewById(R.id.transport_baltimore);
		attraction = (TextView) v.findViewById(R.id.attrc_baltimore);
		reaction = (TextView) v.findViewById(R.id.reaction_baltimore);
		listinfo = (ListView) v.findViewById(R.id.listView_baltimore);
		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		
		tv_title.setLetterSpacing(2.0f);
		// Typeface.createFromAsset throws if the font file is not found under assets at this path.
		Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(typeFace);
		// The title is shown before getJsonResponse runs, so its later reuse of the title field
		// while parsing does not change the header.
		tv_title.setText(title);
		img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,getActivity()));
		
		Log.i("Activity Title: ", title + feedUrl);
		// Runs after the views are bound because the load it starts ends by setting an adapter on
		// listinfo.
		getJsonResponse();

		hotel.setOnClickListener(this);
		food.setOnClickListener(this);
		shopping.setOnClickListener(this);
		transport.setOnClickListener(this);
		attraction.setOnClickListener(this);
		reaction.setOnClickListener(this);
		
	
		listinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				//selecting  category
				Bundle bundle = new Bundle();
				// The position indexes rootMenuItems, which is refilled together with the adapter
				// and so holds the rows shown.
				bundle.putString("toolbarTitle",
						rootMenuItems.get(position).getTitle());
				// Only the row position is passed for the row's data, not the RootItems object.
				bundle.putString("toolbarImg", "yellow-horse.png");
				bundle.putInt("itemClickedPostion", position);
				Fragment fragment = new DrillDownDetailsFragment();
				fragment.setArguments(bundle);
				// addToBackStack lets Back return to this list instead of leaving the screen.
				getFragmentManager().beginTransaction().replace(R.id.frame_baltimore, fragment).addToBackStack(null).commit();
				
			}
		});
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		 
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
		// Paired with the MainActivity.SubFrag call in onStart.
		MainActivity.HomeFrag(getActivity());
	}

	/**
	 * Reads the category list from the asset feed into detailList and loads
	 * the first category from the server
	 */
	private void getJsonResponse() {

		try {
			// feedUrl names the local feed from the arguments; the network URLs come from its
			// items.
			jsonObj = FetchJson.getJSONfromAsset(feedUrl, getActivity());

			JSONArray jArray = jsonObj.getJSONArray("Items");
			
			detailList = new ArrayList<AroundBaltimore>();
			// looping through All Items
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject c = jArray.getJSONObject(i);

				// Storing each json item in variable
				if (c.has("Title"))
					title = c.getString("Title");
				if (c.has("Subtitle"))
					sub_title = c.getString("Subtitle");
				if (c.has("Tag"))
					tag = c.getString("Tag");
				if (c.has("Type"))
					type = c.getString("Type");
				if (c.has("Url"))
					url = c.getString("Url");
				if (c.has("ShowIconType"))
					ic_img = c.getString("ShowIconType");

			
				// adding the category to detailList
				
				detailList.add(new AroundBaltimore(title, sub_title, tag, type,url, ic_img));
			}
				// The first category loads by default, matching the hotel tab's index 0. With an
				// empty Items array get(0) throws, the generic catch only logs, and no load
				// starts.
				url_exe = detailList.get(0).url;
				getServerResponse();
				

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// url here is the last URL parsed before the failure, or null if none was read.
			Log.i("Error. url:", "" + url);
		}

		
	}

	/**
	 * Reading json response using threading class
	 */
	private void getServerResponse() {
		
		// A new task is created each call and task points only to the latest, so onDestroyView
		// dismisses only the latest task's dialog.
		task = new HandleBgTasks();
		task.execute();
	}


	/**
	 * Inner class to avoid connection in main thread
	 */
	 public class HandleBgTasks extends AsyncTask<Integer, String, Void> {

		 
		   /**
		    * Created in onPreExecute on the UI thread, dismissed in onPostExecute or by
		    * onDestroyView.
		    */
		   private ProgressDialog dialog;
		   // Each load keeps its own response, so overlapping loads do not read each other's.
		   private JSONObject jsonObj;
						   boolean postStatus = false;
						   String ic_img = "" , url = "", tag = "", subtitle = "", type = "",title = "";

		
	

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								dialog = new ProgressDialog(getActivity());
								dialog.setMessage("Loading ...");
								// Being cancelable, Back closes the dialog but does not cancel the
								// task itself.
								dialog.setCancelable(true);
								dialog.show();
							}

							@Override
							protected Void doInBackground(Integer... values) {
								// cheking the internet connecteion, through the dialog's context
								// as the fragment may be gone by now
								if (Helper.checkInternetConnection(dialog.getContext())) {

									// Without a connection, jsonObj stays null and onPostExecute
									// shows an empty list.
									jsonObj = FetchJson.getJSONfromURL(url_exe);

								}

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// Once the fragment is detached its views and activity are gone,
								// so the result is dropped after closing the dialog.
								if (!isAdded()) {
									return;
								}

								// Emptied only now, so the rows shown stay tappable while loading.
								rootMenuItems.clear();
								try {
									// A null jsonObj, as after a failed fetch, makes this throw;
									// the catch shows the toast and the list ends up empty because
									// rootMenuItems was already cleared.
									JSONArray jArray = jsonObj.getJSONArray("Items");
									
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject c = jArray.getJSONObject(i);
										//Initializing the root level  
										RootItems rootItem = new RootItems();
										
										// Storing each json item in variable
										if (c.has("Title"))
											rootItem.setTitle(c.getString("Title"));
										if (c.has("Subtitle"))
											rootItem.setSub_title(c.getString("Subtitle"));
										if (c.has("ShowIconType"))
											rootItem.setImage_icon(c.getString("ShowIconType"));
										if (c.has("ThumbnailPath"))
											rootItem.setImage_thumb(c.getString("ThumbnailPath"));
										
										//Nested json array 
										JSONArray detailArr = c.optJSONArray("Details");
										ArrayList<Details> detailsList = new ArrayList<Details>();
										
										if (c.has("Details")) {
										for (int j = 0; j < detailArr.length(); j++) {

											JSONObject detailObj = detailArr.getJSONObject(j);
											Details details = new Details();
											
											
											//Initializing the detail json items
											if (detailObj.has("Title"))
												details.setTitle(detailObj.getString("Title"));
											else
												details.setTitle("");
											if (detailObj.has("DetailText"))
												details.setDetailText(detailObj.getString("DetailText"));
											else
												details.setDetailText("");
											if (detailObj.has("Type"))
												details.setType(detailObj.getString("Type"));
											else
												details.setType("");
											if (detailObj.has("SortOrder"))
												details.setSortOrder(detailObj.getInt("SortOrder"));
											else
												details.setSortOrder(-1);
											if (detailObj.has("EventName"))
												details.setEventName(detailObj.getString("EventName"));
											else
												details.setEventName("");
											if (detailObj.has("EventDetailText"))
												details.setEventDetailText(detailObj.getString("EventDetailText"));
											else
												details.setEventDetailText("");
											if (detailObj.has("Length"))
												details.setLength(detailObj.getString("Length"));
											else
												details.setLength(null);
											
											detailsList.add(details);
										}	
										rootItem.setDetails(detailsList);
										}
										rootMenuItems.add(rootItem);
										// Index i matches the item just added because the list was
										// cleared at the start of this result and gains one item
										// per pass.
										System.out.println("imagepath"+rootMenuItems.get(i).getImage_icon());
									}
									// This shares the same list object rather than a copy, so the
									// next load's clear also clears GlobalState.rootMenuItems.
									GlobalState.rootMenuItems = rootMenuItems;
								
								} catch (Exception er) {
									// An exception part way leaves the items parsed so far in
									// rootMenuItems, so a failure on the third item still shows
									// two rows.
									er.printStackTrace();

									System.out.println("exception"+er);
									Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
								}
								
							
								// Built from rootMenuItems whatever the outcome above, so the list
								// always reflects this load, full, partial or empty.
								titles = new String[rootMenuItems.size()];
								subTitle = new String[rootMenuItems.size()];
								img = new String[rootMenuItems.size()];

								
								for(int i=0;i<rootMenuItems.size();i++){
									titles[i] = rootMenuItems.get(i).getTitle();
									subTitle[i] = rootMenuItems.get(i).getSub_title();
									img[i] = rootMenuItems.get(i).getImage_icon();
								}
								
								
								
								// A new adapter per load replaces the previous rows rather than
								// appending to them.
								JsonArrayAdapter menuAdp = new JsonArrayAdapter(
										getActivity(),titles,subTitle,img);
								listinfo.setAdapter(menuAdp);

								
								
							
							
							}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each case fills its own tab's underline, blanks the other five, points url_exe at its
		// detailList index and starts a new load.
		case R.id.hotel_baltimore:
			hotel.setBackgroundResource(R.drawable.line_fill);
			food.setBackgroundResource(R.drawable.line_blank);
			shopping.setBackgroundResource(R.drawable.line_blank);
			transport.setBackgroundResource(R.drawable.line_blank);
			attraction.setBackgroundResource(R.drawable.line_blank);
			reaction.setBackgroundResource(R.drawable.line_blank);
			url_exe = detailList.get(0).url;
			getServerResponse();
			
			break;
		case R.id.food_baltimore:
			hotel.setBackgroundResource(R.drawable.line_blank);
			food.setBackgroundResource(R.drawable.line_fill);
			shopping.setBackgroundResource(R.drawable.line_blank);
			transport.setBackgroundResource(R.drawable.line_blank);
			attraction.setBackgroundResource(R.drawable.line_blank);
			reaction.setBackgroundResource(R.drawable.line_blank);
			url_exe = detailList.get(1).url;
			getServerResponse();
			break;
		case R.id.shopping_baltimore:
			hotel.setBackgroundResource(R.drawable.line_blank);
			food.setBackgroundResource(R.drawable.line_blank);
			shopping.setBackgroundResource(R.drawable.line_fill);
			transport.setBackgroundResource(R.drawable.line_blank);
			attraction.setBackgroundResource(R.drawable.line_blank);
			reaction.setBackgroundResource(R.drawable.line_blank);
			url_exe = detailList.get(2).url;
			getServerResponse();
			break;
		
		case R.id.transport_baltimore:
			hotel.setBackgroundResource(R.drawable.line_blank);
			food.setBackgroundResource(R.drawable.line_blank);
			shopping.setBackgroundResource(R.drawable.line_blank);
			transport.setBackgroundResource(R.drawable.line_fill);
			attraction.setBackgroundResource(R.drawable.line_blank);
			reaction.setBackgroundResource(R.drawable.line_blank);
			url_exe = detailList.get(3).url;
			getServerResponse();
			break;
		
		case R.id.attrc_baltimore:
			hotel.setBackgroundResource(R.drawable.line_blank);
			food.setBackgroundResource(R.drawable.line_blank);
			shopping.setBackgroundResource(R.drawable.line_blank);
			transport.setBackgroundResource(R.drawable.line_blank);
			attraction.setBackgroundResource(R.drawable.line_fill);
			reaction.setBackgroundResource(R.drawable.line_blank);
			url_exe = detailList.get(4).url;
			getServerResponse();
			break;
		
		
		case R.id.reaction_baltimore:
			hotel.setBackgroundResource(R.drawable.line_blank);
			food.setBackgroundResource(R.drawable.line_blank);
			shopping.setBackgroundResource(R.drawable.line_blank);
			transport.setBackgroundResource(R.drawable.line_blank);
			attraction.setBackgroundResource(R.drawable.line_blank);
			reaction.setBackgroundResource(R.drawable.line_fill);
			url_exe = detailList.get(5).url;
			getServerResponse();
			break;
		
		
		}
		
		
		
	}
	@Override
	public void onStart() {

		super.onStart();
		// Paired with the MainActivity.HomeFrag call in onDestroy.
		MainActivity.SubFrag(getActivity());
	}


}
