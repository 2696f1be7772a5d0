/*
 * Supplies an AsyncTaskLoader base for lists that reloads whenever a NotificationCenter
 * notification reaches it, plus nine subclasses that each pair one StoreHelper query with one
 * notification type. When a loader starts, it re-delivers its cached list, joins the shared
 * runningTaskLoaders list, subscribes to its notification, and forces a load if content changed or
 * nothing is cached. Finished loads always update mList, but they reach the client only after
 * update has run once. A stop drops the loader from the shared list; a reset also unsubscribes it
 * and leaves an empty cached list.
 */
package com.evtabex.redhawk.loaders;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RedhawkLoader {

    private static final String LOG_TAG = RedhawkLoader.class.getSimpleName();

    /**
     * Shared by every loader of every type in the process. onStartLoading adds an entry on each
     * start and onStopLoading removes one, so a loader started twice without a stop appears twice,
     * and one remove drops only one entry.
     */
    private static List<AsyncTaskLoader> runningTaskLoaders = new ArrayList<>();

    /**
     * Cancels only loaders that are currently in runningTaskLoaders, meaning started and not yet
     * stopped. Stopped or reset loaders are skipped.
     */
    public static void cancelAllTaskLoaders() {
        for (AsyncTaskLoader task : runningTaskLoaders) {
            task.cancelLoad();
        }
    }

    /**
     * Subclasses provide the query, subscribe and unsubscribe in doOnStartLoading and doOnReset,
     * and decide in doOnCanceled what to do with the cache. The loader itself is the Observer
     * passed to NotificationCenter.
     */
    public static abstract class ListLoader<T> extends AsyncTaskLoader<List<T>> implements Observer {

        /**
         * A null value means nothing is cached, which forces a load on the next start. An empty
         * list, left by a reset, counts as cached data.
         */
        protected List<T> mList;
        /**
         * Set only by update and never cleared, so results are withheld from the client until the
         * first notification arrives.
         */
        private boolean isReadyToDeliver = false;

        public ListLoader(Context context) {
            super(context);
        }

        @Override
        public List<T> loadInBackground() {
            // mList keeps the raw query result, so if doLoadInBackground returns null, mList is
            // null here. The caller then gets a new empty list, and deliverResult replaces mList
            // with that empty list.
            mList = doLoadInBackground();
            return mList != null ? mList : new ArrayList<T>();
        }
        /**
         * This runs both for new results and when onStartLoading re-delivers the cache. For
         * example, before any notification, a load of 5 items sets mList to those 5 items but
         * sends nothing to the client, because isReadyToDeliver is still false.
         */
        @Override
        public void deliverResult(List<T> newList) {
            if (isReset()) {
                /**
                 * The Loader has been reset; ignore the result and invalidate the data.
                 */
                mList = new ArrayList<>();
            } else {

                mList = newList;

                if (isStarted() && isReadyToDeliver) {

                    /**
                     *  If the Loader is in a started state and ready to deliver, deliver the
                     *  results to the client. The superclass method does this for us.
                     */
                    super.deliverResult(mList);
                }
            }
        }

        @Override
        protected void onStartLoading() {
            // The cached list is offered first so a restarted client can show old data at once;
            // the load forced below may replace it later.
            if (mList != null) {
                deliverResult(mList);
            }
            runningTaskLoaders.add(this);

            doOnStartLoading();

            if (takeContentChanged()) {
                /**
                 *  When the observer detects a change, it should call onContentChanged()
                 *  on the Loader, which will cause the next call to takeContentChanged()
                 *  to return True.  If this is ever the case (or if the current data is
                 *  null), we force a new load.
                 */
                forceLoad();
            } else if (mList == null) {
                /**
                 *  If the current data is null... then we should make it non-null! :)
                 */
                forceLoad();
            }
        }

        /**
         * Removing the loader here keeps cancelAllTaskLoaders from cancelling a loader that is no
         * longer started.
         */
        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            runningTaskLoaders.remove(this);
        }

        /**
         * onStopLoading is called directly so the loader leaves runningTaskLoaders even if it was
         * never stopped first. After doOnReset leaves an empty list, the next start skips the
         * null-list branch and reloads only if content changed.
         */
        @Override
        protected void onReset() {
            super.onReset();

            /**
             * Ensure the loader is stopped
             */
            onStopLoading();

            /**
             * de-register the observers
             */
            doOnReset();
        }

        @Override
        public void onCanceled(List<T> list) {
            // Each subclass discards the cached list here, so the next start loads again.
            doOnCanceled(list);
        }

        @Override
        public void forceLoad() {
            super.forceLoad();
        }

        /**
         * NotificationCenter calls this when the subscribed notification fires. onContentChanged
         * marks the content as changed, so if the loader is stopped, the next onStartLoading sees
         * takeContentChanged return true. forceLoad then starts a new background load right away.
         */
        @Override
        public void update(Observable observable, Object o) {
            isReadyToDeliver = true;
            onContentChanged();
            forceLoad();
        }

        protected abstract List<T> doLoadInBackground();

        protected abstract void doOnStartLoading();

        protected abstract void doOnReset();

        protected abstract void doOnCanceled(List<T> list);

        /**
         * Logs an error that names the concrete subclass.
         */
        protected void unimplemented() {
            Logging.e(LOG_TAG, getClass().getSimpleName() + " unimplemented.");
        }

    }

    /**
     * Loads StoreHelper.getEventList and reloads on REFRESH_EVENT_LIST. A cancel clears the cached
     * list; a reset leaves an empty one.
     */
    public static class EventListLoader extends ListLoader<EventListResultVo> {

        public EventListLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_EVENT_LIST, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_EVENT_LIST, this);
            mList = new ArrayList<>();
        }

        @Override
        protected List<EventListResultVo> doLoadInBackground() {
            return StoreHelper.getEventList();
        }

        @Override
        protected void doOnCanceled(List<EventListResultVo> list) {
            mList = null;
        }
    }

    /**
     * Loads StoreHelper.getDiningList and reloads on REFRESH_DINING. A cancel clears the cache to
     * null; a reset leaves it empty.
     */
    public static class DiningLoader extends ListLoader<DiningVo> {

        public DiningLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<DiningVo> list) {
            mList = null;
        }

        @Override
        protected List<DiningVo> doLoadInBackground() {
            return StoreHelper.getDiningList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_DINING, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_DINING, this);
            mList = new ArrayList<DiningVo>();
        }
    }

    /**
     * Loads StoreHelper.getAmenitiesList and reloads on REFRESH_AMENITIES, with the same cancel
     * and reset handling of the cache.
     */
    public static class AmenitiesLoader extends ListLoader<AmenitiesVo> {

        public AmenitiesLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<AmenitiesVo> list) {
            mList = null;
        }

        @Override
        protected List<AmenitiesVo> doLoadInBackground() {
            return StoreHelper.getAmenitiesList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_AMENITIES, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_AMENITIES, this);
            mList = new ArrayList<>();
        }
    }


    /**
     * Loads StoreHelper.getGamesList and reloads on REFRESH_GAMES, with the same cancel and reset
     * handling of the cache.
     */
    public static class GamesLoader extends ListLoader<GamesVo> {

        public GamesLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<GamesVo> list) {
            mList = null;
        }

        @Override
        protected List<GamesVo> doLoadInBackground() {
            return StoreHelper.getGamesList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_GAMES, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_GAMES, this);
            mList = new ArrayList<>();
        }
    }

    /**
     * Loads StoreHelper.getBusSchedulesList and reloads on REFRESH_BUSSCHEDULES, with the same
     * cancel and reset handling of the cache.
     */
    public static class BusSchedulesLoader extends ListLoader<BusSchedulesVo> {

        public BusSchedulesLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<BusSchedulesVo> list) {
            mList = null;
        }

        @Override
        protected List<BusSchedulesVo> doLoadInBackground() {
            return StoreHelper.getBusSchedulesList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES, this);
            mList = new ArrayList<>();
        }
    }

    /**
     * Loads StoreHelper.getOffersList and reloads on REFRESH_OFFERS, with the same cancel and
     * reset handling of the cache.
     */
    public static class OffersListLoader extends ListLoader<OffersVo> {

        public OffersListLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<OffersVo> list) {
            mList = null;
        }

        @Override
        protected List<OffersVo> doLoadInBackground() {
            return StoreHelper.getOffersList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
            mList = new ArrayList<>();
        }
    }


    /**
     * Loads StoreHelper.getPromosList and reloads on REFRESH_PROMOS, with the same cancel and
     * reset handling of the cache.
     */
    public static class PromosLoader extends ListLoader<PromosVo> {

        public PromosLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<PromosVo> list) {
            mList = null;
        }

        @Override
        protected List<PromosVo> doLoadInBackground() {
            return StoreHelper.getPromosList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_PROMOS, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_PROMOS, this);
            mList = new ArrayList<>();
        }
    }

    /**
     * Same pattern for StoreHelper.getMobileGuestCasinoContactList, refreshed by
     * REFERSH_GUEST_CASINO_CONTACT.
     */
    public static class MobileGuestCasinoContactLoader extends ListLoader<MobileGuestCasinoContactVo> {

        public MobileGuestCasinoContactLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<MobileGuestCasinoContactVo> list) {
            mList = null;
        }

        @Override
        protected List<MobileGuestCasinoContactVo> doLoadInBackground() {
            return StoreHelper.getMobileGuestCasinoContactList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT, this);
            mList = new ArrayList<>();
        }
    }

    /**
     * Loads StoreHelper.getMobileGuestProfileList and reloads on REFERSH_GUEST_PROFILE, with the
     * same cancel and reset handling of the cache.
     */
    public static class MobileGuestProfileLoader extends ListLoader<MobileGuestProfileVo> {

        public MobileGuestProfileLoader(Context context) {
            super(context);
        }

        @Override
        protected void doOnCanceled(List<MobileGuestProfileVo> list) {
            mList = null;
        }

        @Override
        protected List<MobileGuestProfileVo> doLoadInBackground() {
            return StoreHelper.getMobileGuestProfileList();
        }

        @Override
        protected void doOnStartLoading() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE, this);
        }

        @Override
        protected void doOnReset() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE, this);
            mList = new ArrayList<>();
        }
    }
}
