/*
 * A HorizontalScrollView with only the Context constructor, so it is built in code; inflating it
 * from XML would need the AttributeSet constructor.
 */
package com.brabedex.views;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal page frame of the tablet reader, the type that PageChangeListener names.
 */
public class CustomFrameHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = CustomFrameHorizontalScrollView.class.getSimpleName();

	public CustomFrameHorizontalScrollView(Context context) {
		super(context);
	}
}
