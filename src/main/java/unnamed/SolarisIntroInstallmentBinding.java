/*
 * View binding for the solaris_intro_installment layout. It holds final references to the layout's
 * views and two nested bindings, all filled in by the constructor, and inflates the layout through
 * the data binding library.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public abstract class SolarisIntroInstallmentBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button confirmButton;
    public final TextView descriptionView;
    public final View divider;

    public final CardInfoBinding includedBinding;
    public final SolarisIntroInstallmentIntroLayoutBinding headerBinding;
    public final ImageView iconView;
    public final LinearLayout rootLayout;
    public final ScrollView scrollView;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * Arguments are positional and differ from field order. button is confirm and button2 is
     * cancel, while textView, textView2 and textView3 become title, subtitle and description. The
     * int is passed to ViewDataBinding unchanged.
     */
    public SolarisIntroInstallmentBinding(Object obj, View view, int i, LinearLayout linearLayout,
                                          CardInfoBinding cardInfoBinding, Button button, Button button2,
                                          ImageView imageView, SolarisIntroInstallmentIntroLayoutBinding headerBinding, TextView textView,
                                          TextView textView2, TextView textView3, ScrollView scrollView, View view2) {
        super(obj, view, i);
        this.rootLayout = linearLayout;
        this.includedBinding = cardInfoBinding;
        this.confirmButton = button;
        this.cancelButton = button2;
        this.iconView = imageView;
        this.headerBinding = headerBinding;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.descriptionView = textView3;
        this.scrollView = scrollView;
        this.divider = view2;
    }

    public static SolarisIntroInstallmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses the library's default binding component; z is the attach-to-parent flag for
        // viewGroup.
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SolarisIntroInstallmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // The returned binding is cast, so the layout must map to this class or a subclass, or a
        // ClassCastException follows.
        return (SolarisIntroInstallmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.solaris_intro_installment, viewGroup, z, obj);
    }
}
