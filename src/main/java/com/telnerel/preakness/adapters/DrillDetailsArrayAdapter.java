/*
 * Lists titled entries as two-line rows: the base adapter puts titles[position] on the first line,
 * and getView puts texts[position], rendered from HTML, on the second.
 */
package com.telnerel.preakness.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The details of one feed item: each title over its text, which may hold HTML.
 */
public class DrillDetailsArrayAdapter extends ArrayAdapter<String> {

	/**
	 * Parallel to titles, so texts[i] belongs to row i and must be at least as long as titles, or
	 * getView throws for the later rows.
	 */
	private final String[] texts;

	public DrillDetailsArrayAdapter(Context context, String[] titles, String[] texts, String title) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, titles);
		this.texts = texts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text2)).setText(Html.fromHtml(texts[position]));
		return row;
	}
}
