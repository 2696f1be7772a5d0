/*
 * Checks the contact screen opened from the home screen. Signed in, it shows the assigned host and
 * turns the phone, email and privacy links into call, mail and page starts. Signed out, it warns
 * that no host is assigned, hides both links, and closes by back or an upward swipe on the close
 * image.
 */
package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.PrivacyActivity;
import com.evtabex.redhawk.sync.SyncHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Contact the host, opened from the homes' contact button. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * A fresh backend and database for each test.
     */
    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    /**
     * The home screen's contact button starts ContactActivity, and that started intent is opened
     * as the system would.
     */
    private static ContactActivity openFrom(Activity home) throws Exception {
        home.findViewById(R.id.action_contact).performClick();
        return (ContactActivity) AppRunner.followStartedActivity();
    }

    private static ContactActivity openSignedIn() throws Exception {
        Activity main = AppRunner.signIn();
        // Waits until the synced contacts are stored, so the contact screen has a host to show
        // when it opens.
        assertTrue(AppRunner.waitFor(() -> !SyncHelper.loadCasinoContacts().isEmpty(), 5000));
        return openFrom(main);
    }

    @Test
    public void signedInGuestSeesTheirHostAndCallsEmailsOrReadsThePrivacyPage() throws Exception {
        ContactActivity contact = openSignedIn();
        assertTrue(AppRunner.visibleTexts(contact).containsAll(java.util.Arrays.asList(
                "YOUR HOST", "Dana Brooks", "Executive Casino Host", "Your host for reservations, events and offers.")));
        assertNotNull(((ImageView) contact.findViewById(R.id.host_image_view)).getDrawable());

        // Without the permission the click asks for CALL_PHONE and must not start a call yet.
        contact.findViewById(R.id.phone_number_txt_view).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(contact).getNextStartedActivity().getAction());
        // Grants the permission in the shadow package manager first, so the call placed after the
        // result is allowed.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is handed back by hand with request code 101.
        contact.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5305550199"), call.getData());

        contact.findViewById(R.id.email_number_txt_view).performClick();
        // The mail intent is wrapped as the extra of the started intent, which is unwrapped here.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto address the scheme-specific part is the address itself.
        assertEquals("dana.host@example.com", mail.getData().getSchemeSpecificPart());

        contact.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        contact.findViewById(R.id.close_contact_image).performClick();
        AppRunner.settle();
        // Finishing runs after the looper is idled.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aDeniedCallPermissionPlacesNoCall() throws Exception {
        ContactActivity contact = openSignedIn();
        contact.findViewById(R.id.phone_number_txt_view).performClick();
        // Takes the start made by the click off the queue, so the null check below sees only what
        // the denial started.
        shadowOf(contact).getNextStartedActivity();
        contact.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Needs call permission!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void signedOutGuestIsToldThereIsNoHostAndClosesByBackOrSwipingUp() throws Exception {
        // Launched without sign-in, so no host is stored.
        ContactActivity contact = openFrom(AppRunner.launch(HomeActivity.class, new Intent(AppRunner.app(), HomeActivity.class)));
        assertEquals("No host is assigned to you yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.phone_number_txt_view).getVisibility());
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.email_number_txt_view).getVisibility());

        // Back alone finishes the screen.
        contact.onBackPressed();
        AppRunner.settle();
        assertTrue(contact.isFinishing());

        contact = AppRunner.launch(ContactActivity.class, new Intent(AppRunner.app(), ContactActivity.class));
        View close = contact.findViewById(R.id.close_contact_image);
        long down = SystemClock.uptimeMillis();
        // Finger goes down at y=400 and lifts at y=100, an upward swipe of 300 pixels, which
        // closes the screen.
        close.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 400, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 20, 300, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 20, 100, 0));
        AppRunner.settle();
        assertTrue(contact.isFinishing());

        contact = AppRunner.launch(ContactActivity.class, new Intent(AppRunner.app(), ContactActivity.class));
        close = contact.findViewById(R.id.close_contact_image);
        down = SystemClock.uptimeMillis();
        // The same 300 pixels downward, from y=100 to y=400, which must leave the screen open.
        close.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 100, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 20, 300, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 20, 400, 0));
        AppRunner.settle();
        assertFalse(contact.isFinishing());
    }
}
