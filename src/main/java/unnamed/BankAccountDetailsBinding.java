/*
 * Builds a view-binding object for a bank-account details layout. The first constructor maps each
 * view id into a 13-slot array, and the second unpacks that array into typed fields. Slot 0 is the
 * root ScrollView, and the twelve child views go to the base class. No data variables are bound
 * here: executeBindings only clears the dirty flags, and hasPendingBindings just tests them.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class BankAccountDetailsBinding extends BankAccountDetailsBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array, from 1 to 12, leaving slot 0 for
     * the root view.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final ScrollView scrollView;

    static {
        sViewsWithIds.put(R.id.bank_content, 1);
        sViewsWithIds.put(R.id.bank_content_top, 2);
        sViewsWithIds.put(R.id.account_name, 3);
        sViewsWithIds.put(R.id.account_iban, 4);
        sViewsWithIds.put(R.id.copy_link, 5);
        sViewsWithIds.put(R.id.educational_title, 6);
        sViewsWithIds.put(R.id.educational_bullet1, 7);
        sViewsWithIds.put(R.id.educational_text1, 8);
        sViewsWithIds.put(R.id.educational_bullet2, 9);
        sViewsWithIds.put(R.id.educational_text2, 10);
        sViewsWithIds.put(R.id.educational_bullet3, 11);
        sViewsWithIds.put(R.id.educational_text3, 12);
    }

    public BankAccountDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The size 13 covers the root in slot 0 plus the twelve ids registered above, and
        // sIncludes being null means the layout has no included sub-layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public BankAccountDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the slot numbers in sViewsWithIds, so changing an id's slot there
        // means changing the index here too.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[2]
                , (Button) bindings[5]
                , (ImageView) bindings[7]
                , (ImageView) bindings[9]
                , (ImageView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[10]
                , (TextView) bindings[12]
                , (TextView) bindings[6]
        );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the rebind it schedules only runs once
        // the binding is complete.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Every read and write of mDirtyFlags locks on this instance, so invalidation and
        // execution on different threads see a consistent value.
        synchronized (this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag to 1, so hasPendingBindings stays true until executeBindings zeroes
            // it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
