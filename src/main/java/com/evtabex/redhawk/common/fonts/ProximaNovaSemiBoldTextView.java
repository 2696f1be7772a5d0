/*
 * Every constructor applies the semibold ProximaNova Soft font from the app's assets, so views
 * made in layouts and in code look the same.
 */
package com.evtabex.redhawk.common.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ProximaNovaSemiBold TextView Custom View which Will set the Font Type Face
 */
public class ProximaNovaSemiBoldTextView extends TextView {

	public ProximaNovaSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface();
	}

	public ProximaNovaSemiBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	public ProximaNovaSemiBoldTextView(Context context) {
		super(context);
		initTypeface();
	}

	/**
	 * Will set the Font Type Face
	 */
	private void initTypeface() {
		// Skipped in the layout editor's preview, which keeps the default face there; at run time
		// createFromAsset loads the font for each instance.
		if (isInEditMode() == false)
			setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/" + "ProximaNovaSoft-Semibold.ttf"));

	}

}
