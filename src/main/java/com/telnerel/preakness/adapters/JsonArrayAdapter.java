/*
 * Shows one row per title with an HTML-rendered subtitle and an icon that Picasso loads from the
 * image value at the same index; it inflates a fresh row on each call and does not reuse
 * convertView.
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
import com.squareup.picasso.Picasso;
import com.telnerel.preakness.util.CustomTextView;

public class JsonArrayAdapter extends ArrayAdapter<String> {

	private Context context;
	private String[] titles;
	private String[] subtitle;
	private String[] image;
	ImageView img_icon;

	/**
	 * titles, subtitle and image are parallel by index; subtitle and image need at least as many
	 * entries as titles, since getCount is based only on titles.
	 */
	public JsonArrayAdapter(Context context, String[] titles, String[] subtitle, String[] image) {
		super(context, R.layout.custom_drilldown_root, titles);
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
		View rowView = inflater.inflate(R.layout.custom_drilldown_root, parent, false);
		CustomTextView textViewTitle = (CustomTextView) rowView.findViewById(R.id.titleJson);
		TextView textViewSubtitle = (TextView) rowView.findViewById(R.id.subtitleJson);
		// Field overwritten on each call, so it only refers to the icon of the row bound last.
		img_icon = (ImageView) rowView.findViewById(R.id.img_icon);

		textViewTitle.setText(titles[position]);
		textViewSubtitle.setText(Html.fromHtml(subtitle[position]));
		// Load the icon with Picasso
		Picasso.with(context).load(image[position]).into(img_icon);

		return rowView;
	}

}
