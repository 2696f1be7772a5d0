package com.evtabex.redhawk.persistence;

import static org.junit.Assert.assertEquals;

import com.evtabex.redhawk.persistence.insert.BadgesListWriteTask;
import com.evtabex.redhawk.persistence.insert.BusSchedulesListWriteTask;
import com.evtabex.redhawk.persistence.insert.DiningWriteTask;
import com.evtabex.redhawk.persistence.insert.GuestProfileInsertTask;
import com.evtabex.redhawk.persistence.insert.OffersInsertTask;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.workers.EventListInflateWorker;
import com.evtabex.redhawk.persistence.workers.GamesInflateWorker;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.sync.SyncHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Rows written by the insert tasks and the inflate workers, read back through the queries the
 * screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Each test has a new Application while DatabaseHelper's statics stay: the sign-out closes the
     * database an earlier test left open, and the start opens this test's one, as the app does.
     */
    @Before
    public void openDatabase() {
        DatabaseHelper.shutdownAndDelete();
        DatabaseHelper.getInstance();
        DatabaseHelper.reopenInstance();
    }

    static void awaitWrites() throws Exception {
        DatabaseHelper.executor.submit(new Runnable() {
            public void run() {
            }
        }).get();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> decode(String json, Class<T> type) throws Exception {
        return (List<T>) (List<?>) NetworkUtil.inflateJsonArray(json, type);
    }

    @Test
    public void insertTaskRowReadsBackThroughSyncHelper() throws Exception {
        MobileGuestProfileVo profile = (MobileGuestProfileVo) NetworkUtil.inflateJson(
                "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"CardTier\":\"Gold\",\"PlayerID\":\"P9\"}",
                MobileGuestProfileVo.class);
        new GuestProfileInsertTask(profile, new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        List<MobileGuestProfileVo> stored = SyncHelper.loadGuestProfile();
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).getFirstName());
        assertEquals("Gold", stored.get(0).getCardTier());
        assertEquals("P9", stored.get(0).getPlayerId());
    }

    @Test
    public void workerRowsReadBackThroughStoreHelper() throws Exception {
        List<EventListResultVo> events = decode("[{\"EventId\":\"1\",\"EventItemId\":\"11\",\"Title\":\"Band\",\"Month\":\"March\"},"
                + "{\"EventId\":\"2\",\"EventItemId\":\"21\",\"Title\":\"Show\",\"Month\":\"March\"},"
                + "{\"EventId\":\"3\",\"EventItemId\":\"31\",\"Title\":\"Fair\",\"Month\":\"April\"},"
                + "{\"EventId\":\"4\",\"Title\":\"No date\",\"Month\":\"May\"}]", EventListResultVo.class);
        new EventListInflateWorker(events, new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        List<EventListResultVo> listed = StoreHelper.getEventList();
        assertEquals(3, listed.size());
        assertEquals("Band", StoreHelper.getEventDetails("1").getTitle());
        List<EventListResultVo> months = StoreHelper.getEventMonths();
        assertEquals(2, months.size());
    }

    @Test
    public void offerFiltersSplitRedeemedFromUnredeemed() throws Exception {
        List<OffersVo> offers = decode("[{\"OfferID\":1,\"OfferInterfaceTypeID\":1,\"Redeemed\":\"N\"},"
                + "{\"OfferID\":2,\"OfferInterfaceTypeID\":4,\"Redeemed\":\"N\"},"
                + "{\"OfferID\":3,\"OfferInterfaceTypeID\":2,\"Redeemed\":\"Y\"}]", OffersVo.class);
        new OffersInsertTask(offers, new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        List<OffersVo> open = SyncHelper.findUnredeemedOffers();
        assertEquals(1, open.size());
        assertEquals(Integer.valueOf(1), open.get(0).getOfferId());
        List<OffersVo> redeemed = SyncHelper.findRedeemedOffers();
        assertEquals(1, redeemed.size());
        assertEquals(Integer.valueOf(3), redeemed.get(0).getOfferId());
    }

    @Test
    public void badgeFiltersSplitAchievedFromNotAchieved() throws Exception {
        List<BadgesVo> badges = decode("[{\"AchievementID\":\"a\",\"AchievementName\":\"Won\",\"Achieved\":\"Y\"},"
                + "{\"AchievementID\":\"b\",\"AchievementName\":\"Open\",\"Achieved\":\"N\"}]", BadgesVo.class);
        new BadgesListWriteTask(badges, new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        List<BadgesVo> achieved = SyncHelper.findRedeemedBadges();
        assertEquals(1, achieved.size());
        assertEquals("Won", achieved.get(0).getAchievementName());
        List<BadgesVo> notAchieved = SyncHelper.findUnredeemedBadges();
        assertEquals(1, notAchieved.size());
        assertEquals("Open", notAchieved.get(0).getAchievementName());
    }

    @Test
    public void detailWriteReplacesItsItemFoundById() throws Exception {
        String[] writes = {"{\"PlaceId\":\"7\",\"PlaceName\":\"Grill\"}", "{\"PlaceId\":\"8\",\"PlaceName\":\"Cafe\"}",
                "{\"PlaceId\":\"7\",\"PlaceName\":\"New Grill\"}"};
        for (String json : writes) {
            DiningVo dining = (DiningVo) NetworkUtil.inflateJson(json, DiningVo.class);
            new DiningWriteTask(dining, new NetworkUtil.NotifHandler(), false, dining.getPlaceId()).run();
            awaitWrites();
        }

        List<DiningVo> grill = SyncHelper.findDining("7");
        assertEquals(1, grill.size());
        assertEquals("New Grill", grill.get(0).getPlaceName());
        assertEquals(1, SyncHelper.findDining("8").size());
    }

    @Test
    public void workerReplaceClearsOnlyItsOwnTable() throws Exception {
        new BusSchedulesListWriteTask(decode("[{\"BusScheduleId\":\"b1\"}]", BusSchedulesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        new GamesInflateWorker(decode("[{\"GameId\":\"g1\",\"Title\":\"Old\"}]", GamesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();
        new GamesInflateWorker(decode("[{\"GameId\":\"g2\",\"Title\":\"New\"}]", GamesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        List<GamesVo> games = StoreHelper.getGamesList();
        assertEquals(1, games.size());
        assertEquals("New", games.get(0).getTitle());
        assertEquals(1, SyncHelper.loadAllBusSchedules().size());
    }
}
