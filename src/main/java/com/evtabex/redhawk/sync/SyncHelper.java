/*
 * Reads and updates locally stored casino data and runs background API fetches for callers. Each
 * synchronous find or load method gets the database through DatabaseHelper.reopenInstance and runs
 * one query on one table. Some return every row, some filter by a single id bound as a selection
 * argument, and some filter by a status column and sort newest first. fetchAsync starts a
 * ListFetchTask or SingleFetchTask on the shared thread pool and registers it in runningTasks; the
 * task reports back through ResultCallback when it completes. cancelAll cancels whatever is still
 * registered, and a cancelled fetch never calls its callback.
 */
package com.evtabex.redhawk.sync;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("unchecked")
public class SyncHelper {

	private static final String TAG = SyncHelper.class.getSimpleName();

	/**
	 * Every task started by fetchAsync is added here and removed in its onPostExecute or
	 * onCancelled, so cancelAll reaches any fetch that has not yet delivered.
	 */
	private static List<AsyncTask> runningTasks = new ArrayList<AsyncTask>();

	public static List<MobileGuestProfileVo> loadGuestProfile() {
		return DatabaseHelper.reopenInstance().queryAll("GUEST_PROFILE",
				MobileGuestProfileVo.class);
	}

	public static List<MobileGuestCasinoContactVo> loadCasinoContacts() {
		return DatabaseHelper.reopenInstance().queryAll(
				"GUEST_CASINO_CONTACT", MobileGuestCasinoContactVo.class);
	}

	/**
	 * Returns offers with redeemed = 'N', leaving out interface type ids '4' and '6', highest id
	 * first. The empty argument array matches a where clause that has no ? placeholders. The cast
	 * only works if queryOrdered returns an ArrayList at runtime; otherwise it throws
	 * ClassCastException.
	 */
	public static ArrayList<OffersVo> findUnredeemedOffers() {
		return (ArrayList<OffersVo>) DatabaseHelper.reopenInstance()
				.queryOrdered(
						"OFFER_ITEM",
						OffersVo.class,
						OffersVo.OfferProperties.id.name + " DESC",
						OffersVo.OfferProperties.redeemed.name
								+ " = 'N' AND "
								+ OffersVo.OfferProperties.offerInterfaceTypeId.name
								+ " NOT IN ('4','6')", new String[]{});
	}

	/**
	 * Uses the same ordering as findUnredeemedOffers but keeps every 'Y' offer whatever its
	 * interface type. An unredeemed offer of type 4 or 6 therefore appears in neither list.
	 */
	public static ArrayList<OffersVo> findRedeemedOffers() {
		return (ArrayList<OffersVo>) DatabaseHelper.reopenInstance()
				.queryOrdered(
						"OFFER_ITEM",
						OffersVo.class,
						OffersVo.OfferProperties.id.name + " DESC",
                        OffersVo.OfferProperties.redeemed.name + " = 'Y'", new String[]{});
	}
	
	public static List<AmenitiesVo> loadAllAmenities() {
		return DatabaseHelper.reopenInstance().queryAll("AMENITY_ITEM",
				AmenitiesVo.class);
	}

	public static List<BusSchedulesVo> loadAllBusSchedules() {
		return DatabaseHelper.reopenInstance().queryAll("BUSSCHEDULES_ITEM",
				BusSchedulesVo.class);
	}

	/**
	 * Returns badges with achieved = 'Y', highest row id first; findUnredeemedBadges is the 'N'
	 * counterpart, so a badge with any other achieved value appears in neither list.
	 */
	public static List<BadgesVo> findRedeemedBadges() {
		return (ArrayList<BadgesVo>) DatabaseHelper
				.reopenInstance()
				.queryOrdered(
						"BADGES_ITEM",
						BadgesVo.class,
						BadgesVo.BadgeColumns.rowId.name + " DESC",
						BadgesVo.BadgeColumns.achieved.name + " = 'Y'", new String[]{});
	}

	public static List<BadgesVo> findUnredeemedBadges() {
		return (ArrayList<BadgesVo>) DatabaseHelper
				.reopenInstance()
				.queryOrdered(
						"BADGES_ITEM",
						BadgesVo.class,
						BadgesVo.BadgeColumns.rowId.name + " DESC",
						BadgesVo.BadgeColumns.achieved.name + " = 'N'", new String[]{});
	}

	public static List<BadgesVo> loadAllBadges() {
		return DatabaseHelper.reopenInstance().queryAll("BADGES_ITEM",
				BadgesVo.class);
	}

	public static List<HotelsVo> loadAllHotels() {
		return DatabaseHelper.reopenInstance().queryAll("HOTEL_ITEM",
				HotelsVo.class);
	}

	public static List<MobileGuestDrawingsVo> loadDrawings() {
		return DatabaseHelper.reopenInstance().queryAll(
				"MOBILE_GUEST_DRAWING", MobileGuestDrawingsVo.class);
	}

	/**
	 * Each find method that takes an itemId binds it to a single ? placeholder and returns all
	 * matching rows as a list, so a caller that wants one item must pick it from the list.
	 */
	public static List<AmenitiesVo> findAmenities(String itemId) {
		return DatabaseHelper.reopenInstance().query("AMENITY_ITEM",
				AmenitiesVo.class,
				AmenitiesVo.AmenityColumns.amenityId.name + " =? ",
				new String[] { itemId });
	}

	public static List<DiningVo> findDining(String itemId) {
		return DatabaseHelper.reopenInstance().query("DINING_ITEM",
				DiningVo.class, DiningVo.Properties.placeId.name + " =? ",
				new String[] { itemId });
	}

	public static List<DirectionVo> findDirections(String itemId) {
		return DatabaseHelper.reopenInstance().query(
				"DIRECTION_ITEM",

				DirectionVo.class,
				DirectionVo.DirectionVoProperties.directionId.name + " =? ",
				new String[] { itemId });
	}

	public static List<PromosVo> findPromos(String itemId) {
		return DatabaseHelper.reopenInstance().query("PROMOS_ITEM",
				PromosVo.class, PromosVo.Properties.promoId.name + " =? ",
				new String[] { itemId });
	}

	public static List<HotelsVo> findHotels(String itemId) {
		return DatabaseHelper.reopenInstance().query("HOTEL_ITEM",
				HotelsVo.class, HotelsVo.HotelItemProperties.hotelId.name + " =? ",
				new String[] { itemId });
	}

	public static List<EventListResultVo> findEvents(String itemId) {
		return DatabaseHelper.reopenInstance().query("EVENTS",

		EventListResultVo.class,
				EventListResultVo.EventColumns.eventId.name + "=? ",
				new String[] { itemId });

	}

	public static List<BusSchedulesVo> findBusSchedules(String itemId) {
		return DatabaseHelper.reopenInstance().query("BUSSCHEDULES_ITEM",
				BusSchedulesVo.class,
				BusSchedulesVo.Properties.busScheduleId.name + " =? ",
				new String[] { itemId });

	}

	public static List<GamesVo> findGames(String itemId) {
		return DatabaseHelper.reopenInstance().query("GAMES_ITEM",
				GamesVo.class, GamesVo.GamesVoProperties.gameId.name + " =? ",
				new String[] { itemId });
	}

	/**
	 * offerId is concatenated into the SQL as a number, while uniqueId is bound as an argument.
	 * String.valueOf turns a null uniqueId into the text "null", which is then what gets matched.
	 * Returns the first match, or null when there is none.
	 */
	public static OffersVo findOffer(int offerId, String uniqueId) {
		List<OffersVo> offers = DatabaseHelper.reopenInstance().query(
				"OFFER_ITEM",
				OffersVo.class,
				OffersVo.OfferProperties.offerId.name + " = " + offerId + " AND "
						+ OffersVo.OfferProperties.uniqueId.name + " = ?",
				new String[] { String.valueOf(uniqueId) });
		if (offers.size() > 0)
			return offers.get(0);
		else
			return null;
	}

	/**
	 * Writes isNewOffer into the newOffer column of every row with this offerId, whatever its
	 * uniqueId, so offers that share an offerId all change together.
	 */
	public static void updateOfferStatus(int offerId, String isNewOffer) {
		ContentValues values = new ContentValues();
		values.put(OffersVo.OfferProperties.newOffer.name, isNewOffer);
		int rowsAffected = DatabaseHelper.reopenInstance().update("OFFER_ITEM", values,
				OffersVo.OfferProperties.offerId.name + " = " + offerId);
		Logger2.logDebug(TAG, "Rows affected : " + rowsAffected);
	}

	public static MobileGuestPrizesVo findPrize(int offerId, int prizeId,
			String uniqueId) {
		List<MobileGuestPrizesVo> prizes = DatabaseHelper.reopenInstance()
				.query("MOBILE_GUEST_PRIZES",
						MobileGuestPrizesVo.class,
						MobileGuestPrizesVo.Properties.offerId.name + " = "
								+ offerId + " AND "
								+ MobileGuestPrizesVo.Properties.prizeId.name
								+ " = " + prizeId + " AND "
								+ MobileGuestPrizesVo.Properties.uniqueId.name
								+ " = ?",
						new String[] { String.valueOf(uniqueId) });
		if (prizes.size() > 0)
			return prizes.get(0);
		else
			return null;
	}

	/**
	 * Sets claimed to 'Y' on every prize row matching both offerId and prizeId across all uniqueId
	 * values, unlike findPrize, which also filters by uniqueId.
	 */
	public static void markPrizeRedeemed(int offerId, int prizeId) {
		ContentValues values = new ContentValues();
		values.put(MobileGuestPrizesVo.Properties.claimed.name,
				"Y");
		int rowsAffected = DatabaseHelper.reopenInstance().update(
				"MOBILE_GUEST_PRIZES",
				values,
				MobileGuestPrizesVo.Properties.offerId.name + " = " + offerId
						+ " AND "
						+ MobileGuestPrizesVo.Properties.prizeId.name + " = "
						+ prizeId);
		Logger2.logDebug(TAG, "Rows affected : " + rowsAffected);
	}

	/**
	 * task helper to load list from api call
	 *
	 */
	private class ListFetchTask extends AsyncTask<String, Void, List<Object>> {
		/**
		 * dataClass is passed unchanged to NetworkUtil.fetchList; the callback runs from
		 * onPostExecute.
		 */
		private ResultCallback callback;
		private Class dataClass;
		/**
		 * volatile because onCancelled writes it on the main thread while doInBackground reads it
		 * on a pool thread.
		 */
		private volatile boolean isRunning = true;
		/**
		 * Set by doInBackground when the fetch throws; a non-null value makes onPostExecute call
		 * onError instead of onSuccess.
		 */
		private Exception error = null;

		public ListFetchTask(Class dataClass, ResultCallback callback) {
			this.dataClass = dataClass;
			this.callback = callback;
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			if (isRunning) {
				// A null or empty apiCall returns null without setting error, so the callback gets
				// onSuccess(null) rather than onError. params must hold at least one element, or
				// params[0] throws.
				if (TextUtils.isEmpty(params[0])) {
					return null;
				}
				String apiCall = params[0];
				// JsonProcessingException extends IOException, so its catch must stay before the
				// IOException one or the code no longer compiles. Each caught exception is stored
				// in error, and the method falls through to return null.
				try {
					return NetworkUtil.fetchList(apiCall, dataClass);
				} catch (JSONException e) {
					e.printStackTrace();
					this.error = e;
				} catch (JsonProcessingException e) {
					e.printStackTrace();
					this.error = e;
				} catch (IOException e) {
					e.printStackTrace();
					this.error = e;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> results) {
			// The task is removed before the callback runs, so runningTasks drops it even if the
			// callback throws.
			runningTasks.remove(this);
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onSuccess(results);
			}
		}

		@Override
		protected void onCancelled() {
			// After cancel, AsyncTask calls this instead of onPostExecute, so the callback gets
			// neither onSuccess nor onError; the task leaves runningTasks here.
			isRunning = false;
			runningTasks.remove(this);
		}
	}
	
	/**
	 * Same lifecycle as ListFetchTask, but fetches one object with NetworkUtil.fetchObject and
	 * wraps it in a list, so both task kinds give ResultCallback a List.
	 */
	private class SingleFetchTask extends AsyncTask<String, Void, List<Object>> {
		private ResultCallback callback;
		private Class dataClass;
		private volatile boolean isRunning = true;
		private Exception error = null;

		public SingleFetchTask(Class dataClass, ResultCallback callback) {
			this.dataClass = dataClass;
			this.callback = callback;
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			if (isRunning) {
				if (TextUtils.isEmpty(params[0])) {
					return null;
				}
				String apiCall = params[0];
				try {
					List<Object> results = new ArrayList<Object>();
					// A null from fetchObject still yields a one-element list holding null, which
					// onSuccess receives.
					results.add(NetworkUtil.fetchObject(apiCall, dataClass));
					return results;
				} catch (JsonProcessingException e) {
					e.printStackTrace();
					this.error = e;
				} catch (IOException e) {
					e.printStackTrace();
					this.error = e;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> results) {
			runningTasks.remove(this);
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onSuccess(results);
			}
		}

		@Override
		protected void onCancelled() {
			// As in ListFetchTask, no callback fires for a cancelled fetch.
			isRunning = false;
			runningTasks.remove(this);
		}
	}
	
	/**
	 * cancel(true) lets AsyncTask interrupt the worker thread. Each task leaves runningTasks in
	 * its own onCancelled, not in this loop.
	 */
	public static void cancelAll() {
		for(AsyncTask task : runningTasks)
			task.cancel(true);
	}

	/**
	 * isList picks the task type. Both types run on AsyncTask.THREAD_POOL_EXECUTOR, so several
	 * fetches can be in flight at once instead of queuing on the serial default executor. Each
	 * task is registered before it starts, so cancelAll can reach it from the start.
	 */
	public <T extends BaseItem> void fetchAsync(String apiCall,
			Class dataClass, boolean isList, ResultCallback callback) {

		if(isList){
			ListFetchTask asyncTask = new ListFetchTask(dataClass, callback);
			runningTasks.add(asyncTask);
			asyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, apiCall);
		}else{
			SingleFetchTask asyncTask = new SingleFetchTask(dataClass, callback);
			runningTasks.add(asyncTask);
			asyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, apiCall);
		}
		
	}

	/**
	 * onSuccess gets the fetched list, a one-element list for a single fetch, or null when apiCall
	 * was empty; onError gets the exception the task stored. At most one of the two is called for
	 * each fetch, and neither is called after cancellation.
	 */
	public interface ResultCallback {
		void onSuccess(List<?> results);

		void onError(Exception e);
	}
}
