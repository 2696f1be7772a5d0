/*
 * Drives a sign-up screen where the user enters player card, zip code, birth date, cell phone,
 * email and password, and the sign-up button stays enabled only while isFormValid holds. Text
 * watchers, focus listeners, the editor action and the checkbox listener each re-run isFormValid
 * and remove a field's tooltip once its value passes. Each tooltip field also serves as a
 * "showing" flag: it is non-null while a tooltip is displayed and set to null wherever it is
 * removed. Pressing sign-up runs validateInputs, and only when that returns true does
 * performSignUp send the form through NetworkUtil.signUp. The reply comes back as a Message whose
 * obj is a SignUpResponseVo on success, or a String that is handled as "Unauthorized" or as a JSON
 * array of field errors.
 */
package com.evtabex.redhawk.flows.signup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldEditText;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.flows.PrivacyActivity;
import com.evtabex.redhawk.flows.offers.offertypes.TermsConditionActivity;
import com.evtabex.redhawk.persistence.models.SignUpResponseVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.oauth.AccountLoginActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AccountLoginActivity implements View.OnClickListener, ToolTipView.OnToolTipViewClickedListener, DatePickerDialog.OnDateSetListener {

    /**
     * Log tag passed to Logger2 when a birth date fails to parse and when validateInputs starts.
     */
    private static final String TAG = SignupActivity.class.getSimpleName();
    /**
     * Opens sign-up and finishes the calling activity, so pressing back here does not return to
     * it; overridePendingTransition(0, 0) turns off the switch animation.
     */
    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity,  SignupActivity.class));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Same object as this, assigned in onCreate; anonymous listeners use it where an Activity or
     * Context is needed.
     */
    private Activity activity;
    private View rootView = null;


    private EditText playerCardEditText;
    private EditText zipCodeEditText;
    private EditText emailEditText;
    private EditText birthDateEditText;
    private EditText cellPhoneEditText;
    private EditText confirmEmailEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private TextView signUpButton;
    private CheckBox acceptCheckBox;
    private TextView termsOfUseTextView;
    private TextView privacyPolicyTextView;
    private TextView faqTextView;
    /**
     * A non-null handle means that tooltip is currently shown. The show* helpers assign these
     * handles, and every removal sets the matching handle back to null, so guards such as "if
     * (emailTooltip == null)" stop the same tooltip from being shown twice.
     */
    private ToolTipView playerCardTooltip;
    private ToolTipView cellPhoneTooltip;
    private ToolTipView termsTooltip;
    private ToolTipView zipCodeTooltip;
    private ToolTipView birthDateTooltip;
    private ToolTipView emailTooltip;
    private ToolTipView confirmEmailTooltip;
    private ToolTipView passwordTooltip;
    private ToolTipView confirmPasswordTooltip;

    /**
     * Each layout hosts the tooltip for one field; the show* helpers anchor a tooltip inside its
     * layout to the matching EditText.
     */
    private ToolTipRelativeLayout playerCardTooltipLayout;
    private ToolTipRelativeLayout zipCodeTooltipLayout;
    private ToolTipRelativeLayout birthDateTooltipLayout;
    private ToolTipRelativeLayout emailTooltipLayout;
    private ToolTipRelativeLayout confirmEmailTooltipLayout;
    private ToolTipRelativeLayout passwordTooltipLayout;
    private ToolTipRelativeLayout confirmPasswordTooltipLayout;

    /**
     * Shown when the request starts. It is dismissed on any non-success reply and in onDestroy; on
     * success it stays visible until finish() leads to onDestroy.
     */
    LoadingDialog progressDialog;

    private String EMAIL_PATTERN = Patterns.EMAIL_ADDRESS.pattern();



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // The layout must be set before findViewById and bindViews can find any views.
        setContentView(R.layout.rh_signup_activity);
        rootView = findViewById(R.id.signup_activity);
        // only for kitkat and newer versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Tints the status bar with the same ARGB value used later for the "Terms of Use"
            // span.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0xFFB41622);
        }
        // The order matters: setupListeners dereferences the fields that bindViews assigns, so
        // running it first would throw NullPointerException.
        setupToolbar();
        bindViews();
        setupListeners();

    }


    /**
     * Looks up each view under rootView and casts it to the type the layout is expected to
     * contain; a different view type in the layout would throw ClassCastException here. It also
     * builds the loading dialog that performSignUp shows.
     */
    private void bindViews() {
        termsOfUseTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.term_of_use_txt_view);
        playerCardEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.playerCardEditTxt);
        zipCodeEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.zipCodeEditTxt);
        emailEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.emailEditTxt);
        birthDateEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.birthDateEditTxt);
        cellPhoneEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.cellPhoneEditTxt);
        confirmEmailEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.confirmEmailEditTxt);
        passwordEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.passwordEditTxt);
        confirmPasswordEditText = (ProximaNovaBoldEditText) AppUtils.findCachedView(rootView, R.id.confirmPasswordEditTxt);
        signUpButton = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.signUpButton);
        playerCardTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.player_card_tooltipframelayout);
        zipCodeTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.zip_code_tooltipframelayout);
        birthDateTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.birth_date_tooltipframelayout);
        emailTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.email_tooltipframelayout);
        confirmEmailTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.confirm_email_tooltipframelayout);
        passwordTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.password_tooltipframelayout);
        confirmPasswordTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.confirm_password_tooltipframelayout);
        privacyPolicyTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.privacy_policy);
        faqTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.faq_text);
        acceptCheckBox = (CheckBox) AppUtils.findCachedView(rootView, R.id.accept_check_box);
        // Inserts separators as the user types a number; performSignUp strips them again with
        // stripSeparators, so "(555) 123-4567" is sent as "5551234567".
        cellPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        progressDialog = new LoadingDialog(this, R.style.RedhawkDialog);
        progressDialog.setTitle("Redhawk");
        progressDialog.setMessage("Signing up...");
        // A non-cancelable dialog stops the user from dismissing it while the request is still
        // pending.
        progressDialog.setCancelable(false);
    }

    /**
     * Method to call signUp API
     */
    private void performSignUp() {
        // The dialog appears before the fields are read. Player card, birth date, email, zip code
        // and password are sent exactly as typed, with no trimming; only the phone number is
        // normalized.
        progressDialog.show();
        final String playerCardNumber = playerCardEditText.getText().toString();
        final String bDate = birthDateEditText.getText().toString();
        final String email = emailEditText.getText().toString();
        final String zipCode = zipCodeEditText.getText().toString();
        final String pwd = passwordEditText.getText().toString();
        final String cellPhoneNumber = PhoneNumberUtils.stripSeparators(cellPhoneEditText.getText().toString());

        // Both steps run before the server replies, so the analytics user id and the saved email
        // are set even when sign-up fails.
        MyApp.getAnalytics().setUserId(playerCardNumber);
        AppUtils.saveEmailAddress(email);


        // The second and third positional arguments are always empty strings. The no-argument
        // Handler binds to the Looper of the current thread, and onClick runs on the main thread,
        // so handleMessage runs on the main thread as well.
        NetworkUtil.signUp(playerCardNumber, "", "", zipCode,
                bDate, email, pwd, cellPhoneNumber, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A SignUpResponseVo means success: a toast is shown, then the user is
                        // sent to SignInActivity with the email prefilled.
                        if (msg.obj instanceof SignUpResponseVo) {
                            AppUtils.showShortToast(MyApp.getAppContext(), "User register successfully.");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // finish() removes sign-up from the back stack, so back from
                                    // sign-in does not return to this form.
                                    Intent intent = new Intent(activity, SignInActivity.class);
                                    intent.putExtra("email", email);
                                    startActivity(intent);
                                    finish();
                                    activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                                }
                            });
                        } else {
                            // Every non-success reply dismisses the dialog before the reply is
                            // inspected.
                            if (progressDialog != null) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            }
                            // Any obj that is not a SignUpResponseVo is cast to String. The exact
                            // text "Unauthorized" sends the user to sign-in with the email
                            // prefilled, in the same way as the success path.
                            if (((String) msg.obj).equals("Unauthorized")) {
                                AppUtils.showShortToast(MyApp.getAppContext(), "Unauthorized access try to sign in again.");
                                Intent intent = new Intent(activity, SignInActivity.class);
                                intent.putExtra("email", email);
                                startActivity(intent);
                                finish();
                                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);

                            } else {
                                // Any other string is parsed as an array of objects that each
                                // carry ErrorMap and ErrorMessage, for example
                                // [{"ErrorMap":"email","ErrorMessage":"..."}] shows the email
                                // tooltip. getString throws JSONException when a key is missing,
                                // which ends the loop early, so later entries are not shown.
                                try {
                                    JSONArray errors = new JSONArray((String) msg.obj);
                                    if (errors.length() > 0) {
                                        for (int i = 0; i < errors.length(); i++) {
                                            JSONObject error = errors.getJSONObject(i);
                                            if (error != null) {
                                                final String errorMap = error.getString("ErrorMap");
                                                final String errorMessage = error.getString("ErrorMessage");

                                                // "email" is compared case-sensitively and
                                                // "password" case-insensitively. "general" opens an
                                                // alert, and any other ErrorMap value is ignored.
                                                if (errorMap.equals("email")) {
                                                    showEmailTooltip(errorMessage);
                                                    emailEditText.requestFocus();
                                                }

                                                if (errorMap.equalsIgnoreCase("password")) {
                                                    // The guard means that only the first password error
                                                    // is shown while a password tooltip is up.
                                                    if (passwordTooltip == null) {
                                                        showPasswordTooltip(errorMessage);
                                                        passwordEditText.requestFocus();
                                                    }
                                                } else if (errorMap.equals("general")) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AppUtils.showAlertDialog(SignupActivity.this, errorMessage);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } else {
                                        // An empty array shows the raw reply text, such as "[]",
                                        // in an alert.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppUtils.showAlertDialog(SignupActivity.this, (String) msg.obj);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // Text that is not a JSON array, such as a plain message, ends
                                    // here: it is only printed, and the user sees nothing beyond
                                    // the dismissed dialog.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Must run after setContentView so the toolbar exists, and setSupportActionBar must come
     * before getSupportActionBar, which would otherwise return null. The up arrow fires
     * android.R.id.home, which onOptionsItemSelected handles.
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("SIGN UP");
    }

    private void setupListeners() {

        // The button starts disabled; only isFormValid, run from the listeners, can enable it.
        disableSignUpButton();
        Spannable word = new SpannableString("I agree to Terms of Use");
        word.setSpan(new ForegroundColorSpan(0xFFB41622), 11, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsOfUseTextView.setText(word);

        faqTextView.setText(Html.fromHtml(getString(R.string.faq_text)));
        // LinkMovementMethod makes the links in the HTML string respond to taps; without it they
        // would render as plain text.
        faqTextView.setMovementMethod(LinkMovementMethod.getInstance());

        privacyPolicyTextView.setOnClickListener(this);

        // When the field gains focus, a date picker opens seeded from the current text in the
        // "M/D/YYYY" form that onDateSet writes. For example, "7/4/1980" gives year 1980, month 6,
        // day 4. Empty text, fewer than three parts or a non-number all fall back to today's month
        // and day with year 1965.
        birthDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    int year = 1965;
                    int month;
                    int day;
                    String birthDay = birthDateEditText.getText().toString();
                    if (birthDay != null && !birthDay.equals("")) {
                        try {
                            String[] dateParts = birthDay.split("/");
                            if (dateParts.length > 2) {
                                // DatePicker months are zero-based, hence the minus one. Year is
                                // parsed last, so a bad year part hits the catch with year still
                                // 1965. With more than three parts only the first three are used.
                                month = Integer.parseInt(dateParts[0]) - 1;
                                day = Integer.parseInt(dateParts[1]);
                                year = Integer.parseInt(dateParts[2]);
                            } else {
                                Calendar cal = Calendar.getInstance();
                                month = cal.get(Calendar.MONTH);
                                day = cal.get(Calendar.DAY_OF_MONTH);
                            }
                        } catch (NumberFormatException e) {
                            Logger2.logError(TAG, e.getMessage());
                            Calendar cal = Calendar.getInstance();
                            month = cal.get(Calendar.MONTH);
                            day = cal.get(Calendar.DAY_OF_MONTH);
                        }
                    } else {
                        Calendar cal = Calendar.getInstance();
                        month = cal.get(Calendar.MONTH);
                        day = cal.get(Calendar.DAY_OF_MONTH);
                    }
                    // The activity is the OnDateSetListener, so the chosen date flows into
                    // onDateSet.
                    new DatePickerDialog(SignupActivity.this, SignupActivity.this, year, month, day).show();
                }
            }
        });

        // When focus moves into the password field, the email is checked. If it is invalid, its
        // tooltip is shown and focus goes back to email; that call takes focus from password, so
        // this listener sees hasFocus false and does not loop. If it is valid, the email tooltip
        // is removed and the button state is recomputed.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (emailEditText.getText() != null && !emailEditText.getText().toString().equals("") && emailEditText.getText().toString().trim().matches(EMAIL_PATTERN)) {
                        //email is valid, clear your error message here
                        if (emailTooltip != null) {
                            emailTooltip.remove();
                            emailTooltip = null;
                        }
                        if (isFormValid()) {
                            enableSignUpButton();
                        } else {
                            disableSignUpButton();
                        }
                    } else {
                        if (emailTooltip == null) {
                            showEmailTooltip("Enter the valid email address.");
                            emailEditText.requestFocus();
                        }
                    }
                }
            }
        });

        // Runs when the keyboard action key is pressed in the confirm-password field. A mismatch
        // shows a tooltip once; a match removes it and recomputes the button. Returning false lets
        // the default action for that key still run.
        confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!passwordsMatch(passwordEditText.getText().toString(), confirmPasswordEditText.getText().toString())) {
                    if (confirmPasswordTooltip == null) {
                        showConfirmPasswordTooltip("Confirm Password & Password should be same.");
                        confirmPasswordEditText.requestFocus();
                    }
                } else {
                    if (confirmPasswordTooltip != null) {
                        confirmPasswordTooltip.remove();
                        confirmPasswordTooltip = null;
                    }
                    if (isFormValid()) {
                        enableSignUpButton();
                    } else {
                        disableSignUpButton();
                    }
                }
                return false;
            }
        });

        signUpButton.setOnClickListener(this);

        birthDateEditText.setOnClickListener(this);

        termsOfUseTextView.setOnClickListener(this);

        // Each field gets its own watcher. The cell phone field has only the formatting watcher,
        // and isFormValid never reads it, so the phone number never affects button state.
        playerCardEditText.addTextChangedListener(playerCardWatcher);
        zipCodeEditText.addTextChangedListener(zipCodeWatcher);
        birthDateEditText.addTextChangedListener(birthDateWatcher);
        emailEditText.addTextChangedListener(emailWatcher);
        confirmEmailEditText.addTextChangedListener(confirmEmailWatcher);
        passwordEditText.addTextChangedListener(passwordWatcher);
        confirmPasswordEditText.addTextChangedListener(confirmPasswordWatcher);

        // Runs on both check and uncheck. After recomputing the button, a password mismatch
        // removes and re-creates the confirm-password tooltip so it shows again, and focus moves
        // to that field.
        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }
                if (!passwordsMatch(passwordEditText.getText().toString(), confirmPasswordEditText.getText().toString())) {
                    if (confirmPasswordTooltip != null) {
                        confirmPasswordTooltip.remove();
                        confirmPasswordTooltip = null;
                    }
                    if (confirmPasswordTooltip == null) {
                        showConfirmPasswordTooltip("Confirm Password & Password should be same.");
                        confirmPasswordEditText.requestFocus();
                    }
                }
            }
        });

    }

    /**
     * For the player card and terms tooltips only, a tap clears the handle so a later show is not
     * blocked by the null guard; the other handles are left as they are.
     */
    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        if (playerCardTooltip == toolTipView) {
            playerCardTooltip = null;
        } else if (termsTooltip == toolTipView) {
            termsTooltip = null;
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.signUpButton:
                // Network sign-up starts only when every check in validateInputs passes; otherwise
                // the first failing field already shows its message.
                if (validateInputs()) {
                    performSignUp();
                }
                break;

            case R.id.term_of_use_txt_view:
                Intent terms = new Intent(activity, TermsConditionActivity.class);
                String rawPath = "file:///android_res/raw/privacy_policy.html";
                terms.putExtra("mOfferTermsCondition",rawPath);
                startActivity(terms);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
            // Same seeding logic as the birth-date focus listener: M/D/YYYY text is parsed back
            // with the month made zero-based, and empty or unparsable text falls back to today's
            // month and day in 1965.
            case R.id.birthDateEditTxt:
                int year = 1965;
                int month;
                int day;
                String birthDay = birthDateEditText.getText().toString();
                if (birthDay != null && !birthDay.equals("")) {
                    try {
                        String[] dateParts = birthDay.split("/");
                        if (dateParts.length > 2) {
                            month = Integer.parseInt(dateParts[0]) - 1;
                            day = Integer.parseInt(dateParts[1]);
                            year = Integer.parseInt(dateParts[2]);
                        } else {
                            Calendar cal = Calendar.getInstance();
                            month = cal.get(Calendar.MONTH);
                            day = cal.get(Calendar.DAY_OF_MONTH);
                        }
                    } catch (NumberFormatException e) {
                        Logger2.logError(TAG, e.getMessage());
                        Calendar cal = Calendar.getInstance();
                        month = cal.get(Calendar.MONTH);
                        day = cal.get(Calendar.DAY_OF_MONTH);
                    }
                } else {
                    Calendar cal = Calendar.getInstance();
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);
                }
                new DatePickerDialog(SignupActivity.this, SignupActivity.this, year, month, day).show();
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(activity, PrivacyActivity.class));
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the window it belongs to once the
        // activity is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow behaves like back, and overridePendingTransition(0, 0) turns off
        // the exit animation; the result of super is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so (0, 5, 1990) is written as "1/5/1990" with no zero
        // padding, which the date-picker code parses back. Setting the text triggers
        // birthDateWatcher, and focus then moves on to the cell phone field.
        birthDateEditText.setText((monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year);
        cellPhoneEditText.requestFocus();
    }

    /**
     * Removes every tooltip and nulls every handle first, so each "== null" guard below is true.
     * It then checks the fields in a fixed order (player card, zip, birth date, email format,
     * confirm email, password, password match, terms) and reports only the first failure. It
     * returns true only when all of them pass.
     */
    private boolean validateInputs() {
        if (playerCardTooltip != null) {
            playerCardTooltip.remove();
        }
        if (cellPhoneTooltip != null) {
            cellPhoneTooltip.remove();
        }
        if (termsTooltip != null) {
            termsTooltip.remove();
        }
        if (zipCodeTooltip != null) {
            zipCodeTooltip.remove();
        }
        if (birthDateTooltip != null) {
            birthDateTooltip.remove();
        }
        if (emailTooltip != null) {
            emailTooltip.remove();
        }
        if (confirmEmailTooltip != null) {
            confirmEmailTooltip.remove();
        }
        if (passwordTooltip != null) {
            passwordTooltip.remove();
        }
        if (confirmPasswordTooltip != null) {
            confirmPasswordTooltip.remove();
        }
        playerCardTooltip = null;
        cellPhoneTooltip = null;
        termsTooltip = null;
        zipCodeTooltip = null;
        birthDateTooltip = null;
        emailTooltip = null;
        confirmEmailTooltip = null;
        passwordTooltip = null;
        confirmPasswordTooltip = null;
        Logger2.logDebug(TAG,"checking all validations......");
        if (playerCardEditText.getText() == null || playerCardEditText.getText().toString().equals("")) {
            if (playerCardTooltip == null) {
                showPlayerCardTooltip("Enter the valid player card id.");
                playerCardEditText.requestFocus();
            }
        } else if (zipCodeEditText.getText() == null || zipCodeEditText.getText().toString().equals("")) {
            if (zipCodeTooltip == null) {
                showZipCodeTooltip("Enter the zip code.");
                zipCodeEditText.requestFocus();
            }
        } else if (birthDateEditText.getText() == null || birthDateEditText.getText().toString().equals("")) {
            if (birthDateTooltip == null) {
                showBirthDateTooltip("Select the birthday.");
                birthDateEditText.requestFocus();
            }
        } else if (emailEditText.getText() == null || emailEditText.getText().toString().equals("") || !emailEditText.getText().toString().trim().matches((EMAIL_PATTERN))) {
            if (emailTooltip == null) {
                showEmailTooltip("Enter the valid email address.");
                emailEditText.requestFocus();
            }
        } else if (!confirmEmailEditText.getText().toString().equals(emailEditText.getText().toString())) {
            showConfirmEmailTooltip("Email don't match. Please type the same email twice.");
            confirmEmailEditText.requestFocus();
        } else if (passwordEditText.getText() == null || passwordEditText.getText().toString().equals("")) {
            if (passwordTooltip == null) {
                showPasswordTooltip("Passwords must have at least 6 characters and contain at least one of the following: uppercase letters, lowercase letters, numbers");
                passwordEditText.requestFocus();
            }
        } else if (!passwordsMatch(passwordEditText.getText().toString(), confirmPasswordEditText.getText().toString())) {
            showConfirmPasswordTooltip("Passwords don't match. Please type the same password twice.");
            confirmPasswordEditText.requestFocus();
        } else if (!acceptCheckBox.isChecked()) {
            // The terms failure uses an alert dialog instead of a tooltip.
            AppUtils.showAlertDialog(activity, "Please agree to Terms of Use");
            return false;
        } else {
            return true;
        }
        return false;
    }


    /**
     * Recomputes the button on every change, whatever the text is, and leaves tooltips untouched.
     */
    private TextWatcher formStateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isFormValid()) {
                enableSignUpButton();
            } else {
                disableSignUpButton();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Recomputes the button on every change, including when the text becomes empty. The
     * confirm-password tooltip is removed only by the editor action or by validateInputs.
     */
    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isFormValid()) {
                enableSignUpButton();
            } else {
                disableSignUpButton();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Runs only while the password is non-empty: it removes the password tooltip and recomputes
     * the button.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (passwordEditText.getText() != null && !passwordEditText.getText().toString().equals("")) {
                if (passwordTooltip != null) {
                    passwordTooltip.remove();
                    passwordTooltip = null;
                }
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Also fires when onDateSet writes the picked date, which clears the birth-date tooltip and
     * recomputes the button.
     */
    private TextWatcher birthDateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (birthDateEditText.getText() != null && !birthDateEditText.getText().toString().equals("")) {
                if (birthDateTooltip != null) {
                    birthDateTooltip.remove();
                    birthDateTooltip = null;
                }
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Acts only once the trimmed email matches the pattern; partial input leaves any tooltip and
     * the button as they were.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (emailEditText.getText() != null && !emailEditText.getText().toString().equals("") && emailEditText.getText().toString().trim().matches((EMAIL_PATTERN))) {
                //email is valid, clear your error message here
                if (emailTooltip != null) {
                    emailTooltip.remove();
                    emailTooltip = null;
                }
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Acts only when the confirm email matches the pattern and equals the email exactly. Editing
     * the email field afterwards does not re-run this check.
     */
    private TextWatcher confirmEmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (confirmEmailEditText.getText() != null && !confirmEmailEditText.getText().toString().equals("") && confirmEmailEditText.getText().toString().trim().matches((EMAIL_PATTERN))) {
                if (confirmEmailEditText.getText().toString().equals(emailEditText.getText().toString())) {
                    if (confirmEmailTooltip != null) {
                        confirmEmailTooltip.remove();
                        confirmEmailTooltip = null;
                    }
                    if (isFormValid()) {
                        enableSignUpButton();
                    } else {
                        disableSignUpButton();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Acts only when the zip code is non-empty: it removes the tooltip and recomputes the button.
     */
    private TextWatcher zipCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (zipCodeEditText.getText() != null && !zipCodeEditText.getText().toString().equals("")) {
                if (zipCodeTooltip != null) {
                    zipCodeTooltip.remove();
                    zipCodeTooltip = null;
                }
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Acts only when the player card is non-empty: it removes the tooltip and recomputes the
     * button.
     */
    private TextWatcher playerCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (playerCardEditText.getText() != null && !playerCardEditText.getText().toString().equals("")) {
                if (playerCardTooltip != null) {
                    playerCardTooltip.remove();
                    playerCardTooltip = null;
                }
                if (isFormValid()) {
                    enableSignUpButton();
                } else {
                    disableSignUpButton();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Reads the fields and returns a result with no effect on the UI. confirmEmailValid checks
     * only the format, not equality with the email; equality is enforced in validateInputs.
     * passwordsConfirmed requires a non-empty password, so ""/"" is false and "abc"/"abc" is true.
     */
    private boolean isFormValid() {
        boolean playerCardFilled = playerCardEditText.getText() != null && !playerCardEditText.getText().toString().equals("");
        boolean zipCodeFilled = zipCodeEditText.getText() != null && !zipCodeEditText.getText().toString().equals("");
        boolean birthDateFilled = birthDateEditText.getText() != null && !birthDateEditText.getText().toString().equals("");
        boolean emailValid = emailEditText.getText() != null && !emailEditText.getText().toString().equals("") && emailEditText.getText().toString().trim().matches((EMAIL_PATTERN));
        boolean confirmEmailValid = confirmEmailEditText.getText() != null && !confirmEmailEditText.getText().toString().equals("") && confirmEmailEditText.getText().toString().trim().matches((EMAIL_PATTERN));

        boolean passwordFilled = passwordEditText.getText() != null && !passwordEditText.getText().toString().equals("");
        boolean passwordsConfirmed = passwordFilled && passwordsMatch(passwordEditText.getText().toString(), confirmPasswordEditText.getText().toString());
        boolean termsAccepted = acceptCheckBox.isChecked();

        return playerCardFilled && zipCodeFilled && birthDateFilled && emailValid && confirmEmailValid && passwordFilled && passwordsConfirmed && termsAccepted;
    }

    /**
     * Sets activated to true together with enabled false. enableSignUpButton reverses both, so
     * after either call the two flags are opposite.
     */
    private void disableSignUpButton() {
        signUpButton.setActivated(true);
        signUpButton.setEnabled(false);
    }

    private void enableSignUpButton() {
        signUpButton.setActivated(false);
        signUpButton.setEnabled(true);
    }

    /**
     * Builds a black tooltip with white text, anchors it to the player card field, stores the
     * handle and registers the activity for taps. Calling it again while one is shown overwrites
     * the handle, which is why callers check for null first. The other show* helpers follow the
     * same steps for their own field.
     */
    private void showPlayerCardTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        playerCardTooltip = playerCardTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.playerCardEditTxt));
        playerCardTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }


    private void showZipCodeTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        zipCodeTooltip = zipCodeTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.zipCodeEditTxt));
        zipCodeTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }

    private void showPasswordTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        passwordTooltip = passwordTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.passwordEditTxt));
        passwordTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }

    private void showConfirmPasswordTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        confirmPasswordTooltip = confirmPasswordTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.confirmPasswordEditTxt));
        confirmPasswordTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }

    private void showEmailTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        emailTooltip = emailTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.emailEditTxt));
        emailTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }

    private void showConfirmEmailTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        confirmEmailTooltip = confirmEmailTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.confirmEmailEditTxt));
        confirmEmailTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }

    /**
     * Exact, case-sensitive String.equals, so "Pass1" and "pass1" do not match. Both arguments
     * come from getText().toString(), which yields a String.
     */
    private boolean passwordsMatch(final String password, final String confirmPassword) {
        if (password.equals(confirmPassword)) {
            return true;
        }
        return false;
    }

    /**
     * Anchors the tooltip to the birth-date field. validateInputs calls this for empty birth
     * dates, and birthDateWatcher removes it once a date is set.
     */
    private void showBirthDateTooltip(final String message) {
        final ToolTip toolTip = new ToolTip();
        toolTip.withText(message);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        birthDateTooltip = birthDateTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.birthDateEditTxt));
        birthDateTooltip.setOnToolTipViewClickedListener(SignupActivity.this);
    }



}
