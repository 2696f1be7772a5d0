/*
 * Forwards a click on the spanned text to the one listener given at construction. A null listener
 * leaves the span with its link styling but no action.
 */
package com.evtabex.redhawk.common;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text (the "More" link of the offer details) that tells its listener.
 */
public class LinkSpan extends ClickableSpan {

	public interface LinkSpanListener {
		void onLinkClicked();
	}

	private final LinkSpanListener listener;

	public LinkSpan(LinkSpanListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onLinkClicked();
		}
	}
}
