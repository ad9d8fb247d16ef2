/*
 * Lets a signed-in user set a time from 1:00.00 to 3:59.99 on three digital fields using up and
 * down arrows, then submit it to a web service. onCreateView sends users with no stored email to a
 * registration screen; otherwise it connects each arrow tap to one step in onClick, and each long
 * press to RptUpdater, which keeps stepping until the finger lifts. Static counters hold the
 * current values and TextViews show them zero-padded. Submitting sends the displayed text through
 * WatchContestAsyncTask, and a success reply stores min, sec and hun in shared preferences and
 * hides the controls. A stored "min" makes later views show that saved time with the controls
 * hidden.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import org.json.JSONObject;

public class WatchContestFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener {
	View v;
	private String devId, url;
	private ImageView arrowTopLeft, arrowBottomLeft, arrowTopMiddle,
			arrowBottomMiddle, arrowTopRight, arrowBottomRight, submitImage,
			img_title;
	/**
	 * Static, so these are shared by every instance of the class; the arrows keep them within
	 * 1..3, 0..59 and 0..99 by wrapping at either end.
	 */
	static int minCount = 1, secCount = 0, hunCount = 0;
	private Typeface typeface, typefaceBold;
	private TextView digiMinutes, digiSeconds, digiHundreths, rulesText;
	String minString, secString, hunString;
	JSONObject jsonObj;
	/**
	 * Preference key for the device id that is sent as the d parameter on submission.
	 */
	public final String PROPERTY_REG_ID = "registration_id";
	/**
	 * One preferences file holds the email, the device id and the submitted time.
	 */
	public static final String PREFS_NAME = "RegisterPreference";
	SharedPreferences sp;
	public static String id;
	String regId, img_name;

	String title, title_img;
	LetterSpacingTextView tv_title;
	int mins;

	/**
	 * Binds to the looper of the thread that creates the fragment, and every repeated step from
	 * RptUpdater runs there.
	 */
	private Handler repeatUpdateHandler = new Handler();
	/**
	 * Set by a long press and cleared by the matching touch listener on lift or cancel; RptUpdater
	 * reposts itself only while one of these is true.
	 */
	private boolean mAutoIncrement = false;
	private boolean mAutoDecrement = false;
	/**
	 * Milliseconds between repeated steps, so holding an arrow moves about 20 steps per second.
	 */
	public static int REP_DELAY = 50;
	/**
	 * Pick the field RptUpdater steps; each long-press listener sets exactly one of them true.
	 */
	public boolean isMinutes = false, isSeconds = false, isHundreths = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The stored email decides which path runs: the contest screen, or a redirect to
		// registration.
		sp = getActivity().getSharedPreferences(PREFS_NAME,
				getActivity().MODE_PRIVATE);
		String email = sp.getString("mailid", null);
		if (email != null) {
			// Expects arguments carrying "title" and "img_title"; the image name is loaded from
			// assets by Helper.
			title = getArguments().getString("title");
			title_img = getArguments().getString("img_title");

			v = inflater.inflate(R.layout.watch_contest, null);
			// A new view shows 1:00.00, so the counters restart there with it, not on every start.
			minCount = 1;
			secCount = 0;
			hunCount = 0;

			tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
			tv_title.setLetterSpacing(2);
			img_title = (ImageView) v.findViewById(R.id.titleImage);
			typefaceBold = Typeface.createFromAsset(
					getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
			tv_title.setTypeface(typefaceBold);
			tv_title.setText(title);
			img_title.setImageBitmap(Helper.getBitmapFromAsset(title_img, getActivity()));

			digiMinutes = (TextView) v.findViewById(R.id.digitalMinutes);
			digiSeconds = (TextView) v.findViewById(R.id.digitalSeconds);
			digiHundreths = (TextView) v.findViewById(R.id.digitalHundreths);
			typeface = Typeface.createFromAsset(
					getActivity().getAssets(), "fonts/digital-7.ttf");
			digiMinutes.setTypeface(typeface);
			digiSeconds.setTypeface(typeface);
			digiHundreths.setTypeface(typeface);

			arrowTopMiddle = (ImageView) v.findViewById(R.id.arrowTopMiddle);
			arrowTopLeft = (ImageView) v.findViewById(R.id.arrowTopLeft);
			arrowBottomLeft = (ImageView) v.findViewById(R.id.arrowBottomLeft);
			arrowBottomMiddle = (ImageView) v
					.findViewById(R.id.arrowBottomMiddle);

			arrowTopRight = (ImageView) v.findViewById(R.id.arrowTopRight);
			arrowBottomRight = (ImageView) v.findViewById(R.id.arrowBottomRight);
			submitImage = (ImageView) v.findViewById(R.id.submitimage);
			rulesText = (TextView) v.findViewById(R.id.offRules);

			// All eight views send plain taps to onClick, which handles each one by its view id.
			arrowTopLeft.setOnClickListener(this);
			arrowBottomLeft.setOnClickListener(this);
			arrowTopMiddle.setOnClickListener(this);
			arrowBottomMiddle.setOnClickListener(this);
			arrowTopRight.setOnClickListener(this);
			arrowBottomRight.setOnClickListener(this);
			submitImage.setOnClickListener(this);
			rulesText.setOnClickListener(this);

			// Selects minutes and starts the repeat loop. Returning false leaves the long press
			// unconsumed, so the platform still delivers the ordinary click on release, which adds
			// one more onClick step.
			arrowTopLeft.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
		    		isMinutes = true;
		    		isSeconds = false;
					isHundreths = false;
		            mAutoIncrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
		    });
			// Clears the flag only on lift or cancel, which stops RptUpdater from reposting.
			// Returning false lets the view keep handling the touch, so tap and long-press
			// detection still work.
			arrowTopLeft.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement ){
		                mAutoIncrement = false;
		            }
		            return false;
				}
			});
			
			// The same start-and-stop pattern as the top-left arrow, but it decrements; the middle
			// arrows do this for seconds and the right arrows for hundredths.
			arrowBottomLeft.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
		    		isMinutes = true;
		    		isSeconds = false;
					isHundreths = false;
		            mAutoDecrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
		    });
			arrowBottomLeft.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
						mAutoDecrement = false;
		            }
		            return false;
				}
			});
			// Seconds up: the repeat stops when this arrow's touch listener clears mAutoIncrement.
			arrowTopMiddle.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
		    		isSeconds = true;
		    		isMinutes = false;
					isHundreths = false;
		            mAutoIncrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
		    });
			arrowTopMiddle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement ){
		                mAutoIncrement = false;
		            }
		            return false;
				}
			});
			
			// Seconds down, stopped by the touch listener below.
			arrowBottomMiddle.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
		    		isSeconds = true;
		    		isMinutes = false;
					isHundreths = false;
		            mAutoDecrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
		    });
			arrowBottomMiddle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
						mAutoDecrement = false;
		            }
		            return false;
				}
			});
			
			// Hundredths up, the fastest-moving field in the repeat loop.
			arrowTopRight.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
					isHundreths = true;
					isMinutes = false;
		    		isSeconds = false;
		            mAutoIncrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
			});
			arrowTopRight.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL ) && mAutoIncrement ){
		                mAutoIncrement = false;
		            }
		            return false;
				}
			});
			
			// Hundredths down, stopped by the touch listener below.
			arrowBottomRight.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View arg0) {
					isHundreths = true;
					isMinutes = false;
		    		isSeconds = false;
		            mAutoDecrement = true;
		            repeatUpdateHandler.post( new RptUpdater() );
		            return false;
		        }
		    });
			arrowBottomRight.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if( (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
						mAutoDecrement = false;
		            }
		            return false;
				}
			});

			sp = getActivity().getSharedPreferences(PREFS_NAME,
					getActivity().MODE_PRIVATE);
			// "min" is written only after a successful submission in onPostExecute, so a non-null
			// value means a time has already been sent.
			minString = sp.getString("min", null);

			// A time was already submitted: show it and lock the controls
			if (minString != null) {

				arrowTopLeft.setVisibility(View.INVISIBLE);
				arrowTopMiddle.setVisibility(View.INVISIBLE);
				arrowTopRight.setVisibility(View.INVISIBLE);
				arrowBottomLeft.setVisibility(View.INVISIBLE);
				arrowBottomMiddle.setVisibility(View.INVISIBLE);
				arrowBottomRight.setVisibility(View.INVISIBLE);

				submitImage.setVisibility(View.GONE);

				// "min" is non-null here; the "00" fallbacks cover a missing "sec" or "hun".
				if (sp.getString("min", null) != null) {
					digiMinutes.setText(sp.getString("min", null));
				} else {
					digiMinutes.setText("00");
				}
				if (sp.getString("sec", null) != null) {
					digiSeconds.setText(sp.getString("sec", null));
				} else {
					digiSeconds.setText("00");
				}
				if (sp.getString("hun", null) != null) {
					digiHundreths.setText(sp.getString("hun", null));
				} else {
					digiHundreths.setText("00");
				}
			}
		} else {

			// No stored email: replace the content with SettingsFragment opened as the Register
			// screen, and add it to the back stack. This path does not inflate a layout, so the
			// method returns whatever the v field already holds.
			Bundle bundle = new Bundle();
			bundle.putString("TitleName", "Register");
			bundle.putString("img_title", "btn-Register.png");
			Fragment fragment = new SettingsFragment();
			fragment.setArguments(bundle);
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, fragment, "RegisterFragment")
					.addToBackStack("RegisterFragment").commit();
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the HomeFrag call in onDestroy; both pass the hosting activity to static
		// MainActivity methods.
		MainActivity.SubFrag(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {

		case R.id.arrowTopLeft:
			minCount += 1;

			if (minCount <= 3) {
				digiMinutes.setText("" + minCount);
			} else {
				minCount = 1;
				digiMinutes.setText("" + minCount);
			}

			break;
		case R.id.arrowBottomLeft:
			if (minCount == 1) {
				minCount = 3;
				digiMinutes.setText("" + minCount);
			} else if (minCount > 1) {
				minCount -= 1;
				digiMinutes.setText("" + minCount);
			}

			break;

		case R.id.arrowTopMiddle:
			secCount += 1;
			if (secCount <= 59) {
				if (secCount < 10) {
					digiSeconds.setText("0" + secCount);
				} else {
					digiSeconds.setText("" + secCount);
				}

			} else if(secCount == 0){
				secCount = 0;
				digiSeconds.setText("0" + secCount);
			}

			break;

		case R.id.arrowBottomMiddle:
			if (secCount == 0) {
				secCount = 59;
				digiSeconds.setText("" + secCount);
			} else if (secCount > 0) {
				secCount -= 1;
				if (secCount < 10) {
					digiSeconds.setText("0" + secCount);
				} else {
					digiSeconds.setText("" + secCount);
				}
			}

			break;

		case R.id.arrowTopRight:
			hunCount += 1;
			if (hunCount <= 99) {
				if (hunCount < 10) {
					digiHundreths.setText("0" + hunCount);
				} else {
					digiHundreths.setText("" + hunCount);
				}
			} else {
				hunCount = 0;
				digiHundreths.setText("0" + hunCount);
			}

			break;

		case R.id.arrowBottomRight:
			if (hunCount == 0) {
				hunCount = 99;
				digiHundreths.setText("" + hunCount);
			} else if (hunCount > 0) {
				hunCount -= 1;
				if (hunCount < 10) {
					digiHundreths.setText("0" + hunCount);
				} else {
					digiHundreths.setText("" + hunCount);
				}
			}

			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each tap moves one field by exactly one step and rewrites only that field's text.
		switch (v.getId()) {

		case R.id.arrowTopLeft:
			// Minutes wrap upward: at 3, a tap makes 4, which fails the check and becomes 1.
			// Minutes are shown without padding.
			minCount += 1;

			if (minCount <= 3) {
				digiMinutes.setText("" + minCount);
			} else {
				minCount = 1;
				digiMinutes.setText("" + minCount);
			}

			break;
		case R.id.arrowBottomLeft:
			// Minutes wrap downward from 1 to 3.
			if (minCount == 1) {
				minCount = 3;
				digiMinutes.setText("" + minCount);
			} else if (minCount > 1) {
				minCount -= 1;
				digiMinutes.setText("" + minCount);
			}

			break;

		case R.id.arrowTopMiddle:
			// Seconds below 10 get a leading zero, so 7 shows as "07". At 59, a tap makes 60,
			// which resets to 0 and shows "00".
			secCount += 1;
			if (secCount <= 59) {
				if (secCount < 10) {
					digiSeconds.setText("0" + secCount);
				} else {
					digiSeconds.setText("" + secCount);
				}

			} else {
				secCount = 0;
				digiSeconds.setText("0" + secCount);
			}

			break;

		case R.id.arrowBottomMiddle:
			// Seconds wrap downward from 0 to 59.
			if (secCount == 0) {
				secCount = 59;
				digiSeconds.setText("" + secCount);
			} else if (secCount > 0) {
				secCount -= 1;
				if (secCount < 10) {
					digiSeconds.setText("0" + secCount);
				} else {
					digiSeconds.setText("" + secCount);
				}
			}

			break;

		case R.id.arrowTopRight:
			// Hundredths wrap the same way: 99 plus one makes 100, which resets to "00".
			hunCount += 1;
			if (hunCount <= 99) {
				if (hunCount < 10) {
					digiHundreths.setText("0" + hunCount);
				} else {
					digiHundreths.setText("" + hunCount);
				}
			} else {
				hunCount = 0;
				digiHundreths.setText("0" + hunCount);
			}

			break;

		case R.id.arrowBottomRight:
			// Hundredths wrap downward from 0 to 99.
			if (hunCount == 0) {
				hunCount = 99;
				digiHundreths.setText("" + hunCount);
			} else if (hunCount > 0) {
				hunCount -= 1;
				if (hunCount < 10) {
					digiHundreths.setText("0" + hunCount);
				} else {
					digiHundreths.setText("" + hunCount);
				}
			}
			break;

		case R.id.submitimage:
			// The submission uses the displayed text, not the counters, so what the user sees is
			// what gets sent.
			new WatchContestAsyncTask().execute();
			break;

		case R.id.offRules:
			
			  // Opens the rules page in HelpWebViewFragment, added to the back stack so Back
			  // returns to this screen.
			  Bundle b = new Bundle(); 
			  b.putString("helpUrl","http://appvendor.example/Custom/VendorApps/ctl/feedNews.aspx?f=1694&a=43");
			  b.putString("webViewTitle", "Official Rules");
			  b.putString("img_title", "");
			  HelpWebViewFragment frag2 = new HelpWebViewFragment(); 
			  frag2.setArguments(b);
			  FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			  fragmentManager.beginTransaction().replace(R.id.content_frame,frag2).addToBackStack(null).commit();

			break;
		}
	}

	/**
	 * Submits the shown time and, on a success reply, saves it and locks the controls.
	 */
	public class WatchContestAsyncTask extends AsyncTask<String, String, Void> {

		private ProgressDialog dialog;
		String type;
		boolean postStatus = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts and dismissed in onPostExecute, whatever the result.
			dialog = new ProgressDialog(getActivity());
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... arg0) {

			// If no device id is stored, the empty default leaves the d parameter blank.
			devId = sp.getString(PROPERTY_REG_ID, "");
			// e is the URL-encoded email. m, s and h are the field texts exactly as shown, so
			// 2:07.35 sends "2", "07" and "35".
			url = "http://www.appvendor.example/custom/Client/ws/ClientPostWatchContest.aspx?a=44&e="
					+ Uri.encode(sp.getString("mailid", ""))
					+ "&m="
					+ digiMinutes.getText().toString()
					+ "&s="
					+ digiSeconds.getText().toString()
					+ "&h="
					+ digiHundreths.getText().toString() + "&d=" + devId;

			// Runs on the worker thread; the result is kept in a field so onPostExecute can read
			// it.
			jsonObj = FetchJson.getJSONfromURL(url);
			Log.e("jsonObj", jsonObj.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				// Only a reply whose Items.result equals "success", ignoring case, saves the time
				// and locks the controls. Any other reply, or an exception such as a missing Items
				// object, leaves the controls visible so the user can submit again.
				if (jsonObj.getJSONObject("Items").optString("result")
						.equalsIgnoreCase("success")) {

					// These are the keys onCreateView checks to restore and lock the submitted
					// time.
					SharedPreferences.Editor edit_pref = sp.edit();
					edit_pref.putString("min", digiMinutes.getText().toString());
					edit_pref.putString("sec", digiSeconds.getText().toString());
					edit_pref.putString("hun",
							digiHundreths.getText().toString());
					edit_pref.commit();

					// Hides the same controls that onCreateView hides for a time that was already
					// stored.
					arrowTopLeft.setVisibility(View.INVISIBLE);
					arrowTopMiddle.setVisibility(View.INVISIBLE);
					arrowTopRight.setVisibility(View.INVISIBLE);
					arrowBottomLeft.setVisibility(View.INVISIBLE);
					arrowBottomMiddle.setVisibility(View.INVISIBLE);
					arrowBottomRight.setVisibility(View.INVISIBLE);
					submitImage.setVisibility(View.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Repeats the increment or decrement while an arrow is held down
	class RptUpdater implements Runnable {
		/**
		 * Each run steps the selected field once and posts a fresh RptUpdater after REP_DELAY.
		 * Once a touch listener clears both direction flags, no repost happens and the chain ends.
		 * Holding seconds up from 58 shows 59, 00, 01 at 50 ms intervals.
		 */
		public void run() {
			if(isMinutes){
				if( mAutoIncrement ){
					minCount += 1;

					if (minCount <= 3) {
						digiMinutes.setText("" + minCount);
					} else {
						minCount = 1;
						digiMinutes.setText("" + minCount);
					}
					// The repost is what keeps the repeat going; without it, a long press would
					// step only once.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
				} else if( mAutoDecrement ){
					if (minCount == 1) {
						minCount = 3;
						digiMinutes.setText("" + minCount);
					} else if (minCount > 1) {
						minCount -= 1;
						digiMinutes.setText("" + minCount);
					}
					// Decrementing minutes wraps from 1 to 3, the same as a tap on the lower-left
					// arrow.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
				}
			}
			if(isSeconds){
				if( mAutoIncrement ){
					secCount += 1;
					if (secCount <= 59) {
						if (secCount < 10) {
							digiSeconds.setText("0" + secCount);
						} else {
							digiSeconds.setText("" + secCount);
						}

					} else {
						secCount = 0;
						digiSeconds.setText("0" + secCount);
					}
					// Seconds keep the same padding and wrap rules as onClick.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
				} else if( mAutoDecrement ){
					if (secCount == 0) {
						secCount = 59;
						digiSeconds.setText("" + secCount);
					} else if (secCount > 0) {
						secCount -= 1;
						if (secCount < 10) {
							digiSeconds.setText("0" + secCount);
						} else {
							digiSeconds.setText("" + secCount);
						}
					}
					// Reposts only while mAutoDecrement stays set.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
		        }
			}
			if(isHundreths){
				if( mAutoIncrement ){
					hunCount += 1;
					if (hunCount <= 99) {
						if (hunCount < 10) {
							digiHundreths.setText("0" + hunCount);
						} else {
							digiHundreths.setText("" + hunCount);
						}
					} else {
						hunCount = 0;
						digiHundreths.setText("0" + hunCount);
					}
					// Hundredths wrap at 99 in the loop, the same as a single tap.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
				} else if( mAutoDecrement ){
					if (hunCount == 0) {
						hunCount = 99;
						digiHundreths.setText("" + hunCount);
					} else if (hunCount > 0) {
						hunCount -= 1;
						if (hunCount < 10) {
							digiHundreths.setText("0" + hunCount);
						} else {
							digiHundreths.setText("" + hunCount);
						}
					}
					// Reposts while the lower-right arrow is held; lifting the finger clears
					// mAutoDecrement and ends the chain.
					repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
		        }
			}
		}
	}
}
