package com.evtabex.redhawk;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.evtabex.redhawk.application.MyApp;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void app() {
        assertNotNull(MyApp.getAppContext());
        assertEquals("Red Hawk", MyApp.getAppContext().getString(R.string.app_name));
        assertNotNull(androidx.appcompat.R.attr.colorPrimary);
    }
}
