/*
 * Collects a first and last name, e-mail and mobile number and sends them to the registration
 * endpoint. On success it stores them in the RegisterPreference file that ScavengerHuntFragment
 * reads to build its feed query. onCreateView prefills the form from that file and formats the
 * phone box, and the submit listener validates the input, builds url and starts HandleBgTasks. The
 * task first obtains a registration id through GCMHelper when none is stored, then fetches the
 * JSON reply. Its onPostExecute either saves the data and leaves the screen or marks registration
 * as failed.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GCMHelper;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SettingsFragment extends Fragment {
	
	/**
	 * Key the registration id is read from, both when the view is built and after registering in
	 * the background task; ScavengerHuntFragment reads the same key.
	 */
	public final String PROPERTY_REG_ID = "registration_id";
	private int keyDel = 0;
	private final String TAG = this.getClass().getSimpleName();
	View v;
	private EditText fname, lname, email, mobile;
	String img_name, regId;
	LetterSpacingTextView tv_title;
	Typeface typefaceBold;
	ImageView img_title;
	String title;
	private String f_name, l_name, e_mail, m_number;
	private String imei;
	private String devId;
	private String url;
	JSONObject jsonObj;
	private String mnumber;
	/**
	 * ScavengerHuntFragment opens this same file by its literal name, so the two must match.
	 */
	public static final String PREFS_NAME = "RegisterPreference";
	String mobileNumber;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Read once when the view is built; an empty value makes the background task register
		// before sending.
		regId = sp.getString(PROPERTY_REG_ID, "");
		title = getArguments().getString("TitleName");

		img_name = getArguments().getString("img_title");
		System.out.println("imgname"+img_name);

		v = inflater.inflate(R.layout.settings, null);
		fname = (EditText) v.findViewById(R.id.fname_Box);
		lname = (EditText) v.findViewById(R.id.lname_Box);
		email = (EditText) v.findViewById(R.id.email_box);
		mobile = (EditText) v.findViewById(R.id.mno);
		sp.getString("registered", "");
		String lName = sp.getString("lastname", null);
		String fName = sp.getString("firstname", null);
		String mob = sp.getString("mobile", null);
		String mail = sp.getString("mailid", null);
		// prefill the form with previously stored registration data
		if (fName!=null) {
				System.out.println("abc1234567");
				fname.setText(fName);
				lname.setText(lName);
				email.setText(mail);
				mobile.setText(mob);
		} 
		
		v.findViewById(R.id.but_submit).setOnClickListener(clickListener);
		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		typefaceBold = Typeface.createFromAsset(getActivity().getAssets(),
		"fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(typefaceBold);
		tv_title.setText("Register");
		img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,getActivity()));	
		
		// Formats any prefilled digits for display, and the watcher keeps formatting while typing;
		// submit strips brackets, dashes and spaces again.
		mobile.setText(PhoneNumberUtils.formatNumber(mobile.getText().toString()));
		mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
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
	 * Only the submit button is handled. The four captured strings are reset first, so a rejected
	 * attempt leaves none of an earlier attempt's values for the background task.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int key = v.getId();

			m_number = "";
			e_mail = "";
			l_name = "";
			f_name = "";
			switch (key) {
			case R.id.but_submit:
				f_name = fname.getText().toString();
				l_name = lname.getText().toString();
				e_mail = email.getText().toString();
				m_number = mobile.getText().toString();
				// Names and mobile must be non-empty and the e-mail must match Android's
				// EMAIL_ADDRESS pattern; any failure clears all four boxes, not only the bad one.
				if (f_name.equals("") || l_name.equals("")|| !validEmail(e_mail) || m_number.equals("")) {
					Toast.makeText(getActivity(), "Insert Proper Information",Toast.LENGTH_SHORT).show();
					Log.i("Reegister Info:", "Insert Proper Information");
					fname.setText("");
					lname.setText("");
					email.setText("");
					mobile.setText("");
				} else {
					// Digits-only form sent to the server, e.g. "(555) 123-4567" becomes
					// "5551234567".
					mobileNumber = m_number.replaceAll("[()-]", "");
					mobileNumber = mobileNumber.replaceAll("[\\s]+", "");
					
					f_name = f_name.trim();
					l_name = l_name.trim();
					// Inner runs of whitespace in the names collapse to one space before encoding,
					// so "A  B" is sent as A%20B. regId may be empty here, in which case
					// doInBackground rebuilds the URL.
					url = "https://appserver.example/Custom/ws/ProcRegister.aspx?" + "&email="+ encodeQueryValue(e_mail) + "&fn="+encodeQueryValue(f_name.replaceAll("[\\s]+", " " ))+"&ln="+ encodeQueryValue(l_name.replaceAll("[\\s]+", " " ))+"&p=" + encodeQueryValue(mobileNumber)+ "&d=" + encodeQueryValue(regId);
					Log.i("Register URL", "URL :" + url.substring(0, url.indexOf("?")));
					new HandleBgTasks().execute();
				}
				break;
			}

		}
	};

	/**
	 * Runs the registration request off the UI thread behind a progress dialog, reading url and
	 * the form values the submit listener set just before execute.
	 */
	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {

		private ProgressDialog dialog;
		boolean postStatus = false;
		String type;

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
			Log.e("url", url.substring(0, url.indexOf("?")));
			// without a registration id, register with GCM first and rebuild the URL
			if (regId.equals("")) {
				gcmRegisteration();

				SharedPreferences sp = getActivity().getSharedPreferences(
						"RegisterPreference", Context.MODE_PRIVATE);
				devId = sp.getString(PROPERTY_REG_ID, "");
				url = "https://appserver.example/Custom/ws/ProcRegister.aspx?" + "&email="
						+ encodeQueryValue(e_mail) + "&fn=" + encodeQueryValue(f_name.replaceAll("[\\s]+", " " ))+ "&ln="
						+ encodeQueryValue(l_name.replaceAll("[\\s]+", " " )) 
						+"&p=" + encodeQueryValue(mobileNumber)
						+ "&d=" + encodeQueryValue(devId);
				Log.e("url2", url.substring(0, url.indexOf("?")));
			}
			jsonObj = FetchJson.getJSONfromURL(url);

			return null;
		}

		// GoogleCloudMsgRegistration
		private void gcmRegisteration() {
			GCMHelper gcmHelper = new GCMHelper(getActivity());
			gcmHelper.gcmRegisteration();
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				// Expects Result to carry status and message strings. A missing key throws and
				// skips both the save and the toasts.
				JSONObject jObj = jsonObj.getJSONObject("Result");
				String status = jObj.getString("status");
				jObj.getString("message");
				SharedPreferences settings = getActivity()
						.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Any status containing "success" counts, not only an exact match.
				if (status.contains("success")) {			
					// Stores the same digits-only form that was sent, which ScavengerHuntFragment
					// later puts in its feed query.
					m_number = m_number.replaceAll("[()-]", "");
					m_number = m_number.replaceAll("[\\s]+", "");
					
					// Stored as the string "true", the exact value ScavengerHuntFragment compares
					// against.
					editor.putString("registered", "true");
					editor.putString("firstname", f_name);
					editor.putString("lastname", l_name);
					editor.putString("mobile", m_number);
					editor.putString("mailid", e_mail);
					editor.commit();
					Toast.makeText(getActivity(), "Registration Successful",
					Toast.LENGTH_SHORT).show();
					getActivity().getSupportFragmentManager().popBackStack();   
				} else {
					// A failed reply overwrites an earlier success flag, while the stored name and
					// contact values are kept.
					editor.putString("registered", "false");	
					editor.commit();					
					Toast.makeText(getActivity(), "Registration Failed",
							Toast.LENGTH_SHORT).show();
				}
				System.out.println("status" + status);

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception" + e);
				// Only a missing response gets a toast; a malformed one is just printed.
				if (jsonObj == null)
					Toast.makeText(v.getContext(), "Registration Failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same encoding as in ScavengerHuntFragment: UTF-8, with spaces as %20 instead of '+'.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Requires the whole string to match Android's EMAIL_ADDRESS pattern, so an empty string
	 * fails.
	 */
	private boolean validEmail(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the HomeFrag call in onDestroy, as in ScavengerHuntFragment.
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}
	
}
