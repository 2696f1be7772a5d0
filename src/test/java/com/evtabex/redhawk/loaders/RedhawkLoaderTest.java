/*
 * Checks that the dining and hotel loaders deliver rows only after their refresh notification, and
 * that a cancelled reload is done again when the loader restarts. Rows are written by running the
 * insert workers directly on the test thread, with a fresh database for each test. Both polling
 * helpers idle the main looper every 20 ms until the listener's field is set or time runs out.
 */
package com.evtabex.redhawk.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.loader.content.Loader;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.insert.HotelsInsertTask;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.persistence.workers.DiningInflateWorker;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.NotificationCenter;
import com.evtabex.redhawk.utils.NotificationCenter.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import loaders.DataLoaders;

@RunWith(RobolectricTestRunner.class)
public class RedhawkLoaderTest {

    /**
     * The first test's listener sets delivered, and restartAfterCancel's listener sets got; each
     * is reset only where the test needs a new delivery.
     */
    private List<DiningVo> delivered;
    private List<?> got;

    /**
     * With waitForDelivery false, it always runs the full time, which proves nothing arrives. For
     * example, 500 ms gives about 25 idle rounds.
     */
    private void idleUntil(long millis, boolean waitForDelivery) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (!waitForDelivery || delivered == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loaderDeliversAfterItsNotification() throws Exception {
        // A fresh database for this test's Application (see AppRunner.freshDatabase).
        AppRunner.freshDatabase();

        RedhawkLoader.DiningLoader loader = new RedhawkLoader.DiningLoader(MyApp.getAppContext());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<DiningVo>>() {
            public void onLoadComplete(Loader<List<DiningVo>> l, List<DiningVo> data) {
                delivered = data;
            }
        });
        loader.startLoading();
        idleUntil(500, false);
        // Loading has started but no notification was posted, so nothing is delivered.
        assertNull(delivered);

        // Builds one dining row from JSON. Running the worker synchronously writes it and raises
        // the notification that triggers the load.
        List<?> dining = NetworkUtil.inflateJsonArray("[{\"PlaceId\":\"7\",\"PlaceName\":\"Grill\"}]", DiningVo.class);
        new DiningInflateWorker((List) dining, new NetworkUtil.NotifHandler(), false).run();
        idleUntil(5000, true);
        loader.reset();

        assertEquals(1, delivered.size());
        assertEquals("Grill", delivered.get(0).getPlaceName());
    }

    @Test
    public void aCancelledLoadIsRedoneAtTheNextStart() throws Exception {
        AppRunner.freshDatabase();
        List<?> dining = NetworkUtil.inflateJsonArray("[{\"PlaceId\":\"7\",\"PlaceName\":\"Grill\"}]", DiningVo.class);
        new DiningInflateWorker((List) dining, new NetworkUtil.NotifHandler(), false).run();
        List<?> hotels = NetworkUtil.inflateJsonArray("[{\"HotelId\":\"H1\",\"HotelName\":\"Park Suites\"}]", HotelsVo.class);
        new HotelsInsertTask((List) hotels, new NetworkUtil.NotifHandler(), false).run();
        // Waiting on an empty task on DatabaseHelper.executor lets writes queued ahead of it
        // finish first, provided that executor runs tasks in submission order.
        DatabaseHelper.executor.submit(new Runnable() {
            public void run() {
            }
        }).get();
        // The writes' own notifications go out before the loaders start.
        shadowOf(Looper.getMainLooper()).idle();

        // The same cancel-and-restart sequence must redo the load for both a RedhawkLoader and a
        // DataLoaders loader.
        assertEquals("Grill", ((DiningVo) restartAfterCancel(new RedhawkLoader.DiningLoader(MyApp.getAppContext()),
                NotificationType.REFRESH_DINING)).getPlaceName());
        assertEquals("Park Suites", ((HotelsVo) restartAfterCancel(new DataLoaders.HotelsLoader(MyApp.getAppContext()),
                NotificationType.REFRESH_HOTELS)).getHotelName());
    }

    /**
     * Starts the loader and posts its notification, cancels a reload, starts it again and returns
     * the first item it then delivers.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object restartAfterCancel(Loader loader, NotificationType type) throws InterruptedException {
        // Listener id 1 is used here, and got is filled with whatever list the loader delivers.
        loader.registerListener(1, new Loader.OnLoadCompleteListener() {
            public void onLoadComplete(Loader l, Object data) {
                got = (List<?>) data;
            }
        });
        loader.startLoading();
        // A null payload is enough; only the notification type triggers the first load.
        NotificationCenter.post(type, null);
        awaitGot();
        // A forced load is cancelled at once, and 300 ms of idling lets that cancellation take
        // effect before stopping.
        loader.forceLoad();
        loader.cancelLoad();
        idleUntil(300, false);
        loader.stopLoading();
        // Clearing got makes sure that only a delivery after the restart counts.
        got = null;
        loader.startLoading();
        // If the cancelled load were not redone at startLoading, this would fail with "nothing
        // delivered".
        awaitGot();
        loader.reset();
        assertEquals(1, got.size());
        return got.get(0);
    }

    /**
     * Like idleUntil, but for got with a fixed 5 s limit, and it fails the test instead of
     * returning quietly.
     */
    private void awaitGot() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("nothing delivered", got != null);
    }
}
