/*
 * Every constructor applies the regular ProximaNova Soft font from the app's assets to this edit
 * field, so fields made in layouts and in code look the same.
 */
package com.evtabex.redhawk.common.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * ProximaNovaRegular EditText Custom View which Will set the Font Type Face
 */
public class ProximaNovaRegularEditText extends EditText {

	public ProximaNovaRegularEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface();
	}

	public ProximaNovaRegularEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	public ProximaNovaRegularEditText(Context context) {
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
					"fonts/" + "ProximaNovaSoft-Regular.ttf"));

	}

}
