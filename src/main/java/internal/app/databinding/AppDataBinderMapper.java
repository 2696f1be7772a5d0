/*
 * Maps a layout resource id to its binding class; only the card info layout is known. The root
 * view's tag is checked before the binding is built, and unknown layouts return null.
 * collectDependencies lists the library's base adapters mapper as a dependency.
 */
package internal.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cardinfo.CardInfoFragmentNewBinding;

import com.evtabex.redhawk.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.rh_card_info_fragment_new, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for ids not in the table, so an unknown layout falls
        // through to null; the card info layout returns 1.
        int layoutIndex = layoutIds.get(layoutId);
        if (layoutIndex > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (layoutIndex != 1) {
                return null;
            } else {
                // Only this exact tag string is accepted. Any other non-null tag raises
                // IllegalArgumentException, with the received tag in the message.
                if ("layout/rh_card_info_fragment_new_0".equals(tag)) {
                    return new CardInfoFragmentNewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for rh_card_info_fragment_new is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Multi-root form: returns null when the layout is unknown or the first view has a tag. It
        // throws only when a known layout's first view is untagged, and it never builds a binding.
        if (layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
