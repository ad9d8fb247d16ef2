package com.telnerel.preakness.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.telnerel.preakness.model.Item;

import java.util.ArrayList;

/**
 * The drawer rows, each shown by its title.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
