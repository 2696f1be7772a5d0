/*
 * Signs a user in with email and password and links to the forgot-password, sign-up and privacy
 * screens. start() keeps the launching activity in a static field, and the success path later
 * hands it to completeLogin, inherited from AccountLoginActivity. onCreate sets the layout, then
 * runs setupToolbar, findViews and setupListeners. The listeners prefill the email and enable the
 * sign-in button when the trimmed email matches the platform pattern and the password is
 * non-empty, disabling it on edits that break this. attemptSignIn saves the email, disables the
 * button, shows a loading dialog and passes a Handler to NetworkUtil.signIn, whose reply either
 * completes login or shows an error.
 */
package com.evtabex.redhawk.flows.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularEditText;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.PrivacyActivity;
import com.evtabex.redhawk.persistence.models.SignInResponseVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.oauth.AccountLoginActivity;

public class SignInActivity extends AccountLoginActivity implements View.OnClickListener, ToolTipView.OnToolTipViewClickedListener {

    private ToolTipView activeTooltip;
    private TextView forgotPasswordTextView;
    private TextView signUpTextView;
    private ProximaNovaBoldTextView faqTextView;
    private EditText usernameEditText, passwordEditText;
    private TextView privacyPolicyTextView;
    private View rootView;
    private TextView signInButton;
    /**
     * Set to this in onCreate; the privacy-policy click uses it to start the screen and set its
     * animation.
     */
    private Activity activity;
    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * Static, so it holds whatever activity start() last passed in, and the success path hands it
     * to completeLogin.
     */
    private static Activity launchingActivity;
    LoadingDialog loadingDialog;

    public static void start(Activity launchingActivity) {
        SignInActivity.launchingActivity = launchingActivity;
        Intent intent = new Intent(launchingActivity, SignInActivity.class);
        launchingActivity.startActivity(intent);
        launchingActivity.overridePendingTransition(0, 0);
    }

    private ToolTipRelativeLayout tooltipLayout;

    /**
     * Same tooltip style as the forgot-password screen, anchored to the username field. The result
     * is stored in activeTooltip so the password focus listener can remove it later.
     */
    private void showEmailTooltip(String emailTooltipMsg) {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(emailTooltipMsg);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        activeTooltip = tooltipLayout.showToolTipForView(toolTip, findViewById(R.id.username));
        activeTooltip.setOnToolTipViewClickedListener(this);
    }

    /**
     * The two helpers always set activated and enabled to opposite values.
     */
    private void disableSignInButton() {
        signInButton.setActivated(true);
        signInButton.setEnabled(false);
    }

    private void enableSignInButton() {
        signInButton.setActivated(false);
        signInButton.setEnabled(true);
    }

    /**
     * Both trimmed fields must be longer than one character, or an alert is shown; for example, a
     * password of "a" triggers the alert. The email is saved through AppUtils before the request,
     * so setupListeners prefills it next time even if sign-in fails. The button is disabled to
     * block further taps while the request is pending.
     */
    private void attemptSignIn() {
        if (usernameEditText.getText() != null && usernameEditText.getText().toString().trim().length() > 1 && passwordEditText
                .getText() != null && passwordEditText.getText().toString().trim().length() > 1) {

            final String emailAddress = usernameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            AppUtils.saveEmailAddress(emailAddress);
            loadingDialog.show();
            signInButton.setEnabled(false);
            // Runs on the UI thread that created it. Whatever the outcome, it dismisses the dialog
            // and re-enables the button. On a SignInResponseVo it records the logged-in flag
            // before completeLogin. Any other obj is cast to String, so the error path expects a
            // String message.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /** Updating UI */
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    signInButton.setEnabled(true);
                    if (msg.obj instanceof SignInResponseVo) {
                        AppUtils.saveLoggedIn(true);
                        SignInResponseVo vo = (SignInResponseVo) msg.obj;
                        completeLogin(launchingActivity, SignInActivity.this, vo, null);
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AppUtils.showAlertDialog(SignInActivity.this, (String) msg.obj);
                            }
                        });
                    }
                }
            };
            // Hides the keyboard, then sends grant type "password" with the untrimmed email and
            // password.
            AppUtils.hideKeyboard(this, signInButton);
            NetworkUtil.signIn("password", emailAddress, password, handler);
        } else {
            AppUtils.showAlertDialog(this, "Either OR both username & password are empty.");
        }
    }

    private void setupToolbar() {
        android.app.ActionBar actionBar = getActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("SIGN IN");
    }

    /**
     * Checks only for emptiness, so whitespace counts as filled here, although attemptSignIn trims
     * before its length check.
     */
    private boolean isPasswordFilled() {
        return (passwordEditText.getText() != null && !passwordEditText.getText().toString().equals(""));
    }


    /**
     * Same rule as the forgot-password screen. The pattern applies to the trimmed text.
     */
    private boolean isEmailValid() {
        return (usernameEditText.getText() != null && !usernameEditText.getText().toString().equals("")
                && usernameEditText.getText().toString().trim().matches(emailPattern));
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

    }

    /**
     * Looks up views through AppUtils.findCachedView under rootView, so onCreate must set rootView
     * first. It also builds the non-cancelable loading dialog. setupListeners dereferences these
     * fields, so this must run before it.
     */
    protected void findViews() {
        usernameEditText = (ProximaNovaRegularEditText) AppUtils.findCachedView(rootView, R.id.username);
        passwordEditText = (ProximaNovaRegularEditText) AppUtils.findCachedView(rootView, R.id.password);
        signInButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.signin);
        signUpTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.sign_up_txt_view);
        forgotPasswordTextView = (TextView) AppUtils.findCachedView(rootView, R.id.forgot_password);
        forgotPasswordTextView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.forgot_password);
        LinearLayout linearLayout = (LinearLayout) AppUtils.findCachedView(rootView, R.id.linearLayout1);
        tooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.email_tooltipframelayout);
        ToolTipRelativeLayout passwordTooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.password_tooltipframelayout);
        privacyPolicyTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.privacy_policy);
        faqTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.faq_text);

        loadingDialog = new LoadingDialog(this, R.style.RedhawkDialog);
        loadingDialog.setTitle("Redhawk");
        loadingDialog.setMessage("Signing in...");
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Forgot password passes the current username text, which may be empty, as the prefill.
        // Privacy policy opens with slide animations. Sign in runs attemptSignIn.
        switch (view.getId()) {
            case R.id.forgot_password:
                ForgotPasswordActivity.start(this, usernameEditText.getText().toString());
                break;
            case R.id.sign_up_txt_view:
                startActivity(new Intent(SignInActivity.this, SignupActivity.class));
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(activity, PrivacyActivity.class));
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
            case R.id.signin:
                attemptSignIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Status-bar tinting is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintDriver = new SystemBarTintManager(this);
            tintDriver.setStatusBarTintEnabled(true);
            tintDriver.setStatusBarTintColor(-4975070);
        }
        setContentView(R.layout.rh_signin_activity);
        rootView = findViewById(R.id.signin_activity);
        setupToolbar();
        findViews();
        setupListeners();
    }

    /**
     * Dismisses the loading dialog so it does not outlive the activity if the screen closes
     * mid-request.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's back arrow acts like the back key with no exit animation; the item is still
     * passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The button starts disabled. If the intent has an "email" extra, the username is filled and a
     * verify-your-account alert is shown. A non-empty address saved through AppUtils then
     * overwrites it, so the saved address wins when both exist, and focus moves to the password
     * field. These setText calls happen before the text watchers are added, so the button stays
     * disabled until an edit or an editor action.
     */
    protected void setupListeners() {
        faqTextView.setText(Html.fromHtml(getString(R.string.faq_text)));
        faqTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyTextView.setOnClickListener(this);
        disableSignInButton();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("email")) {
                String enteredEmail = intent.getStringExtra("email");
                usernameEditText.setText(enteredEmail);
                AppUtils.showAlertDialog(this, "Please check your email, and click the link to verify your account before signing in.");
            }
        }

        String savedEmail = AppUtils.getEmailAddress();
        if (!TextUtils.isEmpty(savedEmail)) {
            usernameEditText.setText(savedEmail);                                             // pre-populate the email address & pickup the email
            passwordEditText.requestFocus();
        }

        signInButton.setOnClickListener(this);
        signUpTextView.setOnClickListener(this);
        forgotPasswordTextView.setOnClickListener(this);
        // On Next, or on an Enter key-down reported as IME_NULL, a valid email moves focus to the
        // password field. The button is enabled too if the password is non-empty, and true
        // consumes the action. With an invalid email it returns false and default handling runs.
        usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (isEmailValid()) {
                        passwordEditText.requestFocus();
                        if (isPasswordFilled()) {
                            enableSignInButton();
                        }
                        return true;
                    }
                } else if (keyEvent != null && actionId == EditorInfo.IME_NULL) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isEmailValid()) {
                            passwordEditText.requestFocus();
                            if (isPasswordFilled()) {
                                enableSignInButton();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        usernameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (usernameEditText.getText() == null || usernameEditText.getText().toString().equals("") ||
                        !usernameEditText.getText().toString().trim().matches(emailPattern)) {
                    if (isEmailValid() && isPasswordFilled()) {
                        enableSignInButton();
                    } else {
                        disableSignInButton();
                    }
                } else {
                    if (isEmailValid() && isPasswordFilled()) {
                        enableSignInButton();
                    } else {
                        disableSignInButton();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // On Done, or on an Enter key-down, it enables the button and then calls performClick when
        // both checks pass. That click reaches onClick and so attemptSignIn.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isEmailValid() && isPasswordFilled()) {
                        enableSignInButton();
                        signInButton.performClick();
                        return true;
                    }
                } else if (keyEvent != null && actionId == EditorInfo.IME_NULL) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isEmailValid() && isPasswordFilled()) {
                            enableSignInButton();
                            signInButton.performClick();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Acts only when the password field gains focus. With an invalid email, any old tooltip is
        // replaced by a new one and focus is sent back to the username field. With a valid email,
        // any tooltip is removed.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!isEmailValid()) {
                        if (activeTooltip != null) {
                            activeTooltip.remove();
                            activeTooltip = null;
                        }
                        if (activeTooltip == null) {
                            showEmailTooltip("Please enter a valid email address.");
                            usernameEditText.requestFocus();
                        }
                    } else {
                        if (activeTooltip != null) {
                            activeTooltip.remove();
                            activeTooltip = null;
                        }
                    }
                }
            }
        });

        // Recomputes the button state on each password edit, so clearing the password disables
        // sign-in again.
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isEmailValid() && isPasswordFilled()) {
                    enableSignInButton();
                } else {
                    disableSignInButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
