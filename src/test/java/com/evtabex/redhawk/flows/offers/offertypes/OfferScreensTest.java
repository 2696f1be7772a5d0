/*
 * Robolectric tests that open each offer interface type's screen and follow it to the screen it
 * starts next. Screens are opened either from the offers list through OfferSteps.open or launched
 * directly with OfferSteps.offerIntent and an offer id. The tests check the activity class chosen,
 * its text, the extras passed on such as mPrizeId, and the backend's record of what the guest did.
 * Several tests edit local rows after the list loaded, through DatabaseHelper.reopenInstance or
 * SyncHelper.markPrizeRedeemed. This reaches states such as a missing prize image, a prize already
 * won, or prizes gone from the device. Drawing screens are closed with onBackPressed at the end so
 * their refresh timer stops.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.offers.OfferSteps;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.SyncHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Each interface type opens its screen from the offers list; the terms of an offer; screens whose prizes are missing. */
@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {

    /**
     * A new backend per test, so each screen starts from the backend's initial data.
     */
    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    @Before
    public void start() {
        OfferSteps.freshStart();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list of times the RSVP dialog shows (its own ListView, without an id). */
    private static ListView firstList(View view) {
        // Depth-first search: a view that is itself a ListView is returned at once.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Non-group views end the loop immediately; children are tried in order and the first
        // nested match is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        // Null for a leaf view or a tree without any ListView.
        return null;
    }

    @Test
    public void aClaimOfferOpensClaimAllOrMultiplePrizesByItsPrizeCount() throws Exception {
        ListView list = OfferSteps.offersList();

        Activity single = OfferSteps.open(list, "Free Buffet for Two");
        // An offer with one prize opens the claim-all screen.
        assertTrue(single instanceof OfferClaimAllPrizes);
        // The screen shows the prize's title, which differs from the offer title used to find the
        // row.
        assertEquals("Buffet for Two", text(single, R.id.offerTxtView));

        Activity multiple = OfferSteps.open(list, "Dining Duo");
        assertTrue(multiple instanceof OfferClaimMultiplePrizes);
        // Two prizes open the multiple-prizes screen with one pager page per prize.
        assertEquals(2, ((ViewPager) multiple.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aRandomPrizeSpinsOnSiteAndOpensThePrizeWon() throws Exception {
        ListView list = OfferSteps.offersList();
        // One prize's image is not on the server.
        ContentValues missing = new ContentValues();
        // The path points at the backend base URL from the redhawk.baseUrl system property, with a
        // file name the backend has no image for.
        missing.put("PRIZE_IMAGE_PATH", System.getProperty("redhawk.baseUrl") + "images/none.png");
        // The stored prize row is changed directly, so the prize screen reads the broken path.
        DatabaseHelper.reopenInstance().update("MOBILE_GUEST_PRIZES", missing, "PRIZE_ID = 1021");
        Activity offer = OfferSteps.open(list, "Mystery Prize");
        // The random-prize screen must still open despite the missing image.
        assertTrue(offer instanceof OfferClaimRandomPrize);
        // The guest must be on site before the spin can start.
        OfferSteps.beacon(true);

        offer.findViewById(R.id.enterButton).performClick();
        Activity spin = AppRunner.followStartedActivity();
        assertTrue(spin instanceof OfferRandomAnimation);
        // passTimeUntil advances time until the spin screen queues its next activity; the test
        // asserts that this happens.
        assertTrue(OfferSteps.passTimeUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null));

        Activity detail = AppRunner.followStartedActivity();
        assertTrue(detail instanceof PrizeDetail);
        // The winning prize is not fixed, so its id is read from the extra and the expected code
        // built from it: a win of 1021 gives FP-1021-1000001.
        int won = detail.getIntent().getIntExtra("mPrizeId", 0);
        assertEquals("FP-" + won + "-1000001", text(detail, R.id.qrCodeTxtView));
        assertEquals("Redeem at any kiosk.", text(detail, R.id.scanToClaimTxtView));
    }

    @Test
    public void aPrizePickOpensTheChosenPrizeWhichClaimsAndClosesThePick() throws Exception {
        Activity pick = OfferSteps.open(OfferSteps.offersList(), "Pick Your Perk");
        assertTrue(pick instanceof OfferGuestPrizePick);
        // The pick button fills the prize layout with one button per prize.
        pick.findViewById(R.id.pickAPrizeBtn).performClick();
        ViewGroup prizes = pick.findViewById(R.id.prize_interface_layout);
        assertEquals(2, prizes.getChildCount());
        TextView golf = prizes.getChildAt(0).findViewById(R.id.offer_type_button);
        // The prize order is not assumed: the second button is used when the first is not Golf
        // Round.
        if (!golf.getText().toString().equals("Golf Round")) {
            golf = prizes.getChildAt(1).findViewById(R.id.offer_type_button);
        }
        assertEquals("Golf Round", golf.getText().toString());

        golf.performClick();
        // The pick starts the detail screen for a result, so the intent is taken from the shadow
        // and launched by hand.
        Intent open = shadowOf(pick).getNextStartedActivityForResult().intent;
        Activity detail = AppRunner.launch(PrizeDetail.class, open);
        assertEquals(1072, detail.getIntent().getIntExtra("mPrizeId", 0));
        detail.findViewById(R.id.enterButton).performClick();
        AppRunner.waitFor(() -> OfferSteps.visible(detail, R.id.qrCodeTxtView), 3000);

        assertEquals("GOLF-1072-1000001", text(detail, R.id.qrCodeTxtView));
        // A successful claim sets RESULT_OK on the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Delivering that result back to the pick screen makes it finish.
        shadowOf(pick).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void aDrawingOfferShowsTheOngoingDrawingAndEntersTheGuest() throws Exception {
        OfferSteps.offersList();
        // The drawing screen is launched directly for offer 103, with its prize 1031 as the
        // mPrizeId extra.
        Activity drawing = AppRunner.launch(MobileGuestDrawings.class,
                OfferSteps.offerIntent(MobileGuestDrawings.class, 103).putExtra("mPrizeId", 1031));
        // The title is filled once the drawing loads, so the wait ends when it has text.
        AppRunner.waitFor(() -> text(drawing, R.id.offer_title_txt_view).length() > 0, 3000);

        assertEquals("New Year Car Drawing", text(drawing, R.id.offer_title_txt_view));
        // Tapping the winners text shows the winners layout and its list.
        drawing.findViewById(R.id.wiinner_txt_view).performClick();
        assertTrue(OfferSteps.visible(drawing, R.id.winners_layout));
        assertEquals(2, ((ListView) drawing.findViewById(R.id.wiiners_list_view)).getCount());
        // The screen entered the guest in offer 103's drawing: a second entry is refused.
        assertTrue(OfferSteps.server("offers/103/drawing", "PrizeID=1031").contains("already entered"));
        drawing.onBackPressed(); // stops its 10 s refresh timer
    }

    @Test
    public void theOlderDrawingEntryScreenEntersThenOpensTheDrawing() throws Exception {
        OfferSteps.offersList();
        // The entry screen shows the offer's title, while the drawing screen it opens shows the
        // drawing's own title.
        Activity entry = AppRunner.launch(OfferDrawing.class, OfferSteps.offerIntent(OfferDrawing.class, 103));
        assertEquals("New Year Drawing", text(entry, R.id.offerTxtView));

        entry.findViewById(R.id.enterButton).performClick();
        // The drawing screen starts only after the entry request returns.
        AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null, 3000);
        Activity drawing = AppRunner.followStartedActivity();

        assertTrue(drawing instanceof MobileGuestDrawings);
        AppRunner.waitFor(() -> text(drawing, R.id.offer_title_txt_view).length() > 0, 3000);
        assertEquals("New Year Car Drawing", text(drawing, R.id.offer_title_txt_view));
        // Entering also marks the offer redeemed on the backend.
        assertEquals("Y", OfferSteps.serverOffer(103).path("Redeemed").asText());
        // Closed so the drawing screen's refresh timer stops.
        drawing.onBackPressed();
    }

    @Test
    public void anRsvpNeedsATimeThenOpensPrizeDetailThatAddsItToTheCalendar() throws Exception {
        OfferSteps.offersList();
        Activity rsvp = AppRunner.launch(OfferRSVPEvent.class, OfferSteps.offerIntent(OfferRSVPEvent.class, 104));
        rsvp.findViewById(R.id.enterButton).performClick();
        // A claim with no time chosen is refused with this toast.
        assertEquals("Please select Date & Time.", ShadowToast.getTextOfLatestToast());

        rsvp.findViewById(R.id.date_time_picker).performClick();
        // The time dialog's ListView has no id, so it is found by walking the dialog's view tree.
        ListView times = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Chooses the second time; the click needs no row view.
        times.performItemClick(null, 1, 1);
        rsvp.findViewById(R.id.no_people_picker).performClick();
        Dialog people = ShadowDialog.getLatestDialog();
        NumberPicker picker = people.findViewById(R.id.number_picker);
        // The guest turns the wheel to 3.
        picker.setValue(3);
        // setValue does not notify the change listener, so the test calls the picker's private
        // listener itself with old value 1 and new value 3.
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(picker, "mOnValueChangeListener").onValueChange(picker, 1, 3);
        people.findViewById(R.id.done_button).performClick();
        // Opened again and closed without a turn, the count stays.
        rsvp.findViewById(R.id.no_people_picker).performClick();
        people.findViewById(R.id.done_button).performClick();
        // The label still reads 3 after the second done.
        assertEquals("3 People Attending", text(rsvp, R.id.no_people_picker));
        rsvp.findViewById(R.id.enterButton).performClick();
        AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null, 3000);

        Activity detail = AppRunner.followStartedActivity();
        assertTrue(detail instanceof PrizeDetail);
        // The detail screen shows the RSVP line and turns its button into the add-to-calendar
        // action.
        assertTrue(text(detail, R.id.dateTxtView).startsWith("You have a RSVP for:"));
        assertTrue(OfferSteps.visible(detail, R.id.dateTxtView));
        assertEquals(detail.getString(R.string.add_to_calander_label), text(detail, R.id.enterButton));
        detail.findViewById(R.id.enterButton).performClick();
        Intent calendar = shadowOf(AppRunner.app()).getNextStartedActivity();
        // Adding starts a calendar ACTION_INSERT intent titled with the prize.
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Dinner Seats", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The backend stored the chosen time and three attendees.
        assertEquals("2027-01-20T20:00:00", OfferSteps.serverOffer(104).path("MobileGuestPrizes").get(0).path("RSVPTime").asText());
        assertEquals(3, OfferSteps.serverOffer(104).path("MobileGuestPrizes").get(0).path("RSVPAttendees").asInt());
    }

    @Test
    public void aHeadToHeadOfferSharesByEmail() throws Exception {
        Activity offer = OfferSteps.open(OfferSteps.offersList(), "Slot Showdown");
        assertTrue(offer instanceof OfferHeadToHead);
        assertEquals("Tournament Seat", text(offer, R.id.offerTxtView));

        // The share menu opens a list dialog whose item 2 starts the email share.
        shadowOf(offer).clickMenuItem(R.id.action_share);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);

        Intent chooser = shadowOf(AppRunner.app()).getNextStartedActivity();
        // The started intent is a chooser wrapping the real SENDTO intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void anAlreadyClaimedPrizeOfARandomOrPickOfferOpensPrizeDetail() throws Exception {
        ListView list = OfferSteps.offersList();
        // Marking a prize won locally makes its random or pick offer open PrizeDetail directly
        // with that prize.
        SyncHelper.markPrizeRedeemed(102, 1022);
        SyncHelper.markPrizeRedeemed(107, 1071);

        Activity random = OfferSteps.open(list, "Mystery Prize");
        assertTrue(random instanceof PrizeDetail);
        assertEquals(1022, random.getIntent().getIntExtra("mPrizeId", 0));
        assertEquals("FP-1022", text(random, R.id.qrCodeTxtView));
        Activity pick = OfferSteps.open(list, "Pick Your Perk");
        assertTrue(pick instanceof PrizeDetail);
        assertEquals("SHOW-1071", text(pick, R.id.qrCodeTxtView));

        // A won prize without a code shows the day it was claimed.
        ContentValues noCode = new ContentValues();
        // An empty code makes PrizeDetail show the claimed date instead.
        noCode.put("PRIZE_QRCODE", "");
        DatabaseHelper.reopenInstance().update("MOBILE_GUEST_PRIZES", noCode, "PRIZE_ID = 1022");
        // Launched by hand with the extras PrizeDetail reads, including mRedeemedDate in the
        // backend's offset format.
        Activity dated = AppRunner.launch(PrizeDetail.class, new Intent(AppRunner.app(), PrizeDetail.class)
                .putExtra("mUniqueId", ((OffersVo) list.getItemAtPosition(OfferSteps.row(list, "Mystery Prize"))).getUniqueId())
                .putExtra("mOfferInterfaceTypeID", 2).putExtra("mOfferId", 102).putExtra("mPrizeId", 1022)
                .putExtra("mRedeemedDate", "2026-11-02T19:30:00.0000000-0800"));
        // The shown date ends with a comma before the year.
        assertTrue(text(dated, R.id.reedemedTxtView).endsWith(",2026"));
    }

    @Test
    public void theTermsLinkOpensTheTermsScreen() throws Exception {
        ListView list = OfferSteps.offersList();
        Activity offer = OfferSteps.open(list, "Free Buffet for Two");

        offer.findViewById(R.id.termsTxtView).performClick();
        // The terms link starts TermsConditionActivity.
        Activity terms = AppRunner.followStartedActivity();

        assertTrue(terms instanceof TermsConditionActivity);
        assertEquals("TERMS & CONDITIONS", ((AppCompatActivity) terms).getSupportActionBar().getTitle().toString());
        // An offer not yet won loads the bundled asset page.
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) terms.findViewById(R.id.terms_web_view)).getLastLoadedUrl());

        // A won prize's terms link shows the offer's own terms.
        SyncHelper.markPrizeRedeemed(102, 1022);
        OfferSteps.open(list, "Mystery Prize").findViewById(R.id.termsTxtView).performClick();
        Activity offerTerms = AppRunner.followStartedActivity();
        // A won prize's terms are loaded as HTML data rather than from a URL.
        assertEquals("One spin per guest.",
                shadowOf((WebView) offerTerms.findViewById(R.id.terms_web_view)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void offerScreensStayUpWhilePrizesLoadOrWhenTheOfferHasNone() throws Exception {
        OfferSteps.offersList();
        // The beacon reports the guest on site before the prizes have loaded.
        List<Runnable> loads = new ArrayList<>();
        // Async tasks are captured instead of run, so the on-site report arrives while the screen
        // has no prizes yet.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity loading = AppRunner.launch(OfferClaimMultiplePrizes.class, OfferSteps.offerIntent(OfferClaimMultiplePrizes.class, 106));
        OfferSteps.beacon(true);
        // The normal executor is restored before the captured loads are run by hand.
        ShadowPausedAsyncTask.reset();
        loads.forEach(Runnable::run);
        AppRunner.settle();
        // The screen survived the early report and shows both prizes once they loaded.
        assertEquals(2, ((ViewPager) loading.findViewById(R.id.viewPager)).getAdapter().getCount());

        // No drawing stored yet.
        Activity drawings = AppRunner.launch(MobileGuestDrawings.class,
                new Intent(AppRunner.app(), MobileGuestDrawings.class).putExtra("launchnew", false));
        // With no drawing stored, the screen stays open.
        assertFalse(drawings.isFinishing());
        // Closed so its timer stops.
        drawings.onBackPressed();

        // The offers' prizes are gone from the device.
        DatabaseHelper.reopenInstance().delete("MOBILE_GUEST_PRIZES", "OFFER_ID IN (103, 104, 106, 108, 109)");
        Activity multiple = AppRunner.launch(OfferClaimMultiplePrizes.class, OfferSteps.offerIntent(OfferClaimMultiplePrizes.class, 106));
        // The multiple-prizes screen stays open with an empty pager, while the RSVP, event and
        // head-to-head screens finish at once.
        assertEquals(0, ((ViewPager) multiple.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(AppRunner.launch(OfferRSVPEvent.class, OfferSteps.offerIntent(OfferRSVPEvent.class, 104)).isFinishing());
        assertTrue(AppRunner.launch(OfferEvent.class, OfferSteps.offerIntent(OfferEvent.class, 108)).isFinishing());
        assertTrue(AppRunner.launch(OfferHeadToHead.class, OfferSteps.offerIntent(OfferHeadToHead.class, 109)).isFinishing());
        Activity entry = AppRunner.launch(OfferDrawing.class, OfferSteps.offerIntent(OfferDrawing.class, 103));
        entry.findViewById(R.id.enterButton).performClick();
        // The server enters the guest with the offer's prize.
        assertTrue(AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null, 3000));
    }
}
