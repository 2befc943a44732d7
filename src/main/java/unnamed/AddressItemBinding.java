/*
 * Binds two inputs onto a layout of text fields: an enabled flag and a digit count. The flag picks
 * the input field's background drawable and whether the digit-count text is shown, and the count
 * fills that text from a plural resource. Each setter stores its value, ORs a bit into mDirtyFlags
 * under the object lock and requests a rebind. executeBindings later takes and clears those bits
 * in one locked step and updates only the views whose bits are set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class AddressItemBinding extends AddressItemBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slots in the bindings array; only slots 3 to 6 are located by
     * id here.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.address_item_country_title, 3);
        sViewsWithIds.put(R.id.address_item_line1, 4);
        sViewsWithIds.put(R.id.address_item_line2, 5);
        sViewsWithIds.put(R.id.address_item_city, 6);
    }

    // 0x1: enabled changed, 0x2: digit count changed, 0x4: rebind everything
    public long mDirtyFlags = -1L;

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // The lock guards mDirtyFlags against executeBindings, which reads and clears it inside
        // the same monitor.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setDigitCount(final int digitCount) {
        this.digitCount = digitCount;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public AddressItemBinding(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills a seven-element array, one slot per bound view, which the other
        // constructor casts into the base class fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {

        // Flags are copied and reset in one locked step, so a setter running during this pass sets
        // a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean enabled = this.enabled;
        int digitCount = this.digitCount;
        if ((dirtyFlags & 0x5L) != 0) {
            if (enabled) {
                dirtyFlags |= 0x10L;
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x8;
                dirtyFlags |= 0x20;
            }
        }
        android.graphics.drawable.Drawable inputFieldViewModelEnabledIsEnabledDrawableWinsetTextFieldsBgErrorInputFieldViewModelEnabledDrawableWinsetTextFieldsBgSelector = null;
        int inputFieldViewModelEnabledIsEnabledViewGONEViewVISIBLE = 0;

        // Mask 0x5 means the enabled flag changed or a full rebind was requested. After only
        // setEnabled the flags are 0x1, so this block runs but the 0x6 digit-count blocks below do
        // not.
        if ((dirtyFlags & 0x5L) != 0) {

            // Enabled (the error state) hides the count text and uses the error background;
            // disabled shows it and uses the selector.
            inputFieldViewModelEnabledIsEnabledViewGONEViewVISIBLE = enabled ? View.GONE : View.VISIBLE;
            inputFieldViewModelEnabledIsEnabledDrawableWinsetTextFieldsBgErrorInputFieldViewModelEnabledDrawableWinsetTextFieldsBgSelector = enabled ? AppCompatResources.getDrawable(this.inputField.getContext(), R.drawable.winset_text_fields_bg_error) : AppCompatResources.getDrawable(this.inputField.getContext(), R.drawable.winset_text_fields_bg_selector);
        }
        String solarisEnterDigitViewModelDigitCountInt0ViewModelDigitCountCapitalize = null;

        if ((dirtyFlags & 0x6L) != 0) {
            this.digitCountText.getResources().getQuantityString(R.plurals.solaris_enter_digit, digitCount, (Integer.valueOf(digitCount)));
            // getQuantityString chooses the plural form for digitCount and formats the same number
            // into it.
            solarisEnterDigitViewModelDigitCountInt0ViewModelDigitCountCapitalize = this.digitCountText.getResources().getQuantityString(R.plurals.solaris_enter_digit, digitCount, (Integer.valueOf(digitCount)));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.digitCountText, solarisEnterDigitViewModelDigitCountInt0ViewModelDigitCountCapitalize);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.digitCountText.setVisibility(inputFieldViewModelEnabledIsEnabledViewGONEViewVISIBLE);
            ViewBindingAdapter.setBackground(this.inputField, inputFieldViewModelEnabledIsEnabledDrawableWinsetTextFieldsBgErrorInputFieldViewModelEnabledDrawableWinsetTextFieldsBgSelector);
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
            // Assigning 0x4 rather than ORing it in is enough, since 0x4 passes both the 0x5 and
            // 0x6 masks in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public AddressItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.EditText) bindings[4]
                , (android.widget.EditText) bindings[5]
                , (android.widget.EditText) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        // Clears the tags that mapBindings read from these views.
        this.digitCountText.setTag(null);
        this.inputField.setTag(null);
        this.secondaryField.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings applies text, visibility and
        // background from the current values.
        invalidateAll();
    }
}
