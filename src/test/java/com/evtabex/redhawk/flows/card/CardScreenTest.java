/*
 * Robolectric tests of CardActivity and the screens it leads to, driven against the backend rule's
 * server. openCard signs in, waits until the profile sync has stored a guest profile, taps
 * ACCOUNT, then switches tabs in the code (0 card, 1 redeemed offers, 2 badges) and waits for that
 * tab's loading dialog to close. The helpers read text, badge grid names and the QR code from the
 * views. The badge-sharing and direct-launch tests start their screens without signing in.
 */
package com.evtabex.redhawk.flows.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.DeepLinkingActivity;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card screen as the signed-in guest opens it (account button, badges link) and its tabs:
 * the card with its QR code, redeemed offers and badges, each with the screens they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    /** Signs in, waits for the home screen's profile sync, taps ACCOUNT, then the tab. */
    private static CardActivity openCard(int tab) throws Exception {
        Activity main = AppRunner.signIn();
        // Without a stored profile the card screen finishes at once (see
        // cardClosesWhenNoProfileIsStored), so the test waits for the sync first.
        assertTrue(AppRunner.waitFor(() -> !SyncHelper.loadGuestProfile().isEmpty(), 5000));
        main.findViewById(R.id.action_account).performClick();
        CardActivity card = (CardActivity) AppRunner.followStartedActivity();
        // The card always opens on INFO, whatever tab is asked for.
        assertEquals("INFO", currentTab(card));
        // What a tap on the tab does (Robolectric's TabHost keeps no tab strip to tap).
        cardOf(card).tabHost.setCurrentTab(tab);
        awaitSync();
        return card;
    }

    /** The redeemed offers and badges screens close their loading dialog once their sync is stored. */
    private static void awaitSync() {
        // This passes when no dialog was ever shown or the latest one was dismissed, so it also
        // returns at once for the card tab, which loads nothing.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    private static CardFragment cardOf(CardActivity card) {
        // The fragment is added with its simple class name as the tag.
        return (CardFragment) card.getSupportFragmentManager().findFragmentByTag(CardFragment.class.getSimpleName());
    }

    private static String currentTab(CardActivity card) {
        return cardOf(card).tabHost.getCurrentTabTag();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names a badges grid shows, in order. */
    private static List<String> names(Activity activity, int gridId) {
        AdapterView<?> grid = activity.findViewById(gridId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so the names
            // come from the adapter's data rather than from on-screen rows.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.badges_txt_view)).getText().toString());
        }
        return names;
    }

    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The pixels are row-major, and the stride passed below is the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The code's light modules are transparent: the screen shows them on the white card.
            pixels[i] = Color.alpha(pixels[i]) == 0 ? Color.WHITE : Color.BLACK;
        }
        // Every pixel is already pure black or white, so the binarizer has a clean image;
        // QRCodeReader throws if it finds no code, which fails the test.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void accountButtonOpensTheGuestsCardWithAQrCodeOfItsNumber() throws Exception {
        CardActivity card = openCard(0);

        // The first and last name are shown on separate lines.
        assertEquals("Alex\nRivera", text(card, R.id.nameText));
        assertEquals("1000001", text(card, R.id.cardNumberText));
        assertEquals("1250", text(card, R.id.cardPointsText));
        assertEquals(Color.parseColor("#C9A227"), ((TextView) card.findViewById(R.id.nameText)).getCurrentTextColor());
        // The QR code encodes the same card number that is shown as text.
        assertEquals("1000001", decodeQr(card.findViewById(R.id.qrCodeImage)));
    }

    @Test
    public void badgesLinkOpensTheCardOnTheBadgesTab() throws Exception {
        AppRunner.signIn();
        // This is the link DeepLinkingActivityTest routes to CardActivity on tab 2, opened here
        // all the way to the screen.
        AppRunner.launch(DeepLinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("redhawk://app/home/accountBadges"))
                .setClass(AppRunner.app(), DeepLinkingActivity.class));
        CardActivity card = (CardActivity) AppRunner.followStartedActivity();
        awaitSync();

        assertEquals("BADGES", currentTab(card));
        // The card's badge tab lists the achieved badges in this order; the see-all screen lists
        // them in the reverse order.
        assertEquals(Arrays.asList("Gold", "Lucky Claim", "First Spin"), names(card, R.id.gridview));
    }

    @Test
    public void redeemedOfferOpensItsDetailThenTheFullList() throws Exception {
        CardActivity card = openCard(1);
        ListView list = card.findViewById(R.id.rh_offers_list);
        assertEquals("Spa Day", ((OffersVo) list.getAdapter().getItem(0)).getOfferTitle());

        // Tapping a redeemed offer finishes the card and starts its detail.
        shadowOf(list).performItemClick(0);
        assertTrue(card.isFinishing());
        Activity detail = AppRunner.followStartedActivity();
        assertEquals("Spa Pass", text(detail, R.id.offerTxtView));
        assertEquals("Claimed on\nNov 2,2026", text(detail, R.id.reedemedTxtView));

        // Back from the detail starts the full list, since the card has already finished.
        detail.onBackPressed();
        Activity all = AppRunner.followStartedActivity();
        awaitSync();
        assertTrue(all instanceof RedeemedOffersListFragmentActivity);
        assertEquals(1, ((ListView) all.findViewById(R.id.rh_offers_list)).getAdapter().getCount());
    }

    @Test
    public void badgesTabOpensAnAchievedBadge() throws Exception {
        CardActivity card = openCard(2);
        assertEquals(Arrays.asList("Gold", "Lucky Claim", "First Spin"), names(card, R.id.gridview));

        AdapterView<?> grid = card.findViewById(R.id.gridview);
        // Position 1 in the grid is "Lucky Claim".
        grid.performItemClick(null, 1, 0);
        Activity detail = AppRunner.followStartedActivity();

        assertEquals("Lucky Claim", text(detail, R.id.badge_title_txt_view));
        assertEquals("You claimed an offer.", text(detail, R.id.badge_detail_txt_view));

        // Back lists every badge again, read from the store the sync filled.
        detail.onBackPressed();
        Activity all = AppRunner.followStartedActivity();
        assertEquals(Arrays.asList("Gold", "Lucky Claim", "First Spin"), names(all, R.id.earned_grid_view));
        // Badges not yet achieved are shown in a separate grid.
        assertEquals(Arrays.asList("Foodie"), names(all, R.id.additional_grid_view));
    }

    @Test
    public void seeAllListsAchievedAndNotAchievedBadges() throws Exception {
        CardActivity card = openCard(2);
        card.findViewById(R.id.see_all_txt_view).performClick();
        Activity all = AppRunner.followStartedActivity();

        assertEquals(Arrays.asList("First Spin", "Lucky Claim", "Gold"), names(all, R.id.earned_grid_view));
        assertEquals(Arrays.asList("Foodie"), names(all, R.id.additional_grid_view));
        ((AdapterView<?>) all.findViewById(R.id.additional_grid_view)).performItemClick(null, 0, 0);
        Activity detail = AppRunner.followStartedActivity();
        assertEquals("Dine at three restaurants.", text(detail, R.id.badge_detail_txt_view));
    }

    private static void share(Activity detail, int row) {
        // On the badge detail, the action_account button opens the share choices: row 0 Facebook,
        // 1 Twitter, 2 email.
        detail.findViewById(R.id.action_account).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        AppRunner.settle();
    }

    @Test
    public void badgeSharesByEmailAndAsksForFacebookOrTwitterSignIn() throws Exception {
        BadgesDetailActivity detail = AppRunner.launch(BadgesDetailActivity.class, new Intent(AppRunner.app(), BadgesDetailActivity.class)
                .putExtra("badge", new BadgesVo("4", "Rewards", "Tier", "Gold", "Reach the Gold tier.", "You reached the Gold tier.", "", "Y")));
        View overlay = detail.findViewById(R.id.shareContainer);

        share(detail, 2);
        // The started intent wraps the email in EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(AppRunner.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("I just earned the Gold badge at the casino!", email.getStringExtra(Intent.EXTRA_TEXT));

        // No one is signed in to Facebook: the settings overlay opens; back closes it first.
        share(detail, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.shareContainer) instanceof SettingsFragment);
        detail.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        // The first back closes only the overlay; the activity stays open.
        assertFalse(detail.isFinishing());

        // Twitter isn't connected (and can't be reached here): the tweet fails, the overlay opens.
        share(detail, 1);
        // The tweet attempt has to fail before the overlay opens, so the wait is allowed up to 60
        // seconds.
        assertTrue(AppRunner.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 60000));
        assertEquals("You're not logged in, go to Settings and sign in to twitter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardClosesWhenNoProfileIsStored() {
        // No sign-in has run, so no profile is stored and the card finishes during launch.
        CardActivity card = AppRunner.launch(CardActivity.class, new Intent(AppRunner.app(), CardActivity.class));
        assertTrue(card.isFinishing());
    }

    @Test
    public void refusedOffersSyncClosesTheLoadingDialogAndSaysNoRedeemedOffers() {
        // Not signed in: the server refuses the sync, which still ends the wait.
        AppRunner.launch(RedeemedOffersListFragmentActivity.class, new Intent(AppRunner.app(), RedeemedOffersListFragmentActivity.class));
        awaitSync();
        assertEquals("No redeemed offers yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemedOfferDetailClosesForAPrizeNotStored() {
        RedeemedOfferDetail detail = AppRunner.launch(RedeemedOfferDetail.class, new Intent(AppRunner.app(), RedeemedOfferDetail.class)
                .putExtra("mOfferId", 105).putExtra("mPrizeId", 1051).putExtra("mUniqueId", "none"));
        assertTrue(detail.isFinishing());
    }
}
