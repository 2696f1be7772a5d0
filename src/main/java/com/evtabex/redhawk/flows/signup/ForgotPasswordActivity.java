/*
 * Lets a user ask for a password-reset email for an address typed into one field. start() launches
 * the screen with an optional prefilled address, and onCreate reads it into savedEmail. onCreate
 * then runs setupToolbar, initViews and setupListeners in that order, because the listeners use
 * the views and dialog that initViews sets up. The send button is enabled while the trimmed text
 * matches the platform email pattern; a text watcher and a focus listener on the button keep that
 * state, and the focus listener also shows or removes a tooltip. Pressing send shows a loading
 * dialog and passes a Handler to NetworkUtil, whose reply either shows the server response and
 * closes the screen or shows an error alert.
 */
package com.evtabex.redhawk.flows.signup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularEditText;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.ForgotPasswordVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, ToolTipView.OnToolTipViewClickedListener {
    /**
     * Address passed in by start() under the "email" key; it stays null when the intent carries no
     * extras, and then the field is left empty.
     */
    private String savedEmail;

    /**
     * onCreate reads the address back under the same "email" key. Passing 0, 0 to
     * overridePendingTransition turns off the open animation.
     */
    public static void start(Activity activity, String email) {
        Intent intent = new Intent(activity, ForgotPasswordActivity.class);
        intent.putExtra("email", email);                                       // pass the previously entered email to send email screen
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Anchors a black tooltip with white text to the email field and stores it in activeTooltip.
     * The button's focus listener checks that field so it does not stack a second tooltip, and it
     * removes the tooltip once the entry is valid.
     */
    private void showEmailTooltip(String emailTooltipMsg) {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(emailTooltipMsg);
        toolTip.withColor(getResources().getColor(android.R.color.black));
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        activeTooltip = tooltipLayout.showToolTipForView(toolTip, findViewById(R.id.email_edit_txt));
        activeTooltip.setOnToolTipViewClickedListener(this);
    }

    /**
     * The two button helpers always set activated and enabled to opposite values: an enabled
     * button is not activated, and a disabled one is.
     */
    private void enableSendButton() {
        sendButton.setActivated(false);
        sendButton.setEnabled(true);
    }

    private void disableSendButton() {
        sendButton.setActivated(true);
        sendButton.setEnabled(false);
    }

    private ToolTipRelativeLayout tooltipLayout;
    private TextView sendButton;
    private EditText emailEditText;
    /**
     * Regex source of the platform email matcher. Because it is used with String.matches, the
     * whole trimmed text must match, not just a part of it.
     */
    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * Sends only when the trimmed text is longer than one character; for "" or "a" nothing happens
     * and no dialog appears. The email pattern itself is not rechecked here and is enforced only
     * through the button's enabled state.
     */
    private void sendResetEmail() {

        if (emailEditText.getText() != null && emailEditText.getText().toString().trim().length() > 1) {
            loadingDialog.show();
            // The no-argument Handler binds to the looper of the creating thread, which is the UI
            // thread for a click, so handleMessage runs there. It dismisses the loading dialog
            // first so the dialog never stays up behind the result.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /** Updating UI */
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A ForgotPasswordVo means success: a non-cancelable dialog shows its
                    // response, and OK closes this screen. Any other obj is shown through toString
                    // as an error, and the screen stays open for another try.
                    if (msg.obj instanceof ForgotPasswordVo) {
                        ForgotPasswordVo vo = (ForgotPasswordVo) msg.obj;

                        AlertDialog.Builder builder = new AlertDialog.Builder(new
                                ContextThemeWrapper(ForgotPasswordActivity.this, R.style.RedHawkDialogTheme));
                        builder.setTitle("Redhawk");
                        builder.setMessage(vo.getResponse().toString()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AppUtils.showAlertDialog(ForgotPasswordActivity.this, msg.obj.toString());
                            }
                        });
                    }
                }
            };
            // Sends the untrimmed text, although validity was judged on the trimmed text.
            NetworkUtil.requestPasswordReset(emailEditText.getText().toString(), handler);
        }
    }

    /**
     * Null means no tooltip is currently shown; the focus listener relies on this to decide
     * between showing and removing one.
     */
    private ToolTipView activeTooltip;
    private View rootView;
    LoadingDialog loadingDialog;

    /**
     * Looks up views through AppUtils.findCachedView under rootView, so onCreate must set rootView
     * before calling this. The loading dialog cannot be cancelled by the user; it stays up until
     * the Handler or onDestroy dismisses it.
     */
    private void initViews() {
        tooltipLayout = (ToolTipRelativeLayout) AppUtils.findCachedView(rootView, R.id.email_tooltipframelayout);
        emailEditText = (ProximaNovaRegularEditText) AppUtils.findCachedView(rootView, R.id.email_edit_txt);
        sendButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.send_button);


        loadingDialog = new LoadingDialog(this, R.style.RedhawkDialog);
        loadingDialog.setTitle("Redhawk");
        loadingDialog.setMessage("Forgot password...");
        loadingDialog.setCancelable(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("FORGOT PASSWORD");
    }

    private boolean isEmailValid() {
        return (emailEditText.getText() != null && !emailEditText.getText().toString().equals("")
                && emailEditText.getText().toString().trim().matches(emailPattern));
    }

    /**
     * The prefill happens before the first button-state check, so a valid passed address opens
     * with send enabled. After that, the watcher recomputes the state on every edit.
     */
    private void setupListeners() {
        if (savedEmail != null && !savedEmail.equals("")) {
            emailEditText.setText(savedEmail);
        }
        if (isEmailValid()) {
            enableSendButton();
        } else {
            disableSendButton();
        }

        sendButton.setOnClickListener(this);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isEmailValid()) {
                    enableSendButton();
                } else {
                    disableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // On any focus change of the button, an invalid entry shows the tooltip (unless one is
        // already shown) and returns focus to the field. A valid entry removes any tooltip. Both
        // branches end by syncing the button state.
        sendButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (emailEditText.getText() == null || emailEditText.getText().toString().equals("") || !emailEditText.getText().toString().trim().matches(emailPattern)) {
                    if (activeTooltip == null) {
                        showEmailTooltip("Enter the valid email address.");
                        emailEditText.requestFocus();
                    }
                    if (isEmailValid()) {
                        enableSendButton();
                    } else {
                        disableSendButton();
                    }
                } else {
                    if (activeTooltip != null) {
                        activeTooltip.remove();
                        activeTooltip = null;
                    }
                    if (isEmailValid()) {
                        enableSendButton();
                    } else {
                        disableSendButton();
                    }
                }
            }
        });
    }


    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

    }

    /**
     * Only the send button registers this activity as its click listener, so the default branch
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_button:
                sendResetEmail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar tinting through SystemBarTintManager is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintDriver = new SystemBarTintManager(this);
            tintDriver.setStatusBarTintEnabled(true);
            tintDriver.setStatusBarTintColor(-4975070);
        }
        setContentView(R.layout.rh_forgot_password_activity);
        rootView = findViewById(R.id.forgot_activity);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            savedEmail = intent.getStringExtra("email");
        }
        setupToolbar();
        initViews();
        setupListeners();
    }

    /**
     * Dismisses the loading dialog so it does not outlive the activity if the screen closes while
     * a request is pending.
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
}
