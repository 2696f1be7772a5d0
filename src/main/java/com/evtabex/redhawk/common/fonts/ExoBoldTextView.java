package com.evtabex.redhawk.common.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ExoBold TextView Custom View which Will set the Font Type Face
 */
public class ExoBoldTextView extends TextView {

	public ExoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface();
	}

	public ExoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	public ExoBoldTextView(Context context) {
		super(context);
		initTypeface();
	}

	/**
	 * Will set the Font Type Face
	 */
	private void initTypeface() {
		// Edit mode is the layout preview, where font assets may not load, so the preview keeps
		// the default typeface. Each view creates its own Typeface.
		if (isInEditMode() == false)
			setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/" + "Exo-Bold.ttf"));

	}

}
