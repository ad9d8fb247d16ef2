/*
 * Builds the home screen. Six fixed tab images each open a preset fragment. A countdown shows
 * whole days until a hard-coded event time. A horizontal strip of images is built from the static
 * SplashActivity.slideImgItems list, and each item is routed by its type to a fragment. Every
 * navigation replaces the contents of frame_home and adds the transaction to the back stack, so
 * pressing Back returns here. onStart reports the home state to MainActivity; the other lifecycle
 * overrides only log.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SplashActivity;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HomeScreenFragment extends Fragment{

	/**
	 * Simple class name, used as the log tag for the lifecycle messages.
	 */
	private final String TAG = this.getClass().getSimpleName();
	public ImageLoader imageLoader;
	LinearLayout ll;
	String[] data;
	CustomImageView imgLorde, imgInfield, imgScav, imgBes;
	private TextView textCount, textCountDetail;
	private Date eventDate, currentDate;
	LinearLayout layout_countdown;
	int diffInDays;
	JSONObject jsonObj;
	ImageView tab1, tab2, tab3, tab4, tab5, tab6;
	int listSize;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v =  inflater.inflate(R.layout.fragment_home, container, false);

		tab1 = (ImageView) v.findViewById(R.id.tabIC1);
		tab2 = (ImageView) v.findViewById(R.id.tabIC2);
		tab3 = (ImageView) v.findViewById(R.id.tabIC3);
		tab4 = (ImageView) v.findViewById(R.id.tabIC4);
		tab5 = (ImageView) v.findViewById(R.id.tabIC5);
		tab6 = (ImageView) v.findViewById(R.id.tabIC6);
		
		tab1.setOnClickListener(imageActionClick);
		tab2.setOnClickListener(imageActionClick);
		tab3.setOnClickListener(imageActionClick);
		tab4.setOnClickListener(imageActionClick);
		tab5.setOnClickListener(imageActionClick);
		tab6.setOnClickListener(imageActionClick);
		imageLoader = new ImageLoader(getActivity());
		
		textCount = (TextView) v.findViewById(R.id.coutnText);
		textCountDetail = (TextView) v.findViewById(R.id.countText_detail);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Regular.otf");
		textCountDetail.setTypeface(typeFace);

		// Day/month/year pattern with a 24-hour clock; the same formatter parses the event string
		// and round-trips the current time.
		SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		eventDate = null;
		currentDate = null;

		Calendar cal = Calendar.getInstance();

		try {
			
			eventDate = dfDate.parse("20/05/2017 18:18:00");
			// Formatting the current time and parsing it back drops the milliseconds, so both
			// dates compare at whole-second precision.
			currentDate = dfDate.parse(dfDate.format(cal.getTime()));
			

		} catch (ParseException e){
			
			e.printStackTrace();
			
		}

		// Whole days left until the event
		long diff = eventDate.getTime() - currentDate.getTime();
		// 1000*60*60*24 = 86,400,000 fits in an int. Integer division truncates toward zero: 2.5
		// days (216,000,000 ms) shows 2, 20 hours shows 0, and a past event gives zero or a
		// negative number.
		diffInDays = (int) (diff / (1000 * 60 * 60 * 24));

		if (diffInDays > 0) {
			textCount.setText(String.valueOf(diffInDays));
		} else {
			
			// This branch recomputes the difference from the same strings and the same Calendar
			// instant, so zero or negative counts are displayed exactly as computed.
			try {
				
				
				eventDate = dfDate.parse("20/05/2017 18:18:00");
				 currentDate = dfDate.parse(dfDate.format(cal.getTime()));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long diff2 = eventDate.getTime()- currentDate.getTime();
			diffInDays = (int) (diff2 / (1000 * 60 * 60 * 24));
			textCount.setText(String.valueOf(diffInDays));
		}

		ll = (LinearLayout)v.findViewById(R.id.linear_ll);
		layout_countdown = (LinearLayout)v.findViewById(R.id.layout_count);
		
		// The countdown tap assigns the shared field fragment and commits through the activity's
		// support fragment manager. The tab and strip listeners instead use a local variable of
		// the same name and getFragmentManager().
		layout_countdown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Bundle bundle = new Bundle();
				bundle.putString("title", "Countdown to Preakness");
				bundle.putString("img_title", "yellow-Schedule.png");
				fragment = new CountDownFragment();
				fragment.setArguments(bundle);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).addToBackStack(null).commit();
				
				
				
			}
		});
	System.out.println("sizelist....."+SplashActivity.slideImgItems.size());	
		  
		// loadImg adds views to ll, so it must run after ll is looked up above.
		loadImg();
		
		Log.i(TAG, "onCreateView");
		return v;
	}

	@Override
	public void onAttach(Activity activity)	{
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
	public void onStart() {
		super.onStart();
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

	Fragment fragment;
	/**
	 * Maps each tab view id to a fragment and its arguments. The InfieldFestFragment and
	 * AroundBaltimoreFragment tabs pass feedUrl, TitleName and img_title. The HelpWebViewFragment
	 * tabs pass helpUrl, webViewTitle and img_title, the keys that fragment reads. An unmatched id
	 * leaves fragment null, so the tap does nothing.
	 */
	View.OnClickListener imageActionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Bundle bundle = new Bundle();
			Fragment fragment = null;
			
			switch (v.getId()){
			
			case R.id.tabIC1:
				bundle.putString("feedUrl", "Menu_PreaknessSubmenu.json");
				bundle.putString("TitleName", "Events");
				bundle.putString("img_title", "yellow-Clock.png");
				fragment = new InfieldFestFragment();
				fragment.setArguments(bundle);
				break;
			case R.id.tabIC2:
				bundle.putString("helpUrl", "http://www.ticketfly.com/search/?q=preakness");
	 			bundle.putString("webViewTitle", "Purchase Tickets");
	 			bundle.putString("img_title", "yellow-Tickets.png");
	 			fragment = new HelpWebViewFragment();
				fragment.setArguments(bundle);
				break;
			case R.id.tabIC3:
				bundle.putString("feedUrl", "Menu_RacingSubmenu.json");
				 bundle.putString("TitleName", "Racing Info");
				 bundle.putString("img_title", "yellow-horse.png");
				 fragment = new InfieldFestFragment();
				fragment.setArguments(bundle);
				break;
			case R.id.tabIC4:
				bundle.putString("feedUrl", "Menu_Around_Baltimore.json");
				bundle.putString("TitleName", "Visitor Info");
				bundle.putString("img_title", "yellow-MapMarker.png");
				fragment = new AroundBaltimoreFragment();
				fragment.setArguments(bundle);
				break;
			case R.id.tabIC5:
				bundle.putString("helpUrl", "http://www.race-event.example/tradition");
	 			bundle.putString("webViewTitle", "About Preakness");
	 			bundle.putString("img_title", "btn-Main5About.png");
				fragment = new HelpWebViewFragment();
				fragment.setArguments(bundle);
				break;
			case R.id.tabIC6:
				bundle.putString("feedUrl","http://www.app-vendor.example/custom/feeds/ctl/feedNews.aspx?f=187&a=17");
				 bundle.putString("TitleName", "Getting Here");
				 bundle.putString("img_title", "yellow-Map.png");
				 fragment = new DrillDownRootFragment();
				fragment.setArguments(bundle);
				break;
			}
			
			if (fragment != null) {
 				getFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).addToBackStack(null).commit();
			}  
			
		}
	};
	
	private void loadImg(){
		
			// Converts dp to pixels with +0.5 rounding. At density 2.0, 150 becomes 300 and 200
			// becomes 400.
			float scale = getActivity().getResources().getDisplayMetrics().density;
			int  pixel_h = (int) (150 * scale + 0.5f);
			float scale2 = getActivity().getResources().getDisplayMetrics().density;
			int  pixel_w = (int) (200 * scale2 + 0.5f);
			// The constructor takes width then height, so each item is 150 dp wide and 200 dp
			// tall. The single params object is shared by every strip image.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel_h,pixel_w );
			listSize = SplashActivity.slideImgItems.size();  
			
			data = new String[listSize];
		
			// Builds one CustomImageView per list entry in list order, loading its picture from
			// the entry's showicontype value. An empty list adds nothing.
			for(int i = 0;i<=SplashActivity.slideImgItems.size()-1; i++){
				
				data[i] = SplashActivity.slideImgItems.get(i).getType();
				System.out.println("imgListSize..."+ SplashActivity.slideImgItems.size());
				final CustomImageView product = new CustomImageView(getActivity());
				product.setImageUrl(SplashActivity.slideImgItems.get(i).getShowicontype());
				product.setLayoutParams(params);
				product.setPadding(3,3,3,3);
				// pos is captured per iteration so that each listener looks up its own entry; the
				// lookup happens at click time, not when the view is built.
				final int pos = i;
				product.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("pos value "+ pos +SplashActivity.slideImgItems.get(0).getType());

						Bundle bundle = new Bundle();
						Fragment fragment = null;
						// The type is matched case-insensitively. feed opens DrillDownRootFragment
						// with the url, tabs opens InfieldFestFragment with the json value, and
						// menu opens ScavengerHuntFragment with the url. help opens
						// HelpWebViewFragment with the url, and Watch opens WatchContestFragment
						// with only a title and icon. Any other type leaves fragment null and the
						// tap is ignored.
						if(SplashActivity.slideImgItems.get(pos).getType().equalsIgnoreCase("feed")){
							
							bundle = new Bundle();
							bundle.putString("feedUrl", SplashActivity.slideImgItems.get(pos).getUrl());
							bundle.putString("TitleName", SplashActivity.slideImgItems.get(pos).getTitle());
							bundle.putString("img_title", SplashActivity.slideImgItems.get(pos).getShowicontype());
							fragment = new DrillDownRootFragment();
							fragment.setArguments(bundle);
							
							
						}else if(SplashActivity.slideImgItems.get(pos).getType().equalsIgnoreCase("tabs")){
							bundle.putString("feedUrl", SplashActivity.slideImgItems.get(pos).getJson());
							bundle.putString("TitleName", SplashActivity.slideImgItems.get(pos).getTitle());
							bundle.putString("img_title", SplashActivity.slideImgItems.get(pos).getShowicontype());
							fragment = new InfieldFestFragment();
							fragment.setArguments(bundle);
							
						}else if(SplashActivity.slideImgItems.get(pos).getType().equalsIgnoreCase("menu")){
							bundle.putString("feedUrl", SplashActivity.slideImgItems.get(pos).getUrl());
							bundle.putString("TitleName", SplashActivity.slideImgItems.get(pos).getTitle());
							bundle.putString("img_title", SplashActivity.slideImgItems.get(pos).getShowicontype());
							fragment = new ScavengerHuntFragment();
							fragment.setArguments(bundle);
							
							
						}else if(SplashActivity.slideImgItems.get(pos).getType().equalsIgnoreCase("help")){
							bundle.putString("helpUrl", SplashActivity.slideImgItems.get(pos).getUrl());
				 			bundle.putString("webViewTitle", SplashActivity.slideImgItems.get(pos).getTitle());
				 			// HelpWebViewFragment loads this icon name from its local_images
				 			// assets and hides the title image only when the name is empty.
				 			bundle.putString("img_title", SplashActivity.slideImgItems.get(pos).getShowicontype());
				 			fragment = new HelpWebViewFragment();
							fragment.setArguments(bundle);
							
						}else if(SplashActivity.slideImgItems.get(pos).getType().equalsIgnoreCase("Watch")){
							bundle.putString("title", SplashActivity.slideImgItems.get(pos).getTitle());
							bundle.putString("img_title", SplashActivity.slideImgItems.get(pos).getShowicontype());
							fragment = new WatchContestFragment();
							fragment.setArguments(bundle);
						}

						if (fragment != null) {
			 				getFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).addToBackStack(null).commit();
						}
						}
					
				});

				ll.addView(product);
				
			
			
			}
		
	}
	
	/**
	 * Shows a titled dialog with a single neutral OK button; pressing it dismisses the dialog and
	 * then finishes the host activity.
	 */
	public void showAlert(String msg){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Alert!");
 		alertDialogBuilder.setMessage(msg).setNeutralButton("OK",new DialogInterface.OnClickListener() {

 		public void onClick(DialogInterface dialog, int id) {
 			dialog.dismiss();
 			getActivity().finish();
 		}
 		});

 		AlertDialog alertDialog = alertDialogBuilder.create();
 		alertDialog.show();
	}


	
	
}
