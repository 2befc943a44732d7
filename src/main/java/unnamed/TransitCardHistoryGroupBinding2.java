/*
 * Binds one TransitHistoryInfo's date into the heading TextView. The setter sets bit 0x1 and
 * requests a rebind, while invalidateAll resets the flags to 0x2. executeBindings takes and clears
 * the flags under the object lock and writes the text when either bit is set, so a null info
 * clears the heading.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo;

/**
 * Binding for the transit_card_history_group layout: the date heading over one day of trips.
 */
public class TransitCardHistoryGroupBinding2 extends TransitCardHistoryGroupBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The title view goes into slot 1 of the bindings array; slot 0 holds the root
        // LinearLayout.
        sViewsWithIds.put(R.id.transit_history_group_title, 1);
    }

    private final LinearLayout mboundView0;
    /** One bit per variable, and 0x2L for a full rebind. */
    private long mDirtyFlags = -1L;

    public TransitCardHistoryGroupBinding2(DataBindingComponent bindingComponent, View root) {
        // 2 is the size of the bindings array, one slot for the root and one for the mapped title
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TransitCardHistoryGroupBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This leaves a full rebind pending, so the first executeBindings writes the title even
        // before any info is set.
        invalidateAll();
    }

    @Override
    public void setTransitHistoryInfo(TransitHistoryInfo transitHistoryInfo) {
        this.transitHistoryInfo = transitHistoryInfo;
        synchronized (this) {
            // The bit is ORed in, so a pending full rebind (0x2) is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 is enough, because that bit alone makes executeBindings rewrite every
            // bound view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Variables are set through their setters; none is set by id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared together under the lock, so a bit a setter sets
            // meanwhile is seen by the next pass instead of being dropped.
            mDirtyFlags = 0;
        }
        TransitHistoryInfo info = transitHistoryInfo;
        // 0x3 covers both bits. After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the
        // title is written.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(titleView, info != null ? info.date : null);
        }
    }
}
