/*
 * Concrete binding for the card info layout. The static table maps view ids to slots, mapBindings
 * fills a nine-slot array from the root, and the private constructor hands those slots to the base
 * class. Dirty state is one long guarded by the instance lock: markDirty sets it and requests a
 * rebind, and executeBindings clears it without writing to any view.
 */
package cardinfo;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ExoBoldTextView;
import com.evtabex.redhawk.common.fonts.ExoRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;

public class CardInfoFragmentNewBinding extends CardInfoBindingBase {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots for mapBindings. Each slot number must match the index cast in the
     * private constructor; for example, R.id.qrCodeImage goes to slot 4 and is read back as
     * bindings[4].
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits are set at start, so hasPendingBindings() reports pending work even before markDirty runs.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.backgroundCard, 1);
        sViewsWithIds.put(R.id.nameText, 2);
        sViewsWithIds.put(R.id.cardNumberText, 3);
        sViewsWithIds.put(R.id.qrCodeImage, 4);
        sViewsWithIds.put(R.id.card_balance_layout, 5);
        sViewsWithIds.put(R.id.cardPointsTextTitle, 6);
        sViewsWithIds.put(R.id.cardPointsText, 7);
        sViewsWithIds.put(R.id.txtDisclaimer, 8);
    }

    public CardInfoFragmentNewBinding(DataBindingComponent bindingComponent, View root) {
        // The nine slots are slot 0 for the root plus the eight ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, sViewsWithIds));
    }

    private CardInfoFragmentNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (LinearLayout) bindings[5], (ExoRegularTextView) bindings[3], (ExoBoldTextView) bindings[7], (ExoBoldTextView) bindings[6], (ProximaNovaSemiBoldTextView) bindings[2], (ImageView) bindings[4], (ExoRegularTextView) bindings[8]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag on the slot-0 view, then setRootTag links the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // This overwrites the flags rather than ORing into them, so the all-ones start value
            // becomes 1. Either way, hasPendingBindings stays true until executeBindings runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any flag is set. executeBindings() is what clears them.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
