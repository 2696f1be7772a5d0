/*
 * Shows a prize draw for an offer: it asks the server for a prize, reloads the offer, downloads
 * every prize image into a memory cache, and then plays a slowing slideshow of those images that
 * stops on the prize won. onCreate calls requestPrize, whose handler starts OffersLoadTask on a
 * granted reply; its onOffersLoaded callback builds the views, the loading dialog and the frame
 * drawable, then runs PrizeImageLoader. When the frames finish, the overridden onAnimationFinished
 * hook runs a reveal animation, and its end opens PrizeDetail with the offer and prize data.
 * prizeId and prizeQrCode, set by the prize reply, are shared by the frame builder and the final
 * intent.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.collection.LruCache;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.RHConstants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppRater;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OfferRandomAnimation extends AppCompatActivity implements OffersLoadTask.OffersCallback {
    private static final String TAG = OfferRandomAnimation.class.getSimpleName();

    private View mainLayout = null;
    private Activity activity;
    private int offerId = 0;
    private String uniqueId;
    private ImageView prizeImageView;
    private ImageView badgeImage;
    private View container;
    private FrameAnimationDrawable frameAnimation;
    private LoadingDialog loadingDialog;
    private OffersVo offer;
    /**
     * Max heap in bytes divided by 1024, so a value in KiB; a 256 MiB heap gives 262144.
     */
    private final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * sizeOf is not overridden, so each bitmap counts as one entry and the limit is an entry
     * count: 262144 / 8 gives 32768 entries.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(cacheSize / 8);
    private ArrayList<MobileGuestPrizesVo> prizes = new ArrayList<MobileGuestPrizesVo>();
    /**
     * Stays -1 until a prize reply with response id "1" arrives.
     */
    private int prizeId = -1;
    private String prizeQrCode;


    /**
     * Downloads on a background thread and builds the frames on the UI thread afterwards;
     * onPreExecute needs loadingDialog, which onOffersLoaded creates just before executing this
     * task.
     */
    private class PrizeImageLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (prizes != null) {
                for (MobileGuestPrizesVo prize : prizes) {
                    Bitmap prizeImage = downloadBitmap(prize.getPrizeImagePath());
                    // A prize whose image could not be had is left out of the cache.
                    if (prizeImage != null) {
                        bitmapCache.put(prize.getPrizeId(), prizeImage);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Three passes over the cached images; with 4 cached, totalFrames is 12. The
            // decelerating curve 1-(1-t)^2 spreads durations upward: frame 0 gets 0 ms, frame 6
            // gets 400*0.75 = 300 ms, frame 11 about 397 ms, so the images visibly slow down.
            int repeatCount = 3;
            final int totalFrames = bitmapCache.size() * repeatCount;
            int interval = 0;
            BitmapDrawable drawable = null;
            for (int frame = 0; frame < totalFrames; frame++) {

                Interpolator interpolator = new DecelerateInterpolator(1f);
                float interpolation = interpolator.getInterpolation((float) frame / totalFrames);
                interval = (int) (400 * interpolation);

                // frame modulo the cycle length steps through the prizes in list order, repeating
                // each pass.
                drawable = new BitmapDrawable(getResources(), bitmapCache.get
                        (prizes.get(frame % bitmapCache.size()).getPrizeId()));

                // The last slot shows the won prize's image instead of the cycled one, keeping the
                // interval computed for that slot.
                if (frame == totalFrames - 1) {
                    drawable = new BitmapDrawable(getResources(), bitmapCache.get(prizeId));
                    frameAnimation.addFrame(drawable, interval);
                    break;
                }
                frameAnimation.addFrame(drawable, interval);
            }

            // One-shot play stops on the last frame, so the won prize stays on screen.
            frameAnimation.setOneShot(true);
            frameAnimation.start();
            prizeImageView.setImageDrawable(frameAnimation);

        }
    }


    /**
     * Fetches an image over HTTP and scales it to 160 by 100 dp; returns null when decoding fails
     * or an IOException occurs.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL imageUrl = new URL(url);
            urlConnection = (HttpURLConnection) imageUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            // dp are turned into pixels by the screen density; at density 2.0 the result is 320 by
            // 200 pixels.
            final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources()
                    .getDisplayMetrics());
            final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                    .getDisplayMetrics());
            Bitmap decoded = BitmapFactory.decodeStream(input);
            if (decoded == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(decoded, width, height, true);
        } catch (IOException e) {
            // On an IOException the error is logged and null is returned in place of a bitmap, as
            // for content that is not an image.
            Logger2.logError(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Asks the server for a prize; the reply comes back as a Message whose obj is either a PrizeVo
     * or an error text.
     */
    private void requestPrize(String requestedPrizeId, String requestedOfferId) {
    	// A Handler made with no Looper binds to the calling thread; called from onCreate, that is
    	// the main thread, so handleMessage runs there.
    	NetworkUtil.fetchPrize(requestedPrizeId, requestedOfferId, new Handler(){
			@Override
			public void handleMessage(final Message msg) {
				if (msg.obj instanceof PrizeVo) {
					PrizeVo prizeVo = (PrizeVo) msg.obj;
					// Only response id "1" leads on to the animation; any other id shows the
					// server's text and closes the screen.
					if (prizeVo.getResponseId().equals("1")) {
                        prizeId = Integer.parseInt(prizeVo.getPrizeId());
                        prizeQrCode = prizeVo.getPrizeQrCode();
                        // The offers are flagged for a refresh in both branches of the reply.
                        RHConstants.isOffersRefreshRequired = true;
						new OffersLoadTask(offerId, uniqueId, OfferRandomAnimation.this).execute();

					} else {
                        RHConstants.isOffersRefreshRequired = true;
						AppUtils.showShortToast(MyApp.getAppContext(), prizeVo.getResponse().toString());
						finish();
					}
					// Counted for every PrizeVo reply, granted or not, but not for error replies.
					AppRater.incrementEventCount(OfferRandomAnimation.this);

				} else {
					// The non-PrizeVo case is taken to carry a String, which is shown in an alert;
					// the screen stays open.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AppUtils.showAlertDialog(OfferRandomAnimation.this, (String)msg.obj);
						}
					});
				}
			}
		});
    }

    @Override
    public void onOffersLoaded(OffersVo offer) {
        this.offer = offer;
        if (this.offer == null) {
            finish();
            return;
        }

        // These prizes supply both the download URLs and the cycling order of frames.
        prizes = this.offer.queryPrizes(offerId, offer.getUniqueId());
        prizeImageView = (ImageView) AppUtils.findCachedView(mainLayout, R.id.price_image);
        badgeImage = (ImageView) AppUtils.findCachedView(mainLayout, R.id.badge_image);
        container = AppUtils.findCachedView(mainLayout, R.id.container);

        // Not cancelable, so the user cannot dismiss it while images are downloading.
        loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        loadingDialog.setTitle("Sunpeak");
        loadingDialog.setMessage("Loading offers...");
        loadingDialog.setCancelable(false);

        // The frames themselves are added later in PrizeImageLoader.onPostExecute; this hook only
        // defines what follows them.
        frameAnimation = new FrameAnimationDrawable(new AnimationDrawable()) {
            @Override
            void onAnimationFinished() {
                AnimatorSet set = new AnimatorSet();

                ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(badgeImage, "alpha", 0.0f, 1.0f);
                logoFadeIn.setDuration(333);

                // 130 dp in pixels; the container, prize and badge all rise by this amount.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources()
                        .getDisplayMetrics());
                ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(container, "translationY", -pixels);
                moveAnimation.setDuration(666);
                ObjectAnimator prizeMoveAnimation = ObjectAnimator.ofFloat(prizeImageView, "translationY", -pixels);
                prizeMoveAnimation.setDuration(666);
                ObjectAnimator logoMove = ObjectAnimator.ofFloat(badgeImage, "translationY", -pixels);
                logoMove.setDuration(666);

                ObjectAnimator prizeFadeIn = ObjectAnimator.ofFloat(prizeImageView, "alpha", 0.0f, 1.0f);
                prizeFadeIn.setDuration(333);

                ObjectAnimator backgroundFadeAnimator = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
                backgroundFadeAnimator.setDuration(333);


                // Order: prize fades in (333 ms), then the badge fades in (333 ms), then
                // container, prize and badge move up together (666 ms), then the container fades
                // out (333 ms). That is about 1665 ms in all.
                set.play(prizeFadeIn);
                set.play(logoFadeIn).after(prizeFadeIn);
                set.play(moveAnimation).with(prizeMoveAnimation).with(logoMove).after(logoFadeIn);
                set.play(backgroundFadeAnimator).after(moveAnimation);
                set.start();

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The badge is hidden before leaving, as the screen fades out.
                        badgeImage.setVisibility(View.INVISIBLE);
                        // Carries the offer, the prize id and the QR code from the prize reply to
                        // the detail screen.
                        Intent openDetail = new Intent(activity, PrizeDetail.class);
                        openDetail.putExtra("mUniqueId", offer.getUniqueId());
                        openDetail.putExtra("mOfferInterfaceTypeID", offer.getOfferInterfaceTypeId());
                        openDetail.putExtra("mOfferId", offerId);
                        openDetail.putExtra("mPrizeId", prizeId);
                        openDetail.putExtra("mPrizeQrCode", prizeQrCode);
                        
                        // Terms are forwarded only when the launching intent carried them.
                        if (getIntent().hasExtra("mOfferTermsCondition")) {
	                        String terms = getIntent().getExtras().getString("mOfferTermsCondition");
	                        openDetail.putExtra("mOfferTermsCondition", terms);
                        }

                        startActivity(openDetail);
                        finish();
                        // Called after startActivity so the fade applies to this switch of
                        // screens.
                        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    }
                });
            }
        };

        new PrizeImageLoader().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offer_random_animation_activity);
        mainLayout = findViewById(R.id.main_layout);
        activity = this;

        // Status bar tinting is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(0xFFB41622);
        }

        setupToolbar();

        // Without extras no prize is requested, so nothing further happens on this screen. Prize
        // id "0" is sent with the offer id as text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            offerId = getIntent().getExtras().getInt("mOfferId", 0);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");

            // Check / Request Prize
            requestPrize("0", offerId + "");
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must run after setContentView, since the toolbar is looked up in that layout; it then
     * becomes the action bar with an up arrow and the title "OFFER".
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }
}
