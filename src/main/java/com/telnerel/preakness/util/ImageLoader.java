package com.telnerel.preakness.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads images from URLs into views and can drop the ones it cached.
 */
public class ImageLoader {

	private final Picasso picasso;
	private final Set<String> loaded = new HashSet<String>();

	public ImageLoader(Context context) {
		picasso = Picasso.with(context);
	}

	public void DisplayImage(String url, ImageView imageView) {
		loaded.add(url);
		picasso.load(url).into(imageView);
	}

	public void clearCache() {
		for (String url : loaded) {
			picasso.invalidate(url);
		}
		loaded.clear();
	}
}
