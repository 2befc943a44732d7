/*
 * Data binding for a review screen that includes a step view. Static tables map one include and
 * seven view ids to slots of an 11-entry bindings array, and the constructor passes those views to
 * the superclass. setTitle records the title and sets dirty bit 2. executeBindings formats title
 * and contract texts from string resources for the pending bits, then runs the included binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class SolarisReviewStartBinding extends AccessCardItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        // 11 slots match the count given to mapBindings. Slot 0 is the root, 1 and 2 are the
        // tagged text views, 3 is the include, and 4 to 10 come from sViewsWithIds.
        ViewDataBinding.IncludedLayouts iVar = new ViewDataBinding.IncludedLayouts(11);
        sIncludes = iVar;
        // The include for the root view (index 0) sits in slot 3 and uses layout
        // solaris_enroll_step_view.
        iVar.setIncludes(0, new String[]{"solaris_enroll_step_view"}, new int[]{3}, new int[]{R.layout.solaris_enroll_step_view});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.solaris_review_start_qes_samsung_pay_card_view, 4);
        sparseIntArray.put(R.id.solaris_review_start_qes_samsung_pay_card_image, 5);
        sparseIntArray.put(R.id.solaris_review_start_qes_samsung_pay_card, 6);
        sparseIntArray.put(R.id.solaris_review_start_qes_description_withdraw, 7);
        sparseIntArray.put(R.id.solaris_review_start_qes_card_terms_and_condition, 8);
        sparseIntArray.put(R.id.button_layout, 9);
        sparseIntArray.put(R.id.solaris_review_start_qes_apply, 10);
    }

    public SolarisReviewStartBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTitle(String string) {
        this.title = string;
        synchronized (this) {
            // Set under the same lock executeBindings uses to read and clear the flags, so a title
            // change is not lost.
            this.mDirtyFlags |= 2;
        }
        // Uses the same variable id that setVariable matches.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    // Writes the pending title and contract link texts to the views.
    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            // Reads and clears in one step, so a setTitle during this pass sets a fresh bit for
            // the next pass.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String str2 = this.title;
        // Mask 6 covers bit 2 (title set) and bit 4 (full invalidate). After only setTitle, j is
        // 2: the title is rewritten, and the contract text is skipped because j and 4 give 0.
        long j2 = j & 6;
        // The title goes first, then the card name string twice.
        String format = (j2 == 0) ? null : String.format(this.titleText.getResources().getString(R.string.solaris_amount_of_installment_text), new Object[]{str2, this.titleText.getResources().getString(R.string.solaris_samsung_pay_card), this.titleText.getResources().getString(R.string.solaris_samsung_pay_card)});
        if (j2 != 0) {
            TextViewBindingAdapter.setText(this.titleText, format);
        }
        // The contract text depends on no variable, so it is written only on a full invalidate.
        if ((j & 4) != 0) {
            TextView textView = this.statusText;
            TextViewBindingAdapter.setText(textView, String.format(textView.getResources().getString(R.string.solaris_contract_link), new Object[]{this.statusText.getResources().getString(R.string.solaris_official_name_of_installment)}));
        }
        // The included binding runs after this one's own views are set.
        ViewDataBinding.executeBindingsOn(this.headerBinding);
    }

    // Reports whether this binding or the included step view still has bindings to apply.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Marks every binding dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 drops a pending bit 2, but the title is still rewritten because mask 6
            // includes bit 4.
            this.mDirtyFlags = 4;
        }
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    public SolarisReviewStartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[9], (CardInfoBinding) bindings[3], (TextView) bindings[1], (Button) bindings[10], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[2], (TextView) bindings[6], (ImageView) bindings[5], (CardView) bindings[4]);
        // Starts with all bits set; invalidateAll below replaces them with 4.
        this.mDirtyFlags = -1;
        setContainedBinding(this.headerBinding);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        // Clears the binding tags on views that are bound by tag, now that mapping has read them.
        constraintLayout.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.statusText.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    // Sets a layout variable by its id, the same id its setter notifies.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this layout has no such variable.
        if (variableId == 22) {
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    // No observable field is bound, so a field change never needs a rebind.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable field is tracked.
        return false;
    }
}
