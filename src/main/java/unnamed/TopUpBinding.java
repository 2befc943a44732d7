/*
 * Data-binding class for the top-up screen that maps the inflated layout's views into the base
 * binding's fields. It fills the four quick-amount buttons and the amount field's currency symbol
 * with fixed EUR values. Binding is driven by a dirty-flag word guarded by the instance lock:
 * invalidateAll sets it, hasPendingBindings reports it and executeBindings consumes it. Because
 * nothing variable is bound, all the work happens on the first pass after an invalidation.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.solaris.repayment.RequestRepaymentView;

public class TopUpBinding extends BaseTopUpBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 6 through 17 of the bindings array. Slots 1 to 5 are found through
     * binding tags instead, and slot 0 holds the root ScrollView.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final TextView amountText;

    static {
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.topup_content, 6);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.topup_top, 7);
        sViewsWithIds.put(com.google.android.material.R.id.title, 8);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.available_limit, 9);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.top_up_desc, 10);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.amount_warning_msg, 11);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.topup_amount_edit, 12);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.withdraw_amount_error_msg, 13);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.check_plans_button, 14);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.request_repayment_view, 15);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.repayment_bottom_layout, 16);
        sViewsWithIds.put(com.samsung.android.samsungpay.gear.R.id.repayment_button, 17);
    }

    public TopUpBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is the slot count, one past the highest index, 17, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public TopUpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow slot order, so each index must match the layout; a view of the wrong
        // type fails with ClassCastException during construction.
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[5], (Button) bindings[4], (Button) bindings[3], (TextView) bindings[11], (TextView) bindings[9], (Button) bindings[14], (RelativeLayout) bindings[16], (Button) bindings[17], (RequestRepaymentView) bindings[15], (ScrollView) bindings[0], (TextView) bindings[8], (TextView) bindings[10], (EditText) bindings[12], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (TextView) bindings[13]);
        this.mDirtyFlags = -1;
        // Tags used to locate these views during mapping are cleared once the fields are assigned.
        this.amount100Button.setTag(null);
        this.amount10Button.setTag(null);
        this.amount20Button.setTag(null);
        this.amount50Button.setTag(null);
        this.amountText = (TextView) bindings[1];
        this.amountText.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules the first executeBindings, which fills in the
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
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
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing the flags in one locked step means an invalidateAll that
            // arrives during the text updates marks a fresh pass instead of being lost.
            this.mDirtyFlags = 0;
        }
        if ((1 & dirtyFlags) != 0) {
            // The amounts 10000, 1000, 2000 and 5000 go to the buttons named 100, 10, 20 and 50,
            // each prefixed with "+ ".
            TextViewBindingAdapter.setText(this.amount100Button, String.format("+ %s", new Object[]{CurrencyUtil.formatCurrencyAmount("EUR", 10000L)}));
            TextViewBindingAdapter.setText(this.amount10Button, String.format("+ %s", new Object[]{CurrencyUtil.formatCurrencyAmount("EUR", 1000L)}));
            TextViewBindingAdapter.setText(this.amount20Button, String.format("+ %s", new Object[]{CurrencyUtil.formatCurrencyAmount("EUR", 2000L)}));
            TextViewBindingAdapter.setText(this.amount50Button, String.format("+ %s", new Object[]{CurrencyUtil.formatCurrencyAmount("EUR", 5000L)}));
            TextViewBindingAdapter.setText(this.amountText, CurrencyUtil.getCurrencySymbol("EUR"));
        }
    }
}
