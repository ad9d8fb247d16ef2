/*
 * Shows menu entries as two-line rows: the base adapter writes each item's toString, which for
 * EntryItem is its title, on the first line, and getView adds the subtitle below it.
 */
package com.telnerel.preakness.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnerel.preakness.model.EntryItem;

import java.util.ArrayList;

/**
 * Menu rows: title over subtitle.
 */
public class MenuViewAdapter extends ArrayAdapter<EntryItem> {

	public MenuViewAdapter(ArrayList<EntryItem> items, Activity activity) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses convertView when one is given, so the second line has to be set on
		// every call, or a recycled row keeps an old subtitle.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).subtitle);
		return row;
	}
}
