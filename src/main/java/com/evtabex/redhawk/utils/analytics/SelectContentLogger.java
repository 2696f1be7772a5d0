package com.evtabex.redhawk.utils.analytics;

import android.os.Bundle;

import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.utils.AppUtils;

/**
 * 
 * 
 * <p>Class would be used for publishing content selection analytics events</p>
 * 
 *
 */



public class SelectContentLogger 
{
	/**
	 * Instances hold no state; events are sent only through the static method.
	 */
	public SelectContentLogger(){}
	/** 
	 * Method would be invoked by calling code when a content selection needs to be logged
	 * 
	 * @param contentType String describing the type of content selected E.g. CLAIM_PRIZE
	 */
	public static void logSelectContent(final String contentType)
	{
		// Every event carries the same identity fields, so callers supply only the content type;
		// the action key always gets the pages value.
		Bundle bundle = new Bundle();
		bundle.putString("content_type", contentType);
		bundle.putString(AnalyticsKeys.action, AnalyticsKeys.pages);
		bundle.putString(AnalyticsKeys.playerEmail, AppUtils.getUserId());
		bundle.putString(AnalyticsKeys.uniqueUserId, AppUtils.getUniqueId());
		bundle.putString(AnalyticsKeys.playerId, RHConstants.token);
		MyApp.getAnalytics().logEvent("select_content", bundle);	
	}
}
