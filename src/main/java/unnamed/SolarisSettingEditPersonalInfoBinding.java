package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.Person.Address;

/**
 * Binding for the solaris_setting_edit_personal_info layout. It writes the person's e-mail into
 * the e-mail input and the shown address into the address text; SolarisPersonInfoFragment drives
 * the buttons and the tax number itself.
 */
public class SolarisSettingEditPersonalInfoBinding extends AddressFormBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root LinearLayout; the ids below take slots 1 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.personal_info_layout, 1);
        sViewsWithIds.put(R.id.personal_info_content, 2);
        sViewsWithIds.put(R.id.personal_info_address_button, 3);
        sViewsWithIds.put(R.id.personal_info_footer, 4);
        sViewsWithIds.put(R.id.personal_info_phone_button, 5);
        sViewsWithIds.put(R.id.personal_info_email, 6);
        sViewsWithIds.put(R.id.personal_info_scroll, 7);
        sViewsWithIds.put(R.id.personal_info_close, 8);
        sViewsWithIds.put(R.id.personal_info_tax_number, 9);
        sViewsWithIds.put(R.id.personal_info_tax_number_error, 10);
        sViewsWithIds.put(R.id.personal_info_save, 11);
        sViewsWithIds.put(R.id.personal_info_address, 12);
    }

    public final LinearLayout rootLayout;
    /** The text inside the address button that shows the address. */
    public final TextView addressText;
    /**
     * Bit 0x1 marks the person as changed, 0x2 the address, 0x4 a full rebind. -1 marks everything
     * dirty until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    public SolarisSettingEditPersonalInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public SolarisSettingEditPersonalInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order; each index is the slot given above.
        super(bindingComponent, root, 0,
                (View) bindings[1],
                (View) bindings[2],
                (View) bindings[3],
                (View) bindings[4],
                (View) bindings[5],
                (EditText) bindings[6],
                (ScrollView) bindings[7],
                (View) bindings[8],
                (EditText) bindings[9],
                (TextView) bindings[10],
                (View) bindings[11]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addressText = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPerson(Person person) {
        this.mPerson = person;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setAddress(Address address) {
        this.mAddress = address;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x5: the person changed or a full rebind; a null person clears the e-mail.
        if ((dirtyFlags & 0x5L) != 0 && inputField != null) {
            TextViewBindingAdapter.setText(inputField, mPerson != null ? mPerson.email : null);
        }
        // 0x6: the address changed or a full rebind.
        if ((dirtyFlags & 0x6L) != 0 && addressText != null) {
            TextViewBindingAdapter.setText(addressText, formatAddress(mAddress));
        }
    }

    /**
     * The address as one text: street lines, then postal code and city, then the country; empty
     * parts are left out.
     */
    private static String formatAddress(Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        String cityLine = TextUtils.join(" ", new String[]{
                address.postalCode == null ? "" : address.postalCode,
                address.city == null ? "" : address.city}).trim();
        for (String part : new String[]{address.line1, address.line2, cityLine, address.country}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
