/*
 * Background list loaders for hotels, bus schedules, amenities, badges, offers, drawings, guest
 * profile and single-item details, all built on AbstractListLoader. Each subclass supplies a
 * SyncHelper query, a NotificationCenter refresh type to observe, and cache resets. The base class
 * caches the last list, subscribes on start, and forces a reload when a notification of its type
 * arrives. Started loaders are also kept in a static list so that reloadAll can cancel their
 * pending loads together. A result reaches the client only after that loader has received at least
 * one notification.
 */
package loaders;

import android.content.Context;

import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DataLoaders {
    // Loaders that are currently started.
    private static List<androidx.loader.content.AsyncTaskLoader> loaders = new ArrayList();

    /**
     * Calls cancelLoad on every started loader. When a canceled task still finishes, onCanceled
     * runs and the subclass nulls its cache, so the next onStartLoading forces a fresh query. The
     * loop iterates the live list, so starting or stopping a loader during it would throw
     * ConcurrentModificationException.
     */
    public static void reloadAll() {
        for (androidx.loader.content.AsyncTaskLoader loader : loaders) {
            loader.cancelLoad();
        }
    }

    /**
     * Loads all hotels and refreshes on REFRESH_HOTELS. Every loader below uses the same four
     * hooks and differs only in its notification type and query.
     */
    public static class HotelsLoader extends AbstractListLoader<HotelsVo> {
        @Override
        protected void resetItems(List<HotelsVo> list) {
            // Reached through onCanceled. A null cache makes the next onStartLoading skip
            // delivering stale data and call forceLoad instead.
            this.items = null;
        }

        public HotelsLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_HOTELS, this);
            // This runs last in onReset, so after a reset the cache is an empty list, not null. A
            // later start then delivers that empty list and loads only if takeContentChanged()
            // holds.
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            // Registers this loader as the Observer, so a REFRESH_HOTELS post reaches update() and
            // forces a reload.
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_HOTELS, this);
        }

        @Override
        protected List<HotelsVo> loadData() {
            // Runs on the background thread through loadInBackground, which turns a null return
            // into an empty list.
            return SyncHelper.loadAllHotels();
        }
    }

    /**
     * Same lifecycle as HotelsLoader, but queries all bus schedules and observes
     * REFRESH_BUSSCHEDULES.
     */
    public static class BusSchedulesLoader extends AbstractListLoader<BusSchedulesVo> {
        @Override
        protected void resetItems(List<BusSchedulesVo> list) {
            this.items = null;
        }

        public BusSchedulesLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES, this);
        }

        @Override
        protected List<BusSchedulesVo> loadData() {
            return SyncHelper.loadAllBusSchedules();
        }
    }

    /**
     * All amenities, refreshed on REFRESH_AMENITIES. AmenityDetailLoader observes a different
     * type, so the list and the detail reload independently.
     */
    public static class AmenitiesLoader extends AbstractListLoader<AmenitiesVo> {
        @Override
        protected void resetItems(List<AmenitiesVo> list) {
            this.items = null;
        }

        public AmenitiesLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_AMENITIES, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_AMENITIES, this);
        }

        @Override
        protected List<AmenitiesVo> loadData() {
            return SyncHelper.loadAllAmenities();
        }
    }

    /**
     * All badges, refreshed on REFRESH_BADGES.
     */
    public static class BadgesLoader extends AbstractListLoader<BadgesVo> {
        @Override
        protected void resetItems(List<BadgesVo> list) {
            this.items = null;
        }

        public BadgesLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_BADGES, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_BADGES, this);
        }

        @Override
        protected List<BadgesVo> loadData() {
            return SyncHelper.loadAllBadges();
        }
    }

    /**
     * Offers not yet redeemed. This loader shares REFRESH_OFFERS with OffersLoader, so one post
     * reloads both the unredeemed and the redeemed lists.
     */
    public static class OffersListLoader extends AbstractListLoader<OffersVo> {
        @Override
        protected void resetItems(List<OffersVo> list) {
            this.items = null;
        }

        public OffersListLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
        }

        @Override
        protected List<OffersVo> loadData() {
            return SyncHelper.findUnredeemedOffers();
        }
    }

    /**
     * Redeemed offers, on the same REFRESH_OFFERS type as OffersListLoader.
     */
    public static class OffersLoader extends AbstractListLoader<OffersVo> {
        @Override
        protected void resetItems(List<OffersVo> list) {
            this.items = null;
        }

        public OffersLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_OFFERS, this);
        }

        @Override
        protected List<OffersVo> loadData() {
            return SyncHelper.findRedeemedOffers();
        }
    }

    /**
     * Drawings, refreshed on REFRESH_DRAWINGS. The members are declared in a different order but
     * behave as in HotelsLoader.
     */
    public static class MobileGuestDrawingsLoader extends AbstractListLoader<MobileGuestDrawingsVo> {
        public MobileGuestDrawingsLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_DRAWINGS, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_DRAWINGS, this);
        }

        @Override
        protected void resetItems(List<MobileGuestDrawingsVo> list) {
            this.items = null;
        }

        @Override
        protected List<MobileGuestDrawingsVo> loadData() {
            return SyncHelper.loadDrawings();
        }
    }

    /**
     * Guest profile records as a list, observing REFERSH_GUEST_PROFILE.
     */
    public static class GuestProfileLoader extends AbstractListLoader<MobileGuestProfileVo> {
        @Override
        protected void resetItems(List<MobileGuestProfileVo> list) {
            this.items = null;
        }

        public GuestProfileLoader(Context context) {
            super(context);
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE, this);
        }

        @Override
        protected List<MobileGuestProfileVo> loadData() {
            return SyncHelper.loadGuestProfile();
        }
    }

    /**
     * Detail loader: it keeps the id given at construction and passes it to
     * SyncHelper.findAmenities on every load. One instance therefore always queries the same item,
     * and a new id needs a new loader. The detail loaders below follow this shape.
     */
    public static class AmenityDetailLoader extends AbstractListLoader<AmenitiesVo> {
        /**
         * Set only in the constructor; nothing here reassigns it afterwards.
         */
        private String id;

        @Override
        protected void resetItems(List<AmenitiesVo> list) {
            this.items = null;
        }

        public AmenityDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_AMENITY_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_AMENITY_DETAIL, this);
        }

        @Override
        protected List<AmenitiesVo> loadData() {
            return SyncHelper.findAmenities(this.id);
        }
    }

    /**
     * Bus schedules for one id, refreshed on REFRESH_BUS_DETAIL.
     */
    public static class BusDetailLoader extends AbstractListLoader<BusSchedulesVo> {
        private String id;

        @Override
        protected void resetItems(List<BusSchedulesVo> list) {
            this.items = null;
        }

        public BusDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_BUS_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_BUS_DETAIL, this);
        }

        @Override
        protected List<BusSchedulesVo> loadData() {
            return SyncHelper.findBusSchedules(this.id);
        }
    }

    /**
     * Dining entries for one id through findDining, refreshed on REFRESH_DINING_DETAIL.
     */
    public static class DiningDetailLoader extends AbstractListLoader<DiningVo> {
        private String id;

        @Override
        protected void resetItems(List<DiningVo> list) {
            this.items = null;
        }

        public DiningDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_DINING_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_DINING_DETAIL, this);
        }

        @Override
        protected List<DiningVo> loadData() {
            return SyncHelper.findDining(this.id);
        }
    }

    /**
     * Directions for one id, refreshed on REFRESH_DIRECTION_DETAIL.
     */
    public static class DirectionDetailLoader extends AbstractListLoader<DirectionVo> {
        private String id;

        @Override
        protected void resetItems(List<DirectionVo> list) {
            this.items = null;
        }

        public DirectionDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_DIRECTION_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_DIRECTION_DETAIL, this);
        }

        @Override
        protected List<DirectionVo> loadData() {
            return SyncHelper.findDirections(this.id);
        }
    }

    /**
     * Promotions for one id, refreshed on REFRESH_PROMO_DETAIL.
     */
    public static class PromoDetailLoader extends AbstractListLoader<PromosVo> {
        private String id;

        @Override
        protected void resetItems(List<PromosVo> list) {
            this.items = null;
        }

        public PromoDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_PROMO_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_PROMO_DETAIL, this);
        }

        @Override
        protected List<PromosVo> loadData() {
            return SyncHelper.findPromos(this.id);
        }
    }

    /**
     * Games for one id, refreshed on REFRESH_GAME_DETAIL.
     */
    public static class GameDetailLoader extends AbstractListLoader<GamesVo> {
        private String id;

        @Override
        protected void resetItems(List<GamesVo> list) {
            this.items = null;
        }

        public GameDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_GAME_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_GAME_DETAIL, this);
        }

        @Override
        protected List<GamesVo> loadData() {
            return SyncHelper.findGames(this.id);
        }
    }

    /**
     * Events for one id as EventListResultVo items, refreshed on REFRESH_EVENT_DETAIL.
     */
    public static class EventDetailLoader extends AbstractListLoader<EventListResultVo> {
        private String id;

        @Override
        protected void resetItems(List<EventListResultVo> list) {
            this.items = null;
        }

        public EventDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_EVENT_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_EVENT_DETAIL, this);
        }

        @Override
        protected List<EventListResultVo> loadData() {
            return SyncHelper.findEvents(this.id);
        }
    }

    /**
     * Hotels for one id, refreshed on REFRESH_HOTEL_DETAIL. HotelsLoader observes REFRESH_HOTELS,
     * so the two are refreshed separately.
     */
    public static class HotelDetailLoader extends AbstractListLoader<HotelsVo> {
        private String id;

        @Override
        protected void resetItems(List<HotelsVo> list) {
            this.items = null;
        }

        public HotelDetailLoader(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void unregisterNotifications() {
            NotificationCenter.removeObserver(NotificationCenter.NotificationType.REFRESH_HOTEL_DETAIL, this);
            this.items = new ArrayList();
        }

        @Override
        protected void registerNotifications() {
            NotificationCenter.addObserver(NotificationCenter.NotificationType.REFRESH_HOTEL_DETAIL, this);
        }

        @Override
        protected List<HotelsVo> loadData() {
            return SyncHelper.findHotels(this.id);
        }
    }

    /**
     * Caching AsyncTaskLoader that is also a java.util.Observer. Subclasses supply the query and
     * the hooks to subscribe, unsubscribe and reset the cache. The items field is the cache, and
     * null means nothing is loaded yet. It is written by loadInBackground, deliverResult,
     * resetItems and the unsubscribe hook.
     */
    public static abstract class AbstractListLoader<T> extends androidx.loader.content.AsyncTaskLoader<List<T>> implements Observer {
        /**
         * Subclasses reset this in resetItems and unregisterNotifications. A null value makes
         * onStartLoading force a load.
         */
        protected List<T> items;
        // Set once a refresh notification has arrived; results are only delivered after that.
        private boolean notified = false;

        /**
         * Query run on the background thread. It may return null, which loadInBackground maps to
         * an empty list.
         */
        protected abstract List<T> loadData();

        protected abstract void registerNotifications();

        protected abstract void resetItems(List<T> list);

        protected abstract void unregisterNotifications();

        public AbstractListLoader(Context context) {
            super(context);
        }

        @Override
        public void deliverResult(List<T> list) {
            // When isReset() holds, the result is discarded and the cache reset, and nothing is
            // delivered.
            if (isReset()) {
                this.items = new ArrayList();
                return;
            }
            this.items = list;
            // The new result is always cached, but it is passed on only if isStarted() holds and at least
            // one refresh notification has arrived.
            if (isStarted() && this.notified) {
                super.deliverResult(this.items);
            }
        }

        @Override
        public void onCanceled(List<T> list) {
            // Every subclass here ignores the argument and clears items, so the next start loads
            // again.
            resetItems(list);
        }

        @Override
        public void forceLoad() {
            // Only calls super. Both update() and onStartLoading go through this method.
            super.forceLoad();
        }

        @Override
        protected void onReset() {
            // The order is super.onReset(), then onStopLoading() to leave the registry, then unsubscribe. After
            // this, reloadAll and notifications no longer reach the loader.
            super.onReset();
            onStopLoading();
            unregisterNotifications();
        }

        @Override
        protected void onStartLoading() {
            if (this.items != null) {
                // Passes the cached list on at once. Like any delivery, it reaches the client only
                // if notified is already true.
                deliverResult(this.items);
            }
            // The loader is added on each start and removed on each stop, so reloadAll sees it
            // only between those calls.
            DataLoaders.loaders.add(this);
            // Subscribing here and unsubscribing only in onReset means a stopped but not reset
            // loader still gets notifications. update() then forces a load, and the result is
            // cached but not delivered because isStarted() is false.
            registerNotifications();
            // A load is requested when takeContentChanged() holds or when nothing has been cached yet.
            if (takeContentChanged() || this.items == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Super runs first, so isStarted() is already false when the loader leaves the static
            // list.
            super.onStopLoading();
            DataLoaders.loaders.remove(this);
        }

        @Override
        public void update(Observable observable, Object obj) {
            // Observer callback; both arguments are ignored. Example: a loader started before any
            // notification loads once, caches the list and delivers nothing. The first
            // notification then sets notified, marks the content changed and forces a second load,
            // and that result is delivered.
            this.notified = true;
            // When the loader is stopped, this sets the content-changed flag that onStartLoading
            // later reads through takeContentChanged(). When it is started,
            // Loader.onContentChanged itself calls forceLoad.
            onContentChanged();
            forceLoad();
        }

        @Override
        public List<T> loadInBackground() {
            // The raw query result is stored, so a null from loadData leaves the cache null while
            // an empty list is returned. deliverResult then overwrites the cache with that empty
            // list.
            this.items = loadData();
            if (this.items == null) {
                return new ArrayList();
            }
            return this.items;
        }
    }
}
