/*
 * Reuses the terms screen for the privacy policy by adding the page address to its own launch
 * intent, under "mPrivacyPolicy", before the parent's onCreate runs.
 */
package com.evtabex.redhawk.flows;

import android.os.Bundle;

import com.evtabex.redhawk.flows.offers.offertypes.TermsConditionActivity;

/**
 * The privacy policy: the terms screen in its privacy mode, on the bundled page.
 */
public class PrivacyActivity extends TermsConditionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("mPrivacyPolicy", "file:///android_asset/privacy_policy.html");
        super.onCreate(savedInstanceState);
    }
}
