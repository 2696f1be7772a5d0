/*
 * Shows the first casino contact returned by SyncHelper.loadCasinoContacts, with its name,
 * description, role and image, and lets the user call or email that contact or open the privacy
 * policy. onCreate runs a fixed order: status bar tint, toolbar, view lookup, listeners, contact
 * load, then showHost. Every way out goes through closeAnimated: the close button, an upward swipe
 * on it, the back key and the toolbar home button. It fades the backdrop, spins the close icon and
 * finishes 100 ms later. Beacon, Bluetooth and location handling come from CoreListenerActivity2,
 * whose onCreate and onDestroy run through the super calls here.
 */
package com.evtabex.redhawk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.OnSwipeListener;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.PrivacyActivity;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.PermissionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so one onClick switch on the view id serves the close image,
 * phone, email and privacy views.
 */
public class ContactActivity extends CoreListenerActivity2 implements View.OnClickListener {
    private View rootLayout;
    private TextView hostNameView;
    private TextView hostResponsibilityView;
    private TextView yourHostLabel;
    private TextView hostTypeView;
    private TextView emailView;
    private TextView phoneNumberView;
    private TextView privacyPolicyView;
    private Activity activity;
    private ImageView closeImage;
    private GestureDetectorCompat swipeDetector;
    private ImageView hostImage;
    private ImageView backImage;
    /**
     * Replaced in onCreate by whatever loadCasinoContacts returns, so showHost checks for null as
     * well as empty. Only element 0 is ever shown, called or emailed.
     */
    private List<MobileGuestCasinoContactVo> guests = new ArrayList<>();
    /**
     * Dismissed in onDestroy when it is non-null.
     */
    private LoadingDialog loadingDialog;

    {
        rootLayout = null;

    }

    /**
     * Shared exit path for the close click, the upward swipe, the back key and the home button.
     * The fade and the rotation start together, and the finish is posted 100 ms later, so the
     * animations are already running when the activity leaves.
     */
    private void closeAnimated(){
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // Keeps the faded-out end state, so the backdrop does not snap back to full alpha before
        // finish runs.
        animation.setFillAfter(true);
        backImage.startAnimation(animation);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Called right after finish, so the exit uses fade-in and slide-out-up instead of
                // the default window transition.
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
            }
        }, 100);

        final Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate_self);
        closeImage.startAnimation(rotation);
    }

    /**
     * Every lookup goes through rootLayout, so onCreate must assign it first. The casts check the
     * layout's font subclasses at runtime, and a layout with a different view type throws
     * ClassCastException here.
     */
    private void initViews() {

        backImage = (ImageView) AppUtils.findCachedView(rootLayout,R.id.close_contact_back);
        closeImage = (ImageView) AppUtils.findCachedView(rootLayout,R.id.close_contact_image);
        hostNameView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootLayout,R.id.host_name_txt_view);
        hostResponsibilityView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootLayout,R.id.host_responsability_txt_view);
        yourHostLabel= (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootLayout,R.id.your_host_txt_view);
        hostTypeView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootLayout,R.id.host_type_txt_view);
        hostImage = (ImageView) AppUtils.findCachedView(rootLayout,R.id.host_image_view);
        phoneNumberView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootLayout,R.id.phone_number_txt_view);
        emailView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootLayout,R.id.email_number_txt_view);
        privacyPolicyView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootLayout,R.id.privacy_policy);

        // Phone and email stay hidden until showHost finds at least one contact. Their click
        // handlers read guests.get(0), so they are only reachable when the list is not empty.
        phoneNumberView.setVisibility(View.INVISIBLE);
        emailView.setVisibility(View.INVISIBLE);

    }

    /**
     * Dials the first contact's phone with ACTION_CALL. The activity starts only when
     * PermissionUtils.requestCallPhonePermission returns true. Otherwise the grant branch for
     * request code 101 in onRequestPermissionsResult calls this method again.
     */
    private void callHost() {

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (guests.get(0).getContactPhone())));
        if (PermissionUtils.requestCallPhonePermission(this)) {
            startActivity(callIntent);
        }
    }

    /**
     * The home button set up here arrives as android.R.id.home in onOptionsItemSelected, which
     * closes with the animation.
     */
    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CONTACT");
    }

    /**
     * The swipe detector is attached to the close image only, so a swipe elsewhere on the screen
     * does not close it. The backdrop fade-in starts here, after all views are found.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(this);
        emailView.setOnClickListener(this);
        phoneNumberView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        swipeDetector = new GestureDetectorCompat(this, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                // compareTo returns 0 only for the same enum constant, so only an upward swipe
                // closes. Other directions return false and leave the touch unconsumed.
                if (direction.compareTo(Direction.up) == 0) {
                    closeAnimated();
                    return true;
                }
                return false;
            }
        });
        // Returning false when no swipe is detected leaves the event to the view's own handling,
        // so a plain tap still reaches onClick through the click listener.
        closeImage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (swipeDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        backImage.startAnimation(animationFadeIn);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Pins the backdrop to full opacity once the fade-in ends.
                backImage.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * With at least one contact, reveals phone and email and fills the labels and image from
     * element 0. With null or empty input, only a toast appears, and phone and email stay
     * invisible, which keeps their guests.get(0) handlers unreachable.
     */
    public void showHost() {
        if (guests != null && guests.size() > 0) {
            phoneNumberView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
            yourHostLabel.setText("YOUR HOST");
            hostNameView.setText(guests.get(0).getContactHostName());
            hostResponsibilityView.setText(guests.get(0).getContactDescription());
            hostTypeView.setText(guests.get(0).getContactHostRole());
            // The placeholder covers loading, an empty URI and a failed load. Results are cached
            // in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.placeholder)
                    .showImageForEmptyUri(R.drawable.placeholder)
                    .showImageOnFail(R.drawable.placeholder)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(false)
                    .build();
            // The shared ImageLoader must be initialised before displayImage, so a default
            // configuration is applied here on each call.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
            ImageLoader.getInstance().displayImage(guests.get(0).getContactImagePath(), hostImage, options, new ImageFadeListener());
        } else {
            AppUtils.showShortToast(MyApp.getAppContext(), getResources().getString(R.string.no_host_string));
        }

    }

    /**
     * Skips the default back handling so the back key uses the same animated exit as the close
     * button.
     */
    @Override
    public void onBackPressed() {
        closeAnimated();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_contact_image:
                closeAnimated();
                break;
            case R.id.phone_number_txt_view:
                callHost();
                break;
            case R.id.email_number_txt_view:
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email
                // addresses. Subject and body are left empty for the user to fill in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", guests.get(0).getContactEmail(), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;
            case R.id.privacy_policy:
                // This activity stays on the stack, so backing out of the privacy screen returns
                // here.
                Intent intent = new Intent(activity, PrivacyActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(
                        R.anim.transition_to_left, R.anim.transition_to_right);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call registers the beacon and Bluetooth receivers in CoreListenerActivity2.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_contact_activity);

        // Must be set before initViews, which resolves every child view from this root.
        rootLayout = findViewById(R.id.contact_layout_main);
        activity = this;
        // The status bar tint is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tint = new SystemBarTintManager(this);
            tint.setStatusBarTintEnabled(true);
            tint.setStatusBarTintColor(0xffb41622);
        }
        initToolbar();
        initViews();
        setupListeners();
        // Contacts are loaded after the listeners are attached. This is fine because the handlers
        // read guests at click time, and showHost must come after this load.
        guests = SyncHelper.loadCasinoContacts();
        showHost();
    }

    @Override
    protected void onDestroy() {
        // onDestroy in CoreListenerActivity2 unregisters its receivers through the super call
        // below, so that call must stay.
        if (loadingDialog != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Closes with the animation and still passes the item to super, whose result is returned.
        if (id == android.R.id.home) {
            closeAnimated();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 101 is treated as the call request: a grant retries callHost, and a denial or an
            // empty result shows a toast.
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callHost();
                } else {
                    Toast.makeText(this, "Needs call permission!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Called last so the parent still handles its location request code 10001.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
