/*
 * Shows a contest's items either as a scrolling list or one at a time at full size, and lets a
 * registered user vote for one. onCreateView first looks for a stored "mailid". Without one, it
 * swaps in a SettingsFragment set up for registering. With one, it wires the views and starts
 * HandleBgTasks, which fetches the feed off the main thread and then, on the main thread, rebuilds
 * menuList and the adapter. The field index picks the item shown full size; item clicks, the
 * arrows and the full-view tab all read or move it. A vote runs VoteImage with that item's id, and
 * only a "success" status stores the id under "list_title", which the handlers compare to choose
 * the on or off vote image.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.BikiniViewAdapter;
import com.telnerel.preakness.model.BikiniItem;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.ImageLoader;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestFragment extends Fragment implements View.OnClickListener{
	JSONObject jsonObj;
	ListView listView;
	TextView txt_title;
	ImageLoader imgLoader;
	/**
	 * Static, so every instance shares it: each onCreateView overwrites it from its arguments, and
	 * HandleBgTasks and both error logs read whatever was set last.
	 */
	public static String url;
	String img_name;
	String title;
	ImageView vote_img,img_title;
	ArrayList<BikiniItem> menuList = new ArrayList<BikiniItem>();
	BikiniViewAdapter adapter;
	TextView listviewSelect,fullviewSelect;
	/**
	 * Position in menuList of the item shown full size. It starts at 0 and is not reset when the
	 * feed reloads.
	 */
	int index=0;
	View v;
	ViewSwitcher viewSwitcher;
	Switch switch_button;
	LetterSpacingTextView tv_title,tv_footer;
	ImageView next_btn,prev_btn,image_full;
	int j;
	SharedPreferences sp;

	public static final String PREFS_NAME = "RegisterPreference";
	/**
	 * Counts votes cast in this process and holds the last voted id. Both are static, so they
	 * outlive this fragment. While voteCount is 0, id is still unset, so the item click handler
	 * skips the id check.
	 */
	public static int voteCount=0;
	public static String id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {

		sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// The presence of this stored key alone decides between the contest screen and the
		// register screen.
		String username=sp.getString("mailid", null);
		
		// In the else branch v is never assigned, so a fresh instance returns null from
		// onCreateView after queuing the register fragment.
		if(username!= null){
		
		// getArguments() must be non-null with these three keys; url must be set before
		// getServerResponse below reads it from the task.
		title = this.getArguments().getString("title");
		img_name = this.getArguments().getString("img_title");
		url = this.getArguments().getString("url");
		 
		v = inflater.inflate(R.layout.contestact, null);

		listviewSelect=(TextView) v.findViewById(R.id.listviewSelectId);
		fullviewSelect=(TextView) v.findViewById(R.id.fullviewSelectId);

		/**
		 * OnclickListener for list and full view selection options
		 */

		listviewSelect.setOnClickListener(this);
		fullviewSelect.setOnClickListener(this);

		listView = (ListView) v.findViewById(R.id.listView);
		switch_button = (Switch) v.findViewById(R.id.switch1);
		image_full = (ImageView) v.findViewById(R.id.image_full);
		next_btn = (ImageView) v.findViewById(R.id.right);
		prev_btn = (ImageView) v.findViewById(R.id.left);
		vote_img = (ImageView) v.findViewById(R.id.vote);
		txt_title = (TextView) v.findViewById(R.id.text_title_fullimage);

		vote_img.setOnClickListener(this);

		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		tv_title.setLetterSpacing(2f);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		viewSwitcher=(ViewSwitcher)v.findViewById(R.id.viewSwitcher1);
		imgLoader = new ImageLoader(getActivity());

		sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		/**
		 * Typeface for kaffeesatz
		 */
		Typeface	typefaceBold = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/YanoneKaffeesatz-Bold.otf");
		Typeface.createFromAsset(getActivity().getAssets(),  "fonts/YanoneKaffeesatz-Light.otf");
		tv_title.setTypeface(typefaceBold);
		tv_title.setText(title);
		img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name, getActivity()));

		Log.i("Contest Activity: ", "Url: "+url);
		
		switch_button.setOnCheckedChangeListener(checkChangedListener);

		// menuList stays empty and adapter unassigned until HandleBgTasks.onPostExecute has
		// loaded the feed. The full view and the vote button need an item, so they wait for one.
		getServerResponse();
		// Item onclick Listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override 	
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				// arg2 is the clicked row's position, which matches the menuList index because the
				// adapter is built from that list.
				index = arg2;
				// Flips the switcher to its other child, the full-size view, without touching
				// switch_button's checked state.
				viewSwitcher.showNext();
				fullviewSelect.setBackgroundResource(R.drawable.line_fill);
				listviewSelect.setBackgroundResource(R.drawable.line_blank);
				imgLoader.DisplayImage(menuList.get(index).image, image_full);
				txt_title.setText(menuList.get(index).title+"");
				// Uses the static id, which onClick sets the moment vote is tapped, before any
				// server reply. The arrow handlers instead use the stored "list_title", which is
				// written only on success. With no vote in this process, the vote image keeps its
				// previous background.
				if(voteCount>0){
					if(id.equalsIgnoreCase(menuList.get(index).id)){
						vote_img.setBackgroundResource(R.drawable.vote_button_on);
					}else{

						vote_img.setBackgroundResource(R.drawable.vote_button_off);
					}
				}
				System.out.println("index"+index);
			} 

		});

		// Next click listener
		next_btn.setOnClickListener(next_prev);
		// Previous click listener
		prev_btn.setOnClickListener(next_prev); 
		
		}else{
			
			Bundle bundle = new Bundle();
			bundle.putString("TitleName", "Register");
			bundle.putString("img_title", "btn-Register.png");
			Fragment regFrag = new SettingsFragment();
			regFrag.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, regFrag, "RegisterFragment").addToBackStack("RegisterFragment").commit();
		}
		return v;
	}

	// Left Right Navigationlistener
	View.OnClickListener next_prev = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shadows the static id. It holds the id stored after a successful vote, or "" when
			// none has been stored.
			String id=sp.getString("list_title", "");

			switch (v.getId()) {
			case R.id.right:
				// Stops at the last item: with 5 items and index 4, 4 < 4 fails and nothing
				// changes. With an empty list, size()-1 is -1, so the button does nothing.
				if(index<menuList.size()-1){
					index++;
					System.out.println("right"+index);
					imgLoader.DisplayImage(menuList.get(index).image, image_full);
					txt_title.setText(menuList.get(index).title+"");
					if(id.equalsIgnoreCase(menuList.get(index).id)){
						vote_img.setBackgroundResource(R.drawable.vote_button_on);
					}else{

						vote_img.setBackgroundResource(R.drawable.vote_button_off);
					}
				}
				break;
			case R.id.left:
				// Stops at the first item, so index never goes below 0.
				if(index>0){
					index--;
					System.out.println("left"+index);
					imgLoader.DisplayImage(menuList.get(index).image, image_full);
					txt_title.setText(menuList.get(index).title+"");
					if(id.equalsIgnoreCase(menuList.get(index).id)){
						vote_img.setBackgroundResource(R.drawable.vote_button_on);
					}else{

						vote_img.setBackgroundResource(R.drawable.vote_button_off);
					}
				}
				break; 
			}
		}
	};
	/**
	 * Checked shows the switcher's next child and unchecked the previous one, so the switch and
	 * the tab views each flip the same two children.
	 */
	CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if(isChecked)
				viewSwitcher.showNext();
			else
				viewSwitcher.showPrevious();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume(); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the fragment is destroyed, pairing with the SubFrag call in onStart.
		MainActivity.HomeFrag(getActivity());
	} 


	// Fetching the data from server
	public void getServerResponse(){
		HandleBgTasks eventTask =new HandleBgTasks();
		// AsyncTask runs doInBackground on a worker thread, then onPreExecute's dialog is
		// dismissed and the list filled in onPostExecute on the main thread.
		eventTask.execute();
	}

	// List and full view selection, and voting
	@Override
	public void onClick(View view) { 

		switch (view.getId()) {

		/* For Selection of List view */
		case R.id.listviewSelectId:
			listviewSelect.setBackgroundResource(R.drawable.line_fill);
			fullviewSelect.setBackgroundResource(R.drawable.line_blank);
			listView.setVisibility(View.VISIBLE);
			// Before the feed has loaded, adapter is still null here, so the list shows no rows.
			listView.setAdapter(adapter);
			viewSwitcher.showPrevious();
			break;

		/* For Selection of full image view */
		case R.id.fullviewSelectId:
			// Guards menuList.get(index) below, which would throw on an empty list before the feed
			// arrives.
			if(menuList.isEmpty())
				break;
			listviewSelect.setBackgroundResource(R.drawable.line_blank);
			fullviewSelect.setBackgroundResource(R.drawable.line_fill);
			listView.setVisibility(View.GONE);

			// With nothing stored, getString returns null and equals(null) is false, so the off
			// image is shown.
			if(menuList.get(index).id.equals(sp.getString("list_title", null)))
			{
				vote_img.setBackgroundResource(R.drawable.vote_button_on);
			}
			else
				vote_img.setBackgroundResource(R.drawable.vote_button_off);
			viewSwitcher.showNext();
			imgLoader.DisplayImage(menuList.get(index).image, image_full);
			break;
		//Vote Button
		case R.id.vote:
			if(menuList.isEmpty())
				break;
			// Shows the vote as cast at once, before VoteImage has any reply.
			vote_img.setBackgroundResource(R.drawable.vote_button_on);
			VoteImage voteTask=new VoteImage();
			voteTask.execute(menuList.get(index).id);
			// The counter and the static id change on tap whatever the server later answers; only
			// the stored "list_title" waits for success.
			voteCount++;
			id=menuList.get(index).id; 
			// menuList becomes non-empty only in onPostExecute, which also assigns adapter, so the
			// isEmpty guard above ensures adapter is set.
			adapter.notifyDataSetChanged(); 
			break;  
		default:
			break;
		}
	}


	/**
	 * This method would handle the ASYNCTASK for populating the items feed
	 */
	public class HandleBgTasks extends AsyncTask< Integer, String, Void> {

		private ProgressDialog dialog;
		boolean postStatus = false;
		/**
		 * Reset for each item, so an item missing a key gets "" for it.
		 */
		String img="",thumb="",subtitle="",id="",title="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the main thread in onPreExecute, because doInBackground must not touch the
			// UI.
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show(); 
		}

		@Override
		protected Void doInBackground(Integer... params) 
		{
			// getActivity() is called here from the worker thread. When the check fails, nothing
			// is fetched.
			if(Helper.checkInternetConnection(getActivity()))
			{ 
				// When offline, jsonObj keeps whatever it held before. A null there makes
				// getJSONArray throw, the generic catch only logs the url, and menuList keeps
				// its earlier items, none on a first load.
				jsonObj= FetchJson.getJSONfromURL(url);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			if (dialog.isShowing()) 
			{  
				dialog.dismiss();
			} 
			try {
				// Throws JSONException if the reply has no "Items" array.
				JSONArray jArray = jsonObj.getJSONArray("Items");

				// The list is replaced before the loop. If the third entry is not an object,
				// getJSONObject throws, and the list keeps just the first two items.
				menuList = new ArrayList<BikiniItem>();
				//looping through the Items array
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject c = jArray.getJSONObject(i);
					img=thumb=subtitle=id=title="";

					if (c.has("Title"))
						title = c.getString("Title"); 
					if(c.has("Subtitle"))
						subtitle=c.getString("Subtitle");
					if(c.has("Thumb"))
						thumb=c.getString("Thumb");
					if(c.has("ID"))
						id=c.getString("ID");
					if(c.has("Img"))
						img=c.getString("Img");

					// The constructor takes the fields in the order id, title, subtitle, thumb,
					// img.
					menuList.add(new BikiniItem(id,title,subtitle,thumb,img));

					
					System.out.println("menudata"+menuList.get(i).title);
				}

			} catch (JSONException e) {
				e.printStackTrace(); 
			} catch (Exception e) {
				Log.i("Error. url:", url);
			}

			// Built even after a parse failure, over whatever menuList holds at that point.
			adapter = new BikiniViewAdapter(menuList,
					getActivity());

			listView.setAdapter(adapter); 
			
			//Clear the image cache
			adapter.imageLoader.clearCache();
			adapter.notifyDataSetChanged();
		}

	}



	/**
	 * This method would handle the ASYNCTASK for submitting a vote
	 * and storing the voted item on success
	 * 
	 */
	public class VoteImage extends AsyncTask<String, String, Void> {

		private ProgressDialog dialog;
		boolean postStatus = false;
		String title,subtitle,thumb,img,id,mobile;
		/** This vote's reply; it stays null when the vote is not sent. */
		JSONObject jsonObj;
		
		/**
		 * Base address ending in "?"; doInBackground appends the query to it. An AsyncTask can run
		 * only once, so the appended parameters never pile up.
		 */
		public String vote_url="https://www.contest-feed.example/custom/ws/FeedContest.aspx?";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show(); 
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			if(Helper.checkInternetConnection(getActivity()))
			{
				id=params[0];
				// Strips parentheses, hyphens and whitespace, so "(12) 34-56" becomes "123456"
				// before being sent as p.
				mobile=sp.getString("mobile", null);
				mobile=mobile.replaceAll("[()-]", ""); 
				mobile=mobile.replaceAll("[\\s]+", ""); 
				// Sends the voted id, the stored registration_id, mailid and the cleaned mobile as
				// id, d, e and p, each passed through Uri.encode.
				vote_url=vote_url+"id="+Uri.encode(params[0])+"&d="+Uri.encode(sp.getString("registration_id", ""))+"&e="+Uri.encode(sp.getString("mailid", ""))+"&p="+Uri.encode(mobile);
				// Writes the vote reply into this task's own jsonObj, not the feed task's.
				jsonObj= FetchJson.getJSONfromURL(vote_url);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			if (dialog.isShowing()) 
			{  
				dialog.dismiss();
			} 
			try {
				
				// Expects {"Result":{"status":...}}. optString gives "" for a missing status, so
				// only the exact value "success" stores the vote. A null reply throws, and the
				// generic catch logs the feed url.
				String status=(jsonObj.getJSONObject("Result")).optString("status");
System.out.print(jsonObj.toString());
				if(status.equals("success"))
				{
					SharedPreferences.Editor edit_pref = sp.edit();
					edit_pref.putString("list_title",id);
					// commit() writes synchronously, so the next arrow press reads the new id.
					edit_pref.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace(); 
			} catch (Exception e) {
				Log.i("Error. url:", url);
			} 

			// Re-attaches the same adapter whatever the vote's outcome, so the rows are rebuilt.
			listView.setAdapter(adapter);// Redraw the list view
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		// Pairs with the HomeFrag call in onDestroy.
		MainActivity.SubFrag(getActivity());
	}
}
