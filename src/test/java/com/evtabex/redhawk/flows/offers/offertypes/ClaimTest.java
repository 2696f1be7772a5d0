/*
 * Robolectric tests of claiming an offer's prize against the AppRunner backend. Each test opens a
 * screen from the offers list through OfferSteps and presses its claim button. It then checks the
 * screen, the local prize row through SyncHelper.findPrize and the backend's JSON through
 * OfferSteps.serverOffer. OfferSteps.beacon reports the guest on site, which clears the claim
 * button's activated state, while OfferSteps.server sends a request straight to the backend to set
 * up a refused claim. Local prizes are keyed by offer id, prize id and the offer's unique id,
 * which the tests read from the list's OffersVo.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.offers.OfferSteps;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.SyncHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Claiming a prize: the on-site rule, the claimed prize, the refused and failed claims. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

    /**
     * A new backend per test, so one test's claims never reach the next.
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

    /**
     * The unique id of the OffersVo listed under this title; together with the offer and prize ids
     * it keys the local prize lookup.
     */
    private static String uniqueId(ListView list, String title) {
        return ((OffersVo) list.getItemAtPosition(OfferSteps.row(list, title))).getUniqueId();
    }

    @Test
    public void aPrizeClaimableOffSiteShowsItsCodeIsMarkedClaimedAndLeavesTheRefreshedList() throws Exception {
        // The list's activity stays underneath the screens opened from it, which is how the first
        // test returns to it.
        ListView list = OfferSteps.offersList();
        String uniqueId = uniqueId(list, "Free Buffet for Two");
        Activity offer = OfferSteps.open(list, "Free Buffet for Two");
        // For this offer the claim button starts not activated, so the claim goes through with no
        // beacon report; the event test below starts in the opposite state.
        assertFalse(offer.findViewById(R.id.enterButton).isActivated());

        offer.findViewById(R.id.enterButton).performClick();
        // The code text appears only after the claim request returns.
        AppRunner.waitFor(() -> OfferSteps.visible(offer, R.id.qrCodeTxtView), 3000);

        assertEquals("Show this code at the buffet.", text(offer, R.id.scanToClaimTxtView));
        assertEquals("BUF-1011-1000001", text(offer, R.id.qrCodeTxtView));
        assertEquals("Alex Rivera", text(offer, R.id.qr_code_name));
        assertEquals("1000001", text(offer, R.id.qr_code_id));
        // The QR image is polled on its own before being checked.
        AppRunner.waitFor(() -> ((ImageView) offer.findViewById(R.id.qr_code_image_view)).getDrawable() != null, 2000);
        assertTrue(((ImageView) offer.findViewById(R.id.qr_code_image_view)).getDrawable() != null);
        // The prize is marked claimed in the local row, and on the backend the whole offer becomes
        // Redeemed.
        assertEquals("Y", SyncHelper.findPrize(101, 1011, uniqueId).getClaimed());
        assertEquals("Y", OfferSteps.serverOffer(101).path("Redeemed").asText());

        // Back on the list, it syncs again: the claimed offer has moved to the redeemed ones.
        AppRunner.returnTo((Activity) list.getContext());
        // Five is the six listed offers less the one just claimed.
        assertTrue(AppRunner.waitFor(() -> list.getCount() == 5, 5000));
    }

    @Test
    public void offSiteTheClaimIsRefusedWithTheNotOnSiteMessageUntilTheBeaconSaysOnSite() throws Exception {
        ListView list = OfferSteps.offersList();
        Activity offer = OfferSteps.open(list, "Comedy Night");
        // This offer opens the event screen.
        assertTrue(offer instanceof OfferEvent);
        View claim = offer.findViewById(R.id.enterButton);
        // An activated claim button here marks the guest as off site.
        assertTrue(claim.isActivated());

        claim.performClick();
        AppRunner.settle();
        // The refusal arrives as the not-onsite toast, and the backend's prize stays unclaimed.
        assertEquals(offer.getString(R.string.not_onsite), ShadowToast.getTextOfLatestToast());
        assertEquals("N", OfferSteps.serverOffer(108).path("MobileGuestPrizes").get(0).path("Claimed").asText());

        OfferSteps.beacon(true);
        // Reporting on site clears the activated state, so the same click now claims.
        assertFalse(claim.isActivated());
        claim.performClick();
        AppRunner.waitFor(() -> OfferSteps.visible(offer, R.id.reedemedTxtView), 3000);

        // This prize has no code: the screen shows the claimed date instead.
        assertTrue(text(offer, R.id.reedemedTxtView).startsWith(offer.getString(R.string.claimed_on_string)));
        assertFalse(OfferSteps.visible(offer, R.id.qr_code_image_view));
        assertEquals("Y", OfferSteps.serverOffer(108).path("MobileGuestPrizes").get(0).path("Claimed").asText());
        // It is claimed here too: opened again, it offers no claim.
        assertEquals("Y", SyncHelper.findPrize(108, 1081, uniqueId(list, "Comedy Night")).getClaimed());
        // Reopened from the list, the screen hides its claim button because the local prize is
        // claimed.
        assertFalse(OfferSteps.visible(OfferSteps.open(list, "Comedy Night"), R.id.enterButton));
    }

    @Test
    public void aMultiplePrizeOfferClaimsAndMarksThePrizeOfThePageTapped() throws Exception {
        ListView list = OfferSteps.offersList();
        String uniqueId = uniqueId(list, "Dining Duo");
        Activity offer = OfferSteps.open(list, "Dining Duo");
        // On site first, so the tap on a page claims straight away.
        OfferSteps.beacon(true);
        ViewGroup pages = offer.findViewById(R.id.viewPager);
        // The pager builds one page per prize; the wait ensures every page exists as a child
        // before they are searched by title.
        AppRunner.waitFor(() -> ((ViewPager) pages).getAdapter().getCount() == pages.getChildCount(), 2000);
        View buffetPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((TextView) pages.getChildAt(i).findViewById(R.id.offerTxtView)).getText().toString().equals("Buffet Credit")) {
                buffetPage = pages.getChildAt(i);
            }
        }

        buffetPage.findViewById(R.id.enterButton).performClick();
        View page = buffetPage;
        AppRunner.waitFor(() -> page.findViewById(R.id.scanToClaimTxtView).getVisibility() == View.VISIBLE, 3000);

        assertEquals("Show this code at the buffet.", ((TextView) page.findViewById(R.id.scanToClaimTxtView)).getText().toString());
        // Only the tapped page's prize 1062 is claimed; prize 1061 on the other page stays "N".
        assertEquals("Y", SyncHelper.findPrize(106, 1062, uniqueId).getClaimed());
        assertEquals("N", SyncHelper.findPrize(106, 1061, uniqueId).getClaimed());
    }

    @Test
    public void aRefusedClaimShowsTheServersMessageAndAFailedOneAnAlert() throws Exception {
        ListView list = OfferSteps.offersList();
        // The claim-all and the head-to-head screens; the guest claimed each meanwhile elsewhere.
        for (String[] claim : new String[][]{{"Free Buffet for Two", "offers/101/claim", "PrizeID=1011"},
                {"Slot Showdown", "offers/109/claim", "PrizeID=1091"}}) {
            Activity offer = OfferSteps.open(list, claim[0]);
            // The prize is claimed directly on the backend first, so the app's own claim is
            // refused.
            OfferSteps.server(claim[1], claim[2]);

            offer.findViewById(R.id.enterButton).performClick();
            // A refused claim finishes the screen, so the wait ends when it starts finishing.
            AppRunner.waitFor(offer::isFinishing, 3000);

            // The toast carries the backend's refusal text.
            assertEquals("This prize has already been claimed.", ShadowToast.getTextOfLatestToast());
            assertTrue(offer.isFinishing());
        }

        Activity other = OfferSteps.open(list, "Slot Showdown");
        // With the backend stopped, the request fails in the network layer instead of getting a
        // reply.
        backend.server().stop();
        other.findViewById(R.id.enterButton).performClick();
        // The network's error comes back as text, shown in the app's alert (not the server's reply).
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog instanceof AlertDialog && "Lakeside".equals(shadowOf((AlertDialog) dialog).getTitle().toString())), 5000));
    }
}
