/*
 * Runs the splash screen that loads the shared slide-menu list and then hands off to MainActivity.
 * onCreate loads the menu, either from a remote feed in HandleBgImageTask when a network is
 * present or from a bundled asset at once when offline. It also starts SplashAsynchTask, which
 * waits about a second and calls GCM registration. The task then checks connectivity again and
 * either opens MainActivity or shows an alert. The alert's Ok button closes the splash. Every menu
 * load path clears the static slideImgItems before it adds items, so other screens read a single
 * list.
 */
package com.telnerel.preakness.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;
import com.telnerel.preakness.model.CustomSliding;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GCMHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
	/**
	 * Delay in milliseconds before the connectivity check and hand-off.
	 */
	private static final long SPLASH_DISPLAY_LENGHT = 1000;
	/**
	 * Static and public so other activities can read the menu; it survives activity instances,
	 * which is why each load clears it first.
	 */
	public static ArrayList<CustomSliding> slideImgItems = new ArrayList<CustomSliding>();
	JSONObject jsonObj;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Crash reporting starts before the layout is set.
		Crashlytics.start(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		getImageResponse();
		new SplashAsynchTask().execute();
	}

	/**
	 * Called from doInBackground, so registration runs on the worker thread.
	 */
	public void gcmRegisteration() {

		GCMHelper gcmHelper=new GCMHelper(SplashActivity.this);
		gcmHelper.gcmRegisteration();

	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network gives false.
	 */
	public boolean checkInternetConnection()
	{
		ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if ((activeNetwork != null) && (activeNetwork.isConnected()))
			return true;
		else
			return false;
	}

	public void showAlert(String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Alert!");
		alertDialogBuilder
		.setMessage(message)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Closes the splash after the user acknowledges the alert.
				finish();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private class SplashAsynchTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Keeps the splash visible for about a second; an interruption is only printed and
				// the task continues.
				Thread.sleep(SPLASH_DISPLAY_LENGHT);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// The result is ignored here; onPostExecute checks again on the UI thread.
			checkInternetConnection();

			gcmRegisteration();

			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// Checking after the delay means a network lost during the wait leads to the alert
			// instead of MainActivity.
			if (checkInternetConnection())
			{
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				showAlert("Internet not present! Please try again later.");
			}
		}
	}
	private void getImageResponse()
	{
		// Online, the feed is fetched in the background; offline, the bundled asset is parsed at
		// once on the UI thread.
		if (checkInternetConnection())
			new HandleBgImageTask().execute();
		else
		{
			slideImgItems.clear();
			getJsonImgResponse();		
	
		}
	}


	// Loads the sliding menu items from the bundled asset file
	public void getJsonImgResponse()
	{
	
		try
		{
			jsonObj = FetchJson.getJSONfromAsset("Menu_Sliding1.json", this);
			JSONArray jArray = jsonObj.getJSONArray("Items");
			// Each key is copied only when the item has it, so absent keys leave the CustomSliding
			// values unchanged.
			for(int i = 0; i < jArray.length() ; i++ ){
				JSONObject c = jArray.getJSONObject(i);
				CustomSliding imgItems = new CustomSliding();
				if(c.has("Title"))
                 imgItems.setTitle(c.getString("Title"));
				if(c.has("Subtitle"))
				imgItems.setSubtitle(c.getString("Subtitle"));
				if(c.has("Url"))
				imgItems.setUrl(c.getString("Url"));
				if(c.has("Json"))
				imgItems.setJson(c.getString("Json"));
				if(c.has("Type"))
				imgItems.setType(c.getString("Type"));
				if(c.has("ShowIconType"))
				imgItems.setShowicontype(c.getString("ShowIconType"));
				slideImgItems.add(imgItems);

			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();

		}	catch (Exception e) {
		}
	}
	public class HandleBgImageTask extends AsyncTask<Integer,String,Void>{
		private ProgressDialog dialog;
		boolean postStatus = false;
		String type;

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog = new ProgressDialog(SplashActivity.this);
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {

			// A fixed feed address is fetched on the worker thread into the shared jsonObj.
			jsonObj = FetchJson.getJSONfromURL("http://www.appservice.example/custom/App/ws/FeedSlidingMenu.aspx?a=17");
            

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			try {

				// If jsonObj is null or has no "Items" array, the exception goes to the catch
				// block and its asset fallback.
				JSONArray items = jsonObj.getJSONArray("Items");

			   // Fall back to the bundled menu when the feed has no items
			   if(items.equals(null)){
				slideImgItems.clear();
				getJsonImgResponse();
						 	   }else if(items.length() == 0){
						 		   slideImgItems.clear();
						 	   getJsonImgResponse();
						 	   }
						 	   // The list is cleared only when the feed has items, so feed items
						 	   // replace anything loaded before.
						 	   if(items.length()>0){
						 		   slideImgItems.clear();
						 	   }
						 	   for(int i = 0; i < items.length() ; i++ ){
						 		   JSONObject c = items.getJSONObject(i);

						 		  CustomSliding imgItems = new CustomSliding();

						 		   if(c.has("Title"))
						 			   imgItems.setTitle(c.getString("Title"));
						 		   if(c.has("Subtitle"))
						 			   imgItems.setSubtitle(c.getString("Subtitle"));
						 		   if(c.has("Url"))
						 			   imgItems.setUrl(c.getString("Url"));
						 		   if(c.has("Json"))
						 			   imgItems.setJson(c.getString("Json"));
						 		   if(c.has("Type"))
						 			   imgItems.setType(c.getString("Type"));		
						 		   if(c.has("ShowIconType"))
						 			   imgItems.setShowicontype(c.getString("ShowIconType"));

						 		   slideImgItems.add(imgItems);

						 	   } 

			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception"+e);
				// A failed or malformed feed falls back to the bundled menu as well
				slideImgItems.clear();
				getJsonImgResponse();
				// The alert's Ok button closes the splash even though the asset menu has just been
				// loaded.
				showAlert("Internet not present! Please try later.");


				Log.i("log_tag", "Error parsing data "+e.toString());

			}

		}}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Opens an analytics session that onStop ends.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.Flurry));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
