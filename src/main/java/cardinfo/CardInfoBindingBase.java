/*
 * Base class for a data-binding class for a card info layout. A subclass resolves the views from
 * the inflated layout and passes them to the constructor, which stores them as public fields. The
 * binding component, root view and local field count go on to ViewDataBinding.
 */
package cardinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.evtabex.redhawk.common.fonts.ExoBoldTextView;
import com.evtabex.redhawk.common.fonts.ExoRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;

public abstract class CardInfoBindingBase extends ViewDataBinding {
    public final ImageView backgroundCard;
    public final ExoRegularTextView cardNumberText;
    public final ExoBoldTextView cardPointsText;
    public final ExoRegularTextView disclaimerText;
    public final ProximaNovaSemiBoldTextView nameText;
    public final ImageView qrCodeImage;

    /**
     * The subclass calls this with views already cast from its mapped bindings array. Six of the
     * passed views are kept, each as a public final reference fixed for the life of the binding.
     */
    protected CardInfoBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView backgroundCard, LinearLayout cardBalanceLayout, ExoRegularTextView cardNumberText, ExoBoldTextView cardPointsText, ExoBoldTextView cardPointsTextTitle, ProximaNovaSemiBoldTextView nameText, ImageView qrCodeImage, ExoRegularTextView disclaimerText) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundCard = backgroundCard;
        this.cardNumberText = cardNumberText;
        this.cardPointsText = cardPointsText;
        this.nameText = nameText;
        this.qrCodeImage = qrCodeImage;
        this.disclaimerText = disclaimerText;
    }
}
