package com.telnerel.preakness.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letter spacing is given in pixels.
 */
public class LetterSpacingTextView extends TextView {

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLetterSpacing(float pixels) {
		super.setLetterSpacing(pixels / getTextSize());
	}
}
