/*
 * Binds two phone entries and a dialog title to their views. setPrimaryItem sets dirty bit 1,
 * setSecondaryItem sets bit 2, and invalidateAll sets bit 4; executeBindings takes and clears the
 * bits under the lock, then updates only the view groups whose bits are set. The masks 5 and 6
 * both include bit 4, so a full invalidate refreshes both entries and the title.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class SolarisPhonenumConfirmDialogBinding extends ViewBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts EMPTY_INCLUDES = null;

    /**
     * Puts the two radio buttons at slots 6 and 7 of the eight-slot array filled by mapBindings;
     * the constructor casts the array entries by these positions.
     */
    @Nullable
    public static final SparseIntArray VIEW_IDS;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 4.
     */
    public long dirtyFlags = -1;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.phonenumber_confirm_radio1, 6);
        VIEW_IDS.put(R.id.phonenumber_confirm_radio2, 7);
    }

    public SolarisPhonenumConfirmDialogBinding(@NonNull DataBindingComponent dataBindingComponent, @SuppressLint("UnknownNullness") @NonNull View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 8,
                EMPTY_INCLUDES, VIEW_IDS));
    }

    @Override
    public void setSecondaryItem(@Nullable PhoneUtils.PhoneInfo item) {
        this.secondaryItem = item;
        // The lock is the one executeBindings uses to read and clear the bits, so a bit set during
        // a bind is not lost.
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setPrimaryItem(@Nullable PhoneUtils.PhoneInfo item) {
        this.primaryItem = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        boolean isPrimaryGone;
        String primaryName;
        String primaryFormatted;
        boolean isSecondaryGone;
        String secondaryName = null;
        String secondaryFormatted;
        long flags;

        // The bits are copied and cleared in one locked step, so any setter that runs during this
        // pass schedules another rebind.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }

        PhoneUtils.PhoneInfo primary = primaryItem;
        PhoneUtils.PhoneInfo secondary = secondaryItem;

        // Example: flags of 1 (only the primary item set) give 1 here and 0 for the secondary and
        // title masks, so only the primary views change.
        long pFlags = flags & 5L;
        if (pFlags != 0) {
            isPrimaryGone = false;
            String code = null;
            String number = null;
            primaryName = null;
            if (primary != null) {
                code = primary.countryCode;
                primaryName = primary.displayName;
                number = primary.nationalNumber;
            }
            // An empty or null display name hides the name view. The number is formatted even when
            // the item is null, in which case both of its parts are null.
            boolean emptyName = TextUtils.isEmpty(primaryName);
            primaryFormatted = PhoneUtils.formatPhoneNumber(code, number);
            if (pFlags != 0) {
                // Bits 32 and 64, and 8 and 16 below, only record which visibility branch this
                // pass took; no later check reads them.
                flags = emptyName ? flags | 64 : flags | 32;
            }
            if (emptyName) isPrimaryGone = true;
        } else {
            isPrimaryGone = false;
            primaryFormatted = null;
            primaryName = null;
        }

        long sFlags = flags & 6L;
        if (sFlags != 0) {
            isSecondaryGone = false;
            String code = null;
            String number = null;
            if (secondary != null) {
                number = secondary.nationalNumber;
                secondaryName = secondary.displayName;
                code = secondary.countryCode;
            }
            boolean emptyName = TextUtils.isEmpty(secondaryName);
            secondaryFormatted = PhoneUtils.formatPhoneNumber(code, number);
            if (sFlags != 0) {
                flags = emptyName ? flags | 16 : flags | 8;
            }
            if (emptyName) isSecondaryGone = true;
        } else {
            isSecondaryGone = false;
            secondaryFormatted = null;
        }

        if ((flags & 6L) != 0) {
            TextViewBindingAdapter.setText(secondaryNameView, secondaryName);
            secondaryNameView.setVisibility(isSecondaryGone ? View.GONE : View.VISIBLE);
            TextViewBindingAdapter.setText(secondaryNumberView, secondaryFormatted);
        }

        if ((flags & 5L) != 0) {
            TextViewBindingAdapter.setText(primaryNameView, primaryName);
            primaryNameView.setVisibility(isPrimaryGone ? View.GONE : View.VISIBLE);
            TextViewBindingAdapter.setText(primaryNumberView, primaryFormatted);
        }

        // The title is set only on a full invalidate; it formats one string resource with a second
        // one as its argument.
        if ((flags & 4L) != 0) {
            TextView tv = titleView;
            TextViewBindingAdapter.setText(tv,
                    String.format(tv.getResources().getString(R.string.solaris_phone_confirm_dialog_title),
                            titleView.getResources().getString(R.string.solaris_samsung_pay_card)));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Clears the tags on the root and the bound views that mapBindings used to find them, links
     * the root to this binding, and schedules a first full bind through invalidateAll.
     */
    public SolarisPhonenumConfirmDialogBinding(@NonNull DataBindingComponent dataBindingComponent,
                                                @SuppressLint("UnknownNullness") @NonNull View root, @Nullable Object[] os) {
        super(dataBindingComponent, root, 0, (RadioButton) os[6],
                (RadioButton) os[7], (TextView) os[2], (TextView) os[4],
                (TextView) os[3], (TextView) os[5], (TextView) os[1]);

        rootLayout = (ConstraintLayout) os[0];
        rootLayout.setTag(null);

        secondaryNameView.setTag(null);
        primaryNameView.setTag(null);
        secondaryNumberView.setTag(null);
        primaryNumberView.setTag(null);
        titleView.setTag(null);

        setRootTag(root);
        this.invalidateAll();
    }
}
