/*
 * Hosts the app's single content area, content_frame, and a navigation drawer whose rows are
 * parsed from the Menu_Main.json asset into the static items list. Taps on a drawer row, the
 * settings button or the sponsor footer each build an argument Bundle for a new fragment, replace
 * content_frame with it and push that change onto the back stack. The home fragment is pushed
 * first, so onBackPressed can finish the activity once only that entry remains. The public static
 * fields live beyond any one instance, and HomeFrag and SubFrag switch the header image between
 * its home and sub-screen states. An analytics session runs from onStart to onStop.
 */
package com.telnerel.preakness.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;
import com.telnerel.preakness.adapters.EntryAdapter;
import com.telnerel.preakness.fragments.AroundBaltimoreFragment;
import com.telnerel.preakness.fragments.ContestFragment;
import com.telnerel.preakness.fragments.CountDownFragment;
import com.telnerel.preakness.fragments.DrillDownRootFragment;
import com.telnerel.preakness.fragments.HelpWebViewFragment;
import com.telnerel.preakness.fragments.InfieldFestFragment;
import com.telnerel.preakness.fragments.LiveOddsFragment;
import com.telnerel.preakness.fragments.MenuViewFragment;
import com.telnerel.preakness.fragments.NewHomeFragment;
import com.telnerel.preakness.fragments.OddsCalculatorFragment;
import com.telnerel.preakness.fragments.ScavengerHuntFragment;
import com.telnerel.preakness.fragments.SettingsFragment;
import com.telnerel.preakness.fragments.YouRHereFragment;
import com.telnerel.preakness.model.CustomSliding;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.Item;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.MainLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The drawer list is given a DrawerItemClickListener, so the drawer's taps reach that class and
 * not this activity's own onItemClick.
 */
public class MainActivity extends FragmentActivity implements
		OnItemClickListener {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle;
	private ImageView menu_btn, setting_btn;
	/**
	 * Decremented once per drawer tap, at the end of DrawerItemClickListener.onItemClick.
	 */
	int count = 0;
	/**
	 * Static, so it outlives any activity instance. Row position p in the drawer maps to
	 * items.get(p), and both click handlers depend on that.
	 */
	public static ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Holds the fragment built by the latest click. In the drawer handler, null means there is
	 * nothing to push.
	 */
	Fragment fragment, fragmenthome;
	/**
	 * Name of the preferences file that the contest branch reads the "registered" flag from.
	 */
	public static final String PREFS_NAME = "RegisterPreference";
	public static String flag;
	public static String feedUrl;
	ImageView img_home, img_sub;
	private Helper helper;
	public static RelativeLayout lay;
	public static boolean condtn;
	public static String reg_status;
	JSONObject jsonObj;
	LinearLayout layout_sponsored;
	MainLayout mainLayout;
	ArrayList<CustomSliding> slideImgItems = new ArrayList<CustomSliding>();
	/**
	 * getClass() runs per instance, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must supply every view id looked up below. A missing one leaves a null that
		// the listener setup then dereferences.
		setContentView(R.layout.duummy);

		// The static list is emptied before it is refilled from the asset further down.
		items.clear();
		condtn = true;

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setEnabled(false);
		mDrawerLayout.setActivated(false);
		// Locked closed, the drawer cannot be opened by swiping. menu_btn still opens it through
		// openDrawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		layout_sponsored = (LinearLayout) findViewById(R.id.layFoot);
		menu_btn = (ImageView) findViewById(R.id.button_menu);
		img_home = (ImageView) findViewById(R.id.imageView_home);
		img_sub = (ImageView) findViewById(R.id.imageView_sub);
		setting_btn = (ImageView) findViewById(R.id.button_settings);
		lay = (RelativeLayout) findViewById(R.id.title_layout);

		menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("buttonclickedbuttonclicked");
				mDrawerLayout.openDrawer(mDrawerList);

			}
		});

		setting_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("TitleName", "Register");
				b.putString("img_title", "btn-Register.png");

				// Builds the same arguments as the drawer's "Register" row, but pushes under the
				// tag RegisterFragment.
				fragment = new SettingsFragment();
				fragment.setArguments(b);

				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, fragment,
								"RegisterFragment")
						.addToBackStack("RegisterFragment").commit();

			}
		});

		// The footer opens a fixed page in the web-view fragment, with its own title and icon.
		layout_sponsored.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Bundle b = new Bundle();
				b.putString("helpUrl", "http://www.cdw.com");
				b.putString("webViewTitle", "Sponsored By");
				b.putString("img_title", "yellow-horse.png");

				fragment = new HelpWebViewFragment();
				fragment.setArguments(b);

				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, fragment, "HelpFragment")
						.addToBackStack("HelpFragment").commit();
			}
		});

		// Only on a fresh start, so home is always the first back-stack entry that onBackPressed
		// counts; a recreated activity gets its restored back stack back instead.
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new NewHomeFragment(),
							"NewHomeFragment").addToBackStack("NewHomeFragment")
					.commit();

		mDrawerLayout.setScrimColor(getResources().getColor(
				android.R.color.white));

		helper = new Helper();
		// The returned list replaces the static field. The adapter and the click handlers then
		// index this same list.
		items = helper.parseJsonAndPopulateList(this, "Menu_Main.json", items);

		EntryAdapter adapter = new EntryAdapter(this, items);
		// Debug output only: one line per parsed row.
		for (int i = 0; i < items.size(); i++) {
			System.out.println("DATA..." + items.get(i).toString());
		}

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// ActionBarDrawerToggle ties together the the proper
		// interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.btn_menu, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
		};
		// The toggle receives the drawer's open and close events through this listener.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// On a fresh start this checks row 0 and closes the drawer. A recreated activity keeps its
		// restored selection.
		if (savedInstanceState == null) {
			selectItem(0);
		}
		// Registers a back-stack listener. It runs on every onCreate, so each new instance adds
		// its own.
		getCurrentFragment();

	}

	@Override
	public void onBackPressed() {

		// Home is the bottom entry. With home plus one screen the count is 2, and Back pops back
		// to home. At a count of 1, Back finishes the activity instead of popping home and leaving
		// content_frame empty.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * The listener logs the class of the fragment tagged NewHomeFragment, or else of the fragment
	 * in frame_settings. Its branches do nothing beyond logging.
	 */
	protected void getCurrentFragment() {
		getSupportFragmentManager().addOnBackStackChangedListener(

				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						System.out.println("<<addOnBackStackChangedListener>>");

						Fragment fr = getSupportFragmentManager()
								.findFragmentByTag("NewHomeFragment");

						Fragment fr1 = getSupportFragmentManager()
								.findFragmentById(R.id.frame_settings);
						if (fr != null) {

							System.out.println(":::if::::"
									+ getSupportFragmentManager().getClass()
											.getSimpleName());

							Log.i("classname", fr.getClass().getSimpleName());

							if (!fr.getClass().getSimpleName()
									.equals("NewHomeFragment")) {

							} else if (fr.getClass().getSimpleName()
									.equals("ScavengerHuntFragment")) {

							}
						} else if (fr1 != null) {
							Log.i("classname", fr1.getClass().getSimpleName());
							if (fr1.getClass().getSimpleName()
									.equals("SettingsFragment")) {

							}
						} else {
							System.out.println(":::else::::"
									+ getSupportFragmentManager().getClass()
											.getSimpleName());
						}
					}
				}

		);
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

	/**
	 * Logs the back-stack size. It dereferences the fragment tagged NewHomeFragment, so one must
	 * be in the manager when this is called.
	 */
	protected void performOnResumeOnPreveiousFragment() {

		int enters = getSupportFragmentManager().getBackStackEntryCount();
		Fragment myFragment = getSupportFragmentManager().findFragmentByTag(
				"NewHomeFragment");

		if (myFragment.isVisible()) {
			System.out.println("<<<<<<<NewHomeFragment>>>>>>>");

		}

		System.out.println("detlsssss" + enters + "::");

	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			// Reset so that a branch which builds no fragment (incident, home, Watch or an unknown
			// type) does not push the previous tap's fragment again.
			fragment = null;
			selectItem(position);

			// Each row at a clickable position must be an EntryItem, or this cast throws.
			EntryItem feedInfo = (EntryItem) items.get(position);

			// Switches the header to the sub-screen image before branching, whatever the row's
			// type.
			SubFrag(MainActivity.this);
			// Argument keys differ by target. The web-view fragment reads helpUrl and
			// webViewTitle; most others read feedUrl and TitleName; contest, BetCalc, countdown
			// and mapimg use url and title.
			if (feedInfo.type.equals("web") || feedInfo.type.equals("help")) {
				b.putString("helpUrl", feedInfo.url);
				b.putString("webViewTitle", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new HelpWebViewFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("feed")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new DrillDownRootFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("incident")) {
				Intent intent = new Intent(MainActivity.this,
						IncidentReport.class);

				String news = feedInfo.url;
				intent.putExtra("feedUrl", news);
				Log.i("Main Activity: ", "feedUrl: " + news);
				intent.putExtra("positionFeed", position);
				intent.putExtra("TitleName", feedInfo.title);
				intent.putExtra("img_title", feedInfo.iconImageName);
				// IncidentReport starts only while a network is connected. Otherwise the alert is
				// shown, and its OK button leaves this activity on its screen.
				if (checkInternetConnection()) {
					startActivity(intent);

				} else {
					showAlert("Internet not present! Please try again later.");

				}

			} else if (feedInfo.type.equals("setting")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new SettingsFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("LiveOdds")) {

				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new LiveOddsFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("menu")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				// MenuViewFragment serves both menu and media rows. positionFeed is 0 here and -2
				// for media.
				b.putInt("positionFeed", 0);
				b.putString("img_title", feedInfo.iconImageName);

				fragment = new MenuViewFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("media")) {

				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				// -2 marks the media variant of the same fragment. The menu branch passes 0.
				b.putInt("positionFeed", -2);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new MenuViewFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("baltimore")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new AroundBaltimoreFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("tabs")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new InfieldFestFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("infield")) {
				// Same web-view fragment as the "web" and "help" rows. It adds the row position
				// and mariquee=1 to the arguments.
				b.putString("helpUrl", feedInfo.url);
				b.putString("webViewTitle", feedInfo.title);
				b.putInt("position", position);
				b.putString("img_title", feedInfo.iconImageName);
				b.putInt("mariquee", 1);
				fragment = new HelpWebViewFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("contest")) {

				// A missing "registered" key yields an empty string, never null.
				SharedPreferences settings = getApplicationContext()
						.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

				// Stored in the static field, so the value stays readable after this handler
				// returns.
				reg_status = settings.getString("registered", "");
				Log.e("reg_status", reg_status);
				b.putString("url", feedInfo.url);

				b.putString("title", feedInfo.title);

				b.putInt("positionFeed", position);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new ContestFragment();
				fragment.setArguments(b);

			}

			else if (feedInfo.type.equals("home")) {

				// Pops every entry, home included, then pushes a fresh home. The count returns to
				// 1, so the next Back finishes the activity.
				getSupportFragmentManager().popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, new NewHomeFragment(),
								"NewHomeFragment")
						.addToBackStack("NewHomeFragment").commit();

			} else if (feedInfo.type.equals("BetCalc")) {
				b.putString("url", feedInfo.url);
				b.putString("title", feedInfo.title);
				b.putInt("positionFeed", position);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new OddsCalculatorFragment();
				fragment.setArguments(b);

			} else if (feedInfo.type.equals("countdown")) {
				b.putString("url", feedInfo.url);
				b.putString("title", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new CountDownFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("LongWatch")
					|| feedInfo.type.equals("Watch")) {

				// These row types only show a toast; fragment stays null and nothing is pushed.
				Toast.makeText(MainActivity.this,
						"Watch Contest is completed, Please try later.",
						Toast.LENGTH_LONG).show();

			} else if (feedInfo.type.equals("mapimg")) {

				b.putString("url", feedInfo.url);
				b.putString("title", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new YouRHereFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equals("scavenger")) {
				b.putString("feedUrl", feedInfo.url);
				b.putString("TitleName", feedInfo.title);
				b.putString("img_title", feedInfo.iconImageName);
				fragment = new ScavengerHuntFragment();
				fragment.setArguments(b);
			} else if (feedInfo.type.equalsIgnoreCase("Register")) {
				b.putString("TitleName", "Register");
				b.putString("img_title", "btn-Register.png");
				fragment = new SettingsFragment();
				fragment.setArguments(b);
			}
			// Every drawer fragment shares the tag SecondFragment, and each tap adds one
			// back-stack entry. Three taps after launch give a count of 4.
			if (fragment != null) {

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment, "SecondFragment")
						.addToBackStack("SecondFragment").commit();
			}

			// Closes the drawer again after selectItem, so the drawer also shuts for the branches
			// that start an activity or show a toast.
			mDrawerLayout.closeDrawer(mDrawerList);
			count--;

		}
	}

	/**
	 * Marks the row as checked in the list, then closes the drawer.
	 */
	private void selectItem(int position) {
		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);

		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		// Forwards the title to the window's action bar and keeps a copy in mTitle.
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle syncs only after the framework has restored state, so its indicator matches
		// the drawer's actual position.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true only when an active network exists and reports connected. With no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean checkInternetConnection() {
		getApplicationContext();
		// get Connectivity Manager object to check connection
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Check for network connections
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	// show alert message; closing it finishes the activity only when it shows no screen

	public void showAlert(String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Alert!");

		// set dialog message
		alertDialogBuilder
				.setMessage(msg)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
						if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null)
							finish();

					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		// Looks up the tapped row. The cast throws for any entry that is not an EntryItem.
		EntryItem feedInfo = (EntryItem) items.get(position);

	}

	/**
	 * Delegates to mainLayout, which must be assigned before this is called.
	 */
	public void toggleMenu(View v) {

		mainLayout.toggleMenu();

	}

	/**
	 * Runs the default Back directly and skips the one-entry check in onBackPressed, so it pops
	 * even when only home is left.
	 */
	public void onBackPressedListener() {
		super.onBackPressed();

	}

	/**
	 * Static, so it works on any passed activity. That activity's layout must contain both header
	 * image ids.
	 */
	public static void HomeFrag(Activity act) {

		act.findViewById(R.id.imageView_home).setVisibility(View.VISIBLE);
		act.findViewById(R.id.imageView_sub).setVisibility(View.GONE);
	}

	/**
	 * The reverse of HomeFrag: hides the home image and shows the sub-screen image.
	 */
	public static void SubFrag(Activity act) {
		Log.v("SubFrag", "SubFrag");
		act.findViewById(R.id.imageView_home).setVisibility(View.GONE);
		act.findViewById(R.id.imageView_sub).setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session with the key from string resources. onStop ends it, so one
		// session covers each visible period.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.Flurry));

	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

}
