package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the solaris_account_message_detail_activity layout, used by the message and the
 * seizure detail screens. The layout binds no values; the screens fill the views themselves.
 */
public class SolarisAccountMessageDetailActivityBinding extends MessageDetailBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root LinearLayout; the ids below take slots 1 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_detail_header, 1);
        sViewsWithIds.put(R.id.message_detail_title, 2);
        sViewsWithIds.put(R.id.message_detail_date, 3);
        sViewsWithIds.put(R.id.message_detail_content, 4);
        sViewsWithIds.put(R.id.message_detail_contents, 5);
        sViewsWithIds.put(R.id.message_detail_container, 6);
        sViewsWithIds.put(R.id.message_detail_loading, 7);
    }

    public final LinearLayout rootLayout;
    /** -1 marks everything dirty until the first executeBindings. */
    public long mDirtyFlags = -1L;

    public SolarisAccountMessageDetailActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public SolarisAccountMessageDetailActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (View) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (LinearLayout) bindings[6],
                (View) bindings[7]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    // The layout has no bound expressions; only the flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // The layout declares no variables, so none is taken.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
