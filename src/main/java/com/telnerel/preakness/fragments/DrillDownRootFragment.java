/*
 * Lists the items of a JSON feed whose URL, title and title image arrive as arguments, and opens a
 * details screen for a tapped item. initialise wires up the title bar, an optional two-way toggle
 * and the list, then starts HandleBgTask1, which fetches feedUrl off the UI thread and passes the
 * result to getServerResponse. That method and HandleBgTask2's onPostExecute both parse the
 * "Items" array into rootMenuItems and publish that same list object as GlobalState.rootMenuItems.
 * They then rebuild the adapter from three parallel arrays. The details screen indexes
 * GlobalState.rootMenuItems by row position, so the list, the arrays and the shown rows must be
 * refilled together.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.JsonArrayAdapter;
import com.telnerel.preakness.model.Details;
import com.telnerel.preakness.model.RootItems;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrillDownRootFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from the arguments in each onCreateView. title also decides the toggle labels and which
     * feed HandleBgTask2 fetches.
     */
    String feedUrl, title, title_img;
    CustomImageView img_title;
    ListView listView;
    /**
     * Created once and reused across view recreations. After a successful parse it is the same
     * object as GlobalState.rootMenuItems, so clearing it here also empties the shared list.
     */
    ArrayList<RootItems> rootMenuItems;
    View v;
    JSONObject jsonObj;
    /**
     * Kept so onDestroyView can reach the progress dialog of the latest toggle load.
     */
    HandleBgTask2 task2;

    /**
     * Parallel arrays rebuilt from rootMenuItems after each parse; index i of each array describes
     * row i.
     */
    String titles[], subtitle[], img[];
    Button btnAddService;
    String vin;
    LetterSpacingTextView textViewTitleBar;
    LinearLayout top_selection;
    /**
     * The two toggle labels. Their backgrounds swap between line_fill and line_blank to mark the
     * active one.
     */
    TextView opt1, opt2;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * The list is created here rather than in onCreateView, so the same instance survives while
     * the fragment waits on the back stack.
     */
    public DrillDownRootFragment() {
        rootMenuItems = new ArrayList<RootItems>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        feedUrl = getArguments().getString("feedUrl");
        title = getArguments().getString("TitleName");
        title_img = getArguments().getString("img_title");

        v = inflater.inflate(R.layout.drilldown_root, null);
        // Coming back from the details screen recreates the view. The list is emptied here and
        // refilled only when the new HandleBgTask1 finishes, so the shared list stays empty until
        // then.
        rootMenuItems.clear();
        initialise();
        Log.i(TAG, "onCreateView");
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
    public void onDestroy() {
        super.onDestroy();
        // Paired with onStart, which calls SubFrag; here HomeFrag is called with the host
        // activity.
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

    /**
     * The Ok button dismisses the dialog and then finishes the whole host activity, not just this
     * fragment.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        // set title
        alertDialogBuilder.setTitle("Alert!");

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The order matters: listView is assigned before setOnItemClickListener, and HandleBgTask1
     * fills it once feedUrl has loaded.
     */
    private void initialise() {
        textViewTitleBar = (LetterSpacingTextView) v.findViewById(R.id.titleText);
        textViewTitleBar.setLetterSpacing(2f);
        img_title = (CustomImageView) v.findViewById(R.id.titleImage);
        top_selection = (LinearLayout) v.findViewById(R.id.allSelectedLayoutId);
        opt1 = (TextView) v.findViewById(R.id.listviewSelectId);
        opt2 = (TextView) v.findViewById(R.id.fullviewSelectId);
        opt1.setOnClickListener(this);
        opt2.setOnClickListener(this);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Light.otf");
        textViewTitleBar.setTypeface(typeFace);

        btnAddService = (Button) v.findViewById(R.id.btnAddService);

        textViewTitleBar.setText(title);

        // The toggle is made visible only for these two titles, each with its own pair of labels;
        // for any other title top_selection keeps the visibility the layout gives it.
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

        // Names containing "yellow" are decoded from bundled assets by getTitleImage; any other
        // value goes to CustomImageView.setImageUrl.
        if (!title_img.contains("yellow")) {
            img_title.setImageUrl(title_img);
        } else {
            img_title.setImageBitmap(getTitleImage(title_img));
        }

        listView = (ListView) v.findViewById(R.id.listviewjson);
        // onPostExecute runs on the UI thread only after initialise has returned, so the click
        // listener below is already set when rows appear.
        new HandleBgTask1().execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes rootMenuItems in the same order as the adapter arrays, and
                // both are refilled together. The details screen reads it back from
                // GlobalState.rootMenuItems, which points to this same list after a successful
                // parse.
                bundle.putString("toolbarTitle", rootMenuItems.get(position).getTitle());
                bundle.putInt("itemClickedPostion", position);
                // The details screen always gets this fixed asset name for its title image,
                // whatever image this list used.
                bundle.putString("toolbarImg", "yellow-horse.png");
                Fragment fragment = new DrillDownDetailsFragment();
                fragment.setArguments(bundle);
                // Replacing the content of frame_drillroot and adding to the back stack lets Back
                // return here; that recreates this view and fetches feedUrl again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_drillroot, fragment, "DrillRootFragment")
                        .addToBackStack("DrillRootFragment").commit();
            }
        });
    }


    /**
     * Lists json, the response for feedUrl that HandleBgTask1 fetched off the main thread.
     */
    private void getServerResponse(JSONObject json) {
        rootMenuItems.clear();
        try {
            // If json is null or has no Items array, this throws. The catch shows the toast, and
            // the emptied list then gives an empty adapter.
            JSONArray result = json.getJSONArray("Items");

            for (int i = 0; i < result.length(); i++) {
                JSONObject c = result.getJSONObject(i);
                RootItems rootItems = new RootItems();

                // A missing item key leaves that RootItems field at its starting value; only the
                // Details entries below get explicit fallbacks.
                if (c.has("Title")) {
                    rootItems.setTitle(c.getString("Title"));
                }

                if (c.has("Subtitle")) {
                    rootItems.setSub_title(c.getString("Subtitle"));
                }

                if (c.has("ShowIconType")) {
                    rootItems.setImage_icon(c
                            .getString("ShowIconType"));
                }

                if (c.has("ThumbnailPath")) {
                    rootItems.setImage_thumb(c
                            .getString("ThumbnailPath"));
                }

                // An item with no Details key never gets setDetails, so its details stay whatever
                // RootItems starts with.
                ArrayList<Details> menuItemDetails = new ArrayList<Details>();

                if (c.has("Details")) {
                    JSONArray detailsArray = c.getJSONArray("Details");
                    for (int j = 0; j < detailsArray.length(); j++) {
                        JSONObject d = detailsArray.getJSONObject(j);
                        Details details = new Details();

                        if (d.has("Title")) {
                            details.setTitle(d.getString("Title"));
                        } else {
                            details.setTitle("");
                        }

                        if (d.has("DetailText")) {
                            details.setDetailText(d
                                    .getString("DetailText"));
                        } else {
                            details.setDetailText("");
                        }

                        if (d.has("Type")) {
                            details.setType(d.getString("Type"));
                        } else {
                            details.setType("");
                        }

                        // A missing SortOrder falls back to -1 and a missing Length to null, while
                        // the other missing strings become "".
                        if (d.has("SortOrder"))
                            details.setSortOrder(d.getInt("SortOrder"));
                        else {
                            details.setSortOrder(-1);
                        }

                        if (d.has("EventName"))
                            details.setEventName(d.getString("EventName"));
                        else {
                            details.setEventName("");
                        }

                        if (d.has("EventDetailText"))
                            details.setEventDetailText(d
                                    .getString("EventDetailText"));
                        else {
                            details.setEventDetailText("");
                        }

                        if (d.has("Length"))
                            details.setLength(d.getString("Length"));
                        else {
                            details.setLength(null);
                        }
                        menuItemDetails.add(details);
                    }

                    // set the detail menuItemDetails as the Details ArrayList
                    // for the current MenuItem
                    rootItems.setDetails(menuItemDetails);

                }
                // The list is appended to, not replaced, so it is cleared above.
                rootMenuItems.add(rootItems);
                System.out.println("imagepath"
                        + rootMenuItems.get(i).getImage_icon());
            }

            // Assign the menuItems ArrayList to a global variable so that
            // the ArrayList is visible to the whole application
            GlobalState.rootMenuItems = rootMenuItems;

        } catch (Exception e) {
            // handle exception
            e.printStackTrace();
            System.out.println("exception" + e);
            // If a throw happens partway through, the items parsed before it stay in rootMenuItems
            // and are still listed below. GlobalState.rootMenuItems is reassigned only after the
            // whole loop succeeds.
            Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
        }

        // The arrays are sized from rootMenuItems whether or not parsing succeeded; a feed of 3
        // items gives three-element arrays and three rows.
        titles = new String[rootMenuItems.size()];
        subtitle = new String[rootMenuItems.size()];
        img = new String[rootMenuItems.size()];
        for (int i = 0; i < rootMenuItems.size(); i++) {
            titles[i] = rootMenuItems.get(i).getTitle();
            subtitle[i] = rootMenuItems.get(i).getSub_title();
            img[i] = rootMenuItems.get(i).getImage_icon();
        }
        // Looked up again from v, which is the view inflated by the latest onCreateView.
        listView = (ListView) v.findViewById(R.id.listviewjson);
        JsonArrayAdapter adapter = new JsonArrayAdapter(getActivity(), titles,
                subtitle, img);

        listView.setAdapter(adapter);

    }

    /**
     * Decodes local_images/<img_name> from the app assets. A failure to open is only logged, and
     * the stream is closed only if it was opened.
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
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The first tab reuses HandleBgTask1, so it shows feedUrl's items again, with no
            // progress dialog.
            case R.id.listviewSelectId:
                opt1.setBackgroundResource(R.drawable.line_fill);
                opt2.setBackgroundResource(R.drawable.line_blank);
                new HandleBgTask1().execute();
                break;
            case R.id.fullviewSelectId:
                System.out.println("opt2 clicked..........");
                opt2.setBackgroundResource(R.drawable.line_fill);
                opt1.setBackgroundResource(R.drawable.line_blank);
                // The second tab loads the fixed feed for the current title, behind a progress
                // dialog.
                getServerResponse2();
                break;

            default:
                break;
        }

    }

    private void getServerResponse2() {

        // Each press starts a new task and overwrites task2, so onDestroyView reaches only the
        // dialog of the latest one.
        task2 = new HandleBgTask2();
        task2.execute();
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
            // dialog is assigned in onPreExecute, which runs on the UI thread inside execute(), so
            // it is set whenever task2 is.
            task2.dialog.dismiss();
        }
    }

    /**
     * Fetches feedUrl in the background, then lists it with getServerResponse on the UI thread.
     */
    public class HandleBgTask1 extends AsyncTask<Integer, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(Integer... params) {
            // Runs on a worker thread; the params are not read.
            return FetchJson.getJSONfromURL(feedUrl);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The fragment may have been removed while the fetch ran. getServerResponse needs the
            // activity and v, so a detached fragment drops the result.
            if (isAdded()) {
                getServerResponse(json);
            }
        }
    }

    /**
     * Fetches the alternate feed for the current title behind a progress dialog, then parses it
     * into rootMenuItems the same way getServerResponse does, inside onPostExecute on the UI
     * thread.
     */
    public class HandleBgTask2 extends AsyncTask<Integer, String, Void> {

        String type;
        boolean postStatus = false;

        private ProgressDialog dialog;
        // Each load keeps its own response, so overlapping loads do not read each other's.
        private JSONObject jsonObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, so it is built on the UI thread and tied to the current
            // activity.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading ...");
            // Cancelable, so Back can close the dialog; the task keeps running and still replaces
            // the list when it finishes.
            dialog.setCancelable(true);

            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // For any other title jsonObj stays null. The toggle that starts this task is only
            // made visible for these two titles.
            if (title.equalsIgnoreCase("Preakness Events")) {
                jsonObj = FetchJson
                        .getJSONfromURL("http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=152&a=17");
            }
            if (title.equalsIgnoreCase("Racing Info")) {
                jsonObj = FetchJson
                        .getJSONfromURL("http://www.feeds.example/custom/app/ctl/feedNews.aspx?f=151&a=17");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The dialog is closed before the isAdded check, so it does not outlive a detached
            // fragment.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }

            // Emptied only now, so the rows shown stay tappable while loading.
            rootMenuItems.clear();
            try {
                // A null jsonObj makes this throw. The catch turns that into the toast, and
                // because the list was just cleared, the list shown is empty.
                JSONArray result = jsonObj.getJSONArray("Items");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject c = result.getJSONObject(i);
                    RootItems rootItems = new RootItems();

                    if (c.has("Title")) {
                        rootItems.setTitle(c.getString("Title"));
                    }

                    if (c.has("Subtitle")) {
                        rootItems.setSub_title(c.getString("Subtitle"));
                    }

                    if (c.has("ShowIconType")) {
                        rootItems.setImage_icon(c
                                .getString("ShowIconType"));
                    }

                    if (c.has("ThumbnailPath")) {
                        rootItems.setImage_thumb(c
                                .getString("ThumbnailPath"));
                    }

                    ArrayList<Details> menuItemDetails = new ArrayList<Details>();

                    if (c.has("Details")) {
                        JSONArray detailsArray = c.getJSONArray("Details");
                        for (int j = 0; j < detailsArray.length(); j++) {
                            JSONObject d = detailsArray.getJSONObject(j);
                            Details details = new Details();

                            if (d.has("Title")) {
                                details.setTitle(d.getString("Title"));
                            } else {
                                details.setTitle("");
                            }

                            if (d.has("DetailText")) {
                                details.setDetailText(d
                                        .getString("DetailText"));
                            } else {
                                details.setDetailText("");
                            }

                            if (d.has("Type")) {
                                details.setType(d.getString("Type"));
                            } else {
                                details.setType("");
                            }

                            if (d.has("SortOrder"))
                                details.setSortOrder(d.getInt("SortOrder"));
                            else {
                                details.setSortOrder(-1);
                            }

                            if (d.has("EventName"))
                                details.setEventName(d
                                        .getString("EventName"));
                            else {
                                details.setEventName("");
                            }

                            if (d.has("EventDetailText"))
                                details.setEventDetailText(d
                                        .getString("EventDetailText"));
                            else {
                                details.setEventDetailText("");
                            }

                            if (d.has("Length"))
                                details.setLength(d.getString("Length"));
                            else {
                                details.setLength(null);
                            }
                            menuItemDetails.add(details);
                        }

                        // set the detail menuItemDetails as the Details
                        // ArrayList
                        // for the current MenuItem
                        rootItems.setDetails(menuItemDetails);

                    }
                    rootMenuItems.add(rootItems);
                    System.out.println("imagepath"
                            + rootMenuItems.get(i).getImage_icon());
                }

                // Assign the menuItems ArrayList to a global variable so that
                // the ArrayList is visible to the whole application
                GlobalState.rootMenuItems = rootMenuItems;

            } catch (Exception e) {
                // handle exception
                e.printStackTrace();
                System.out.println("exception" + e);
                // As in getServerResponse, items parsed before a throw stay listed, and
                // GlobalState.rootMenuItems is not reassigned.
                Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
            }
            // Rebuilds the parallel arrays and a fresh adapter from rootMenuItems, so the rows,
            // the arrays and the positions used by item clicks stay in step.
            titles = new String[rootMenuItems.size()];
            subtitle = new String[rootMenuItems.size()];
            img = new String[rootMenuItems.size()];
            for (int i = 0; i < rootMenuItems.size(); i++) {
                titles[i] = rootMenuItems.get(i).getTitle();
                subtitle[i] = rootMenuItems.get(i).getSub_title();
                img[i] = rootMenuItems.get(i).getImage_icon();
            }
            listView = (ListView) v.findViewById(R.id.listviewjson);
            JsonArrayAdapter adapter = new JsonArrayAdapter(getActivity(),
                    titles, subtitle, img);

            listView.setAdapter(adapter);
        }
    }
}
