/*
 * Shows a signed-out screen whose two text views each open an activity when tapped: the sign-in
 * text calls SignInActivity.start and the sign-up text calls SignupActivity.start, both with the
 * host activity saved in onCreateView. The static start method sends a caller straight to
 * SignInActivity and closes the caller. onCreateView must inflate root before the views are looked
 * up, and the views must be found before listeners are attached.
 */
package com.evtabex.redhawk.flows.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.utils.AppUtils;

/**
 * <h1>SignOutFragment</h1>
 * <p>
 * Offers a signed-out user the actions to sign in again or to start signing up.
 * </p>
 */
public class SignOutFragment extends Fragment {

    public static final String LOG_TAG = SignOutFragment.class.getSimpleName();

    private TextView mSignInText;

    private TextView mSignUpText;

    private View root;

    private Activity mContext;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing SignInActivity in the task,
     * and finish closes the caller. overridePendingTransition(0, 0) then turns off the enter and
     * exit animations for this switch.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root= inflater.inflate(R.layout.rh_sign_out_fragment,container,false);
        // The host activity is saved here because both click listeners pass it to the start
        // methods later.
        mContext = this.getActivity();
        // initViews must run before validateViews, or the listeners would be set on null fields.
        initViews();
        validateViews();
        return root;
    }

    private void initViews(){
        mSignInText = (TextView) AppUtils.findCachedView(root, R.id.sign_in_text_view);
        mSignUpText = (TextView)AppUtils.findCachedView(root, R.id.sign_up_text_view);
    }

    private void validateViews(){
        mSignInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 SignInActivity.start(mContext);
            }
        });

        mSignUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignupActivity.start(mContext);

            }
        });
    }

}
