/*
 * Shows the last guide page and ends the guide. It picks the image and text by platform, NFC state
 * and MST support, and on OK stores the checkbox choice. It then shows a "card added" toast for
 * the newly provisioned card and tells the shared RegGuideManager to finish. The page registers
 * itself as step 4, so the manager's goNext2 closes the activity with RESULT_OK rather than moving
 * on. The enrollment ID and the provisioned token are both read from RegistrationController, which
 * must already hold a token result when OK is tapped.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.CardHolderNameConfig;
import unnamed.GearManagerChecker;
import unnamed.PropertyStore2;
import unnamed.SpayBaseFragment;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegGuideFourthFragment extends SpayBaseFragment implements View.OnClickListener {
    public Activity activity = null;
    public RegGuideManager guideManager = null;
    public Button okButton = null;
    public View rootView = null;
    /**
     * The checkbox value is written to PropertyStore2 each time OK is tapped.
     */
    public CheckBox checkBox = null;

    public static final String TAG = RegGuideFourthFragment.class.getSimpleName();

    /**
     * Constructor
     */
    public RegGuideFourthFragment() {

    }

    /**
     * onCreateView
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        WpLogger.i(TAG, "onCreateView");

        this.rootView = inflater.inflate(R.layout.register_gear_pay_guide_step4, container, false);

        this.okButton = (Button) this.rootView.findViewById(R.id.reg_guide_ok);
        this.checkBox = (CheckBox) this.rootView.findViewById(R.id.reg_guide_check_box);

        this.activity = getActivity();
        this.guideManager = ((RegGuideActivity) this.activity).guideManager;
        // Step 4 is the only value for which goNext2 ends the activity.
        this.guideManager.setCurrentStep(4);
        this.okButton.setOnClickListener(this);
        // There are three cases. Wear OS uses nfc_only_1 and the "water" text. NFC enabled uses
        // the mst_nfc_2 image with MST or NFC text depending on the card. Anything else uses
        // nfc_only_2 with the NFC text.
        if (GearManagerChecker.isActivatedWearOSPlugin()) {
            ((ImageView) this.rootView.findViewById(R.id.pay_compapp_image_howtouse)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_image_nfc_only_1));
            ((TextView) this.rootView.findViewById(R.id.pay_compapp_text_howtouse)).setText(R.string.howtouse_using_intro_4_water);
        } else if (ActivityUtil.isNfcEnabled()) {
            if (isMstSupported(RegistrationController.getInstance().getEnrollmentId())) {
                ((TextView) this.rootView.findViewById(R.id.pay_compapp_text_howtouse)).setText(R.string.howtouse_using_intro_4_mst);
            } else {
                ((TextView) this.rootView.findViewById(R.id.pay_compapp_text_howtouse)).setText(R.string.howtouse_using_intro_4_nfc);
            }
            ((ImageView) this.rootView.findViewById(R.id.pay_compapp_image_howtouse)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_image_mst_nfc_2));
        } else {
            ((ImageView) this.rootView.findViewById(R.id.pay_compapp_image_howtouse)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_image_nfc_only_2));
            ((TextView) this.rootView.findViewById(R.id.pay_compapp_text_howtouse)).setText(R.string.howtouse_using_intro_4_nfc);
        }
        customizeActionBar();

        return this.rootView;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("211");
        super.onResume();
    }

    /**
     * isMstSupported
     *
     * @param tokenID Token Id
     */
    public final boolean isMstSupported(String tokenID) {
        // Both must hold: the device must offer MST and the enrolled card must be an MST card.
        // Either check failing gives false.
        if (ActivityUtil.isMstAvailable() && ActivityUtil.isMstCard(tokenID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * customizeActionBar
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void customizeActionBar() {

        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(getString(R.string.help_how_to_use_samsung_pay, getString(R.string.app_name)));
        }
    }

    /**
     * click event
     *
     * @param v current view
     */
    @Override
    public void onClick(View v) {
        WpLogger.i(TAG, "onClick()");

        // The choice is logged as 1 for checked and 0 for unchecked under the same event ID, then
        // stored.
        if (this.checkBox.isChecked()) {
            SpayCommonUtils.logBigData("211", "2046", 1L, null);
            WpLogger.i(TAG, "onClick isChecked is true");

            PropertyStore2.getInstance().setSamsungPayGuideCheckBox(true);
        } else {
            SpayCommonUtils.logBigData("211", "2046", 0L, null);
            WpLogger.i(TAG, "onClick isChecked is false");
            PropertyStore2.getInstance().setSamsungPayGuideCheckBox(false);
        }


        // The card found by enrollment ID is the fallback used when no card in the list matches
        // the provisioned token.
        CardInfoVO cardVO = SpayCardManager.getInstance().getCardInfo(RegistrationController.getInstance().getEnrollmentId());
        ArrayList<CardInfoVO> mCardList = SpayCardManager.getInstance().getCardList();

        ProvisionTokenResultApp tokenResult = RegistrationController.getInstance().getProvisionTokenResult();

        // The first card whose tokenId equals the provisioned token replaces the fallback, and the
        // loop stops there.
        for (CardInfoVO v1 : mCardList) {
            if (TextUtils.equals(tokenResult.getToken(), v1.tokenId)) {
                cardVO = v1;
                // Only the first character, the length and the last character of the card text are
                // logged, not the card details.
                WpLogger.i(TAG, "TokenID compare return mCardInfo :" + cardVO.toString().charAt(0) + "(" + cardVO.toString().length() + ")" + cardVO.toString().charAt(cardVO.toString().length() - 1));
                break;
            }
        }

        // The toast is skipped when no card was found or its name is empty, but the guide still
        // finishes.
        if (cardVO != null && cardVO.cardName.length() > 0) {

            WpLogger.i(TAG, "Toast()");
            // The card name fills the format placeholder in the "card added" string.
            String message = String.format(getResources().getString(R.string.reg_done_card_added), cardVO.cardName);
            Toast.makeText(this.activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
        }

        // Because currentStep is 4, this sets RESULT_OK and finishes the guide activity.
        this.guideManager.goNext2();
    }
}
