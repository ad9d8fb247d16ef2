/*
 * Shows one row per title with an HTML-rendered subtitle and an icon read from the app assets by
 * Helper.getBitmapFromAsset, or a transparent placeholder when the image name is empty; each call
 * inflates a new row without reusing convertView.
 */
package com.telnerel.preakness.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.util.CustomTextView;
import com.telnerel.preakness.util.Helper;

public class NewHomeFragmentListAdapter extends ArrayAdapter<String> {

	private Context context;
	private String[] titles;
	private String[] subtitle;
	private String[] image;

	/**
	 * The three arrays are parallel by index, and subtitle and image need at least as many entries
	 * as titles.
	 */
	public NewHomeFragmentListAdapter(Context context, String[] titles, String[] subtitle,
			String[] image) {
		super(context, R.layout.item_new_home_fragment, titles);
		this.context = context;
		this.titles = titles;
		this.subtitle = subtitle;
		this.image = image;
	}

	@Override
	public int getCount() {
		// Yields titles.length in both branches; a null titles array throws here.
		return (titles.length != 0) ? titles.length : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context

				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_new_home_fragment, parent, false);
		CustomTextView textViewTitle = (CustomTextView) rowView.findViewById(R.id.titleJson);
		TextView textViewSubtitle = (TextView) rowView.findViewById(R.id.subtitleJson);
		ImageView img_icon = (ImageView) rowView.findViewById(R.id.img_icon);

		textViewTitle.setText(titles[position]);
		textViewSubtitle.setText(Html.fromHtml(subtitle[position]));
		try {
			// An empty name picks the placeholder; a null name throws a NullPointerException,
			// which the catch below handles, leaving the layout's default icon.
			if (!image[position].equals("")) {
				// Load the icon from the assets folder
				img_icon.setImageBitmap(Helper.getBitmapFromAsset(image[position], context));
			} else {
				img_icon.setImageResource(R.drawable.transparent100_100);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowView;
	}

}
