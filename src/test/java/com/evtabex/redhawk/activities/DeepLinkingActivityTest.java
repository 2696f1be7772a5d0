package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch as the host does it: the launcher intent goes to DeepLinkingActivity, which routes. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkingActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity launch(Intent intent) throws Exception {
        AppRunner.launch(DeepLinkingActivity.class, intent.setClass(AppRunner.app(), DeepLinkingActivity.class));
        return AppRunner.followStartedActivity();
    }

    @Test
    public void launcherOpensTheSignedOutHomeOnTheCasinoTab() throws Exception {
        Activity screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertTrue(screen instanceof HomeActivity);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof CasinoTabsFragment);
    }
}
