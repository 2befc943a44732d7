/*
 * Data binding for an OTP screen. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind; executeBindings later reads and clears those bits and updates only the
 * affected views. The title is formatted into an expiry message, which is hidden once the amount
 * is zero or less. The action button shows only when the screen is enabled and the amount has run
 * out.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class SolarisOtpBinding extends ItemDetailBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout contentLayout2;
    public final ConstraintLayout footerLayout;
    /**
     * Bits: 2 title, 4 amount, 8 enabled, 0x10 subtitle, 32 full refresh; 0x40 to 0x800 record
     * branch choices during executeBindings. The initial -1 is replaced by 32 when the constructor
     * calls invalidateAll.
     */
    public long mDirtyFlags = -1;

    static {
        // Slot 6 holds the included layout inside the view at index 1, and slots 7 to 10 are views
        // found by id. mapBindings uses these tables to fill an 11-slot array.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes = includes;
        includes.setIncludes(1, new String[]{"solaris_enroll_step_view"}, new int[]{6}, new int[]{R.layout.solaris_enroll_step_view});
        SparseIntArray viewIds = new SparseIntArray();
        sViewsWithIds = viewIds;
        viewIds.put(R.id.solaris_provisioning_guide_image, 7);
        sViewsWithIds.put(R.id.solaris_device_bind_input, 8);
        sViewsWithIds.put(R.id.solaris_otp_description_layout, 9);
        sViewsWithIds.put(R.id.button_layout, 10);
    }

    public SolarisOtpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        // 6 is the property id reported to observers; the other setters report 16, 17 and 25.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setAmount(Long amount) {
        this.amount = amount;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are snapshotted and cleared under the lock, so a setter that runs meanwhile
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String titleValue = this.title;
        Long amountValue = this.amount;
        Boolean enabledValue = this.enabled;
        String subtitleValue = this.subtitle;
        String expiryText;
        // 34 means title or full refresh. The later masks pair each field's bit with 32 the same
        // way: 36 amount, 48 subtitle, 44 amount or enabled.
        if ((dirtyFlags & 34) != 0) {
            expiryText = String.format(this.titleText.getResources().getString(R.string.reg_verify_expiry_timer_expires_in), new Object[]{titleValue});
        } else {
            expiryText = null;
        }
        long amountDirty = dirtyFlags & 36;
        int titleVisibility;
        boolean expired = false;
        if (amountDirty != 0) {
            // safeUnbox turns a null amount into 0, so null counts as expired. For example, amount
            // 0 hides the title text (4 is INVISIBLE), while amount 5 keeps it visible.
            expired = ViewDataBinding.safeUnbox(amountValue) <= 0;
            if (amountDirty != 0) {
                dirtyFlags |= expired ? 0x200 : 0x100;
            }
            titleVisibility = expired ? 4 : 0;
        } else {
            titleVisibility = 0;
        }
        long enabledDirty = dirtyFlags & 44;
        boolean isEnabled = false;
        if (enabledDirty != 0) {
            isEnabled = ViewDataBinding.safeUnbox(enabledValue);
            if (enabledDirty != 0) {
                dirtyFlags |= isEnabled ? 0x80 : 0x40;
            }
        }
        // 0x80 means enabled. When only enabled changed, expired is still false from above, so it
        // is recomputed here. Example: setEnabled(true) with amount 0 gives dirty 8, skips the
        // amount block, sets 0x80, computes expired as true and shows the button.
        if ((dirtyFlags & 128) != 0) {
            expired = ViewDataBinding.safeUnbox(amountValue) <= 0;
            if ((dirtyFlags & 36) != 0) {
                dirtyFlags |= expired ? 0x200 : 0x100;
            }
        }
        long actionDirty = dirtyFlags & 44;
        int actionVisibility = 0;
        if (actionDirty != 0) {
            // the action is shown only when enabled and the amount has run out
            boolean showAction = isEnabled && expired;
            if (actionDirty != 0) {
                dirtyFlags |= showAction ? 2048 : 1024;
            }
            actionVisibility = showAction ? 0 : 4;
        }
        if ((dirtyFlags & 34) != 0) {
            TextViewBindingAdapter.setText(this.titleText, expiryText);
        }
        if ((dirtyFlags & 36) != 0) {
            this.titleText.setVisibility(titleVisibility);
        }
        // Each view is touched only when its own bit or 32 is set.
        if ((dirtyFlags & 48) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
        if ((dirtyFlags & 44) != 0) {
            this.actionButton.setVisibility(actionVisibility);
        }
        // Runs only on a full refresh, joining the submit and accessibility_button strings into
        // the content description.
        if ((32 & dirtyFlags) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            String description = this.errorText.getResources().getString(R.string.submit) + " " + this.errorText.getResources().getString(R.string.accessibility_button);
            TextView textView = this.errorText;
            textView.setContentDescription(String.format(description));
        }
        ViewDataBinding.executeBindingsOn(this.includedBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work in the included binding also counts, so a flush covers both bindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 makes every masked branch in executeBindings run; the included binding is
            // invalidated as well.
            this.mDirtyFlags = 32;
        }
        this.includedBinding.invalidateAll();
        requestRebind();
    }

    public SolarisOtpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[10], (CardInfoBinding) bindings[6],
                (TextView) bindings[3], (TextView) bindings[2], (EditText) bindings[8], (Button) bindings[4],
                (TextView) bindings[5], (ConstraintLayout) bindings[9], (ImageView) bindings[7]);
        setContainedBinding(this.includedBinding);
        this.contentLayout2 = (ConstraintLayout) bindings[0];
        this.contentLayout2.setTag(null);
        this.footerLayout = (ConstraintLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionButton.setTag(null);
        this.errorText.setTag(null);
        setRootTag(root);
        // Ending with invalidateAll makes the first executeBindings fill every view.
        invalidateAll();
    }
}
