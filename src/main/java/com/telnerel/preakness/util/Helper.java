/*
 * Shared helpers for assets and the network. They parse a bundled menu feed into EntryItem rows,
 * decode images from assets/local_images, check for an active connection, and create the app's
 * three typefaces from assets/fonts. The feed parser is the only instance method; the rest are
 * static.
 */
package com.telnerel.preakness.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnerel.preakness.model.EntryItem;
import com.telnerel.preakness.model.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

	/**
	 * Appends one EntryItem per entry of the asset feed's "Items" and returns the same list.
	 */
	public ArrayList<Item> parseJsonAndPopulateList(Context context, String assetName,
			ArrayList<Item> items) {
		try {
			// An asset without an "Items" array throws JSONException, which the catch below takes,
			// leaving items as it was.
			JSONArray rows = FetchJson.getJSONfromAsset(assetName, context).getJSONArray("Items");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject c = rows.getJSONObject(i);
				// optString gives "" for a missing key, so a row without a "Subtitle" still
				// becomes an EntryItem, with an empty subtitle.
				items.add(new EntryItem(c.optString("Title"), c.optString("Subtitle"),
						c.optString("Tag"), c.optString("Type"), c.optString("Url"),
						c.optString("ShowIconType")));
			}
		} catch (JSONException e) {
			// A bad entry ends the loop at that point, and rows added before it stay: if index 2
			// fails, items 0 and 1 are kept.
			e.printStackTrace();
		}
		// The caller's own list is returned with the new rows appended.
		return items;
	}

	/**
	 * Decodes assets/local_images/<name>; null when there is no such image.
	 */
	public static Bitmap getBitmapFromAsset(String name, Context context) {
		try {
			InputStream in = context.getAssets().open("local_images/" + name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The finally block closes the asset stream even if decoding throws; decodeStream
				// itself returns null for data it cannot decode.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, so the null check turns that
		// case into false rather than an exception.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static Typeface getFontBold(Context context) {
		// Each call creates a new Typeface from the asset; nothing is cached here.
		return Typeface.createFromAsset(context.getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
	}

	public static Typeface getFontLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/YanoneKaffeesatz-Light.otf");
	}

	public static Typeface getFontRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/YanoneKaffeesatz-Regular.otf");
	}
}
