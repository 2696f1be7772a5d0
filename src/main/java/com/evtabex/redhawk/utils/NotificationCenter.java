/*
 * Routes in-app broadcasts by NotificationType. Each type gets its own Observable, created the
 * first time an observer registers and kept in a map keyed by the enum name. post hands data to
 * every observer of that type and does nothing for a type no one has subscribed to. Removing the
 * last observer leaves the empty Observable in the map.
 */
package com.evtabex.redhawk.utils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {
	
	private static final String TAG = NotificationCenter.class.getSimpleName();

	public static enum NotificationType {
		REFRESH_OFFERS, REFRESH_REDEEM_OFFERS, REFERSH_GUEST_PROFILE, REFERSH_GUEST_CASINO_CONTACT, REFRESH_EVENT_LIST, REFRESH_PROMOS, REFRESH_AMENITIES, REFRESH_BUSSCHEDULES,
		REFRESH_GAMES, REFRESH_DINING, REFRESH_BADGES, REFRESH_DRAWINGS, REFRESH_DIRECTION, REFRESH_HOTELS, REFRESH_DINING_DETAIL, REFRESH_PROMO_DETAIL, REFRESH_GAME_DETAIL, REFRESH_AMENITY_DETAIL,	REFRESH_BUS_DETAIL, REFRESH_DIRECTION_DETAIL, REFRESH_HOTEL_DETAIL, REFRESH_EVENT_DETAIL
	}

	private static HashMap<String, NotificationObservable> observers = new HashMap<String, NotificationObservable>();

	public static void post(NotificationType key, Object data) {
		Logger2.logDebug(TAG, key.name());
		NotificationObservable observable = observers.get(key.name());
		if (observable != null)
			observable.publish(data);
	}

	public static void addObserver(NotificationType key, Observer observer) {
		NotificationObservable observable = observers.get(key.name());
		if (observable == null) {
			observable = new NotificationObservable(key);
			observers.put(key.name(), observable);
		}
		observable.addObserver(observer);
	}

	public static void removeObserver(NotificationType key, Observer observer) {
		NotificationObservable observable = observers.get(key.name());
		if (observable != null)
			observable.deleteObserver(observer);
	}

	public static class NotificationObservable extends Observable {
		public NotificationObservable(NotificationType key) {

		}

		public void publish(Object data) {
			// java.util.Observable ignores notifyObservers unless setChanged was called first, so
			// every publish needs both steps.
			setChanged();
			notifyObservers(data);
		}
	}

}
