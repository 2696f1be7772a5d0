/*
 * Shows the first stored guest profile as a card. The card has the name on two lines, the card
 * number, points, a disclaimer, an optional text colour, an optional background image, and a
 * square code image built from the card number. onCreateView inflates the data binding, loads
 * stored profiles through SyncHelper, and calls bindProfile only when a profile exists. The code
 * image is drawn later from a one-time pre-draw listener, because the image view has no height
 * until layout.
 */
package com.evtabex.redhawk.flows.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import cardinfo.CardInfoBindingBase;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.List;

/**
 * Shows the card for the first stored guest profile. If no profile exists, it calls getActivity().finish()
 * when getActivity() is non-null and returns the unbound view.
 */
public class ProfileInfoFragment extends Fragment {
    private MobileGuestProfileVo profile;
    private CardInfoBindingBase binding;

    private void loadQrCodeImage(final String qrCode) {
        // A null or empty card number leaves the code image view unset.
        if (qrCode != null && qrCode.length() != 0) {
            // getHeight() is 0 before layout, so the bitmap is built just before the first draw.
            // The listener removes itself after one run, and it returns true so that frame still
            // draws.
            binding.qrCodeImage.getViewTreeObserver().
                    addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The height is used for both sides, so the bitmap is square
                                    // and sized to the view's height whatever its width is.
                                    Bitmap bmp = AppUtils.createQrCode(qrCode, binding.qrCodeImage.getHeight(), binding.qrCodeImage.getHeight());
                                    binding.qrCodeImage.setImageBitmap(bmp);
                                    binding.qrCodeImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });

        }
    }

    private void bindProfile() {
        String name = profile.getFirstName() + "\n" + profile.getLastName();
        binding.nameText.setText(name);
        binding.cardNumberText.setText(profile.getCardNumber());

        //Sets the colors
        if(profile.getCardColor() != null) {
            // The colour is accepted with or without a '#'. "FF0000" becomes "#FF0000", while
            // "#FF0000" is used as given. Color.parseColor throws IllegalArgumentException on text
            // it cannot read.
            String color = profile.getCardColor().contains("#") ? profile.getCardColor() : "#"+profile.getCardColor();
            int colorInt = Color.parseColor(color);
            binding.nameText.setTextColor(colorInt);
            binding.cardNumberText.setTextColor(colorInt);
        }

        binding.cardPointsText.setText(profile.getPoints());
        binding.disclaimerText.setText(profile.getDisclaimer());

        //Gets the background image
        if(getActivity() != null && profile.getBackgroundImage() != null) {
            // Glide is tied to the host activity. The load is skipped when the fragment is
            // detached or the profile has no image.
            Glide.with(getActivity()).load(profile.getBackgroundImage()).into(binding.backgroundCard);
        }

        //Sets the code image built from the card number
        loadQrCodeImage(profile.getCardNumber());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.rh_card_info_fragment_new, container, false);

        //Loads the guest profile
        List<MobileGuestProfileVo> list = SyncHelper.loadGuestProfile();
        if(list != null && list.size() > 0) {
            // Only the first stored profile is shown, and any others are ignored.
            profile = list.get(0);
            bindProfile();
        }else if(getActivity() != null){
            getActivity().finish();
        }

        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectContentLogger.logSelectContent(AnalyticsKeys.accountTabInfo);
    }
}
