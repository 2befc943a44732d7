/*
 * Shows the verification screen offering a temporary transaction as the identity check for a card
 * being registered. The text is built from the IdvInfoVO held by the host activity's scenario
 * manager, and the fragment pops itself off the back stack when there is none. The request button
 * stores that info as the selected method and asks RegistrationController for a SELECT_IDV
 * operation. The cancel button cancels registration, and tapping the underlined second line swaps
 * the short explanation for the detailed one. The host must be a RegistrationActivity.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.util.Formatter;

import unnamed.ActionBarHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegCardTempTransactionFragment extends Fragment {
    public static final String logTag = RegCardTempTransactionFragment.class.getSimpleName();
    public RegistrationActivity activity = null;
    public Button completionCancelButton;
    public View layoutView;

    /**
     * The helper can be null, in which case only the window title set in onCreateView applies.
     */
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = this.activity.getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.reg_verify_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logInfo(logTag, "onCreateView");
        // Must be assigned before customizeActionBar and inflateLayout, which both read it; a host
        // that is not a RegistrationActivity fails here with ClassCastException.
        this.activity = (RegistrationActivity) getActivity();
        customizeActionBar();
        this.activity.setTitle(R.string.reg_verify_title);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.layoutView = inflater.inflate(R.layout.register_temptransaction, container, false);
        inflateLayout();
        return this.layoutView;
    }

    public void inflateLayout() {
        WpLogger.logInfo(logTag, "inflateLayout");
        final TextView topText = (TextView) this.layoutView.findViewById(R.id.transaction_top);
        final TextView midText = (TextView) this.layoutView.findViewById(R.id.transaction_mid);
        final TextView midDetailText = (TextView) this.layoutView.findViewById(R.id.transaction_mid_detail);
        final TextView mid2Text = (TextView) this.layoutView.findViewById(R.id.transaction_mid2);
        // Captured as final so the request button's listener sends the same object that the text
        // was built from.
        final IdvInfoVO idnv = this.activity.scenarioManager.getIdvInfo();
        if (idnv != null) {
            WpLogger.logInfo(logTag, "inflateLayout idnv.mType : " + idnv.idvType);
            Formatter formatter = new Formatter();
            if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.BR)) {
                formatter.format(this.activity.getResources().getString(R.string.reg_verify_type_4cent_desc_top_brazil), this.activity.getResources().getString(R.string.reg_verify_type_4cent_temp_transaction));
            } else {
                formatter.format(this.activity.getResources().getString(R.string.reg_verify_type_4cent_desc_top), this.activity.getResources().getString(R.string.reg_verify_type_4cent_temp_transaction), idnv.phone + " " + idnv.email);
            }
            topText.setText(formatter.toString());
        } else {
            // Popping the back stack leaves the rest of this method to run, so the buttons below
            // are still wired up.
            this.activity.getSupportFragmentManager().popBackStack();
        }
        Button reqTransaction = (Button) this.layoutView.findViewById(R.id.req_transaction);
        reqTransaction.setVisibility(View.VISIBLE);
        reqTransaction.setText(Html.fromHtml("<u>" + getString(R.string.reg_verify_type_4cent_temp_transaction) + "</u>"));
        reqTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpayCommonUtils.logBigData("155", "1556", -1L, null);
                // The choice is stored on the scenario manager first, then the same object goes
                // with the SELECT_IDV request.
                RegCardTempTransactionFragment.this.activity.scenarioManager.setSelectedIdv(idnv);
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, idnv);
            }
        });
        // Underline the link-like text
        mid2Text.setPaintFlags(mid2Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // One-way toggle: nothing in this fragment makes the short text or the link visible again.
        mid2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                midText.setVisibility(View.GONE);
                mid2Text.setVisibility(View.GONE);
                midDetailText.setVisibility(View.VISIBLE);
            }
        });
        // Kept in a field, unlike the other views, so it is reachable outside this method.
        this.completionCancelButton = (Button) this.layoutView.findViewById(R.id.completion_cancel);
        this.completionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpayCommonUtils.logBigData("155", "1558", -1L, null);
                RegCardTempTransactionFragment.this.activity.scenarioManager.cancelRegistration();
            }
        });
    }
}
