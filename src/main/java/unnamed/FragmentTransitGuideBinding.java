/*
 * Binds the transit card guide layout. The constructor maps the layout's views by id into the
 * fields inherited from the base binding, tags the root and asks for a first rebind. invalidateAll
 * and executeBindings share a dirty flag, each under the binding's lock. The layout binds no
 * expressions, so a rebind only clears that flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the fragment_transit_guide layout: the transit card guide with its action button.
 */
public class FragmentTransitGuideBinding extends TransitCardFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is a slot in the array that mapBindings fills. Slot 0 is the root
        // FrameLayout, so the five ids take slots 1 to 5 and the array needs 6 entries, the count
        // passed at 694.
        sViewsWithIds.put(R.id.transit_guide_action_button, 1);
        sViewsWithIds.put(R.id.transit_guide_title, 2);
        sViewsWithIds.put(R.id.transit_guide_card_image, 3);
        sViewsWithIds.put(R.id.transit_guide_content, 4);
        sViewsWithIds.put(R.id.transit_guide_scroll, 5);
    }

    private final FrameLayout mboundView0;
    /** One bit per variable, and 0x1L for a full rebind. */
    private long mDirtyFlags = -1L;

    public FragmentTransitGuideBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentTransitGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout; a mismatch fails here with
        // ClassCastException.
        super(bindingComponent, root, 0,
                (Button) bindings[1],
                (TextView) bindings[2],
                (ImageView) bindings[3],
                (ConstraintLayout) bindings[4],
                (ScrollView) bindings[5]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Taking the lock that executeBindings also holds keeps this mark from being lost
            // between its read and its reset of the flags.
            mDirtyFlags = 0x1L;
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
        // No observable field is watched, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The layout has no bound expressions; the flags are only cleared.
    }
}
