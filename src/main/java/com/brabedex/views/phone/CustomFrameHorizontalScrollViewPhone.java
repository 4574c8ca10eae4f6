/*
 * A HorizontalScrollView that adds no behaviour, so its one child scrolls sideways exactly as in
 * the base class. It has only a Context constructor, so it is built in code.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal page frame of the phone reader, the type that PageChangeListenerPhoneFrHS names.
 */
public class CustomFrameHorizontalScrollViewPhone extends HorizontalScrollView {

	private static final String TAG = CustomFrameHorizontalScrollViewPhone.class.getSimpleName();

	public CustomFrameHorizontalScrollViewPhone(Context context) {
		super(context);
	}
}
