/*
 * Shows the scavenger hunt's clues as two-line rows, reading the title and subtitle through
 * CustomSliding's getters.
 */
package com.telnerel.preakness.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnerel.preakness.model.CustomSliding;

import java.util.ArrayList;

/**
 * The scavenger hunt's clues: title over subtitle.
 */
public class PlayViewAdapter extends ArrayAdapter<CustomSliding> {

	public PlayViewAdapter(ArrayList<CustomSliding> items, Activity activity) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter fills text1 with the item's toString, which CustomSliding does not
		// override, so both lines are overwritten from the getters just below.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getSubtitle());
		return row;
	}
}
