package com.evtabex.redhawk.common.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * ProximaNovaBold EditText Custom View which Will set the Font Type Face
 */
public class ProximaNovaBoldEditText extends EditText {

	public ProximaNovaBoldEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTypeface();
	}

	public ProximaNovaBoldEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	public ProximaNovaBoldEditText(Context context) {
		super(context);
		initTypeface();
	}

	/**
	 * Will set the Font Type Face
	 */
	private void initTypeface() {
		// Edit mode is the layout preview, where font assets may not load, so the preview keeps
		// the default typeface. Each edit text creates its own Typeface.
		if (isInEditMode() == false)
			setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/" + "ProximaNovaSoft-Bold.ttf"));

	}

}
