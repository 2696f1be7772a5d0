package com.evtabex.redhawk.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.loader.content.Loader;

import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.workers.DiningInflateWorker;
import com.evtabex.redhawk.sync.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedhawkLoaderTest {

    private List<DiningVo> delivered;

    private void idleUntil(long millis, boolean waitForDelivery) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (!waitForDelivery || delivered == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loaderDeliversAfterItsNotification() throws Exception {
        // A fresh database for this test's Application (see DataLayerTest).
        DatabaseHelper.shutdownAndDelete();
        DatabaseHelper.getInstance();
        DatabaseHelper.reopenInstance();

        RedhawkLoader.DiningLoader loader = new RedhawkLoader.DiningLoader(MyApp.getAppContext());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<DiningVo>>() {
            public void onLoadComplete(Loader<List<DiningVo>> l, List<DiningVo> data) {
                delivered = data;
            }
        });
        loader.startLoading();
        idleUntil(500, false);
        assertNull(delivered);

        List<?> dining = NetworkUtil.inflateJsonArray("[{\"PlaceId\":\"7\",\"PlaceName\":\"Grill\"}]", DiningVo.class);
        new DiningInflateWorker((List) dining, new NetworkUtil.NotifHandler(), false).run();
        idleUntil(5000, true);
        loader.reset();

        assertEquals(1, delivered.size());
        assertEquals("Grill", delivered.get(0).getPlaceName());
    }
}
