/*
 * Runs NetworkUtil's requests against a BackendServer started for each test and checks what each
 * request hands back. Results arrive either as a Message on a Handler bound to Robolectric's
 * paused main looper (see reply) or as a NotificationCenter post (see awaitNotification). Both
 * helpers wait through await, which idles the looper until the result appears. Tests that need a
 * signed-in guest first call signIn, which stores the returned access token in MyApp. The token is
 * cleared before and after every test so that no test inherits another's sign-in.
 */
package com.evtabex.redhawk.sync;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.models.ForgotPasswordVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.persistence.models.SignInResponseVo;
import com.evtabex.redhawk.persistence.models.SignUpResponseVo;
import com.evtabex.redhawk.server.BackendServer;
import com.evtabex.redhawk.utils.NotificationCenter;
import com.evtabex.redhawk.utils.NotificationCenter.NotificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** NetworkUtil against the replacement backend in stubs/server, started on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        MyApp.setAuthToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property and the token means a later test inherits neither this server's
        // settings nor this sign-in.
        System.clearProperty("redhawk.baseUrl");
        MyApp.setAuthToken(null);
    }

    @Test
    public void signInChecksThePassword() {
        // A wrong password gets the server's error text as a plain String in msg.obj. The right
        // one gets a SignInResponseVo.
        assertEquals("The user name or password is incorrect.", reply(h -> NetworkUtil.signIn("password", "guest@example.com", "wrong", h)));
        SignInResponseVo vo = (SignInResponseVo) reply(h -> NetworkUtil.signIn("password", "guest@example.com", "Redhawk1", h));
        // The session id is the signed-in email.
        assertEquals("guest@example.com", vo.getSessionId());
        assertTrue(vo.getAccessToken().length() > 0);
    }

    @Test
    public void signUpStoresAnAccountAndRefusesATakenEmail() {
        Consumer<Handler> signUp = h -> NetworkUtil.signUp("2000001", "", "", "95667", "01/01/1990", "new@example.com", "Secret1", "5305550000", h);
        // The same sign-up runs twice. The first call creates the account, and the second, with
        // the same email, gets back a JSON error string that flags the email field.
        assertTrue(reply(signUp) instanceof SignUpResponseVo);
        assertTrue(((String) reply(signUp)).contains("\"ErrorMap\":\"email\""));
    }

    @Test
    public void passwordResetAnswersKnownAndUnknownEmails() {
        assertTrue(((ForgotPasswordVo) reply(h -> NetworkUtil.requestPasswordReset("guest@example.com", h))).getResponse().startsWith("Instructions"));
        assertTrue(((ForgotPasswordVo) reply(h -> NetworkUtil.requestPasswordReset("nobody@example.com", h))).getResponse().startsWith("No account"));
    }

    @Test
    public void offersSyncFillsItsTableAndPosts() {
        signIn();
        // Needs the token from signIn. The server's offer data yields six unredeemed offers.
        awaitNotification(NotificationType.REFRESH_OFFERS, () -> NetworkUtil.performRequestGetOffers(false));
        assertEquals(6, SyncHelper.findUnredeemedOffers().size());
    }

    @Test
    public void wrappedAmenitiesAndSingleObjectProfileAreStored() {
        signIn();
        awaitNotification(NotificationType.REFRESH_AMENITIES, () -> NetworkUtil.syncAmenities(false));
        assertEquals(2, SyncHelper.loadAllAmenities().size());
        awaitNotification(NotificationType.REFERSH_GUEST_PROFILE, () -> NetworkUtil.performRequestGetMobileGuestProfile(false));
        assertEquals("Alex", SyncHelper.loadGuestProfile().get(0).getFirstName());
    }

    @Test
    public void detailSyncStoresTheItemById() {
        // No sign-in is needed here: the hotel detail is fetched and stored under its id, H2.
        awaitNotification(NotificationType.REFRESH_HOTEL_DETAIL, () -> NetworkUtil.fetchHotelDetail(false, "H2"));
        assertEquals("Park Suites", SyncHelper.findHotels("H2").get(0).getHotelName());
    }

    @Test
    public void prizeClaimIsAcceptedOnceThenRefused() {
        signIn();
        PrizeVo first = (PrizeVo) reply(h -> NetworkUtil.claimPrize("1011", "101", h));
        assertEquals("1", first.getResponseId());
        assertEquals("Show this code at the buffet.", first.getPrizeClaimedText());
        assertEquals("BUF-1011-1000001", first.getPrizeQrCode());
        // Claiming the same prize a second time gets response id "0" instead of "1".
        assertEquals("0", ((PrizeVo) reply(h -> NetworkUtil.claimPrize("1011", "101", h))).getResponseId());
    }

    @Test
    public void refusedRequestStillPostsItsNotification() {
        // Without signIn the request is refused, but the REFRESH_OFFERS post still arrives and the
        // offers table stays empty.
        awaitNotification(NotificationType.REFRESH_OFFERS, () -> NetworkUtil.performRequestGetOffers(false));
        assertEquals(0, SyncHelper.findUnredeemedOffers().size());
    }

    @Test
    public void objectDecodeReadsItsNode() {
        final AtomicReference<Object> result = new AtomicReference<>();
        // decodeResponse reads the object under the named node and passes it to the callback as a
        // one-element list.
        new StoreHelper().decodeResponse("{\"GetProfileResult\":{\"FirstName\":\"Ann\"}}", "GetProfileResult",
                MobileGuestProfileVo.class, false, new StoreHelper.DecodeCallback() {
                    public void onSuccess(List<?> objects) {
                        // The callback may run on another thread, and the AtomicReference makes
                        // its value visible to the waiting test thread.
                        result.set(objects.get(0));
                    }

                    public void onError(Exception e) {
                        // Storing the exception also ends the wait, so a failure shows up as a
                        // ClassCastException below rather than a timeout.
                        result.set(e);
                    }
                });
        await(() -> result.get() != null);
        assertEquals("Ann", ((MobileGuestProfileVo) result.get()).getFirstName());
    }

    private void signIn() {
        // Signs in the seeded guest and stores the access token for the requests that need
        // authorization.
        MyApp.setAuthToken(((SignInResponseVo) reply(h -> NetworkUtil.signIn("password", "guest@example.com", "Redhawk1", h))).getAccessToken());
    }

    /** Runs the request and returns what it sent to its Handler. */
    private Object reply(Consumer<Handler> request) {
        final AtomicReference<Object> reply = new AtomicReference<>();
        // The Handler is bound to the paused main looper, so handleMessage runs only when await
        // idles that looper.
        request.accept(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.set(msg.obj);
            }
        });
        await(() -> reply.get() != null);
        return reply.get();
    }

    private void awaitNotification(NotificationType type, Runnable request) {
        AtomicBoolean posted = new AtomicBoolean();
        // The observer is added before the request runs, so a post that comes quickly is not
        // missed. It is removed afterwards so that it does not outlive this test.
        Observer observer = (observable, data) -> posted.set(true);
        NotificationCenter.addObserver(type, observer);
        request.run();
        await(posted::get);
        NotificationCenter.removeObserver(type, observer);
    }

    /** Idles the paused main looper until done, for at most ten seconds. */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers any messages the request's background work has posted. The short
            // sleep gives that work time to post more.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
