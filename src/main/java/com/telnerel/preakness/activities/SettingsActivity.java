/*
 * Shows a registration form and sends the entered details to a remote service, keeping the result
 * in the "RegisterPreference" shared preferences. onCreate fills the form from those preferences.
 * The submit listener checks the fields, strips formatting from the phone number, builds the
 * request URL and starts HandleBgTasks. That task registers through GCMHelper when no registration
 * id is stored, fetches the JSON reply, saves the outcome and closes the screen. The listener and
 * the task share the name, email, phone, url and jsonObj fields, so these must be set before
 * buildRegisterUrl runs and before the task starts.
 */
package com.telnerel.preakness.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GCMHelper;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled by HandleBgTasks on its worker thread and read in onPostExecute; if it is null or has
	 * no "Result" object, the catch block shows the failure toast.
	 */
	JSONObject jsonObj;
	/**
	 * url is built on submit and may be rebuilt in the background with devId, the id read back
	 * after registration.
	 */
	private String m_number,mnumber,url,devId;
	private String f_name,l_name,e_mail;
	private int keyDel=0;
	private EditText fname,lname,email,mobile;
	private final String TAG = getClass().getSimpleName();
	public final String PROPERTY_REG_ID = "registration_id";

	String regId,img_name,title,mobileNumber;
	LetterSpacingTextView tv_title;
	ImageView back,img_title;
	Typeface typefaceBold;
	public static final String PREFS_NAME = "RegisterPreference";
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_settings);

		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to an empty string when no id is stored; HandleBgTasks checks for that empty
		// value to decide whether to register first.
		regId = sp.getString(PROPERTY_REG_ID, "");
		fname = (EditText)findViewById(R.id.fname_Box);
		lname = (EditText)findViewById(R.id.lname_Box);
		email = (EditText)findViewById(R.id.email_box);
		mobile = (EditText)findViewById(R.id.mno);
		back = (ImageView) findViewById(R.id.back_button_set);
		back.setOnClickListener(this);

		String status=sp.getString("registered","");
		String lName=sp.getString("lastname",null);
		String fName=sp.getString("firstname",null);
		String mob=sp.getString("mobile",null);
		String mail=sp.getString("mailid",null);

		// Prefill the form with previously stored registration data
		if (fName != null) {
			System.out.println("abc1234567");
			fname.setText(fName);
			lname.setText(lName);
			email.setText(mail);
			mobile.setText(mob);
		}

		findViewById(R.id.but_submit).setOnClickListener(clickListener);
		tv_title = (LetterSpacingTextView) findViewById(R.id.titleText);
		img_title = (ImageView)findViewById(R.id.titleImage);

		typefaceBold = Typeface.createFromAsset(getAssets(),
				"fonts/YanoneKaffeesatz-Bold.otf");


		tv_title.setTypeface(typefaceBold);
		tv_title.setText("Register");

		Intent intent = getIntent();

		int position = intent.getIntExtra("position", -1);
		String title = intent.getStringExtra("title");
		String img_name = intent.getStringExtra("img_title");
		System.out.println("imgname"+img_name);
		String url_f = intent.getStringExtra("url");
		System.out.println("url_f"+url_f);


		// The header image comes from the asset named by the "img_title" extra.
		img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name, this));


		String formattedNumber = PhoneNumberUtils.formatNumber(mobile.getText().toString());
		// The watcher reformats digits as they are typed, so the submitted text can contain
		// parentheses, dashes and spaces, which the submit path strips.
		mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		TelephonyManager mngr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		imei = mngr.getDeviceId();
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int key=v.getId();
			// Resets all four values, so a click on any other view leaves them empty.
			f_name=m_number=e_mail=l_name="";
			switch (key) {
			case R.id.but_submit :
				f_name=fname.getText().toString();
				l_name=lname.getText().toString();
				e_mail=email.getText().toString();
				m_number=mobile.getText().toString();
				// One empty field or an email that fails the pattern clears all four boxes,
				// including valid ones. Names are trimmed only after this check, so a name of
				// spaces alone passes.
				if(f_name.equals("")||l_name.equals("")||!validEmail(e_mail)||m_number.equals("")){
					Toast.makeText(SettingsActivity.this, "Insert Proper Information", Toast.LENGTH_SHORT).show();
					fname.setText("");
					lname.setText("");
					email.setText("");
					mobile.setText("");
				}else{
					// Two passes turn "(555) 123-4567" into "555 1234567" and then into
					// "5551234567".
					mobileNumber = m_number.replaceAll("[()-]", "");
					mobileNumber = mobileNumber.replaceAll("[\\s]+", "");
					f_name = f_name.trim();
					l_name = l_name.trim();
					// regId may still be empty here; the background task then rebuilds the URL
					// once registration has run.
					url=buildRegisterUrl(regId);
					new HandleBgTasks().execute();


				}
				break;

			default:
				break;

			}
		}
	};

	/**
	 * Each value is percent-encoded, and runs of whitespace inside names collapse to one space
	 * first; "Mary  Ann" becomes "Mary Ann" and is sent as "Mary%20Ann".
	 */
	private String buildRegisterUrl(String deviceId){
		return "https://appservice.example/Custom/App/ws/ProcRegister.aspx?&email="+Uri.encode(e_mail)
				+"&fn="+Uri.encode(f_name.replaceAll("[\\s]+"," "))
				+"&ln="+Uri.encode(l_name.replaceAll("[\\s]+"," "))
				+"&p="+Uri.encode(mobileNumber)
				+"&d="+Uri.encode(deviceId);
	}

	/**
	 * Requires the whole string to match the platform email pattern, so an empty string fails.
	 */
	private boolean validEmail(String email){
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		// Closes the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "onRestoreInstanceState");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState");
	}

	@Override
	public void onClick(View arg0) {
		// The back image is the only view registered with this listener, and it simply goes back.
		onBackPressedListener();
	}
    public void onBackPressedListener() 
    { 
       super.onBackPressed(); 
    }
    /**
     * Runs the registration request off the UI thread and handles its reply on the UI thread.
     */
    public class HandleBgTasks extends AsyncTask<Integer, String, Void> {
		private ProgressDialog dialog;
		boolean postStatus = false;
		String type;

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog = new ProgressDialog(SettingsActivity.this);
			dialog.setMessage("Loading ...");
			// The user can dismiss the dialog, but this does not cancel the task.
			dialog.setCancelable(true);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Integer... params) {

			// No registration id yet: register with GCM first and rebuild the URL with the new id
			if(regId.equals("")){
				gcmRegisteration();
		    	SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				// The id is read again from preferences after registration; if none is stored, the
				// URL carries an empty device parameter.
				devId = sp.getString(PROPERTY_REG_ID, "");
				url=buildRegisterUrl(devId);
			}


			// The network call runs here on the worker thread; onPostExecute reads the result.
			jsonObj = FetchJson.getJSONfromURL(url);

			return null;
		}

		private void gcmRegisteration() {

			GCMHelper gcmHelper=new GCMHelper(SettingsActivity.this);
			gcmHelper.gcmRegisteration();

		}

		@Override
		protected void onPostExecute(Void result) {
			// Checked because the user may already have dismissed the dialog.
			if(dialog.isShowing()){
				dialog.dismiss();
			}


			try {

				// A missing key throws a JSONException, which the catch block handles.
				JSONObject jObj = jsonObj.getJSONObject("Result");
				String status = jObj.getString("status"); 
				String msg = jObj.getString("message");
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// A substring test, so any status text containing "success" counts.
				if(status.contains("success"))
				{
					// m_number still holds the raw typed text, so it gets the same stripping as
					// mobileNumber and the saved number matches the one sent.
					m_number = m_number.replaceAll("[()-]", "");
					m_number = m_number.replaceAll("[\\s]+", "");
					editor.putString("registered", "true");
					editor.putString("firstname",f_name);
					editor.putString("lastname",l_name);
					editor.putString("mobile",m_number);
					editor.putString("mailid",e_mail);
					editor.commit();

					Toast.makeText(SettingsActivity.this, "Registration Successful", Toast.LENGTH_SHORT).show();

				}else{
					editor.putString("registered", "false");
					editor.commit();
					Toast.makeText(SettingsActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();

				}
				// The screen closes on both success and failure; only an exception leaves it open.
				finish();
				System.out.println("status"+status);

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception"+e);
				Toast.makeText(SettingsActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
			}
		}}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The analytics key comes from a string resource, and onStop ends the session.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.Flurry));
	}
}
