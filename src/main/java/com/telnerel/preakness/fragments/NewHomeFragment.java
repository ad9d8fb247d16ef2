/*
 * Shows the home screen: a countdown in days to a fixed event time, and a list of menu entries
 * read from the bundled asset Menu_NewMain.json, where tapping an entry opens a FeedFragment.
 * onCreateView sets feedUrl and title, then initialise wires the views, computes the countdown and
 * calls getLocalResponse, which fills the rootMenuItems list and builds the adapter's parallel
 * title, subtitle and icon arrays from it. Two option tabs reload that list, either again from the
 * asset or through HandleBgTask2, which fetches JSON on a background thread into jsonObj and
 * parses it on the UI thread. A fully parsed list is also published as GlobalState.rootMenuItems.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.JsonArrayAdapter;
import com.telnerel.preakness.adapters.NewHomeFragmentListAdapter;
import com.telnerel.preakness.model.Details;
import com.telnerel.preakness.model.RootItems;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeFragment extends Fragment implements View.OnClickListener {
	
	
	private final String TAG = getClass().getSimpleName();
	
	private Date currentDate;
	private Date eventDate;
	/**
	 * Whole days from now to the event time, truncated toward zero; shown as text in textCount.
	 */
	int diffInDays;
	
	private TextView textCount, textCountDetail;
	ListView listView;
	View v;
	LetterSpacingTextView textViewTitleBar;
	String[] titles;
	String[] subtitle;
	String[] img;
	String title_img,title,feedUrl,vin;
	LinearLayout top_selection,layout_countdown;
	TextView opt1, opt2;
    /**
     * Written by HandleBgTask2 on its background thread and read in its onPostExecute on the UI
     * thread.
     */
    JSONObject jsonObj;
    Button btnAddService;
	/**
	 * Row order of the list view matches this list's order, so a clicked position indexes straight
	 * into it.
	 */
	ArrayList<RootItems> rootMenuItems = new ArrayList<RootItems>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// feedUrl names an asset file, not a web address; getLocalResponse passes it to
		// FetchJson.getJSONfromAsset. title must be set before initialise, which shows it.
		feedUrl="Menu_NewMain.json";
		title="Home";
		title_img="yellow-horse.png";
		// Kept in the field v because initialise, getLocalResponse and HandleBgTask2 all look
		// their views up through it.
		v = inflater.inflate(R.layout.new_home_fragment, null);
		// The fragment instance, and this field with it, survives on the back stack while its view
		// is rebuilt, so the old items must go or the list would show every entry twice.
		rootMenuItems.clear();
		initialise();
		Log.i(TAG, "onCreateView");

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
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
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
	public void showAlert(String msg)
	{
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setTitle("Alert!");
    alertDialogBuilder.setMessage(msg).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            getActivity().finish();
        }
    });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
	}
	private void initialise() {
		textViewTitleBar = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		textViewTitleBar.setLetterSpacing(2);
		top_selection = (LinearLayout) v.findViewById(R.id.allSelectedLayoutId);
		
		opt1 = (TextView) v.findViewById(R.id.listviewSelectId);
		opt2 = (TextView) v.findViewById(R.id.fullviewSelectId);
				
		opt1.setOnClickListener(this);
		opt2.setOnClickListener(this);
	btnAddService = (Button) v.findViewById(R.id.btnAddService);
		// Bold face for the title bar text.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Light.otf");
		
		textViewTitleBar.setTypeface(typeFace);
		
		textViewTitleBar.setText(title);
		
		
		if(title.equalsIgnoreCase("Preakness Events")){
			top_selection.setVisibility(View.VISIBLE);
			opt1.setText("ENTERTAINMENT");
			opt2.setText("RACING");
		}
		if(title.equalsIgnoreCase("Racing Info")){
			top_selection.setVisibility(View.VISIBLE);
			opt1.setText("Contenders");
			opt2.setText("Riders");
		}
		
		
		textCount = (TextView) v.findViewById(R.id.coutnText);
		textCountDetail = (TextView) v.findViewById(R.id.countText_detail);
		textCountDetail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Regular.otf"));
		
		// One formatter is used for the event string and the current time, so both are read in the
		// device's default time zone.
		SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); // Set your date format
		eventDate = null; // Your event date date
		currentDate = null; // Representation of current date
	    Calendar cal = Calendar.getInstance(); // current date
		
		try {
			eventDate = dfDate.parse("20/05/2017 18:18:00");
			// Formatting and reparsing the current time drops its milliseconds, so both dates are
			// whole seconds.
			currentDate = dfDate.parse(dfDate.format(cal.getTime()));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The milliseconds are divided by 86,400,000 per day and cast to int, which truncates
		// toward zero: 36 hours ahead gives 129,600,000 / 86,400,000 = 1.5, shown as 1.
		diffInDays = (int)( (eventDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24) ); // difference in days
		if (diffInDays>0) {
			textCount.setText(String.valueOf(diffInDays));
			
		} 
		else {
			
			try {
				eventDate = dfDate.parse("20/05/2017 18:18:00");
				currentDate = dfDate.parse(dfDate.format(cal.getTime()));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			diffInDays = (int)( (eventDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24) ); // difference in days
					textCount.setText(String.valueOf(diffInDays));
						}
		
		
		layout_countdown = (LinearLayout)v.findViewById(R.id.layout_count);
		// Tapping the countdown opens CountDownFragment in frame_home, added to the back stack so
		// Back returns here.
		layout_countdown.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Bundle bundle = new Bundle();
				bundle.putString("title", "Countdown to Preakness");
				bundle.putString("img_title", "yellow-Schedule.png");
				Fragment fragment = new CountDownFragment();
				fragment.setArguments(bundle);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).addToBackStack(null).commit();				
			}
		});
		
		// Must run before the item-click listener below, because getLocalResponse is where
		// listView gets assigned.
		getLocalResponse();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				
				// position matches the rootMenuItems index because the adapter arrays were built
				// from this list in the same order.
				bundle.putString("feedUrl", rootMenuItems.get(position).getUrl());
				bundle.putString("TitleName", rootMenuItems.get(position).getTitle());
				bundle.putString("img_title", rootMenuItems.get(position).getImage_icon());			
								
				Fragment fragment = new FeedFragment();				
				fragment.setArguments(bundle);
				// Back returns to this fragment through the "NewHomeFragment" back-stack entry,
				// and onCreateView then runs again.
				getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_newhomefragment, fragment, "NewHomeFragment")
				.addToBackStack("NewHomeFragment").commit();
				
			
			}
		});
	}

	/**
	 * Reads the asset JSON's "Items" array into RootItems objects, then builds the adapter from
	 * them. Any exception stops parsing, but the items added so far still reach the list and the
	 * adapter.
	 */
	private void getLocalResponse() {
		try {
			JSONArray result;
			JSONObject obj = FetchJson.getJSONfromAsset(feedUrl, getActivity());
			result = obj.getJSONArray("Items");
			for (int i = 0; i < result.length(); i++) {
				JSONObject c = result.getJSONObject(i);
				RootItems rootItems = new RootItems();
					// A missing key leaves that RootItems field at whatever RootItems sets by
					// default.
					if(c.has("Title"))
					   rootItems.setTitle(c.getString("Title"));
					if(c.has("Subtitle"))
					   rootItems.setSub_title(c.getString("Subtitle"));
					if(c.has("ShowIconType"))
					   rootItems.setImage_icon(c.getString("ShowIconType"));
					if(c.has("ThumbnailPath"))
					   rootItems.setImage_thumb(c.getString("ThumbnailPath"));
					if(c.has("Url"))
					   rootItems.setUrl(c.getString("Url"));
					  
				rootMenuItems.add(rootItems);
				System.out.println("imagepath" + rootMenuItems.get(i).getImage_icon());				
			}
			// This assigns the same list object, not a copy, so emptying rootMenuItems later also
			// empties what GlobalState holds.
			GlobalState.rootMenuItems = rootMenuItems;
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("exception" + e);
		}
		
		// The arrays are sized from the list, so an empty or failed parse gives zero-length arrays
		// and a list with no rows.
		titles = new String[rootMenuItems.size()];
		subtitle = new String[rootMenuItems.size()];
		img = new String[rootMenuItems.size()];
		for (int i = 0; i < rootMenuItems.size(); i++) {
			titles[i] = rootMenuItems.get(i).getTitle();
			subtitle[i] = rootMenuItems.get(i).getSub_title();
			img[i] = rootMenuItems.get(i).getImage_icon();

		}

		listView = (ListView) v.findViewById(R.id.listviewjson);

		NewHomeFragmentListAdapter adapter = new NewHomeFragmentListAdapter(getActivity(), titles, subtitle, img);
		listView.setAdapter(adapter);
	}
	
		/**
		 * Loads a bitmap from the assets folder local_images. It returns null if the file can't be
		 * opened, and BitmapFactory.decodeStream also returns null for data it can't decode. The
		 * stream is closed after decoding either way.
		 */
		public Bitmap getTitleImage(String img_name) 
		{
			AssetManager assetManager = getActivity().getAssets();
			InputStream istr = null;
			try {
				istr = assetManager.open("local_images/" + img_name);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			Bitmap bm = BitmapFactory.decodeStream(istr);
			try {
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bm;
		}
		@Override
	public void onClick(View v) 
	{
		// The two option tabs swap the filled and blank line backgrounds to mark the chosen one.
		// The first reloads synchronously from the asset; the second loads over the network
		// through HandleBgTask2.
		switch (v.getId()) 
		{
		
			case R.id.listviewSelectId:
				opt1.setBackgroundResource(R.drawable.line_fill);
				opt2.setBackgroundResource(R.drawable.line_blank);
				// Removing the list from itself empties it; without this the reload would append
				// to the old entries.
				rootMenuItems.removeAll(rootMenuItems); 
				getLocalResponse();
				
				break;
	
		case R.id.fullviewSelectId:
				System.out.println("opt2 clicked..........");
				opt2.setBackgroundResource(R.drawable.line_fill);
				opt1.setBackgroundResource(R.drawable.line_blank);
				rootMenuItems.removeAll(rootMenuItems); 
				getServerResponse2();
				break;
	   
		default:
			break;
		}
	
		
	}
	private void getServerResponse2() {

			new HandleBgTask2().execute();
	        
	    }
	 /**
	  * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches the feed into
	  * jsonObj off the UI thread, and onPostExecute parses jsonObj and rebuilds the list on the UI
	  * thread.
	  */
	 public class HandleBgTask2 extends AsyncTask<Integer, String, Void> {
			private ProgressDialog dialog;
			boolean postStatus = false;
			String type;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("Loading ...");
				// Cancelable only lets the user dismiss the dialog; the task keeps running, and
				// onPostExecute checks isShowing before dismissing.
				dialog.setCancelable(true);
				dialog.show();
			}
			/**
			 * Only the network fetch happens here; views are touched only in onPreExecute and
			 * onPostExecute.
			 */
			@Override
			protected Void doInBackground(Integer... params) 
				{
		                if(title.equalsIgnoreCase("Preakness Events"))
                        {
		                	jsonObj = FetchJson.getJSONfromURL("http://feeds.example/custom/feeds/ctl/feedNews.aspx?f=152&a=17");
                        }
                        if(title.equalsIgnoreCase("Racing Info"))
                        {
                        	 jsonObj = FetchJson.getJSONfromURL("http://feeds.example/custom/feeds/ctl/feedNews.aspx?f=151&a=17");
                        }
			    return null;
				
				}
			@Override
			protected void onPostExecute(Void result) {
				// A fragment no longer in its activity (rotated or left) has no list or dialog to
				// update.
				if(getActivity() == null)
					return;
				if(dialog.isShowing())
					dialog.dismiss();
				
				 try {
			        	JSONArray result2;
			        	int i;
			            // A null jsonObj or a missing "Items" key throws here and lands in the
			            // catch below.
			            result2 = jsonObj.getJSONArray("Items");
			            for (i = 0; i < result2.length(); i++) {
			                JSONObject c = result2.getJSONObject(i);
			                RootItems rootItems = new RootItems();
			                if(c.has("Title"))
							   rootItems.setTitle(c.getString("Title"));
							if(c.has("Subtitle"))
							   rootItems.setSub_title(c.getString("Subtitle"));
							if(c.has("ShowIconType"))
							   rootItems.setImage_icon(c.getString("ShowIconType"));
							if(c.has("ThumbnailPath"))
							   rootItems.setImage_thumb(c.getString("ThumbnailPath"));
			               
			                // Unlike the asset path, these items can carry Details; setDetails is
			                // only called when the "Details" key is present.
			                ArrayList<Details> menuItemDetails = new ArrayList<Details>();
			                if(c.has("Details"))
			                {
			                        JSONArray detailsArray = c.getJSONArray("Details");
			                        for (int k = 0; k < detailsArray.length(); k++) 
			                        {
			                            Details details=new Details();
			                            JSONObject detailObj = detailsArray.getJSONObject(k);
			                            if(detailObj.has("Title"))
			                            	details.setTitle(detailObj.getString("Title"));
			                            else details.setTitle("");
			                            if(detailObj.has("DetailText"))
			                            	details.setDetailText(detailObj.getString("DetailText"));
			                            else  details.setDetailText("");
			                            if(detailObj.has("Type"))
			                            	details.setType(detailObj.getString("Type"));
			                            else  details.setType("");
			                            // Missing detail fields get defaults instead of being left
			                            // unset: empty strings for text, -1 for SortOrder, null
			                            // for Length.
			                            if(detailObj.has("SortOrder"))
			                            	details.setSortOrder(detailObj.getInt("SortOrder"));
			                            else details.setSortOrder(-1);
			                            if(detailObj.has("EventName"))
			                            	details.setEventName(detailObj.getString("EventName"));
			                            else details.setEventName("");
			                            if(detailObj.has("EventDetailText"))
			                            	details.setEventDetailText(detailObj.getString("EventDetailText"));
			                            else details.setEventDetailText("");
			                            
			                            if(detailObj.has("Length"))
			                            	details.setLength(detailObj.getString("Length"));
			                            else details.setLength(null);
			            
			                            menuItemDetails.add(details);
			                        }
			                      rootItems.setDetails(menuItemDetails);
			                  }
			                rootMenuItems.add(rootItems);
			                System.out.println("imagepath" + rootMenuItems.get(i).getImage_icon());				
			            }
			            GlobalState.rootMenuItems = rootMenuItems;
			            
			        } catch (Exception e) {
			            e.printStackTrace();
			            System.out.println("exception" + e);
			            // Shown on any parse failure; the list is still rebuilt below from the
			            // items parsed before the failure.
			            Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			        }
			        
			        titles = new String[rootMenuItems.size()];
			        subtitle = new String[rootMenuItems.size()];
			        img = new String[rootMenuItems.size()];
			        for (int i = 0; i < rootMenuItems.size(); i++){
			            titles[i] = rootMenuItems.get(i).getTitle();
			            subtitle[i] = rootMenuItems.get(i).getSub_title();
			            img[i] = rootMenuItems.get(i).getImage_icon();
			        }
			         
			        listView = (ListView)v.findViewById(R.id.listviewjson);
			        // The network path uses JsonArrayAdapter, while the asset path uses
			        // NewHomeFragmentListAdapter, over the same kind of arrays.
			        JsonArrayAdapter adapter = new JsonArrayAdapter(getActivity(), titles, subtitle, img);
			        listView.setAdapter(adapter);
			
			}
	 }
	 
		@Override
		public void onStart() {
			super.onStart();
			MainActivity.SubFrag(getActivity());
		}

}
