/*
 * Checks that rows written by the insert tasks, the inflate workers and direct save() calls can be
 * read back through the SyncHelper and StoreHelper queries, and that parcelled models come back
 * unchanged. Each test decodes JSON with NetworkUtil and hands the objects to a task or worker,
 * calling run() on the test thread. It then waits on DatabaseHelper.executor so that queued writes
 * finish before anything is queried. The database is replaced before every test, so row counts
 * start from empty. The tests cover the query filters, replacing a row by id, replacing a whole
 * table, updating a stored row on a second save, list fields after storage and after a Parcel
 * round trip, and writing after sign-out.
 */
package com.evtabex.redhawk.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.persistence.insert.BadgesListWriteTask;
import com.evtabex.redhawk.persistence.insert.BusSchedulesListWriteTask;
import com.evtabex.redhawk.persistence.insert.DiningWriteTask;
import com.evtabex.redhawk.persistence.insert.GuestProfileInsertTask;
import com.evtabex.redhawk.persistence.insert.OffersInsertTask;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.workers.DiningInflateWorker;
import com.evtabex.redhawk.persistence.workers.EventListInflateWorker;
import com.evtabex.redhawk.persistence.workers.GamesInflateWorker;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.sync.SyncHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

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
    public void openDatabase() throws InterruptedException {
        AppRunner.freshDatabase();
    }

    /**
     * Blocks until an empty task submitted to the executor has run. The tests take that to mean
     * every write queued before it has finished, which holds when the executor runs its tasks in
     * submission order.
     */
    static void awaitWrites() throws Exception {
        DatabaseHelper.executor.submit(new Runnable() {
            public void run() {
            }
        }).get();
    }

    /**
     * The unchecked cast through List<?> only types the parser's result as List<T>. No element is
     * checked here, so a wrong element type fails only where that element is used.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> decode(String json, Class<T> type) throws Exception {
        return (List<T>) (List<?>) NetworkUtil.inflateJsonArray(json, type);
    }

    @Test
    public void insertTaskRowReadsBackThroughSyncHelper() throws Exception {
        MobileGuestProfileVo profile = (MobileGuestProfileVo) NetworkUtil.inflateJson(
                "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"CardTier\":\"Gold\",\"PlayerID\":\"P9\"}",
                MobileGuestProfileVo.class);
        // run() is called directly rather than on a thread, and awaitWrites then waits for
        // whatever it handed to the executor.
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
        // Four events go in but only three are listed: event 4 has no EventItemId and is left out
        // of the list.
        assertEquals(3, listed.size());
        assertEquals("Band", StoreHelper.getEventDetails("1").getTitle());
        List<EventListResultVo> months = StoreHelper.getEventMonths();
        // The three listed events fall in March, March and April, which gives two distinct months;
        // May only belongs to the unlisted event.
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
        // Offers 1 and 2 are both unredeemed, yet only offer 1 comes back, so this query also
        // filters on OfferInterfaceTypeID (offer 2 has type 4).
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

        // The "redeemed" query returns the badge with Achieved "Y", and the "unredeemed" one
        // returns the badge with "N".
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
            // Each write passes its own PlaceId, and the third write reuses id 7.
            new DiningWriteTask(dining, new NetworkUtil.NotifHandler(), false, dining.getPlaceId()).run();
            awaitWrites();
        }

        List<DiningVo> grill = SyncHelper.findDining("7");
        // After writes 7, 8, 7, id 7 holds one row with the later name, and id 8 is untouched.
        assertEquals(1, grill.size());
        assertEquals("New Grill", grill.get(0).getPlaceName());
        assertEquals(1, SyncHelper.findDining("8").size());
    }

    @Test
    public void workerReplaceClearsOnlyItsOwnTable() throws Exception {
        // The bus schedule and the first games list are both run before a single wait. This relies
        // on the executor finishing both.
        new BusSchedulesListWriteTask(decode("[{\"BusScheduleId\":\"b1\"}]", BusSchedulesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        new GamesInflateWorker(decode("[{\"GameId\":\"g1\",\"Title\":\"Old\"}]", GamesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();
        // A second games worker replaces the whole games table, so g1 is gone and only g2 remains.
        new GamesInflateWorker(decode("[{\"GameId\":\"g2\",\"Title\":\"New\"}]", GamesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();
        for (String place : new String[]{"Grill", "Cafe"}) {
            // Two dining lists that share PlaceId 7 leave one row, whichever name came last.
            new DiningInflateWorker(decode("[{\"PlaceId\":\"7\",\"PlaceName\":\"" + place + "\"}]", DiningVo.class),
                    new NetworkUtil.NotifHandler(), false).run();
            awaitWrites();
        }

        List<GamesVo> games = StoreHelper.getGamesList();
        assertEquals(1, games.size());
        assertEquals("New", games.get(0).getTitle());
        assertEquals(1, StoreHelper.getDiningList().size());
        // The bus schedule written first survives both the games and the dining replacements.
        assertEquals(1, SyncHelper.loadAllBusSchedules().size());
    }

    @Test
    public void storedRowSavedAgainUpdatesItsRow() throws Exception {
        decode("[{\"AmenityId\":\"a1\",\"Title\":\"Pool\"}]", AmenitiesVo.class).get(0).save();
        decode("[{\"PlaceId\":\"7\",\"PlaceName\":\"Grill\"}]", DiningVo.class).get(0).save();
        decode("[{\"DrawingID\":5,\"DrawingTitle\":\"Car\"}]", MobileGuestDrawingsVo.class).get(0).save();
        // Each of these objects was loaded from the store, so saving it again must update its row.
        // The counts below stay at 1 instead of growing to 2.
        SyncHelper.loadAllAmenities().get(0).save();
        SyncHelper.findDining("7").get(0).save();
        SyncHelper.loadDrawings().get(0).save();
        assertEquals(1, SyncHelper.loadAllAmenities().size());
        assertEquals(1, SyncHelper.findDining("7").size());
        assertEquals(1, SyncHelper.loadDrawings().size());

        // A direction without a direction id is matched by its row on the second save.
        DirectionVo direction = (DirectionVo) NetworkUtil.inflateJson("{\"StartName\":\"Lobby\"}", DirectionVo.class);
        direction.save();
        // readerForUpdating changes the same instance in place, so the second save is made by the
        // object that was already saved, not by a new one.
        new ObjectMapper().readerForUpdating(direction).readValue("{\"StartName\":\"Garage\"}");
        direction.save();
        List<DirectionVo> directions = DatabaseHelper.reopenInstance().queryAll("DIRECTION_ITEM", DirectionVo.class);
        assertEquals(1, directions.size());
        assertEquals("Garage", directions.get(0).getStartName());

        // Deleting the loaded amenity rows empties the table, which the next line checks.
        DatabaseHelper.reopenInstance().deleteItems(SyncHelper.loadAllAmenities(), null);
        assertEquals(0, SyncHelper.loadAllAmenities().size());
    }

    @Test
    public void storedListsReadBackAsSaved() throws Exception {
        decode("[{\"DrawingID\":5,\"DisplayNames\":[\"Ann\",\"Bo\"]}]", MobileGuestDrawingsVo.class).get(0).save();
        decode("[{\"OfferID\":1,\"OfferInterfaceTypeID\":5,\"Redeemed\":\"N\",\"MobileGuestPrizes\":["
                + "{\"PrizeID\":11,\"RSVPTimesAvailable\":[\"2027-01-20T18:00:00\",\"2027-01-20T20:00:00\"]},"
                + "{\"PrizeID\":12,\"RSVPTimesAvailable\":[]}]}]", OffersVo.class).get(0).save();

        // The string array survives storage as two elements in their original order.
        assertArrayEquals(new String[]{"Ann", "Bo"}, SyncHelper.loadDrawings().get(0).getDisplayNames());
        List<MobileGuestPrizesVo> prizes = SyncHelper.findUnredeemedOffers().get(0).getMobileGuestPrizes();
        assertEquals(2, prizes.size());
        for (MobileGuestPrizesVo prize : prizes) {
            String[] expected = prize.getPrizeId() == 11
                    ? new String[]{"2027-01-20T18:00:00", "2027-01-20T20:00:00"} : new String[0];
            // Prize 12 was stored with an empty array and reads back as an empty array, not null.
            assertArrayEquals(expected, prize.getRsvpTimesAvailable());
        }
    }

    @Test
    public void parcelledItemsComeBackWhole() throws Exception {
        MobileGuestDrawingsVo drawing = parcelled((MobileGuestDrawingsVo) NetworkUtil.inflateJson(
                "{\"DrawingTitle\":\"Car\",\"DisplayNames\":[\"Ann\",\"Bo\"]}", MobileGuestDrawingsVo.class),
                MobileGuestDrawingsVo.CREATOR);
        assertArrayEquals(new String[]{"Ann", "Bo"}, drawing.getDisplayNames());
        // The JSON has no DrawingID or remaining seconds, and both stay null after the Parcel
        // round trip rather than becoming a default number.
        assertNull(drawing.getDrawingId());
        assertNull(drawing.getRemainingSeconds());

        OffersVo offer = parcelled(decode("[{\"OfferID\":1,\"OfferInterfaceTypeID\":5,\"MobileGuestPrizes\":["
                + "{\"OfferID\":1,\"PrizeID\":11,\"RSVPTimesAvailable\":[\"2027-01-20T18:00:00\",\"2027-01-20T20:00:00\"]},"
                + "{\"OfferID\":1,\"PrizeID\":12}]}]", OffersVo.class).get(0), OffersVo.CREATOR);
        // The JSON has no Redeemed field, and the copy reports offer status FALSE.
        assertEquals(Boolean.FALSE, offer.getOfferStatus());
        assertArrayEquals(new String[]{"2027-01-20T18:00:00", "2027-01-20T20:00:00"},
                offer.getMobileGuestPrizes().get(0).getRsvpTimesAvailable());
        // Prize 12 had no RSVPTimesAvailable at all, and it comes back as null. Compare the stored
        // empty array above, which reads back as empty.
        assertNull(offer.getMobileGuestPrizes().get(1).getRsvpTimesAvailable());
    }

    /**
     * Writes the item to a Parcel and rebuilds it with its CREATOR, so the result depends only on
     * the bytes written. Any field that writeToParcel and the creator treat differently shows up
     * in the copy.
     */
    private static <T extends Parcelable> T parcelled(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void storeReopensAfterSignOut() throws Exception {
        // Deletes the store as sign-out does. The write below must open a new database rather than
        // use the closed one.
        DatabaseHelper.shutdownAndDelete();
        new BadgesListWriteTask(decode("[{\"AchievementID\":\"a\",\"Achieved\":\"Y\"}]", BadgesVo.class),
                new NetworkUtil.NotifHandler(), false).run();
        awaitWrites();

        assertEquals(1, SyncHelper.loadAllBadges().size());
    }
}
