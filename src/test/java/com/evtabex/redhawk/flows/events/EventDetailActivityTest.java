/*
 * Launches the event page with only an id and a title, as the events list does, and checks what it
 * shows once its load finishes, what the calendar button starts, how a missing or absent event is
 * handled, and the share choices. Each test starts its own backend in startServer and stops it in
 * stopServer, and the default time zone is forced to UTC in between and restored afterwards.
 * openLoaded is the common entry: it waits until the date view is filled, which marks the load as
 * done, and checks the action bar title.
 */
package com.evtabex.redhawk.flows.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * An event's page, opened as the events list opens it (by id alone), against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

    /**
     * Started before and stopped after every test, so each test gets its own server.
     */
    private BackendServer server;
    /**
     * TimeZone.setDefault affects the whole JVM, so the previous default is kept here and put back
     * after each test; leaving UTC in place would change every later test in the run.
     */
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // The device's zone decides the day and hour shown.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopServer() {
        // The zone is restored before stopping the server, so it is back even if stop throws.
        TimeZone.setDefault(zone);
        server.stop();
    }

    /** As the events list opens it: the event's id and title. */
    private static EventDetailActivity open(String eventId, String title) {
        // Both extras are always passed, so a missing event here means the id is not served,
        // unlike a launch with no extras at all.
        return AppRunner.launch(EventDetailActivity.class,
                new Intent(AppRunner.app(), EventDetailActivity.class).putExtra("mEventId", eventId).putExtra("mTitle", title));
    }

    private static EventDetailActivity openLoaded(String eventId, String title) {
        final EventDetailActivity event = open(eventId, title);
        // The date view stays empty until the event arrives, which makes its text a marker that
        // the load is done.
        assertTrue(AppRunner.waitFor(() -> ((TextView) event.findViewById(R.id.date_txt_view)).getText().length() > 0, 10000));
        // The expected title is the extra upper-cased by toUpperCase with the default locale.
        assertEquals(title.toUpperCase(), String.valueOf(event.getSupportActionBar().getTitle()));
        return event;
    }

    @Test
    public void eventShowsItsDetailsAndGoesIntoTheCalendar() {
        EventDetailActivity event = openLoaded("E1", "Rock Legends");
        // These exact strings hold only under the UTC default set in startServer.
        assertEquals("Jan 03", ((TextView) event.findViewById(R.id.date_txt_view)).getText().toString());
        assertEquals("11:00 PM", ((TextView) event.findViewById(R.id.time_txt_view)).getText().toString());
        assertEquals("Live tribute concert", ((TextView) event.findViewById(R.id.event_title_txt_view)).getText().toString());
        // Loaded whole: loadData would cut the page at the style's '#'.
        String page = shadowOf((WebView) event.findViewById(R.id.event_detail_txt_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("color: #99988b;") && page.endsWith("A night of classic rock."));
        // getCreatedFromResId tells which drawable resource the badge was set from; E1 gets the
        // music badge, while E2, an event of another type, gets the ticket badge.
        assertEquals(R.drawable.badge_music, shadowOf(((ImageView) event.findViewById(R.id.event_badge_image_view))
                .getDrawable()).getCreatedFromResId());

        event.findViewById(R.id.add_to_calander_button).performClick();
        Intent calendar = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Rock Legends", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // Begin and end are epoch milliseconds; the end is 1799024400000 - 1799017200000 = 7200000
        // ms, two hours after the begin.
        assertEquals(1799017200000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1799024400000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void eventOfAnotherTypeGetsTheTicketBadge() {
        EventDetailActivity event = openLoaded("E2", "Comedy Night");
        assertEquals(R.drawable.badge_ticket, shadowOf(((ImageView) event.findViewById(R.id.event_badge_image_view))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingEventIsToldAndNoEventClosesTheScreen() {
        EventDetailActivity gone = open("E9", "Gone");
        assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("Event Detail Not availble"), 10000));
        // With no event there is nothing to share: the share button opens no choices.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        gone.findViewById(R.id.action_account).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // With no extras at all the screen finishes during launch instead of loading.
        EventDetailActivity none = AppRunner.launch(EventDetailActivity.class, new Intent(AppRunner.app(), EventDetailActivity.class));
        assertTrue(none.isFinishing());
    }

    @Test
    public void eventIsSharedByEmailAndAsksForFacebookAndTwitterSignIn() {
        final EventDetailActivity event = openLoaded("E1", "Rock Legends");
        final View overlay = event.findViewById(R.id.shareContainer);

        event.findViewById(R.id.action_account).performClick();
        // Item 2 is email: the chooser wraps a mailto: intent whose text names the event title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent email = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals("I am going to see Rock Legends at the casino!", email.getStringExtra(Intent.EXTRA_TEXT));

        // No one is signed in to Facebook: the settings overlay opens at once; back closes it.
        event.findViewById(R.id.action_account).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // AppRunner.settle lets the posted fragment transaction run before the overlay is checked.
        AppRunner.settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(event.getSupportFragmentManager().findFragmentById(R.id.shareContainer) instanceof SettingsFragment);
        // Back first closes the overlay and leaves the screen running.
        event.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!event.isFinishing());

        // Twitter isn't connected (nor reachable here): the tweet fails and the overlay opens again.
        event.findViewById(R.id.action_account).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1's failure comes back from other work, so this waits for the overlay before
        // checking the toast.
        assertTrue(AppRunner.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 10000));
        assertTrue(ShadowToast.showedToast("You're not logged in, go to Settings and sign in to twitter"));
    }
}
