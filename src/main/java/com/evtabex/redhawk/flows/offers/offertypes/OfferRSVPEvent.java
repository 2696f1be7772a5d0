/*
 * Shows a single RSVP offer, lets the user choose an event time and a number of attendees, and
 * submits that RSVP to the server. onCreate reads the offer id and unique id from the intent
 * extras, starts an asynchronous OffersLoadTask and binds the views. When the task calls
 * onOffersLoaded, the first matching prize is stored, and setupOfferDetails builds both picker
 * dialogs and fills the views. Clicks on the two picker views open those dialogs, which write the
 * shared fields rsvpTime and attendees. The enter button checks them and calls submitRsvp, whose
 * handler opens PrizeDetail on success or closes the screen otherwise. An activated enter button
 * means the user may not claim here, and onRhonsiteChanged recomputes that state.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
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
import com.evtabex.redhawk.common.LinkSpan;
import com.evtabex.redhawk.common.RHConstants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.ArrayList;

public class OfferRSVPEvent extends CoreListenerActivity2 implements View.OnClickListener, CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {
	private static final String TAG = OfferRSVPEvent.class.getSimpleName();
    private View rootView = null;
    private Activity activity;
    private TextView offerTitleView;
    private TextView offerDetailsView;
    private TextView dateView;
    private TextView scanToClaimView;
    private TextView enterButton;
    private ImageView listImageView;
    private TextView termsView;
    private TextView dateTimePickerView;
    private TextView numberPickerView;
    private Dialog dateTimeDialog,attendeesDialog;
    /**
     * Formatted labels shown in the time list; the entry at each index pairs with the same index
     * in availableTimeValues.
     */
    private ArrayList<String> availableTimes;
    /**
     * Raw time strings as received on the prize; the one the user picks becomes rsvpTime and is
     * sent to the server.
     */
    private ArrayList<String> availableTimeValues;
    private ArrayAdapter<String> timeAdapter;
    /**
     * Starts at 1, matching the picker minimum, and is then updated by the picker's value
     * listener.
     */
    private int attendees=1;
    private LinearLayout rsvpLayout;
    private MobileGuestPrizesVo prize;
    private OffersVo offer;
    private int offerId;
    private String uniqueId;
    private String rsvpTime;
    /**
     * Builds the formatted list of available RSVP times and keeps the raw values alongside.
     * @return the formatted times
     */
    private ArrayList<String> buildAvailableTimes(){
        availableTimes=new ArrayList<>();
        availableTimeValues=new ArrayList<>();
        // Relies on prize being set, which onOffersLoaded does before setupOfferDetails calls this
        // method.
        for(String rsvpTimes :prize.getRsvpTimesAvailable()){
            if(rsvpTimes!=null){
                Logger2.logDebug(TAG,"available time is :" +rsvpTimes);
                // Each entry may hold a bracketed, comma-separated list, so "[a,b]" becomes two
                // separate times a and b; the split does not trim spaces after commas.
                rsvpTimes=rsvpTimes.replace("[","").replace("]","");
                String[] availableTime=rsvpTimes.split(",");
                for(String times:availableTime){
                    // Both lists are appended together so that a list position picked in the
                    // dialog maps straight to its raw value.
                    availableTimes.add(AppUtils.formatDateTime(times));
                    availableTimeValues.add(times);
                }
            }
        }
        return availableTimes;
    }

    /**
     * Init variables
     */
    private void bindViews() {
        offerTitleView = (ProximaNovaItalicTextView) AppUtils.findCachedView(rootView, R.id.offerTxtView);
        offerDetailsView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.offerDetailsTxtView);
        dateView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.dateTxtView);
        scanToClaimView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.scanToClaimTxtView);
        enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.enterButton);
        listImageView = (ImageView) AppUtils.findCachedView(rootView, R.id.list_image);
        termsView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.termsTxtView);
        dateTimePickerView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView,R.id.date_time_picker);
        numberPickerView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView,R.id.no_people_picker);
        rsvpLayout=(LinearLayout) AppUtils.findCachedView(rootView,R.id.rsvp_interface_layout);
        // The RSVP row of the shared offer layout is shown and the terms text is hidden for this
        // offer type.
        rsvpLayout.setVisibility(View.VISIBLE);
        termsView.setVisibility(View.GONE);
        enterButton.setText(getResources().getString(R.string.rsvp_button_label));
    }

    /**
     * Opens the prize detail screen with the selected RSVP data.
     */
    private void openPrizeDetail() {
        Intent detailIntent = new Intent(activity,PrizeDetail.class);
        // Identifiers come from the loaded offer and prize; time and attendee count carry the
        // choice just submitted.
        detailIntent.putExtra("mUniqueId",offer.getUniqueId());
        detailIntent.putExtra("mOfferInterfaceTypeID",offer.getOfferInterfaceTypeId());
        detailIntent.putExtra("mOfferTermsCondition", offer.getOfferTermsConditions());
        detailIntent.putExtra("mOfferId", prize.getOfferId());
        detailIntent.putExtra("mPrizeId", prize.getPrizeId());
        detailIntent.putExtra("mRsvpTime",rsvpTime);
        detailIntent.putExtra("mRsvpAttendees",attendees);
        startActivity(detailIntent);
        // Finishing means Back from the detail screen does not return to this completed RSVP form.
        OfferRSVPEvent.this.finish();
    }

    /**
     * Submits the RSVP and handles the server response.
     */
    @SuppressLint("HandlerLeak")
    private void submitRsvp() {
        // Created on the thread that calls submitRsvp (the UI thread, via onClick), so
        // handleMessage runs on that thread's looper.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A PrizeVo means the server replied; any other object is treated as a String
                // error message and shown in an alert.
                if(msg.obj instanceof PrizeVo) {
                    scanToClaimView.setVisibility(View.GONE);
                    PrizeVo prizeVo = (PrizeVo) msg.obj;
                    // Set in both reply branches so the offers list reloads after any server
                    // answer.
                    RHConstants.isOffersRefreshRequired = true;
                    // Response id "1" is the success case: a toast, the prize marked redeemed
                    // locally, then the detail screen.
                    if(prizeVo.getResponseId().equals("1")){
                        AppUtils.showShortToast(MyApp.getAppContext(), "Offer claimed successfully.");
                        SyncHelper.markPrizeRedeemed(prize.getOfferId(), prize.getPrizeId());
                        openPrizeDetail();
                        activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                    }
                    else{
                        // On any other response id the server text is shown and the screen closes
                        // without opening the detail view.
                        AppUtils.showShortToast(MyApp.getAppContext(), prizeVo.getResponse().toString());
                        OfferRSVPEvent.this.finish();
                    }
                } else {
                    OfferRSVPEvent.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showAlertDialog(OfferRSVPEvent.this, (String) msg.obj);
                        }
                    });
                }
            }
        };
        // Concatenating with an empty string turns the numeric prize id into the string form both
        // calls need.
        String rsvpPrizeId = prize.getPrizeId()+"";
        NetworkUtil.submitRsvp(rsvpPrizeId, offer.getOfferId() + "", rsvpTime, attendees, handler);
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix+rsvpPrizeId);
    }

    /**
     * Sets up the toolbar as the action bar.
     */

    private void setupToolbar(){

        Toolbar mToolbar=(Toolbar) findViewById(R.id.my_toolbar);
        // Zero insets let the navigation arrow sit at the very edge; onOptionsItemSelected handles
        // its home click.
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");

    }

    /**
     * Setup offer details
     */
    private void setupOfferDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Date & Time");
        ListView listView = new ListView(activity);
        // Building the adapter here also fills availableTimeValues, which the click listener below
        // reads by position.
        timeAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,buildAvailableTimes());
        listView.setAdapter(timeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dateTimeDialog.dismiss();
                // The raw value is kept for submission while the view shows the formatted label
                // from the adapter.
                rsvpTime=availableTimeValues.get(position);
                dateTimePickerView.setText(timeAdapter.getItem(position));

            }
        });
        builder.setView(listView);
        dateTimeDialog =builder.create();
        attendeesDialog=new Dialog(activity);
        attendeesDialog.setTitle("# of People Attending");
        attendeesDialog.setContentView(R.layout.rh_number_picker_dialog);
        NumberPicker np = (NumberPicker)attendeesDialog.findViewById(R.id.number_picker);
        // The cast expects the picker's first child to be its text field; making it unfocusable
        // with no input type leaves only the wheel to change the value.
        EditText textInput = (EditText) np.getChildAt(0);
        textInput.setFocusable(false);
        textInput.setInputType(InputType.TYPE_NULL);
        Button doneButton= (Button) attendeesDialog.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // attendees has already been updated by the value listener, so Done only writes
                // the label and closes.
                numberPickerView.setText(attendees+ " People Attending");
                attendeesDialog.dismiss();
            }
        });
        // The range runs from 1 up to the prize's available attendee count, and without wrapping
        // the wheel stops at either end.
        np.setMaxValue(prize.getRsvpAttendeesAvailable());
        np.setMinValue(1);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                attendees=newValue;
            }
        });

        // Same rule as onRhonsiteChanged: a prize with CanClaimOffsite "Y" is never blocked,
        // otherwise the button is blocked while rhonsite is false.
        if (offerId != -1&&offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0 &&
                offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")) {
            enterButton.setActivated(false);
        } else {
            enterButton.setActivated(!rhonsite);
        }



        offerTitleView.setText(offer.getOfferTitle());

        String details = null;
        // With a 1080-pixel-wide screen the limit is 3240 characters; a 4000-character description
        // then shows its first 2000 characters plus " More".
        int maxStringLength = 3 * getResources().getDisplayMetrics().widthPixels;
        if(offer.getOfferDescription().length() > maxStringLength) {
            details = offer.getOfferDescription().substring(0, offer.getOfferDescription().length() / 2) + " More";
        }
        else {
            details = offer.getOfferDescription().toString();
        }
        offerDetailsView.setText(details);
        String date = offer.getOfferExpireText();
        if (date != null){
            dateView.setText(date);
        }

        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.cacheInMemory(true);
        imageOptionsBuilder.resetViewBeforeLoading(true);
        imageOptionsBuilder.showImageOnLoading(R.drawable.placeholder);
        imageOptionsBuilder.showImageForEmptyUri(R.drawable.placeholder);
        imageOptionsBuilder.showImageOnFail(R.drawable.placeholder);
        imageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        imageOptionsBuilder.cacheOnDisk(false);
        DisplayImageOptions options = imageOptionsBuilder.build();
        // The loader is initialized here, before displaying the image, using the default
        // configuration for this activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage(offer.getOfferImagePath(), listImageView, options, new ImageFadeListener());
        // Tapping the "More" link replaces the shortened text with the full description.
        AppUtils.linkifyText(offerDetailsView, "More", new LinkSpan.LinkSpanListener() {
            @Override
            public void onLinkClicked() {
                offerDetailsView.setText(offer.getOfferDescription());
            }
        });
        Logger2.logDebug(TAG,"no of people attending :" +prize.getRsvpAttendees());
        // For an already claimed prize the stored time and count are shown read-only: the button
        // is hidden and no click listeners are attached, so neither dialog can open.
        if(prize.getClaimed().equals("Y")) {
            dateTimePickerView.setText(AppUtils.formatDateTime(prize.getRsvpTime()));
            numberPickerView.setText(prize.getRsvpAttendees() + " People Attending");
            enterButton.setVisibility(View.GONE);
        } else {
            enterButton.setOnClickListener(this);
            dateTimePickerView.setOnClickListener(this);
            numberPickerView.setOnClickListener(this);
        }
    }

    @Override
    public void onOffersLoaded(OffersVo offersVo) {
        // Runs when OffersLoadTask finishes; by then onCreate has bound the views that
        // setupOfferDetails fills.
        offer = offersVo;
        // Without the offer, or a prize to RSVP for, there is nothing to show.
        if(offer == null || offer.queryPrizes(offerId, offer.getUniqueId()).isEmpty()) {
            finish();
            return;
        }
        // Only the first prize matching offerId and the offer's unique id is used for the RSVP.
        prize = offersVo.queryPrizes(offerId, offersVo.getUniqueId()).get(0);
        setupOfferDetails();
        // Reapplies the onsite rule with the current rhonsite value now that the offer is known.
        onRhonsiteChanged(rhonsite);
    }

    @Override
    public void onRhonsiteChanged(boolean rhonsite) {
        // The offer null check allows this to run before loading finishes, as the listener may
        // fire at any time.
        if (offerId != -1 && offer != null &&
                offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0 &&
                offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")) {
            enterButton.setActivated(false);
        } else {
            enterButton.setActivated(!rhonsite);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom animation applies to the transition started by the finish in the super call.
        overridePendingTransition( R.anim.transition_to_enter,R.anim.transition_to_exit);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.enterButton:
                // Activated means claiming is blocked here, so the user only sees the not-onsite
                // message.
                if(enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                } else {
                    // Each missing choice gets its own message and stops the submission.
                    if((rsvpTime==null || rsvpTime.equals("")) && attendees==0){
                        AppUtils.showLongToast(MyApp.getAppContext(),"Please select Date/Time and no of Attendees for the event.");
                        return;
                    }
                    else if(rsvpTime==null || rsvpTime.equals("")){
                        AppUtils.showLongToast(MyApp.getAppContext(),"Please select Date & Time.");
                        return;
                    } else if(attendees==0){
                        AppUtils.showLongToast(MyApp.getAppContext(),"Please select no of Attendees for the event.");
                        return;
                    }
                    // Hiding the button and detaching the picker listeners prevents a second
                    // submission and any change to the choice while the request is running.
                    enterButton.setVisibility(View.GONE);
                    dateTimePickerView.setOnClickListener(null);
                    numberPickerView.setOnClickListener(null);
                    submitRsvp();
                }
                break;
            case R.id.date_time_picker:
                // The isShowing check keeps a repeated tap from stacking the same dialog twice.
                if(!dateTimeDialog.isShowing()&&  activity!=null){
                    dateTimeDialog.show();
                }
                break;
            case R.id.no_people_picker:
                // The count follows the picker, which keeps the value chosen before.
                attendees=((NumberPicker) attendeesDialog.findViewById(R.id.number_picker)).getValue();
                if(!attendeesDialog.isShowing()&&activity!=null){
                    attendeesDialog.show();
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);
        // Without extras there is no offer to load, so the screen closes straight away.
        if (getIntent() != null && getIntent().getExtras() != null) {
            offerId = getIntent().getExtras().getInt("mOfferId", -1);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            // Loading is asynchronous. setupOfferDetails writes to the views that
            // bindViews looks up below.
            new OffersLoadTask(offerId, uniqueId, this).execute();
            rootView = findViewById(R.id.offer_details_main);
            activity = this;
            // Registers this activity to receive rhonsite changes through onRhonsiteChanged.
            CoreListenerActivity2.setRhonsiteListener(this);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager statusBar = new SystemBarTintManager(this);
                statusBar.setStatusBarTintEnabled(true);
                // Tinting needs the translucent status bar available from KitKat on; older
                // versions keep the default bar.
                statusBar.setStatusBarTintColor(0xffb41622);
            }

            setupToolbar();
            bindViews();
        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar's home arrow behaves like Back, including the enter and exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition( R.anim.transition_to_enter,R.anim.transition_to_exit);
        }

        return super.onOptionsItemSelected(item);
    }
}
