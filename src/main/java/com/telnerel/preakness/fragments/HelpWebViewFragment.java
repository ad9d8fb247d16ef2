/*
 * Shows a titled web page inside a fragment. onCreateView inflates the layout, and initViews reads
 * the "helpUrl", "webViewTitle" and "img_title" arguments and sets up the WebView and title
 * widgets; the title image is then decoded from the app's local_images assets. The page loads only
 * when a connected network is active; otherwise a short toast appears and the host activity is
 * finished. onStart and onDestroy pass the host activity to MainActivity's static SubFrag and
 * HomeFrag calls.
 */
package com.telnerel.preakness.fragments;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.IOException;
import java.io.InputStream;

public class HelpWebViewFragment extends Fragment{

	public static final int USER_MOBILE = 0;
 	View v;
	String helpUrl, webViewTitle, img_name;
	WebView helpWebView;
	TextView tv_mariquee;
	LetterSpacingTextView tv_title;
	CustomImageView img_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		v= inflater.inflate(R.layout.help_web_view, null);
		
		// initViews assigns the argument strings and every view field, so it must run before the
		// title text and image are set below.
		initViews();
		tv_title.setText(webViewTitle);
		// Any exception while loading the title image is printed, and the image view keeps
		// whatever the layout gave it.
		try {
    		Bitmap bitmap = getTitleImage(img_name);
    		if(bitmap != null){
    			img_title.setImageBitmap(bitmap);
    		}
    		   
        }catch (Exception exception) {
			exception.printStackTrace();
		}
		
		Log.i("WebViewActivity -- webViewTitle: ", ""+webViewTitle);
		Log.i("WebView Activity: ", "helpUrl: "+helpUrl);
		
		if (checkInternetConnection()) {

			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// URLs to another app.
			helpWebView.setWebViewClient(new WebViewClient());
			helpWebView.loadUrl(helpUrl);
 
		} else {
			Toast.makeText(getActivity(),"Internet Not Present.Please Try Later.",Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		

		
		return v;
		
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// getArguments() must be non-null; the callers in HomeScreenFragment set all three keys.
		helpUrl = getArguments().getString("helpUrl");
		webViewTitle = getArguments().getString("webViewTitle");
		img_name = getArguments().getString("img_title");
		
		helpWebView = (WebView) v.findViewById(R.id.helpWebView);
		helpWebView.getSettings().setLoadWithOverviewMode(true);
        helpWebView.getSettings().setUseWideViewPort(true);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        tv_title = (LetterSpacingTextView)v.findViewById(R.id.titleText);
        tv_title.setLetterSpacing(2);
        img_title = (CustomImageView)v.findViewById(R.id.titleImage);
        tv_mariquee = (TextView)v.findViewById(R.id.mariquee);		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	    }
		
		// An empty image name hides the title image view with GONE, so it takes no space in the
		// header.
		if(img_name.equals("")){
			img_title.setVisibility(View.GONE);
		}
		
 		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(typeFace);
		
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	

	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo means no active network.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

		if (networkInfo != null
				&& networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}

	}
	 /**
	  * Opens local_images/ plus the given name from the assets; if the open fails, the method
	  * returns null. The stream is closed after decoding, and close errors are only printed.
	  */
	 public Bitmap getTitleImage(String img_name){
			AssetManager assetManager = getActivity().getAssets();
		    InputStream istr = null;
		    try{
		    	istr = assetManager.open("local_images/"+img_name);
		    }catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		    // Returns null when the asset is missing or cannot be decoded as an image.
		    Bitmap bm = BitmapFactory.decodeStream(istr);
		    try {
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    return bm;
		}
		
	 /**
	  * Each start reports this screen to MainActivity as a sub-fragment, and onDestroy reports the
	  * home state again.
	  */
	 @Override
		public void onStart() {
			super.onStart();
			 MainActivity.SubFrag(getActivity());
		}
	 @Override
	    public void onDestroy(){
	        super.onDestroy();
	         MainActivity.HomeFrag(getActivity());
	    }
}
