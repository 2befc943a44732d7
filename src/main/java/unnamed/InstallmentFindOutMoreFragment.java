/*
 * Shows a fixed explanatory screen about installments. It sets the action bar title and fills a
 * heading and two paragraphs from format string resources. The installment name is passed into
 * each placeholder that needs it, along with an EUR amount formatted by CurrencyUtil and fixed
 * numbers. disposables is cleared when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

public class InstallmentFindOutMoreFragment extends Fragment {

    public final String tag = getClass().getSimpleName();

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails if the host is not a SpayBaseActivity; a null helper only skips the
        // title.
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(String.format(getString(R.string.solaris_more_about), getString(R.string.solaris_official_name_of_installment)));
        }
        // Inflated without a parent, so the XML root's layout parameters are not applied and
        // container is not used.
        View view = View.inflate(inflater.getContext(), R.layout.solaris_installment_find_out_more_fragment, null);
        // The name is read once and reused. The format arguments below are positional and must
        // match the resource's placeholders in order, or the text comes out wrong.
        String installment = getString(R.string.solaris_official_name_of_installment);
        ((TextView) view.findViewById(R.id.solaris_find_out_more_title_of_paragh1))
                .setText(getString(R.string.solaris_installment_find_out_more_title_of_paragh1_text, installment));
        ((TextView) view.findViewById(R.id.solaris_find_out_more_paragh1))
                .setText(getString(R.string.solaris_installment_find_out_more_paragh1_text,
                CurrencyUtil.formatCurrencyAmount("EUR", 10000L), 90,
                installment,installment,14,
                installment, installment, installment));
        ((TextView) view.findViewById(R.id.solaris_find_out_more_paragh2))
                .setText(getString(R.string.solaris_installment_find_out_more_paragh2_text, installment,
                installment, getString(R.string.solaris_samsung_pay_card), installment));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing before super disposes pending work while the view still exists.
        disposables.clear();
        super.onDestroyView();
    }
}
