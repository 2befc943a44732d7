/*
 * View binding for a layout of account details, built by the data-binding runtime from a root
 * view. The first constructor runs ViewDataBinding.mapBindings to collect the root and 16
 * ID-tagged views into an array. The second constructor hands those views to the superclass and
 * schedules a rebind. No expressions are bound, so dirtyFlags only records whether that rebind has
 * run, guarded by the instance lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class AccountBinding extends SolarisAccountInformationActivityBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array; slot 0 is the root ScrollView, so IDs
     * take 1 to 16.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.person_name, 1);
        sViewsWithIds.put(R.id.account_iban_title, 2);
        sViewsWithIds.put(R.id.copy_link, 3);
        sViewsWithIds.put(R.id.account_iban, 4);
        sViewsWithIds.put(R.id.account_bic, 5);
        sViewsWithIds.put(R.id.account_balance, 6);
        sViewsWithIds.put(R.id.withdraw_button, 7);
        sViewsWithIds.put(R.id.account_linked_account_category_layout, 8);
        sViewsWithIds.put(R.id.account_linked_account_layout, 9);
        sViewsWithIds.put(R.id.account_linked_account_iban, 10);
        sViewsWithIds.put(R.id.account_linked_account_bank_name_layout_divider, 11);
        sViewsWithIds.put(R.id.account_linked_account_bank_name_layout, 12);
        sViewsWithIds.put(R.id.account_linked_account_bank_name, 13);
        sViewsWithIds.put(R.id.statement_of_account_button, 14);
        sViewsWithIds.put(R.id.splitpay_statement_account_button, 15);
        sViewsWithIds.put(R.id.progressbar, 16);
    }

    public final ScrollView scrollView;
    public long dirtyFlags;

    public AccountBinding(DataBindingComponent bindingComponent, View root) {
        // The array size is 17 because it holds the root at index 0 plus the 16 IDs registered
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound here, so running the bindings only clears the pending flag.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading under the same lock as executeBindings and invalidateAll means a concurrent
            // reset or invalidation is seen whole.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public AccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass parameter expects; the order must match the
        // superclass signature, not the slot numbers, or a ClassCastException or wrong field
        // assignment follows.
        super(bindingComponent, root, 0,
                (TextView) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[13],
                (LinearLayout) bindings[12],
                (View) bindings[11],
                (LinearLayout) bindings[8],
                (TextView) bindings[10],
                (LinearLayout) bindings[9],
                (TextView) bindings[3],
                (TextView) bindings[1],
                (FrameLayout) bindings[16],
                (Button) bindings[15],
                (Button) bindings[14],
                (Button) bindings[7]);
        // -1 sets every bit, so the binding counts as pending until the first executeBindings.
        this.dirtyFlags = -1;
        this.scrollView = (ScrollView) bindings[0];
        // Clearing the tag on the root removes the layout marker that mapBindings read, before
        // setRootTag stores this binding on the root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marking dirty before requestRebind ensures hasPendingBindings reports true until the
            // scheduled executeBindings resets it to 0.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
