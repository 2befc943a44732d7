/*
 * Binds the bank account screen's layout to typed view references for the data-binding framework,
 * with no layout variables to push. The static table maps each view id to a slot index. The first
 * constructor asks ViewDataBinding.mapBindings to fill a 19-slot array, and the second casts those
 * slots into the parent class's view fields. One dirty flag, read and written under the instance
 * lock, records whether a rebind is pending: invalidateAll sets it, and requestRebind leads to
 * executeBindings, which only clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BankAccountBinding extends AbstractBankAccountBinding {
    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each index here must match the slot the second constructor casts; for example, the id put at
     * 17 is the slot cast to Button.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final FrameLayout rootView;

    static {
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.bank_scrollview, 1);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.bank_content, 2);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.bank_content_top, 3);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.account_name, 4);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.account_iban_title, 5);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.copy_link, 6);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.account_iban, 7);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_icon, 8);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_title, 9);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_bullet1, 10);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_text1, 11);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_bullet2, 12);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_text2, 13);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_bullet3, 14);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.educational_text3, 15);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.repayment_bottom_layout, 16);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.repayment_button, 17);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.progressbar, 18);
    }

    /**
     * The layout has no variables to evaluate, so a pass only marks the binding clean.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * 19 is the slot count: slot 0 for the root plus the 18 mapped ids.
     */
    public BankAccountBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public BankAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[4], (LinearLayout) bindings[2], (LinearLayout) bindings[3], (ScrollView) bindings[1], (TextView) bindings[6], (ImageView) bindings[10], (ImageView) bindings[12], (ImageView) bindings[14], (ImageView) bindings[8], (TextView) bindings[11], (TextView) bindings[13], (TextView) bindings[15], (TextView) bindings[9], (FrameLayout) bindings[18], (RelativeLayout) bindings[16], (Button) bindings[17]);
        // Starts with every bit set; invalidateAll below then sets the flag to 1 and schedules the
        // first pass.
        this.mDirtyFlags = -1;
        this.rootView = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings read from the root view, then stores this binding on
        // root through setRootTag.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
