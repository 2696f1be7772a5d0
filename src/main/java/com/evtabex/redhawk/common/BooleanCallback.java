package com.evtabex.redhawk.common;

/**
 * Tells the home screen whether a page wants the tool bar and tab bar out of the way.
 */
public interface BooleanCallback {
	/**
	 * @param hide true to slide the bars out, false to bring them back.
	 */
	void onTabBarVisibilityChanged(boolean hide);
}
