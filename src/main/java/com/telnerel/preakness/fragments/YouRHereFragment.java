/*
 * Shows a title over a map image. onCreateView fills the title, its image and the map from the
 * fragment's "title", "img_title" and "url" arguments, and the map is downloaded from that URL.
 * The fragment calls MainActivity.SubFrag when it starts and MainActivity.HomeFrag when it is
 * destroyed.
 */
package com.telnerel.preakness.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.CustomImageView;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

/**
 * "You are here": the title and the map image at the "url" argument.
 */
public class YouRHereFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout params of the layout's root element are ignored; the
		// fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.you_r_here, null);
		LetterSpacingTextView tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		// LetterSpacingTextView takes pixels and divides them by the text size, so 2 px on 20 px
		// text gives 0.1 em.
		tv_title.setLetterSpacing(2f);
		tv_title.setTypeface(Helper.getFontBold(getActivity()));
		tv_title.setText(getArguments().getString("title"));
		((ImageView) v.findViewById(R.id.titleImage)).setImageBitmap(
				Helper.getBitmapFromAsset(getArguments().getString("img_title"), getActivity()));
		((CustomImageView) v.findViewById(R.id.mapImage)).setImageUrl(getArguments().getString("url"));
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivity.SubFrag(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}
}
