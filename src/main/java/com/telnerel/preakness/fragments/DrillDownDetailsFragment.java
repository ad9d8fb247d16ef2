/*
 * Shows the detail rows of one item from the shared list in GlobalState.rootMenuItems, picked by
 * the position argument from the root list screen, under a title bar with the passed title and
 * asset image. onCreateView reads the arguments and builds parallel title and detail-text arrays
 * for the row adapter. It also joins every pair into one text block held in str_data. The email
 * button's click handler sends that block through a share chooser. onStart and onDestroy call
 * MainActivity's SubFrag and HomeFrag with the host activity.
 */
package com.telnerel.preakness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.adapters.DrillDetailsArrayAdapter;
import com.telnerel.preakness.util.GlobalState;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

public class DrillDownDetailsFragment extends Fragment implements View.OnClickListener {

    ListView listView;
    View v;
    int position = 0;
    String toolbarTitle, img_name;
    LetterSpacingTextView textViewTitleBar;
    ImageView img_title;
    /**
     * subtitles and tags are filled once per detail, in the same order as the list rows;
     * Email_data keeps a String copy of the finished text block.
     */
    String subtitles[], tags[], tag_data, Email_data;

    /**
     * Built in onCreateView and read again by onClick, so the text that gets sent is the one from
     * the most recent view creation.
     */
    StringBuffer str_data;
    private final String TAG = this.getClass().getSimpleName();
    Button email;
    int detailsArraySize;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        toolbarTitle = getArguments().getString("toolbarTitle");
        img_name = getArguments().getString("toolbarImg");

        // The key spelling matches the one the root list writes on an item click; if the key is
        // missing the value is -1.
        position = getArguments().getInt("itemClickedPostion", -1);
        System.out.println("pos" + position);

        v = inflater.inflate(R.layout.drilldown_details, null);


        textViewTitleBar = (LetterSpacingTextView) v.findViewById(R.id.titleText);
        img_title = (ImageView) v.findViewById(R.id.titleImage);
        textViewTitleBar.setLetterSpacing(2f);
        email = (Button) v.findViewById(R.id.email_detail);
        email.setOnClickListener(this);

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
        textViewTitleBar.setTypeface(typeFace);
        textViewTitleBar.setText(toolbarTitle);
        img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name, getActivity()));

        // GlobalState.rootMenuItems must still hold the list the root screen parsed, because
        // position indexes it directly.
        detailsArraySize = GlobalState.rootMenuItems.get(position).getDetails().size();
        String titles[] = new String[detailsArraySize];
        Log.i("detailsArraySize: ", detailsArraySize + "");
        // The titles come from the same details list the next loop reads, so index j in titles
        // lines up with index j in subtitles.
        for (int j = 0; j < detailsArraySize; j++) {
            titles[j] = GlobalState.rootMenuItems.get(position).getDetails().get(j)
                    .getTitle();
            Log.i("titles[i]: ", titles[j] + "");
            tag_data = titles[j];
        }

        subtitles = new String[detailsArraySize];
        tags = new String[detailsArraySize];

        str_data = new StringBuffer();

        // Each detail adds one line "title:text\n". For the details (Gate, 9am) and (Post, 4pm),
        // str_data becomes "Gate:9am\nPost:4pm\n". With no details the arrays are empty and
        // str_data stays an empty buffer.
        for (int i = 0; i <= detailsArraySize - 1; i++) {
            subtitles[i] = GlobalState.rootMenuItems.get(position).getDetails()
                    .get(i).getDetailText();
            System.out.println("subtit"
                    + GlobalState.rootMenuItems.get(position).getDetails().get(i).getDetailText());
            Log.i("subtitles[i]: ", subtitles[i] + "");

            tags[i] = GlobalState.rootMenuItems.get(position).getDetails()
                    .get(i).getTitle();
            String new_data = tags[i] + ":" + subtitles[i]
                    + "\n";
            str_data.append(new_data);
            System.out.println("str_data" + str_data);
        }

        Email_data = str_data.toString();

        listView = (ListView) v.findViewById(R.id.drilldownDetails);
        // The adapter gets the title and detail-text arrays as parallel lists, plus the screen
        // title.
        DrillDetailsArrayAdapter adapter = new DrillDetailsArrayAdapter(
                getActivity(), titles, subtitles, toolbarTitle);
        listView.setAdapter(adapter);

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
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        MainActivity.SubFrag(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Only the email button registers this listener, so the clicked view is not checked.
     */
    @Override
    public void onClick(View view) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // The body is the block of "title:text" lines built in onCreateView.
        email.putExtra(android.content.Intent.EXTRA_TEXT, str_data.toString());

        // need this to prompt email clients only
        email.setType("message/rfc822");

        // The chooser lets the user pick among the apps that accept the message type set above.
        startActivity(Intent.createChooser(email, "Choose an Email client"));
    }

}
