/*
 * Exercises AppRater's rate prompt as the signed-out HomeActivity shows it. launchedBefore counts
 * launches and then moves the stored first-launch and "later" times back. launchHome starts the
 * home, which counts one more launch, and picks out a showing dialog that has the rate button. All
 * state lives in the appirater SharedPreferences, so each test reads what it has written within
 * that test.
 */
package com.evtabex.redhawk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate-the-app prompt the homes show after enough launches or events and days. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return AppRunner.app().getSharedPreferences("com.evtabex.redhawk.appirater", 0);
    }

    /** Counts launches as the homes do, then moves the first launch and "later" back in time. */
    private static void launchedBefore(int launches, int daysAgo, int laterDaysAgo) {
        for (int i = 0; i < launches; i++) {
            AppRater.appLaunched(AppRunner.app());
        }
        // daysAgo * DAY is a long product, so even large day counts do not overflow. The
        // first-launch time is overwritten after the launches so that the chosen age applies
        // whatever the launches stored.
        SharedPreferences.Editor editor = prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY);
        // A value of 0 leaves any stored "later" time alone.
        if (laterDaysAgo > 0) {
            editor.putLong("date_reminder_pressed", System.currentTimeMillis() - laterDaysAgo * DAY);
        }
        // commit writes synchronously, so the home started next already sees these values.
        editor.commit();
    }

    /** Opens the signed-out home and returns the rate prompt it shows, or null. */
    private static Dialog launchHome() {
        AppRunner.launch(HomeActivity.class, new Intent(AppRunner.app(), HomeActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog persists across launches, so it counts only while it is showing and is
        // the rate prompt.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate) != null ? dialog : null;
    }

    @Test
    public void tenthLaunchAfterFiveDaysAsksForARatingAndRateOpensTheStore() {
        // Nine counted launches plus the home's own launch make ten, with the first launch six
        // days ago.
        launchedBefore(9, 6, 0);
        Dialog prompt = launchHome();
        assertTrue(((TextView) prompt.findViewById(R.id.message)).getText().toString().startsWith("If you enjoy using"));

        prompt.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.evtabex.redhawk"), market.getData());
        // After Rate, the next launch shows no prompt.
        assertNull(launchHome());
    }

    @Test
    public void noPromptBeforeTheLaunchesOrDaysAreReached() {
        // Eight plus the home's launch makes only nine.
        launchedBefore(8, 6, 0);
        assertNull(launchHome());
        // Two more home launches bring the count to ten, but the first launch is now only two days
        // back, so the prompt stays away.
        launchedBefore(0, 2, 0);
        assertNull(launchHome());
    }

    @Test
    public void eventsCountTowardsThePrompt() {
        launchedBefore(1, 6, 0);
        // One launch plus five events, with a first launch six days back, is enough for the
        // prompt.
        for (int i = 0; i < 5; i++) {
            AppRater.incrementEventCount(AppRunner.app());
        }
        assertNotNull(launchHome());
    }

    @Test
    public void laterWaitsThreeDaysAndNeverStopsThePrompt() {
        launchedBefore(9, 6, 0);
        launchHome().findViewById(R.id.rateLater).performClick();
        assertNull(launchHome());
        // A "later" four days ago is past the three-day wait, so the next home shows the prompt
        // again.
        launchedBefore(0, 6, 4);

        launchHome().findViewById(R.id.cancel).performClick();
        assertTrue(prefs().getBoolean("dontshow", false));
        // After cancel the dontshow flag holds, so twenty more launches and thirty days still
        // bring no prompt.
        launchedBefore(20, 30, 0);
        assertNull(launchHome());
    }
}
