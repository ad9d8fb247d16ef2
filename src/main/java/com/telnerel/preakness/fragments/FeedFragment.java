/*
 * Shows one menu screen whose rows come from a JSON feed, and routes taps on those rows to other
 * screens. onCreateView reads the arguments, and initialise builds the title bar and fills the
 * list from a local asset feed through getLocalResponse. For two titles a two-option bar appears.
 * The first option reloads the asset list. The second starts HandleBgTask2, which fetches a remote
 * feed off the main thread and then fills rootMenuItems and installs a JsonArrayAdapter. The
 * single row click listener tells the two lists apart by adapter class.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.IncidentReport;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.JsonArrayAdapter;
import com.telnerel.preakness.adapters.NewHomeFragmentListAdapter;
import com.telnerel.preakness.model.Details;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.RootItems;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two option labels; list rows use the anonymous listener
 * set in initialise.
 */
public class FeedFragment extends Fragment implements OnClickListener {

    /**
     * Rows of the asset feed, in feed order. The click listener indexes it by row position
     * whenever the list shows the asset adapter, and every getLocalResponse call replaces it with
     * a new list.
     */
    private ArrayList<EntryItem> menuList;
    /**
     * Written by HandleBgTask2 on its background thread and read in onPostExecute.
     * getLocalResponse declares its own local of the same name and never touches this field.
     */
    JSONObject jsonObj;
    /**
     * The most recent server load. Each tap on the second option replaces it with a new task, so
     * only the latest one can be cancelled or have its dialog dismissed from here.
     */
    HandleBgTask2 task2;
    /**
     * Compared case-insensitively in initialise and doInBackground to decide whether the option
     * bar is shown and which remote feed to fetch, so it must be non-null.
     */
    String title;
    String title_img;
    String vin;

    LinearLayout top_selection;


    /**
     * Items of the remote feed. Row i of the JsonArrayAdapter list is element i here, and the
     * click listener relies on that. After a full parse the same list object is also held by
     * GlobalState.
     */
    ArrayList<RootItems> rootMenuItems = new ArrayList<RootItems>();

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Parallel arrays handed to whichever adapter is current. Both loaders rebuild all three with
     * the same length, so row i reads index i of each.
     */
    String[] titles;
    String[] subtitle;
    String[] img;

    ListView listView;
    View v;
    TextView opt1, opt2;

    LetterSpacingTextView textViewTitleBar;
    ImageView img_title;
    Button btnAddService;
    /**
     * Asset path read by FetchJson.getJSONfromAsset, taken from the arguments in onCreateView.
     */
    String feedUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must be non-null and carry these keys. A missing title makes initialise
        // throw on its first equalsIgnoreCase. A missing img_title only leaves the title image
        // unset, because the resulting exception lands in initialise's catch.
        feedUrl = this.getArguments().getString("feedUrl");
        title = this.getArguments().getString("TitleName");
        title_img = this.getArguments().getString("img_title");

        // Kept in a field because getLocalResponse and onPostExecute look up the list view through
        // it later, after this method has returned.
        v = inflater.inflate(R.layout.feed_fragment, null);

        // The fragment instance outlives its view on the back stack. On return the view is rebuilt
        // from the asset feed, and any remote items from the earlier visit are dropped.
        rootMenuItems.clear();

        initialise();

        Log.i(TAG, "onCreateView");

        return (v);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the fragment itself is destroyed, not just its view. onStart makes the
        // matching MainActivity.SubFrag call each time the fragment starts.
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

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.SubFrag(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running must not leave its dialog on the window.
        if (task2 != null) {
            task2.dialog.dismiss();
        }
    }

    /**
     * Used by the incident branch when there is no connection. Pressing Ok finishes the whole
     * hosting activity. Dismissing with Back only closes the dialog, because the builder keeps the
     * default cancelable setting.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder.setMessage(msg).setNeutralButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // close the dialog and finish the hosting activity
                dialog.dismiss();
                getActivity().finish();
            }
        });
        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Must run after v is inflated and title is set. It finds the views, styles the title bar and
     * loads the asset list. The click listener is attached only after that, since listView is
     * assigned inside getLocalResponse.
     */
    private void initialise() {

        textViewTitleBar = (LetterSpacingTextView) v
                .findViewById(R.id.titleText);

        textViewTitleBar.setLetterSpacing(2);
        img_title = (ImageView) v.findViewById(R.id.titleImage);

        top_selection = (LinearLayout) v.findViewById(R.id.allSelectedLayoutId);
        opt1 = (TextView) v.findViewById(R.id.listviewSelectId);
        opt2 = (TextView) v.findViewById(R.id.fullviewSelectId);
        opt1.setOnClickListener(this);
        opt2.setOnClickListener(this);


        Typeface title_font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
        Typeface title_font_light = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/YanoneKaffeesatz-Light.otf");

        textViewTitleBar.setTypeface(title_font);

        btnAddService = (Button) v.findViewById(R.id.btnAddService);

        textViewTitleBar.setText(title);

        // Only these two titles get the option bar. For any other title its visibility stays as
        // the layout sets it.
        if (title.equalsIgnoreCase("Preakness Events")) {
            top_selection.setVisibility(View.VISIBLE);
            opt1.setText("ENTERTAINMENT");
            opt2.setText("RACING");
        }

        if (title.equalsIgnoreCase("Racing Info")) {
            top_selection.setVisibility(View.VISIBLE);
            opt1.setText("Contenders");
            opt2.setText("Riders");
        }


        try {
            // An empty name gets a transparent placeholder; any other name is loaded from assets
            // through Helper. Any failure, including a null name, is only logged and leaves the
            // image as the layout has it.
            if (title_img.equals("")) {
                img_title.setImageResource(R.drawable.transparent100_100);
            } else {
                img_title.setImageBitmap(Helper.getBitmapFromAsset(title_img, getActivity()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getLocalResponse();

        // The listener stays on listView across adapter swaps. The same handler therefore serves
        // both lists and must check which adapter is installed.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Fragment fragment = null;

                EntryItem item_new = null;
                // The second option lists the server feed's items, whose rows open their details.
                if (parent.getAdapter() instanceof JsonArrayAdapter) {
                    // position indexes rootMenuItems directly. The drill-down screen receives only
                    // that index, the title and a fixed header image name.
                    bundle.putString("toolbarTitle", rootMenuItems.get(position).getTitle());
                    bundle.putInt("itemClickedPostion", position);
                    bundle.putString("toolbarImg", "yellow-horse.png");
                    fragment = new DrillDownDetailsFragment();
                    fragment.setArguments(bundle);
                    // Replaces the contents of frame_feedfragment and adds the step to the back
                    // stack, so Back returns to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_feedfragment, fragment, "FeedFragment").addToBackStack("FeedFragment")
                            .commit();
                    return;
                }
                // Asset rows, where the Type string picks the target. All comparisons are
                // case-sensitive except Register. An item with no Type carries an empty string and
                // matches no branch, so the tap does nothing; the same holds for any unknown type.
                item_new = menuList.get(position);


                // web and help share the web view fragment, which takes helpUrl and webViewTitle
                // instead of feedUrl and TitleName.
                if (item_new.type.equals("web") || item_new.type.equals("help")) {

                    bundle.putString("helpUrl", item_new.url);
                    bundle.putString("webViewTitle", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new HelpWebViewFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("feed")) {
                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new DrillDownRootFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("incident")) {
                    // Opens a separate activity rather than a fragment, and only when MainActivity
                    // reports a connection. The host must be a MainActivity, or the cast below
                    // throws ClassCastException.
                    Intent intent = new Intent(getActivity(), IncidentReport.class);

                    String feedUrl = item_new.url;
                    intent.putExtra("feedUrl", feedUrl);

                    Log.i("Main Activity: ", "feedUrl: " + feedUrl);

                    intent.putExtra("positionFeed", position);

                    intent.putExtra("TitleName", item_new.title);
                    intent.putExtra("img_title", item_new.iconImageName);

                    if (((MainActivity) getActivity())
                            .checkInternetConnection()) {
                        startActivity(intent);
                    } else {
                        // Without a connection, the alert's Ok button ends the hosting activity;
                        // see showAlert.
                        showAlert("Internet not present! Please try again later.");
                    }
                } else if (item_new.type.equals("setting")) {
                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new SettingsFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("LiveOdds")) {

                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new LiveOddsFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("menu")) {
                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    // menu and media open the same fragment and differ only in positionFeed, which
                    // is 0 here and -2 for media.
                    bundle.putInt("positionFeed", 0);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new MenuViewFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("media")) {
                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putInt("positionFeed", -2);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new MenuViewFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("baltimore")) {

                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new AroundBaltimoreFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("tabs")) {
                    Log.d("ok", "URllllll " + item_new.url + "   " + item_new.title + "   " + position);
                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new InfieldFestFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("infield")) {
                    // infield reuses the help web view with the same keys, adding its row position
                    // and a mariquee flag of 1.
                    bundle.putString("helpUrl", item_new.url);
                    bundle.putString("webViewTitle", item_new.title);
                    bundle.putInt("position", position);
                    bundle.putString("img_title", item_new.iconImageName);
                    bundle.putInt("mariquee", 1);

                    fragment = new HelpWebViewFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("contest")) {
                    // Refreshes MainActivity's static registration flag from preferences before
                    // the contest screen opens. With nothing stored, the flag becomes an empty
                    // string rather than null.
                    MainActivity.reg_status = getActivity().getApplicationContext().getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE)
                            .getString("registered", "");
                    Log.e("reg_status", MainActivity.reg_status);

                    bundle.putString("url", item_new.url);
                    bundle.putString("title", item_new.title);
                    bundle.putInt("positionFeed", position);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new ContestFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equals("home")) {

                    // Pops every back stack entry, then replaces content_frame, not
                    // frame_feedfragment, with a fresh home fragment. fragment stays null here, so
                    // the shared commit below is skipped.
                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new NewHomeFragment(), "NewHomeFragment").addToBackStack("NewHomeFragment").commit();

                } else if (item_new.type.equals("BetCalc")) {

                    bundle.putString("url", item_new.url);
                    bundle.putString("title", item_new.title);
                    bundle.putInt("positionFeed", position);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new OddsCalculatorFragment();
                    fragment.setArguments(bundle);


                } else if (item_new.type.equals("countdown")) {

                    bundle.putString("url", item_new.url);
                    bundle.putString("title", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new CountDownFragment();
                    fragment.setArguments(bundle);


                } else if (item_new.type.equals("LongWatch") || item_new.type.equals("Watch")) {

                    // The watch types only show a message; no screen opens.
                    Toast.makeText(getActivity(), "Watch Contest is completed, Please try later.", Toast.LENGTH_LONG).show();

                } else if (item_new.type.equals("mapimg")) {

                    bundle.putString("url", item_new.url);
                    bundle.putString("title", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new YouRHereFragment();
                    fragment.setArguments(bundle);


                } else if (item_new.type.equals("scavenger")) {

                    bundle.putString("feedUrl", item_new.url);
                    bundle.putString("TitleName", item_new.title);
                    bundle.putString("img_title", item_new.iconImageName);

                    fragment = new ScavengerHuntFragment();
                    fragment.setArguments(bundle);
                } else if (item_new.type.equalsIgnoreCase("Register")) {
                    bundle.putString("TitleName", "Register");
                    bundle.putString("img_title", "btn-Register.png");

                    fragment = new SettingsFragment();
                    fragment.setArguments(bundle);
                }

                // Branches that open nothing, start an activity or commit on their own leave
                // fragment null, which skips this shared commit.
                if (fragment != null)
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_feedfragment, fragment, "FeedFragment").addToBackStack("FeedFragment")
                            .commit();
            }
        });
    }


    /**
     * Parses the asset feed's Items array into menuList, copies titles, subtitles and icon names
     * into the parallel arrays, and installs a NewHomeFragmentListAdapter. For example, two items,
     * the first without Subtitle, give arrays of length 2 with subtitle[0] null.
     */
    private void getLocalResponse() {

        JSONObject jsonObj = null;
        try {

            // Errors anywhere in this try are only logged. Items added before the error stay in
            // menuList and are still shown.
            jsonObj = FetchJson.getJSONfromAsset(feedUrl, getActivity());
            JSONArray result = jsonObj.getJSONArray("Items");

            // A fresh list on each call, so the click listener never sees rows from an earlier
            // load.
            menuList = new ArrayList<EntryItem>();
            menuList.clear();

            for (int i = 0; i < result.length(); i++) {
                JSONObject c = result.getJSONObject(i);
                // Declared per item, so an item missing a key gets null, or "" for Type, and
                // never the previous item's value.
                String title = null, subtitle = null, detailtext = null, type = "", url = null, ic_img = null;
                if (c.has("Title")) {

                    title = c.getString("Title");

                }
                if (c.has("Subtitle")) {
                    subtitle = c.getString("Subtitle");
                }
                if (c.has("Tag")) {
                    detailtext = c.getString("Tag");
                }
                if (c.has("Type")) {
                    type = c.getString("Type");
                }

                if (c.has("Url")) {
                    url = c.getString("Url");
                }

                if (c.has("ShowIconType")) {
                    ic_img = c.getString("ShowIconType");
                }

                // Only Type has a non-null default, so the listener's type.equals calls always
                // have a value. Every other field may be null.
                menuList.add(new EntryItem(title, subtitle, detailtext, type,
                        url, ic_img));
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception" + e);
        }

        titles = new String[menuList.size()];
        this.subtitle = new String[menuList.size()];
        img = new String[menuList.size()];

        for (int i = 0; i < menuList.size(); i++) {

            titles[i] = menuList.get(i).title;
            this.subtitle[i] = menuList.get(i).subtitle;
            img[i] = menuList.get(i).iconImageName;
        }


        // The list view is looked up again on every load. Installing this adapter is what switches
        // the list back from the remote rows.
        listView = (ListView) v.findViewById(R.id.listviewjson);
        NewHomeFragmentListAdapter adapter = new NewHomeFragmentListAdapter(getActivity(), titles, this.subtitle, img);

        listView.setAdapter(adapter);
    }


    /**
     * Opens local_images/ plus the given name from the app assets, decodes it into a bitmap and
     * closes the stream before returning it.
     */
    public Bitmap getTitleImage(String img_name) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open("local_images/" + img_name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bm = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;

    }


    /**
     * Handles the two option labels. The tapped label gets the filled underline and the other the
     * blank one, then the matching feed is loaded into the same list view.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.listviewSelectId:

                opt1.setBackgroundResource(R.drawable.line_fill);
                opt2.setBackgroundResource(R.drawable.line_blank);

                rootMenuItems.removeAll(rootMenuItems);
                // A server load still running must not replace the list chosen now.
                if (task2 != null) {
                    // With cancel(false) the background fetch still finishes, but AsyncTask then
                    // calls onCancelled instead of onPostExecute, so the local list set next stays
                    // in place.
                    task2.cancel(false);
                }

                getLocalResponse();

                break;
            case R.id.fullviewSelectId:

                System.out.println("opt2 clicked..........");
                opt2.setBackgroundResource(R.drawable.line_fill);
                opt1.setBackgroundResource(R.drawable.line_blank);

                // Each tap starts a new task, and task2 then refers only to it. Earlier tasks
                // still run to completion, and each rebuilds the list when it finishes.
                getServerResponse2();

                break;

        }

    }


    private void getServerResponse2() {
        task2 = new HandleBgTask2();
        task2.execute();
    }

    /**
     * Loads the remote feed for the current title. onPreExecute and onPostExecute run on the main
     * thread and touch views. doInBackground only does the network fetch into the outer jsonObj
     * field. No parameters, progress or result values are used.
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
            // Back can cancel the dialog, but that only hides it; the task keeps running.
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // With neither title, nothing is fetched and jsonObj keeps its earlier value. If that
            // value is null, getJSONArray in onPostExecute throws, the catch shows the toast, and
            // the list is rebuilt empty.
            if (title.equalsIgnoreCase("Preakness Events")) {
                jsonObj = FetchJson.getJSONfromURL("http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=152&a=17");
            }

            if (title.equalsIgnoreCase("Racing Info")) {
                jsonObj = FetchJson.getJSONfromURL("http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=151&a=17");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Checked after the dismiss, so the dialog goes away even when the fragment has been
            // detached. Without a host, getActivity would give no context for the adapter or the
            // toast.
            if (!isAdded()) {
                return;
            }

            // Emptied only now, so the rows shown stay tappable while loading; onPostExecute
            // appends to it and indexes it by loop counter.
            rootMenuItems.clear();
            try {
                JSONArray result_items = jsonObj.getJSONArray("Items");
                for (int i = 0; i < result_items.length(); i++) {
                    JSONObject c = result_items.getJSONObject(i);
                    RootItems rootItems = new RootItems();

                    if (c.has("Title")) {
                        rootItems.setTitle(c.getString("Title"));
                    }
                    if (c.has("Subtitle")) {
                        rootItems.setSub_title(c.getString("Subtitle"));
                    }
                    if (c.has("ShowIconType")) {
                        rootItems.setImage_icon(c.getString("ShowIconType"));
                    }

                    if (c.has("ThumbnailPath")) {
                        rootItems.setImage_thumb(c.getString("ThumbnailPath"));
                    }

                    // optJSONArray gives null for a missing Details key. The has check below then
                    // skips the loop, and the item keeps whatever details RootItems starts with.
                    JSONArray details = c.optJSONArray("Details");
                    ArrayList<Details> menuItemDetails = new ArrayList<Details>();

                    if (c.has("Details")) {
                        for (int k = 0; k < details.length(); k++) {
                            JSONObject detailObj = details.getJSONObject(k);
                            Details details2 = new Details();

                            // Missing detail keys get defaults: empty strings, -1 for SortOrder
                            // and null for Length.
                            if (detailObj.has("Title")) {
                                details2.setTitle(detailObj.getString("Title"));
                            } else {
                                details2.setTitle("");
                            }

                            if (detailObj.has("DetailText")) {
                                details2.setDetailText(detailObj
                                        .getString("DetailText"));
                            } else {
                                details2.setDetailText("");
                            }

                            if (detailObj.has("Type")) {
                                details2.setType(detailObj.getString("Type"));
                            } else {
                                details2.setType("");
                            }

                            if (detailObj.has("SortOrder")) {
                                details2.setSortOrder(detailObj
                                        .getInt("SortOrder"));
                            } else {
                                details2.setSortOrder(-1);
                            }

                            if (detailObj.has("EventName")) {
                                details2.setEventName(detailObj
                                        .getString("EventName"));
                            } else {
                                details2.setEventName("");
                            }
                            if (detailObj.has("EventDetailText")) {
                                details2.setEventDetailText(detailObj
                                        .getString("EventDetailText"));
                            } else {
                                details2.setEventDetailText("");
                            }
                            if (detailObj.has("Length")) {
                                details2.setLength(detailObj
                                        .getString("Length"));
                            } else {
                                details2.setLength(null);
                            }

                            menuItemDetails.add(details2);
                        }
                        rootItems.setDetails(menuItemDetails);
                    }

                    // get(i) returns the item just added only because rootMenuItems is emptied
                    // above. With leftover entries it would print an older item.
                    rootMenuItems.add(rootItems);
                    System.out.println("imagepath"
                            + rootMenuItems.get(i).getImage_icon());

                }
                // This stores a reference to the same list, not a copy, so the removeAll call in
                // onClick and the clear above also empty GlobalState.rootMenuItems. It is only
                // reached when every item parsed without an exception.
                GlobalState.rootMenuItems = rootMenuItems;

            } catch (Exception e) {
                // On a parse error, the items added before it remain in rootMenuItems and are
                // shown below, and the assignment to GlobalState is skipped.
                e.printStackTrace();
                System.out.println("exception" + e);
                Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();

            }

            // Rebuilt from rootMenuItems, so each row position matches the index the click
            // listener uses. For example, three parsed items give arrays of length 3.
            titles = new String[rootMenuItems.size()];
            subtitle = new String[rootMenuItems.size()];
            img = new String[rootMenuItems.size()];

            for (int i = 0; i < rootMenuItems.size(); i++) {
                titles[i] = rootMenuItems.get(i).getTitle();
                subtitle[i] = rootMenuItems.get(i).getSub_title();
                img[i] = rootMenuItems.get(i).getImage_icon();
            }

            listView = (ListView) v.findViewById(R.id.listviewjson);

            // Installing a JsonArrayAdapter is what makes the click listener treat taps as remote
            // rows and open the drill-down screen.
            JsonArrayAdapter adapter = new JsonArrayAdapter(getActivity(),
                    titles, subtitle, img);

            listView.setAdapter(adapter);

        }
    }


}
