/*
 * Binds contest items to rows showing a title, a subtitle, an image and a vote marker, and marks
 * as active the row whose id matches the vote id stored under "list_title" or ContestFragment.id.
 * VoteImage sends a vote for one item id together with registration values from the same
 * preferences. On success it stores that id under "list_title" and switches the tapped marker to
 * active, and it then starts HandleBgTasks. HandleBgTasks fetches JSON from ContestFragment.url,
 * refills the shared list from its "Items" array and calls notifyDataSetChanged so getView redraws
 * every row against the stored vote. LoadImage downloads stringURL into the bitmap field.
 */
package com.telnerel.preakness.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalio.preakness.R;
import com.telnerel.preakness.fragments.ContestFragment;
import com.telnerel.preakness.model.BikiniItem;
import com.telnerel.preakness.util.FetchJson;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BikiniViewAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in; HandleBgTasks clears and refills it in place, so the
	 * caller's reference sees the new items too.
	 */
	private ArrayList<BikiniItem> list;
	private Context context;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	Activity act;
	int preveousVotePosition;
	Bitmap bitmap = null;// URL Bitmap
	String stringURL = null;// URL String
	SharedPreferences sp;
	String itemId, votedId;
	Boolean vote[];
	static ImageView img_vote;
	static int num;
	int count = 0;

	public BikiniViewAdapter(ArrayList<BikiniItem> items, Activity activity) {
		list = items;
		context = activity;
		act = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		if (items != null) {
			// Sized once from the list given here and left null when that list is null; it does
			// not follow later refills of the list.
			vote = new Boolean[items.size()];
		}
		// Holds the stored vote id under "list_title" as well as the registration values that
		// VoteImage sends with a vote.
		sp = activity.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		// Written by VoteImage after a successful vote; before any vote it is null, and the
		// equalsIgnoreCase check below is then false for every row.
		String title = sp.getString("list_title", null);
		System.out.println("title....." + "list" + title);
		ViewHolder holder;
		// New rows are inflated and their child views cached in a ViewHolder on the tag; recycled
		// rows reuse that holder, so findViewById runs once per row view.
		if (view == null) {
			System.out.println("index1" + "" + index);
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.contestview, null);
			holder.title = ((TextView) view.findViewById(R.id.title));
			holder.subtitle = ((TextView) view.findViewById(R.id.subtitle));
			holder.image = ((ImageView) view.findViewById(R.id.img));
			holder.img_vote = ((ImageView) view.findViewById(R.id.img_vote));
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reset on every bind, because a recycled view may still show the marker state of the item
		// it held before.
		holder.img_vote.setImageResource(R.drawable.votelist_active);
		holder.title.setText(list.get(index).title);
		holder.subtitle.setText(list.get(index).subtitle);
		String img_name = list.get(index).image;
		imageLoader.DisplayImage(img_name, holder.image);

		// Mark the item matching the stored vote as active
		if (list.get(index).id.equalsIgnoreCase(title)) {
			holder.img_vote.setImageResource(R.drawable.votelist_active);
		} else {
			holder.img_vote.setImageResource(R.drawable.vote_list);
			notifyDataSetChanged();
			itemId = list.get(index).id;
			votedId = ContestFragment.id;
			// Second chance to show a row as active, using the id held in ContestFragment. itemId
			// and votedId are fields, so after a pass they keep the values from the last row bound
			// here.
			if (itemId.equalsIgnoreCase(votedId)) {
				holder.img_vote.setImageResource(R.drawable.votelist_active);
				if (ContestFragment.voteCount > 1) {
					votedId = ContestFragment.id;
				}

			}

		}

		return view;
	}

	/**
	 * Reads stringURL and writes the bitmap field, so stringURL must be set before execute. On any
	 * error the stack trace is printed and bitmap keeps its old value.
	 */
	class LoadImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				URL myFileUrl = new URL(stringURL);

				// Rebuild the URL through URI so that spaces are escaped
				URI uri = new URI(myFileUrl.getProtocol(), myFileUrl.getHost(), myFileUrl.getPath(),
						myFileUrl.getQuery(), null);
				myFileUrl = uri.toURL();

				// Using towards URLConnect to get bitmap
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);

				conn.connect();
				InputStream is = conn.getInputStream();

				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

				int buffersize = 1024;

				byte[] buffer = new byte[buffersize];

				int len = 0;

				// Read until the end of the input stream
				while ((len = is.read(buffer)) != -1) {
					byteBuffer.write(buffer, 0, len);
				}

				// Get ready for decoding our bitmap image
				byte[] bitMapData = byteBuffer.toByteArray();

				byteBuffer.flush();

				byteBuffer.close();

				// Close our input stream connection
				is.close();

				// To decode bitmap array for creation
				bitmap = BitmapFactory.decodeByteArray(bitMapData, 0, bitMapData.length);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows a cancelable progress dialog, fetches the contest JSON off the UI thread, then
	 * rebuilds the list on the UI thread.
	 */
	public class HandleBgTasks extends AsyncTask<Integer, String, Void> {
		boolean postStatus = false;
		private ProgressDialog dialog;

		public JSONObject jsonObj;

		String img = "", thumb = "", subtitle = "", id = "", title = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(act);
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if (Helper.checkInternetConnection(act)) {

				// With no connection jsonObj stays null; getJSONArray in onPostExecute then
				// throws, the generic handler logs the url and shows a toast, and the list is left
				// unchanged.
				jsonObj = FetchJson.getJSONfromURL(ContestFragment.url);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {

				JSONArray jArray = jsonObj.getJSONArray("Items");
				// Cleared only after "Items" has been read, so a response without that array keeps
				// the old rows; a bad element partway through leaves only the items added before
				// it.
				list.clear();
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject c = jArray.getJSONObject(i);
					// Reset for each element, so a key missing from one item becomes "" rather
					// than the previous item's value.
					img = thumb = subtitle = id = title = "";

					if (c.has("Title")) {
						title = c.getString("Title");
					}

					if (c.has("Subtitle")) {
						subtitle = c.getString("Subtitle");
					}

					if (c.has("Thumb")) {
						thumb = c.getString("Thumb");
					}
					if (c.has("ID")) {
						id = c.getString("ID");
					}

					if (c.has("Img")) {
						img = c.getString("Img");
					}
					// Constructor order is id, title, subtitle, thumb, img.
					list.add(new BikiniItem(id, title, subtitle, thumb, img));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.i("Error. url:", ContestFragment.url);
				Toast.makeText(act, "Could not load. Please try later.", Toast.LENGTH_SHORT).show();
			}
			// Runs after success and after failure, so the view always reflects what the list now
			// holds.
			notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView image;
		ImageView img_vote;
	}

	/**
	 * Takes the tapped view, which must be an ImageView or the cast throws, and expects the item
	 * id as the first argument to execute.
	 */
	public class VoteImage extends AsyncTask<String, String, Void> {
		private ProgressDialog dialog;
		public JSONObject jsonObj;
		boolean postStatus = false;
		ImageView v;
		/**
		 * Each instance begins from this base and doInBackground appends the query to it.
		 */
		public String vote_url = "https://www.appvendor.example/custom/client/ws/FeedContest.aspx?";

		SharedPreferences contestPrefs = context.getSharedPreferences("PREF_CONTEST",
				Context.MODE_PRIVATE);
		String id, img, thumb, title, subtitle;

		public VoteImage(View v) {
			this.v = (ImageView) v;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			dialog.setMessage("Loading ...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (Helper.checkInternetConnection(act)) {
				id = params[0];
				// Query fields are id, d (registration_id), e (mailid) and p (mobile), each
				// Uri-encoded; the first two default to "", while a missing mobile gives null,
				// which Uri.encode returns as null and concatenation writes as the text "null".
				vote_url += "id=" + Uri.encode(params[0]) + "&d="
						+ Uri.encode(sp.getString("registration_id", "")) + "&e="
						+ Uri.encode(sp.getString("mailid", "")) + "&p="
						+ Uri.encode(sp.getString("mobile", null));
				jsonObj = FetchJson.getJSONfromURL(vote_url);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				// Only a "status" of "success" inside "Result" changes the marker and the stored
				// vote; any other status, or a null jsonObj when offline, leaves both unchanged.
				if (jsonObj.getJSONObject("Result").optString("status").equals("success")) {
					v.setImageResource(R.drawable.votelist_active);

					// Stored where getView reads the vote.
					SharedPreferences.Editor edit_pref = sp.edit();
					edit_pref.putString("list_title", id);
					edit_pref.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reloads the list after any outcome, so rows are redrawn against the vote stored just
			// above.
			new HandleBgTasks().execute();

		}

	}
}
