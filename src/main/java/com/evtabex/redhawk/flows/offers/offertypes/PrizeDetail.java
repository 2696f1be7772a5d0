/*
 * Shows one prize of an offer, found from the intent's offer id, prize id and unique id, and lets
 * the guest claim it, view its QR code, add an RSVP to the calendar or open its terms. onCreate
 * reads the extras into fields, looks up the prize, then binds views and calls showPrize, which
 * lays out the screen by offerInterfaceTypeId (2, 3 or 6). A tap on the enter button either shows
 * an off-site toast or, by the same type, claims the prize or adds a calendar event. The claim
 * reply arrives through a Handler that updates the redeemed text or QR code in place, and on-site
 * changes reach onRhonsiteChanged, which decides again whether the button is blocked.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.RHConstants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppRater;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PrizeDetail extends CoreListenerActivity2 implements
		View.OnClickListener, CoreListenerActivity2.RhonsiteListener {
	private static final String TAG = PrizeDetail.class.getSimpleName();
	private TextView offerText, dateText, enterButton, redeemedText,
			offerDetailsText, termsText, qrCodeName, qrCodeId, qrCodeText,
			disclaimerText, scanToClaimText;

	private ImageView listImage, qrCodeImage;
	private View offerView = null;
	/**
	 * Shared by formatDate, which parses with it, and by the claim paths, which format the current
	 * time with it. Once formatDate has run, it stays set to UTC for every later use.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
	private Activity activity;
	/**
	 * Filled from intent extras in onCreate. rsvpAttendees defaults to -1, which showPrize reads
	 * as "no attendee count".
	 */
	private int prizeId, offerInterfaceTypeId, offerId, rsvpAttendees;
	private String prizeQrCode, termsCondition, redeemedDate, uniqueId,
			rsvpTime;
	/**
	 * The prize looked up in onCreate. Every method after onCreate assumes it is non-null, because
	 * onCreate finishes the activity and returns when the lookup fails.
	 */
	private MobileGuestPrizesVo prize;

	/**
	 * Turns a timestamp in dateFormat's pattern, read as UTC, into a short display date: month
	 * abbreviation, day, comma and year with no space after the comma. The display format uses the
	 * device time zone. When parsing fails, the error is logged and an empty string is returned,
	 * so the caller shows the "claimed on" label with no date under it.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(String strDate) {
		String claimedDate = "";
		try {
			dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d,yyyy");
			Date date = dateFormat.parse(strDate);
			claimedDate = displayFormat.format(date);
			return claimedDate;

		} catch (ParseException e) {
			Logger2.logError(TAG, e.getMessage());
			return claimedDate;
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("OFFER");
	}

	private void bindViews() {
		offerText = (ProximaNovaItalicTextView) AppUtils.findCachedView(
				offerView, R.id.offerTxtView);
		offerDetailsText = (ProximaNovaSemiBoldTextView) AppUtils
				.findCachedView(offerView, R.id.offerDetailsTxtView);
		dateText = (ProximaNovaRegularTextView) AppUtils.findCachedView(
				offerView, R.id.dateTxtView);
		scanToClaimText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(
				offerView, R.id.scanToClaimTxtView);
		enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(
				offerView, R.id.enterButton);
		redeemedText = (ProximaNovaRegularTextView) AppUtils.findCachedView(
				offerView, R.id.reedemedTxtView);
		listImage = (ImageView) AppUtils.findCachedView(offerView,
				R.id.list_image);
		qrCodeName = (ProximaNovaBoldTextView) AppUtils.findCachedView(
				offerView, R.id.qr_code_name);
		qrCodeId = (ProximaNovaBoldTextView) AppUtils.findCachedView(
				offerView, R.id.qr_code_id);
		qrCodeImage = (ImageView) AppUtils.findCachedView(offerView,
				R.id.qr_code_image_view);
		termsText = (ProximaNovaRegularTextView) AppUtils.findCachedView(
				offerView, R.id.termsTxtView);
		disclaimerText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(
				offerView, R.id.prizeDisclaimerTxtView);
		qrCodeText = (ProximaNovaBoldTextView) AppUtils.findCachedView(
				offerView, R.id.qrCodeTxtView);
		dateText.setVisibility(View.GONE);
		termsText.setVisibility(View.GONE);

	}

	/**
	 * Sends the claim request for the current prize and handles the reply on the main thread. The
	 * Handler is created here, and claimPrize is reached from onClick, so handleMessage runs on
	 * the UI thread and can touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private void claimPrize() {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A PrizeVo means the server answered. Any other object is taken to be an error
				// message string.
				Object response = msg.obj;

				if (response instanceof PrizeVo) {
					PrizeVo prizeVo = (PrizeVo) response;
					// The offers list is flagged for refresh and RESULT_OK is set whenever the
					// server answered, whether the claim succeeded or not.
					RHConstants.isOffersRefreshRequired = true;
					setResult(RESULT_OK);
					// A response id of "1" means success. The prize is then marked redeemed
					// locally, and either its QR code or a "claimed on" line with today's date is
					// shown.
					if (prizeVo.getResponseId().equals("1")) {

						AppUtils.showShortToast(MyApp.getAppContext(),
								"Offer claimed successfully.");

						SyncHelper.markPrizeRedeemed(
								prize.getOfferId().intValue(), prize
										.getPrizeId().intValue());
						if (prizeVo.getPrizeQrCode() != null
								&& !prizeVo.getPrizeQrCode().equals("")) {
							showQrCode(prizeVo.getPrizeQrCode(),
									prizeVo.getPrizeClaimedText());
						} else {
							// Formatting now with dateFormat and then parsing it back in
							// formatDate yields today's date in the display format.
							redeemedText.setText(Html.fromHtml("<B>"
									+ getResources().getString(
											R.string.claimed_on_string)
									+ "</B><BR>"
									+ formatDate(dateFormat
											.format(new Date()))));
							redeemedText.setVisibility(View.VISIBLE);
						}
						// Rate the application flow after a successful
						// claim...
						AppRater.incrementEventCount(PrizeDetail.this);

					} else {
						// On a refused claim, the server's message is shown and the screen closes.
						AppUtils.showLongToast(MyApp.getAppContext(),
								prizeVo.getResponse().toString());
						finish();
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.showAlertDialog(PrizeDetail.this,
									(String) msg.obj);
						}
					});
				}

			}
		};

		// Both ids are sent as strings. The reply is posted to the handler above.
		NetworkUtil.claimPrize(prize.getPrizeId() + "", prize.getOfferId()
				+ "", handler);

		// The analytics event is logged as soon as the request is sent, before any reply arrives.
		SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix
				+ prize.getPrizeId());

	}

	/**
	 * Reveals the QR section with displayText above the code. An empty or null code hides the scan
	 * caption and shows a toast instead.
	 */
	private void showQrCode(final String qrCode, String displayText) {
		if (qrCode != null && !qrCode.equals("")) {
			scanToClaimText.setVisibility(View.VISIBLE);
			scanToClaimText.setText(displayText);
			qrCodeName.setVisibility(View.VISIBLE);
			qrCodeId.setVisibility(View.VISIBLE);
			qrCodeText.setVisibility(View.VISIBLE);
			qrCodeText.setText(qrCode);
			List<MobileGuestProfileVo> profileVos = SyncHelper
					.loadGuestProfile();
			// The first stored guest profile supplies the name and email shown under the code.
			// With no profile, those fields stay visible but keep their layout text.
			if (profileVos != null && profileVos.size() > 0) {
				qrCodeName.setText(profileVos.get(0).getFirstName() + " "
						+ profileVos.get(0).getLastName());
				qrCodeId.setText(profileVos.get(0).getEmailAddress());

			}
			qrCodeImage.setVisibility(View.VISIBLE);
			// the QR bitmap is sized to the image view once it has been laid out
			ViewTreeObserver vto = qrCodeImage.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The view's height is only known after layout, so the bitmap is built in a
					// pre-draw pass. The height is used for both sides, which makes the code
					// square.
					Bitmap bitmap = AppUtils.createQrCode(qrCode,
							qrCodeImage.getHeight(), qrCodeImage.getHeight());
					qrCodeImage.setImageBitmap(bitmap);
					// Removing the listener makes the QR bitmap get built only once, not on every
					// frame.
					qrCodeImage.getViewTreeObserver().removeOnPreDrawListener(
							this);
					return true;
				}
			});
		} else {
			scanToClaimText.setVisibility(View.GONE);
			AppUtils.showLongToast(MyApp.getAppContext(),
					"QR code string not available");
		}

	}

	/**
	 * Fills the bound views from the prize, then applies per-type rules. Types 2 and 6 can show a
	 * QR code, and type 2 returns early once it does, so the click listeners are set in that
	 * branch too.
	 */
	private void showPrize() {
		enterButton.setText(prize.getPrizeClaimButtonText());
		// Activated marks the button as blocked. A prize claimable off site is never blocked;
		// otherwise the button is blocked while the inherited rhonsite value is false.
		if (prize.getCanClaimOffsite().equals("Y")) {
			enterButton.setActivated(false);
		} else {
			enterButton.setActivated(!rhonsite);
		}
		if (prize.getPrizeTitle() != null)
			offerText.setText(prize.getPrizeTitle());

		if (prize.getPrizeDescription() != null) {
			offerDetailsText.setText(prize.getPrizeDescription());
		}
		if (prize.getPrizeDisclaimer() != null
				&& !prize.getPrizeDisclaimer().isEmpty()) {
			disclaimerText.setText(Html.fromHtml(prize.getPrizeDisclaimer()));
		} else {
			disclaimerText.setVisibility(View.GONE);
		}

		// canClaim decides visibility here, but type 2 hides the button again below whatever this
		// sets.
		if (prize.getCanClaim().equals("Y")) {
			enterButton.setVisibility(View.VISIBLE);
			enterButton.setText(prize.getPrizeClaimButtonText());
		} else {
			enterButton.setVisibility(View.GONE);
		}

		if (prize.getPrizeImagePath() != null) {

			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.resetViewBeforeLoading(true);
			builder.showImageOnLoading(R.drawable.placeholder);
			builder.showImageForEmptyUri(R.drawable.placeholder);
			builder.showImageOnFail(R.drawable.placeholder);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.cacheOnDisk(false);
			DisplayImageOptions options = builder.build();

			// The shared image loader is initialised with default settings before the prize image
			// is shown with the placeholder options above.
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(activity));
			ImageLoader.getInstance().displayImage(
					prize.getPrizeImagePath(), listImage, options,
					new ImageFadeListener());
		}
        // 2 is a win with a swirl background, 3 shows a QR code only once claimed, and 6 is an
        // RSVP whose button adds a calendar event. Other values keep the generic layout.
        switch (offerInterfaceTypeId) {
            case 2:
                offerView
                        .setBackgroundResource(R.drawable.win_swirl);
                enterButton.setVisibility(View.GONE);
                if (prize.getClaimed().equals("Y")) {
                    // An already-claimed prize with a stored QR code shows only the code and skips
                    // the redeemed text.
                    if (prize.getPrizeQRCode() != null && !prize.getPrizeQRCode().isEmpty()) {
                        showQrCode(prize.getPrizeQRCode(), prize.getPrizeClaimedText());
                        enterButton.setOnClickListener(this);
                        termsText.setOnClickListener(this);
                        return;

                    } else {
                        // A claim without a code shows "claimed on" with the redeemedDate extra. A
                        // null or unparsable date gives an empty date line.
                        try {
                            redeemedText
                                    .setText(Html.fromHtml("<B>" + getResources().getString(R.string.claimed_on_string)
                                            + "</B><BR>" + formatDate(redeemedDate)));
                        } catch (Exception ex) {
                            Logger2.logError(TAG, ex.getMessage());
                        }
                    }
                } else if (prizeQrCode != null && !prizeQrCode.isEmpty()) {

                    // Not yet claimed, but the intent carried a QR code, so that code is shown
                    // instead.
                    showQrCode(prizeQrCode, prize.getPrizeClaimedText());
                    enterButton.setOnClickListener(this);
                    termsText.setOnClickListener(this);
                    return;
                } else {
                    // With no claim flag and no code, today's date is shown as the claim date.
                    try {
                        redeemedText.setText(Html.fromHtml("<B>"
                                + getResources().getString(R.string.claimed_on_string)
                                + "</B><BR>" + formatDate(dateFormat.format(new Date()))));
                    } catch (Exception ex) {
                        Logger2.logError(TAG, ex.getMessage());
                    }
                }
                redeemedText.setVisibility(View.VISIBLE);
                break;

            case 3:
            // The enter button is hidden only for a claimed prize; an unclaimed type 3 keeps the
            // canClaim visibility.
            if (prize.getClaimed().equals("Y")) {
                    enterButton.setVisibility(View.GONE);
                    if (prize.getPrizeQRCode() != null && !prize.getPrizeQRCode().equals("")) {
                        showQrCode(prize.getPrizeQRCode(), prize.getPrizeClaimedText());
                    }
                }

            break;

        case 6:
            // The RSVP line appears only when an RSVP time was passed. The formatted date gets its
            // first letter capitalised, so "monday 7 pm" becomes "Monday 7 pm".
            if (rsvpTime != null) {
                String rsvpDate = AppUtils.formatDateTime(rsvpTime);
                if (rsvpDate.length() > 0) {
                    rsvpDate = Character.toUpperCase(rsvpDate.charAt(0)) + (rsvpDate.length() > 1 ? rsvpDate.substring(1) : "");
                }
                String attendees = "";
                // With attendees 4 the text reads "for 4 people" on a third line. The -1 default
                // leaves that line out.
                if (rsvpAttendees != -1) {
                    attendees = "for " + rsvpAttendees + " people";
                    dateText.setText("You have a RSVP for: \n" + rsvpDate + "\n" + attendees);
                } else {
                    dateText.setText("You have a RSVP for: \n" + rsvpDate);
                }
                dateText.setVisibility(View.VISIBLE);
            }

            // Type 6 uses the enter button for adding the RSVP to the calendar, which onClick does
            // with rsvpTime.
            enterButton.setText(getResources()
                    .getString(R.string.add_to_calander_label));
            if (prize.getPrizeQRCode() != null && !prize.getPrizeQRCode().equals("")) {
                showQrCode(prize.getPrizeQRCode(), prize.getPrizeClaimedText());
            }
            offerDetailsText.setVisibility(View.GONE);
            break;
        }
		enterButton.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}

	/**
	 * Called through the listener registered in onCreate. It applies the same blocking rule as
	 * showPrize, using the new on-site state.
	 */
	@Override
	public void onRhonsiteChanged(boolean isOnSite) {

		if (prize.getCanClaimOffsite().equals("Y")) {
			enterButton.setActivated(false);
		} else {
			enterButton.setActivated(!isOnSite);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_offers_details_fragment);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Missing numeric ids fall back to 0 and the unique id to an empty string. The prize
			// lookup then decides whether the screen can be shown.
			prizeId = getIntent().getExtras().getInt(
					"mPrizeId", 0);

			offerId = getIntent().getExtras().getInt(
					"mOfferId", 0);
			uniqueId = getIntent().getExtras().getString(
					"mUniqueId", "");
			offerInterfaceTypeId = getIntent().getExtras().getInt(
					"mOfferInterfaceTypeID", 0);
			termsCondition = getIntent().getExtras().getString(
					"mOfferTermsCondition");
			redeemedDate = getIntent().getExtras().getString(
					"mRedeemedDate");
			rsvpTime = getIntent().getExtras().getString("mRsvpTime",
					null);
			prizeQrCode = getIntent().getExtras().getString(
					"mPrizeQrCode", null);
			rsvpAttendees = getIntent().getExtras().getInt(
					"mRsvpAttendees", -1);
			prize = SyncHelper.findPrize(offerId, prizeId, uniqueId);
			// finish activity if prize not found with offerId and prizeId
			if (prize == null) {
				finish();
				return;
			}
			offerView = this.findViewById(R.id.offer_details_main);
			activity = PrizeDetail.this;
			// Registers this screen as the on-site listener, so the enter button follows on-site
			// changes while it is open.
			CoreListenerActivity2.setRhonsiteListener(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// android KitKat added support for translucent status bars
				SystemBarTintManager statusBarTinter = new SystemBarTintManager(this);
				statusBarTinter.setStatusBarTintEnabled(true);
				statusBarTinter.setStatusBarTintColor(-4975070);
			}
			// Order matters: views are bound before showPrize fills them.
			setupToolbar();
			// Views must be bound before showPrize writes to them, and offerView must already be
			// set, since bindViews searches inside it.
			bindViews();
			showPrize();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterButton:

			// Activated means blocked off site; see showPrize.
			if (enterButton.isActivated()) {
                Toast.makeText(
                                MyApp.getAppContext(),
                                getResources()
                                        .getString(R.string.not_onsite),
                                Toast.LENGTH_LONG).show();

			} else {

				switch (offerInterfaceTypeId) {
				case 2:
				case 3:
					// Hiding the button before the request stops a second tap from starting
					// another claim while the first is pending.
					enterButton.setVisibility(View.GONE);
					claimPrize();
					break;
				case 6:
					if (rsvpTime != null) {
						// rsvpTime is handed over with its parse pattern, and the prize title and
						// description become the event text.
						AppUtils.addCalendarEvent(activity,
								"yyyy-MM-dd'T'HH:mm:ss",
								prize.getPrizeTitle(),
								prize.getPrizeDescription(), rsvpTime);
					} else {
						AppUtils.showLongToast(MyApp.getAppContext(),
								"Date not available");
					}
					break;
				}
			}
			break;
		case R.id.termsTxtView:
			// The terms screen opens only when terms were passed in. They go on under the same
			// key, which that screen uses for both its title and its content.
			if (null != termsCondition) {
				Intent intent = new Intent(activity,
						TermsConditionActivity.class);
				intent.putExtra("mOfferTermsCondition",
						termsCondition);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);
			}
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter,
					R.anim.transition_to_exit);
		}
		return super.onOptionsItemSelected(item);
	}

}
