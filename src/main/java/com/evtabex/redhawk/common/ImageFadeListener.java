/*
 * Used with Universal Image Loader display calls, it fades the view in over 500 ms each time an
 * image finishes loading, unlike the MediaUtils listener, which fades only the first time.
 */
package com.evtabex.redhawk.common;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fades a loaded image in.
 */
public class ImageFadeListener extends SimpleImageLoadingListener {

	private static final int FADE_DURATION = 500;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Failed loads and missing views get no animation.
		if (loadedImage != null && view != null) {
			FadeInBitmapDisplayer.animate(view, FADE_DURATION);
		}
	}
}
