/*
 * Shows the screen for one menu entry handed in by the launching intent, with a left navigation
 * drawer whose rows come from parsing "Menu_Main.json" through Helper. onCreate reads the entry
 * and lets getMenuitems turn its type string into a fragment with an argument Bundle, then places
 * that fragment in content_frame. For "incident" it instead opens IncidentReport when a network is
 * active. Tapping a drawer row runs the same type mapping in DrawerItemClickListener, and that
 * replacement is pushed on the back stack. Both paths hand their result through the shared field
 * fragment, while count pairs menu-button presses with the drawer's state. A Flurry session spans
 * onStart to onStop.
 */
package com.telnerel.preakness.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;
import com.telnerel.preakness.adapters.EntryAdapter;
import com.telnerel.preakness.fragments.AroundBaltimoreFragment;
import com.telnerel.preakness.fragments.ContestFragment;
import com.telnerel.preakness.fragments.CountDownFragment;
import com.telnerel.preakness.fragments.DrillDownRootFragment;
import com.telnerel.preakness.fragments.HelpWebViewFragment;
import com.telnerel.preakness.fragments.LiveOddsFragment;
import com.telnerel.preakness.fragments.MenuViewFragment;
import com.telnerel.preakness.fragments.OddsCalculatorFragment;
import com.telnerel.preakness.fragments.SettingsFragment;
import com.telnerel.preakness.fragments.YouRHereFragment;
import com.telnerel.preakness.model.CustomSliding;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.Item;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;
import com.telnerel.preakness.util.MainLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity2 extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Both buttons belong to the custom title view inflated in onCreate, not to main_activity2.
	 */
	private ImageView menu_btn, bck_btn;
	String feedUrl;
	/**
	 * Written by getMenuitems and by the drawer listener and read right after them; null means the
	 * chosen type made no fragment, either "incident" or a type no branch matches.
	 */
	Fragment fragment;
	Fragment fragmenthome;
	JSONObject jsonObj;
	LinearLayout layout_sponsered;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mPreaknessTitles;
	private LetterSpacingTextView footer;
	ArrayList<Item> items = new ArrayList<Item>();
	ArrayList<CustomSliding> slideImgItems = new ArrayList<CustomSliding>();
	private Helper helper;
	/**
	 * Counts menu-button presses since the drawer last closed. Example: press 1 makes it 1 and the
	 * drawer opens; press 2 makes it 2, which is even, so the drawer closes; onDrawerClosed then
	 * resets it to 0.
	 */
	int count = 0;
	/**
	 * Entry read from the launching intent; getMenuitems works from this field.
	 */
	EntryItem item;
	MainLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity2);
		// The list passed to the parser below starts empty, so the drawer holds only the parsed
		// rows.
		items.clear();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because setCustomView attaches it to the action bar further
		// down.
		View v = inflater.inflate(R.layout.title2, null);
		menu_btn = (ImageView) v.findViewById(R.id.menu_button);
		bck_btn = (ImageView) v.findViewById(R.id.back_button);

		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// a second click closes the drawer it opened; any close starts the count again
				count++;
				System.out.println("buttonclickedbuttonclicked");
				mDrawerLayout.openDrawer(mDrawerList);
				if (count % 2 == 0)
					mDrawerLayout.closeDrawers();
			}
		});
		bck_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The launching intent must carry an EntryItem under "itm", since the next lines read its
		// type at once.
		item = (EntryItem) (this.getIntent().getSerializableExtra("itm"));
		System.out.println("item..." + item.type);
		// Must run before the null check below, because it is what sets fragment.
		getMenuitems(item);

		// item types that open an activity leave no fragment to show
		if (fragment != null) {
			// Not added to the back stack, so Back on this first screen leaves the activity
			// instead of showing an empty frame.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
		}

		mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.white));
		helper = new Helper();
		// The parsed list replaces items; the adapter and both click handlers index into it by row
		// position.
		items = helper.parseJsonAndPopulateList(this, "Menu_Main.json", items);
		EntryAdapter adapter = new EntryAdapter(this, items);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mDrawerList.setAdapter(adapter);
		// Drawer taps go to DrawerItemClickListener, not to the activity's own onItemClick.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// custom view to set as the actionbar 'icon'
		getActionBar().setCustomView(v,
				new ActionBar.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Custom view plus home-as-up, so the toggle icon sits beside the inflated title bar.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setDisplayShowCustomEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.btn_menu, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			// Resetting count here makes the next menu press odd again, so that press opens the
			// drawer.
			public void onDrawerClosed(View view) {
				count = 0;
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

			}

			// Shows mDrawerTitle while open; onDrawerClosed puts mTitle back.
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on a fresh start; selectItem(0) checks row 0 and closes the drawer but does not
		// change the content.
		if (savedInstanceState == null) {
			selectItem(0);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the field item rather than its argument; onCreate passes that same object. Types are
	 * matched with case-sensitive equals. help and infield fill helpUrl and webViewTitle; feed,
	 * setting, LiveOdds, menu, media and baltimore fill feedUrl and TitleName; contest, BetCalc,
	 * countdown and mapimg fill url and title. Every branch adds img_title.
	 */
	private void getMenuitems(EntryItem menuItem) {
		System.out.println("menu item executed.......");
		EntryItem item = this.item;
		System.out.println("itemtype...." + item.type);
		Bundle bundle = new Bundle();
		// Cleared first so that an unmatched type, or the incident branch, leaves null for
		// onCreate to test.
		fragment = null;
		if (item.type.equals("help")) {
			bundle.putString("helpUrl", item.url);
			bundle.putString("webViewTitle", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new HelpWebViewFragment();
			fragment.setArguments(bundle);
		} else if (item.type.equals("feed")) {
			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new DrillDownRootFragment();
			fragment.setArguments(bundle);

		} else if (item.type.equals("incident")) {
			// This branch builds no fragment: the report screen opens only when
			// checkInternetConnection is true, and otherwise an alert is shown.
			Intent intent = new Intent(this, IncidentReport.class);
			String feedUrl = item.url;
			intent.putExtra("feedUrl", feedUrl);
			Log.i("Main Activity: ", "feedUrl: " + feedUrl);
			intent.putExtra("TitleName", item.title);
			intent.putExtra("img_title", item.iconImageName);
			if (checkInternetConnection()) {
				startActivity(intent);
			} else {
				// Reached from onCreate, the content frame is still empty at this point, so the
				// alert's Ok button ends the activity.
				showAlert("Internet not present! Please try again later.");
			}

		} else if (item.type.equals("setting")) {

			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new SettingsFragment();
			fragment.setArguments(bundle);
		} else if (item.type.equals("LiveOdds")) {

			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new LiveOddsFragment();
			fragment.setArguments(bundle);
		} else if (item.type.equals("menu")) {

			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			// menu and media both open MenuViewFragment and differ only in this value, 0 here
			// against -2 for media.
			bundle.putInt("positionFeed", 0);
			bundle.putString("img_title", item.iconImageName);
			fragment = new MenuViewFragment();
			fragment.setArguments(bundle);
		} else if (item.type.equals("media")) {

			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			bundle.putInt("positionFeed", -2);
			bundle.putString("img_title", item.iconImageName);
			fragment = new MenuViewFragment();
			fragment.setArguments(bundle);
		} else if (item.type.equals("baltimore")) {

			bundle.putString("feedUrl", item.url);
			bundle.putString("TitleName", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new AroundBaltimoreFragment();
			fragment.setArguments(bundle);
		}
		else if (item.type.equals("infield")) {
			bundle.putString("helpUrl", item.url);
			bundle.putString("webViewTitle", item.title);
			bundle.putString("img_title", item.iconImageName);
			// This flag is the only argument that sets infield apart from help, which opens the
			// same HelpWebViewFragment.
			bundle.putInt("mariquee", 1);
			fragment = new HelpWebViewFragment();
			fragment.setArguments(bundle);
		}
		else if (item.type.equals("contest")) {
			bundle.putString("url", item.url);
			bundle.putString("title", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new ContestFragment();
			fragment.setArguments(bundle);
		}
		else if (item.type.equals("BetCalc")) {
			bundle.putString("url", item.url);
			bundle.putString("title", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new OddsCalculatorFragment();
			fragment.setArguments(bundle);
		}
		else if (item.type.equals("countdown")) {
			bundle.putString("url", item.url);
			bundle.putString("title", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new CountDownFragment();
			fragment.setArguments(bundle);
		}else if (item.type.equals("mapimg")) {
			bundle.putString("url", item.url);
			bundle.putString("title", item.title);
			bundle.putString("img_title", item.iconImageName);
			fragment = new YouRHereFragment();
			fragment.setArguments(bundle);
		}

	}

	/**
	 * Repeats the type mapping of getMenuitems for the tapped row, adding position data in some
	 * branches. The incident intent gets positionFeed, infield gets position, and contest and
	 * BetCalc get positionFeed.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Cleared so that an incident row or an unknown type skips the transaction below.
			fragment = null;

			// Checks the tapped row and starts closing the drawer before the new content is built.
			selectItem(position);

			// Assumes every row in items is an EntryItem; any other Item subtype fails this cast.
			EntryItem item = (EntryItem) items.get(position);
			if (item.type.equals("help")) {
				bundle.putString("helpUrl", item.url);
				bundle.putString("webViewTitle", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new HelpWebViewFragment();
				fragment.setArguments(bundle);
			} else if (item.type.equals("feed")) {
				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new DrillDownRootFragment();
				fragment.setArguments(bundle);

			} else if (item.type.equals("incident")) {
				Intent intent = new Intent(MainActivity2.this, IncidentReport.class);
				String feedUrl = item.url;
				intent.putExtra("feedUrl", feedUrl);
				Log.i("Main Activity: ", "feedUrl: " + feedUrl);
				intent.putExtra("positionFeed", position);
				intent.putExtra("TitleName", item.title);
				intent.putExtra("img_title", item.iconImageName);
				if (checkInternetConnection()) {
					startActivity(intent);
				} else {
					showAlert("Internet not present! Please try again later.");
				}

			} else if (item.type.equals("setting")) {

				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new SettingsFragment();
				fragment.setArguments(bundle);
			} else if (item.type.equals("LiveOdds")) {

				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new LiveOddsFragment();
				fragment.setArguments(bundle);
			} else if (item.type.equals("menu")) {

				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putInt("positionFeed", 0);
				bundle.putString("img_title", item.iconImageName);
				fragment = new MenuViewFragment();
				fragment.setArguments(bundle);
			} else if (item.type.equals("media")) {

				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putInt("positionFeed", -2);
				bundle.putString("img_title", item.iconImageName);
				fragment = new MenuViewFragment();
				fragment.setArguments(bundle);
			} else if (item.type.equals("baltimore")) {

				bundle.putString("feedUrl", item.url);
				bundle.putString("TitleName", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new AroundBaltimoreFragment();
				fragment.setArguments(bundle);
			}  else if (item.type.equals("infield")) {
				bundle.putString("helpUrl", item.url);
				bundle.putString("webViewTitle", item.title);
				bundle.putInt("position",position); 
				bundle.putString("img_title", item.iconImageName);
				bundle.putInt("mariquee", 1);
				fragment = new HelpWebViewFragment();
				fragment.setArguments(bundle);
			}else if (item.type.equals("contest")) {
				bundle.putString("url", item.url);
				bundle.putString("title", item.title);
				bundle.putInt("positionFeed",position); 
				bundle.putString("img_title", item.iconImageName);
				fragment = new ContestFragment();
				fragment.setArguments(bundle);
			}else if (item.type.equals("BetCalc")) {
				bundle.putString("url", item.url);
				bundle.putString("title", item.title);
				bundle.putInt("positionFeed",position); 
				bundle.putString("img_title", item.iconImageName);
				fragment = new OddsCalculatorFragment();
				fragment.setArguments(bundle);
			}else if (item.type.equals("countdown")) {
				bundle.putString("url", item.url);
				bundle.putString("title", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new CountDownFragment();
				fragment.setArguments(bundle);
			}else if (item.type.equals("mapimg")) {
				bundle.putString("url", item.url);
				bundle.putString("title", item.title);
				bundle.putString("img_title", item.iconImageName);
				fragment = new YouRHereFragment();
				fragment.setArguments(bundle);
			}

			// This fragment goes on the back stack, so Back shows the screen that was there before
			// the tap.
			if (fragment != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, fragment)
						.addToBackStack(null).commit();
			}

			mDrawerLayout.closeDrawer(mDrawerList);
			// Offsets the press that opened the drawer; once the close finishes, onDrawerClosed
			// sets count to 0 anyway.
			count--;
		}
	}

	/**
	 * Only marks the row as checked and closes the drawer; the callers choose and show the
	 * content.
	 */
	private void selectItem(int position) {

		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	/**
	 * Keeps mTitle so that onDrawerClosed can restore it after the drawer title was shown.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no
	 * default network getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean checkInternetConnection() {
		getApplicationContext();

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The OK button dismisses the dialog, and finishes the activity only when it has no screen to
	 * go on with.
	 */
	public void showAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MainActivity2.this);

		// set title
		alertDialogBuilder.setTitle("Alert!");

		// set dialog message
		alertDialogBuilder
				.setMessage(msg)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// From onCreate the frame is empty, so the activity ends. From the drawer
						// the earlier fragment is still in the frame, so the user stays on it.
						if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null)
							finish();

					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	public void toggleMenu(View v) {
		mainLayout.toggleMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EntryItem item = (EntryItem) items.get(position);

	}
	
	@Override
	protected void onStart() {
		// Each start opens a Flurry session keyed by the R.string.Flurry resource, and the
		// matching onStop ends it.
		super.onStart();
		// start Flurry Analytics session only
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.Flurry));
	}

	@Override
	protected void onStop() {
		// Ends the session that onStart opened, keeping the two calls paired across every visible
		// period.
		super.onStop();
		// stop Flurry Analytics session only
		FlurryAgent.onEndSession(this);
	}
}
