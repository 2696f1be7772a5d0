/*
 * Holds the string keys and values placed into analytics event bundles, such as the bundle
 * SelectContentLogger builds before it logs a select_content event. All fields are static and
 * shared across the app, and the values ending in an underscore are prefixes.
 */
package com.evtabex.redhawk.utils.analytics;

/**
 * 
 * 
 * <p>List of static keys which would be used for publishing analytics events</p>
 * 
 *
 */
public class AnalyticsKeys 
{ 
	/**
	 * pages and action are package-private, so only this package can use them; SelectContentLogger
	 * puts pages under the action key in every event it logs.
	 */
	static String pages = "PAGES";
	static String action = "action";
	public static String enteredTime = "ENTERED_TIME";
	public static String exitedTime = "EXITED_TIME";
	public static String beaconUuid = "BEACON_UUID";
	public static String beaconName = "BEACON_NAME";
	public static String beaconId = "BEACON_ID";
	public static String locationName = "LOCATION_NAME";
	public static String exitedLocation = "EXITED_LOCATION";
	public static String enteredLocation = "ENTERED_LOCATION";
	public static String beaconDetails = "BEACON_DETAILS";
	public static String playerEmail = "PLAYER_EMAIL";
	public static String uniqueUserId = "UNIQUE_USER_ID";
	public static String playerId = "PLAYER_ID";
	public static String location = "LOCATION";
	public static String wheelView = "WHEEL_VIEW";
	public static String listView = "LIST_VIEW";
	public static String claimPrizePrefix = "CLAIM_PRIZE_";
	public static String offersTab = "OFFERS_TAB";
	public static String eventsTab = "EVENTS_TAB";
	public static String casinoTab = "CASINO_TAB";
	public static String accountTabActivity = "ACCOUNT_TAB_ACTIVITY";
	public static String accountTabBadges = "ACCOUNT_TAB_BADGES";
	public static String accountTabInfo = "ACCOUNT_TAB_INFO";
	public static String busPrefix = "BUS_";
	public static String eventCalendarPrefix = "EVENT_CALENDAR_";
	public static String hotelPrefix = "HOTEL_";
}
