/*
 * Data-binding class for the terms screen. It maps the root layout, an included agree-all button
 * layout, a title text, a web view and a text container into fields, then keeps the included
 * button binding in step. mapBindings fills five slots: 0 is the root, 1 the included button, 2
 * tv_tnc, 3 the web view and 4 the text container. The screen has no variables of its own, so
 * executeBindings only clears the dirty flag and runs the included binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class TermsAndConditionsBinding extends RegisterTncBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * Starts at -1, so everything counts as dirty until the constructor's invalidateAll sets it to
     * 2 and executeBindings resets it to 0.
     */
    public long dirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    static {
        INCLUDES.setIncludes(0, new String[]{"register_bottom_button_agree_all"},
                new int[]{1}, new int[]{R.layout.register_bottom_button_agree_all});
        VIEW_IDS.put(R.id.tv_tnc, 2);
        VIEW_IDS.put(R.id.webview_tc_container, 3);
        VIEW_IDS.put(R.id.textview_tc_container, 4);
    }

    public TermsAndConditionsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, INCLUDES, VIEW_IDS));
    }

    public TermsAndConditionsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (TextView) bindings[4], (ButtonBinding) bindings[1],
                (TextView) bindings[2], (WebView) bindings[3]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(bottomButton);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(bottomButton);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included button binding also counts, so either one reports pending
        // bindings.
        if (bottomButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        bottomButton.invalidateAll();
        requestRebind();
    }
}
