/*
 * Builds a screen with a styled title bar, a row of tab labels read from a bundled JSON asset, and
 * a list whose rows come from a remote JSON feed for the selected tab. onCreateView reads the
 * arguments and calls getJsonResponse, which builds the tabs, points url_exe at the first tab and
 * starts a HandleBgTasks load. Each tab tap moves the highlight, sets url_exe and starts another
 * load. onPostExecute refills rootMenuItems, shares it through GlobalState and rebuilds the list
 * adapter. A list row tap opens DrillDownDetailsFragment with the row's position.
 */
package com.telnerel.preakness.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.JsonArrayAdapter;
import com.telnerel.preakness.model.AroundBaltimore;
import com.telnerel.preakness.model.Details;
import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.RootItems;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfieldFestFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    LetterSpacingTextView textViewTitleBar;
    CustomImageView img_title;
    LinearLayout linearLayout1,dynamicLayout;
    /**
     * title and url start as argument values, but getJsonResponse overwrites both while parsing
     * items, so after it runs they hold the last item's values.
     */
    String title,img_name,url;
    private String feedUrl;
    View v;
    /**
     * Same length and order as infieldList: slot i is the tab label for item i, which lets a tab
     * tap map a label index straight to its item's url.
     */
    TextView[] textViewArray;
    private ArrayList<AroundBaltimore> infieldList;
    private JSONObject jsonObj;
    private HandleBgTasks task;
    private ArrayList<EntryItem> menuList;

    ListView listinfo;
    /**
     * Rebuilt by each finished load, and also handed to GlobalState as the same list object, so a
     * later clear() empties what GlobalState sees as well.
     */
    ArrayList<RootItems> rootMenuItems = new ArrayList<RootItems>();
    /**
     * Parallel arrays built from rootMenuItems for the adapter; index i in each describes the same
     * row.
     */
    String[] titles;
    String[] subTitle;
    String[] img;
    /**
     * url_exe is the feed address the next background load fetches. It is read in doInBackground,
     * not copied when the task starts.
     */
    String ic_img,url_exe, tag, subtitle, type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // These keys must be in the arguments; a missing img_title leaves img_name null and the
        // contains() call below then throws.
        title = getArguments().getString("TitleName");
        img_name = getArguments().getString("img_title");
        feedUrl = getArguments().getString("feedUrl");
        url = getArguments().getString("url");

        v = inflater.inflate(R.layout.infieldfest, null);
        textViewTitleBar = (LetterSpacingTextView) v.findViewById(R.id.titleText);
        textViewTitleBar.setLetterSpacing(2.0f);

        img_title = (CustomImageView) v.findViewById(R.id.titleImage);
        dynamicLayout = (LinearLayout)v.findViewById(R.id.allSelectedLayoutId);

        listinfo = (ListView)v.findViewById(R.id.listview_infield);

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
        textViewTitleBar.setTypeface(typeFace);
        textViewTitleBar.setText(title);

        // Runs before the image and list listeners are set; the load it starts only touches
        // listinfo in onPostExecute, which comes later on the UI thread.
        getJsonResponse();

        // Names containing "yellow" are loaded from bundled assets; any other value is treated as
        // an image address.
        if (img_name.contains("yellow")) {
            img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,getActivity()));
        }else {
            img_title.setImageUrl(img_name);
        }

        Log.i("Activity Title: ", "" + title);

        listinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

            Bundle bundle = new Bundle();
            // position indexes rootMenuItems directly, because the adapter arrays are filled from
            // that list in the same order, and both are refilled together.
            bundle.putString("toolbarTitle", rootMenuItems.get(position).getTitle());
            bundle.putString("toolbarImg", "yellow-horse.png");
            // The key is spelled exactly as given, so whatever reads it must use the same
            // spelling.
            bundle.putInt("itemClickedPostion", position);

            Fragment fragobj = new DrillDownDetailsFragment();
            fragobj.setArguments(bundle);
            // Added to the back stack, so Back returns to this list instead of leaving the screen.
            getFragmentManager().beginTransaction().replace(R.id.frame_infield, fragobj).addToBackStack(null).commit();
            }
        });

        linearLayout1= (LinearLayout) v.findViewById(R.id.linearLayout1);
        linearLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return v;
    }


    /**
     * Reads the asset named by feedUrl, then makes one tab per entry in its Items array. An empty
     * Items array makes infieldList.get(0) throw; the catch below swallows it, leaving no tabs and
     * no load started.
     */
    private void getJsonResponse(){

        try {

            jsonObj = FetchJson.getJSONfromAsset(feedUrl, getActivity());
            JSONArray jArray = jsonObj.getJSONArray("Items");

            infieldList=new  ArrayList<AroundBaltimore>();

            textViewArray=new TextView[jArray.length()];


            for (int i = 0; i < jArray.length(); i++) {
                JSONObject c = jArray.getJSONObject(i);

                // Fields are not reset between items, so a missing key reuses the previous item's
                // value. For example, with items {Title:"A",Url:"u1"} and {Title:"B"}, B also gets
                // url "u1". The first item falls back to the argument values of title and url.
                if (c.has("Title")){
                    title=c.getString("Title");
                }
                if (c.has("Subtitle")){
                    subtitle=c.getString("Subtitle");
                }

                if (c.has("Tag")){
                    tag= c.getString("Tag");
                }

                if (c.has("Type")){
                    type= c.getString("Type");
                }

                if (c.has("Url")){
                    url=c.getString("Url");
                }
                if (c.has("ShowIconType")){
                    ic_img= c.getString("ShowIconType");
                }

                infieldList.add(new AroundBaltimore(title, subtitle, tag, type,url,ic_img));

                final TextView textView=new TextView(getActivity());
                textView.setText(title);
                // The item object itself is the tag, and the click handler finds the tapped label
                // by comparing tags.
                textView.setTag(infieldList.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10,10,10,10);

                // mark the first tab as selected by default
                if (i==0) {
                    textView.setBackgroundResource(R.drawable.line_fill);
                }

                LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(8,0,8,0);
                textView.setLayoutParams(linearParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example with tabs A, B, C and B tapped: j=1 matches, so B gets
                        // line_fill, A and C get line_blank, and url_exe becomes item 1's url.
                        // Clicks only arrive after this method returns, so every slot is filled by
                        // then.
                        for (int j=0; j<textViewArray.length; j++) {

                            if (textViewArray[j].getTag().equals(v.getTag())) {
                                textViewArray[j].setBackgroundResource(R.drawable.line_fill);
                                url_exe= infieldList.get(j).url;

                            }
                            else {
                                textViewArray[j].setBackgroundResource(R.drawable.line_blank);
                            }

                        }
                        // Every tap starts a new load, even a tap on the tab already selected.
                        getServerResponse();

                    }
                });

                textViewArray[i]=textView;
                dynamicLayout.addView(textView);
            }

            // Loads the first tab's feed at once, which matches the line_fill given to tab 0
            // above.
            url_exe= infieldList.get(0).url;
            getServerResponse();


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces task each time, so onDestroyView only reaches the most recent load.
     */
    private void getServerResponse(){
        task = new HandleBgTasks();
        task.execute();
    }

    /**
     * Fetches the selected tab's feed off the UI thread, then fills rootMenuItems and the list
     * adapter on the UI thread.
     */
    public class HandleBgTasks extends AsyncTask<Integer, String, Void> {

        boolean postStatus = false;
        String ic_img = "";
        String  url = "";
        String tag = "";
        String subtitle = "";
        String type = "";
        String title = "";
        private ProgressDialog dialog;
        // Each load keeps its own response, so overlapping tabs and an offline tab do not read
        // another's.
        private JSONObject jsonObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs inside execute() on the calling thread, so dialog is set before
            // getServerResponse returns and onDestroyView can rely on it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading ...");
            // Cancelling only hides the dialog; the load keeps running and still updates the list.
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... args) {
            //Check internet connection, through the dialog's context as the fragment may be gone
            if (Helper.checkInternetConnection(dialog.getContext()))
                jsonObj = FetchJson.getJSONfromURL(url_exe);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog may already be gone from a user cancel or from onDestroyView.
            if (dialog.isShowing()) {

                dialog.dismiss();

            }
            // Stops before touching views or getActivity() once the fragment has been removed.
            if (!isAdded()) {
                return;
            }

            // Emptied only now, so the rows shown stay tappable while the tab loads.
            rootMenuItems.clear();
            try {
                // When offline, jsonObj is still null, so this throws. The catch then shows a
                // toast and the list is rebuilt empty from the just-cleared rootMenuItems.
                JSONArray items = jsonObj.getJSONArray("Items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject c = items.getJSONObject(i);

                    RootItems r = new RootItems();

                    if (c.has("Title"))
                    {
                        r.setTitle(c.getString("Title"));
                    }

                    if (c.has("Subtitle"))
                    {
                        r.setSub_title(c.getString("Subtitle"));
                    }

                    if (c.has("ShowIconType"))
                    {
                        r.setImage_icon(c.getString("ShowIconType"));
                    }

                    if (c.has("ThumbnailPath"))
                    {
                        r.setImage_thumb(c.getString("ThumbnailPath"));
                    }

                    // An item without Details is listed without them.
                    JSONArray d = c.optJSONArray("Details");
                    ArrayList<Details> details = new ArrayList<Details>();

                    // The guard avoids calling length() on the null that optJSONArray gives for a
                    // missing key; in that case setDetails is never called for the row.
                    if (c.has("Details")) {
                        for (int j = 0; j < d.length(); j++) {
                            JSONObject detail_obj = d.getJSONObject(j);

                            Details detail = new Details();

                            if (detail_obj.has("Title"))
                            {
                                detail.setTitle(detail_obj.getString("Title"));
                            }
                            else detail.setTitle("");

                            if (detail_obj.has("DetailText"))
                            {
                                detail.setDetailText(detail_obj.getString("DetailText"));
                            }
                            else detail.setDetailText("");

                            if (detail_obj.has("Type"))
                            {
                                detail.setType(detail_obj.getString("Type"));
                            }
                            else detail.setType("");

                            // Missing text fields become empty strings, a missing SortOrder
                            // becomes -1 and a missing Length stays null.
                            if (detail_obj.has("SortOrder"))
                            {
                                detail.setSortOrder(detail_obj.getInt("SortOrder"));
                            }
                            else detail.setSortOrder(-1);

                            if (detail_obj.has("EventName"))
                            {
                                detail.setEventName(detail_obj.getString("EventName"));
                            }
                            else detail.setEventName("");

                            if (detail_obj.has("EventDetailText"))
                            {
                                detail.setEventDetailText(detail_obj.getString("EventDetailText"));
                            }
                            else detail.setEventDetailText("");

                            if (detail_obj.has("Length"))
                            {
                                detail.setLength(detail_obj.getString("Length"));
                            }
                            else detail.setLength(null);

                            details.add(detail);
                        }
                        r.setDetails(details);
                    }
                    rootMenuItems.add(r);
                    System.out.println("imagepath" +rootMenuItems.get(i).getImage_icon());
                }
                // Skipped if parsing fails. Rows parsed before the failure are still shown,
                // because the adapter below is built from rootMenuItems either way.
                GlobalState.rootMenuItems = rootMenuItems;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception" + e);
                Toast.makeText(getActivity(), "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
            }

            // Runs after both success and failure, so the list always reflects exactly what
            // rootMenuItems now holds.
            titles = new String[rootMenuItems.size()];
            subTitle = new String[rootMenuItems.size()];
            img = new String[rootMenuItems.size()];

            for (int i = 0; i < rootMenuItems.size(); i++) {

                titles[i] = rootMenuItems.get(i).getTitle();
                subTitle[i] = rootMenuItems.get(i).getSub_title();
                img[i] = rootMenuItems.get(i).getImage_icon();

            }

            JsonArrayAdapter adapter = new JsonArrayAdapter(getActivity(),
                    titles, subTitle, img);
            listinfo.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the HomeFrag call in onDestroy: one runs as this screen starts and the other
        // when the fragment is destroyed.
        MainActivity.SubFrag(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running must not leave its dialog on the window.
        if (task != null) {
            // Dismissing an already dismissed dialog is harmless, so this is safe to call after
            // the load has finished.
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.HomeFrag(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
