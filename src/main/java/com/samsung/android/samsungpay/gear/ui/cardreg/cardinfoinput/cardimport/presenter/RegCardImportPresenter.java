/*
 * Runs the card-entry form for a card imported through an enrollment request from the SDK.
 * initCardAttributes reads the brand code and the JSON "cardTags" from the EnrollCardInfoSDK held
 * by RegistrationController. It builds a CardAttributesApp from them and stores it, with the
 * brand, in cardInfoData. fetchCardAttributesByBrand asks the payment helper for brand attributes,
 * merges the selected and allowed flags, and rebuilds the form on the UI thread. onUpdateView
 * turns attributes and tags into adapter field visibility, step, activation message and focus,
 * validateInput delegates to RegCardImportValidate, and onConfirm enrolls the card, all through
 * helpers that initViews creates.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardTagInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.CountryAttribute;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoPresenter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.RegCardInfoPayment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.CardValidator2;
import unnamed.ErrorCode2;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import unnamed.Logger2;
import unnamed.RequestState;
import unnamed.RestoreCardManager;

public class RegCardImportPresenter extends AbstractRegCardInfoPresenter {

    public RegCardImportPresenter(RegistrationActivity activity, Context context, RegCardInfoData data, InputMethodManager inputMethodManager) {
        super(activity, context, data, inputMethodManager);
    }

    @Override
    public void initViews() {
        // fetchCardAttributesByBrand, validateInput and onConfirm use payment and validate, so
        // initViews has to run before any of them.
        payment = new RegCardInfoPayment();
        uiEvent = new RegCardImportUIEvent(countryAttribute, inputMethodManager);
        validate = new RegCardImportValidate(inputMethodManager);
    }

    public void fetchCardAttributesByBrand() {
        // The callbacks do their UI work only through activity.runOnUiThread, and the this::
        // references point at the private helpers of this anonymous listener.
        PaymentOperation.ResultListener response = new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                Logger2.logInfo("RegCardImportPresenter", "getCardAttributeByBrand onSuccess " + requestState);
                // When CardValidator2.isInvalid reports the activity, the callback stops before it
                // touches cardInfoData or the view.
                if (CardValidator2.isInvalid(activity)) {
                    return;
                }
                // The payload is cast to CardAttributesApp, and only its selected and allowed
                // flags are copied onto the attributes already in cardInfoData. Label, visible,
                // enabled and pending from initCardAttributes are kept, so those attributes have
                // to exist already.
                CardAttributesApp cardAttributesApp = (CardAttributesApp) requestState.getPayload();
                CardAttributesApp cardAttributes = cardInfoData.getCardAttributes();
                cardAttributes.setSelected(cardAttributesApp.isSelected());
                cardAttributes.setAllowed(cardAttributesApp.isAllowed());
                cardInfoData.setCardAttributes(cardAttributes);
                // The two posts run in order: the form is rebuilt from the merged flags first, and
                // then the adapter is cleared.
                activity.runOnUiThread(this::refreshCardAttributes);
                Logger2.logInfo("RegCardImportPresenter", "getCardAttributeByBrand onSuccess " + cardAttributesApp.isSelected());
                activity.runOnUiThread(this::showCardEntryOnUi);
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                Logger2.logWarning("RegCardImportPresenter", "getCardAttributeByBrand onFail " + requestState);
                if (CardValidator2.isInvalid(activity)) {
                    return;
                }
                // On failure the form is still rebuilt from the current attributes. A payload
                // equal to ERROR_CARD_OUTOF_BINRANGE, compared by reference, is only logged.
                activity.runOnUiThread(this::updateViewOnUi);
                if (requestState.getPayload() == ErrorCode2.ERROR_CARD_OUTOF_BINRANGE) {
                    Logger2.logInfo("RegCardImportPresenter", "should generate error popup");
                }
            }

            private void showCardEntryOnUi() {
                // The posted runnable may run after the view is detached, so it checks hasView
                // before calling getView.
                if (!hasView()) {
                    Logger2.logWarning("RegCardImportPresenter", "View is not attached");
                    return;
                }
                getView().getAdapter().clear();
            }

            private void updateViewOnUi() {
                if (!hasView()) {
                    Logger2.logWarning("RegCardImportPresenter", "View is not attached");
                    return;
                }
                onUpdateView();
                getView().getAdapter().clear();
            }

            private void refreshCardAttributes() {
                if (!hasView()) {
                    Logger2.logWarning("RegCardImportPresenter", "View is not attached");
                    return;
                }
                Logger2.logInfo("RegCardImportPresenter", "getCardAttributeByBrand(), onUpdateView");
                onUpdateView();
            }
        };
        // The brand sent is the one initCardAttributes stored from the imported card.
        payment.runPaymentOperation(cardInfoData.getCardBrand(), response);
    }

    @Override
    public boolean validateInput() {
        // RegCardImportValidate skips the CVC check when the attributes are not enabled and the
        // expiry check when they are not visible.
        return validate.validateDateCvcZip(getView(), cardInfoData, activity);
    }

    @Override
    public void onConfirm() {
        payment.enrollCardRef(cardInfoData);
    }

    public void initCardAttributes() {
        Logger2.logInfo("RegCardImportPresenter", "initCardAttributes()");
        // The new attributes are stored before any check. If there is no SDK info or its code is
        // null, cardInfoData keeps a default CardAttributesApp and no brand is set.
        CardAttributesApp attributesApp = new CardAttributesApp();
        cardInfoData.setCardAttributes(attributesApp);
        EnrollCardInfoSDK enrollCardInfoSdk = RegistrationController.getInstance().getEnrollCardInfoSdk();
        if (enrollCardInfoSdk != null) {
            String cardType = enrollCardInfoSdk.getCardNumber();
            if (cardType == null) {
                Logger2.logWarning("RegCardImportPresenter", "cardType is null ");
                return;
            }
            attributesApp.setLabel(cardType);
            attributesApp.setVisible(false);
            // "VI" gives visible=true and selected=false, "AX" gives visible=false and
            // selected=true, and any other code gives both false. Visible later shows field 2 and
            // turns on the expiry check, and selected feeds the field 4 decision in onUpdateView.
            switch (cardType) {
                case "VI":
                    attributesApp.setVisible(true);
                    attributesApp.setSelected(false);
                    break;
                case "AX":
                    attributesApp.setSelected(true);
                    break;
                default:
                    attributesApp.setSelected(false);
                    break;
            }
            Bundle bundle = enrollCardInfoSdk.getBundle();
            String tags = bundle.getString("cardTags");
            // Enabled defaults to true, so a CVC is expected unless the tags say there is none,
            // and field 1 starts hidden.
            attributesApp.setEnabled(true);
            getView().getAdapter().setFieldVisibility(1, View.GONE, false);
            // Tags are parsed with Gson. If the JSON is malformed, the JsonParseException is only
            // logged and the defaults above stay in place.
            if (!TextUtils.isEmpty(tags)) {
                Logger2.logVerbose("RegCardImportPresenter", "Imported tag : " + tags);
                try {
                    CardTagInfo tag = new Gson().fromJson(tags, CardTagInfo.class);
                    attributesApp.setEnabled(!tag.isNoCvv());
                    attributesApp.setPending(tag.needFullHolderName());
                    cardInfoData.getCardTags().setFullHolderName(tag.needFullHolderName());
                    cardInfoData.getCardTags().setNoCvv(tag.isNoCvv());
                    cardInfoData.getCardTags().setIssuerLogging(tag.needIssuerLogging());
                    Logger2.logInfo("RegCardImportPresenter", "mRegCardInfoData.getCardTags().setNoCvv(!tag.isNoCvv())" + "  :" + tag.isNoCvv());
                    // Field 1 is shown again only when the tags ask for the full holder name.
                    if (tag.needFullHolderName()) {
                        Logger2.logInfo("RegCardImportPresenter", "getView().getRegCardAdapter().setFields(ProvisioningCardConstants.REG_EDIT_CARD_NAME, View.VISIBLE, false)");
                        getView().getAdapter().setFieldVisibility(1, View.VISIBLE, false);
                    }
                } catch (JsonParseException e) {
                    Logger2.logDebug("RegCardImportPresenter", e.toString());
                }
            }
            // Allowed is taken from whether field 4 is visible in the adapter at this moment,
            // before onUpdateView rebuilds the fields.
            attributesApp.setAllowed(getView().getAdapter().getVisibility(4) == View.VISIBLE);
            cardInfoData.setCardBrand(cardType);
            cardInfoData.setCardAttributes(attributesApp);
        }
    }

    @Override
    public void setupEditText(EditText editText) {

    }

    public void onUpdateView() {
        Logger2.logInfo("RegCardImportPresenter", "onUpdateView()");
        // The adapter is reset (fields cleared, card info set, mode 0) before any visibility below
        // is applied.
        super.updateView(cardInfoData.getCardAttributes());
        getView().getAdapter().clearFields();
        getView().getAdapter().setCardInfo(cardInfoData, true, true);
        getView().getAdapter().setMode(0);
        RestoreCardManager mRestoreCardManager;
        String cardTags = null;
        EnrollCardInfoSDK enrollCardInfoSdk = RegistrationController.getInstance().getEnrollCardInfoSdk();
        String refId;
        CardInfoVO cardInfoVO = null;
        // With SDK info present, the bundle gives the reference id used to look up a restored
        // card, and the tags to parse again.
        if (enrollCardInfoSdk != null) {
            Bundle bundle = enrollCardInfoSdk.getBundle();
            refId = bundle.getString("cardReferenceId");
            mRestoreCardManager = RestoreCardManager.getInstance(activity);
            cardInfoVO = mRestoreCardManager.getRestoreCard(refId);
            cardTags = bundle.getString("cardTags");
        }

        // The activation message is set only when RestoreCardManager returns a card for the
        // reference id.
        if (cardInfoVO != null) {
            // For example, cardName "Visa" and cardSuffix "1234" give "Visa(****1234)".
            String tokenLast4 = cardInfoVO.cardName + "(****" + cardInfoVO.cardSuffix + ")";
            String message = activity.getResources().getString(R.string.you_are_activating_card, tokenLast4);
            getView().getAdapter().setActivationMessage(message);
        }

        // Parsing the tags again keeps cardInfoData's tags in step with the bundle on every
        // update. If parsing fails, the earlier tag values stay.
        if (!TextUtils.isEmpty(cardTags)) {
            try {
                CardTagInfo tag = new Gson().fromJson(cardTags, CardTagInfo.class);
                cardInfoData.getCardTags().setFullHolderName(tag.needFullHolderName());
                cardInfoData.getCardTags().setNoCvv(tag.isNoCvv());
                cardInfoData.getCardTags().setIssuerLogging(tag.needIssuerLogging());
            } catch (JsonParseException e) {
                Logger2.logDebug("RegCardImportPresenter", e.toString());
            }
        }

        if (cardInfoData.getCardTags().needFullHolderName()) {
            Logger2.logVerbose("RegCardImportPresenter", "card holder name needs");
            getView().getAdapter().setFieldVisibility(1, View.VISIBLE, false);
        }

        if (cardInfoData.getCardAttributes().isVisible()) {
            getView().getAdapter().setFieldVisibility(2, View.VISIBLE, false);
        }

        // Order matters here: field 3 is shown when enabled, then hidden when the tags say no CVV.
        // So enabled=true with noCvv=true ends as GONE.
        if (cardInfoData.getCardAttributes().isEnabled()) {
            Logger2.logVerbose("RegCardImportPresenter", "mRegCardInfoData.getCardAttributes().getCvvRequired()");
            getView().getAdapter().setFieldVisibility(3, View.VISIBLE, false);
        }

        if (cardInfoData.getCardTags().isNoCvv()) {
            Logger2.logVerbose("RegCardImportPresenter", "mRegCardInfoData.getCardTags().isNoCvv()");
            getView().getAdapter().setFieldVisibility(3, View.GONE, false);
        }


        // If allowed, field 4 is shown and the step is left alone. Otherwise it is shown with step
        // 5 only when selected is set and the country's postal code attribute is supported, and
        // hidden with step 6 in every other case. For example, "AX" gives selected=true, so with
        // allowed=false in a supporting country the result is VISIBLE and step 5.
        if (cardInfoData.getCardAttributes().isAllowed()) {
            getView().getAdapter().setFieldVisibility(4, View.VISIBLE, false);
        } else {
            // CountryAttribute is initialised before the lookup by the ISO code that ServiceUtil
            // returns.
            CountryAttribute.init(activity.getApplicationContext());
            String countryIso = ServiceUtil.getCountryIso(activity.getApplicationContext());
            CountryAttribute countryAttribute = CountryAttribute.getCountryAttribute(countryIso);
            boolean isSupportPostalCode = countryAttribute.getPostCodeAttribute().isSupport();
            if (cardInfoData.getCardAttributes().isSelected() && isSupportPostalCode) {
                getView().getAdapter().setFieldVisibility(4, View.VISIBLE, false);
                getView().getAdapter().setStep(5);
            } else {
                getView().getAdapter().setFieldVisibility(4, View.GONE, false);
                getView().getAdapter().setStep(6);
            }
        }
        // The layout is refreshed before visibility is read, then focus goes to the first visible
        // field among 1, 2 and 3. If none of them is visible, focus is not moved.
        getView().getAdapter().refreshLayout();
        if (getView().getAdapter().getVisibility(1) == View.VISIBLE) {
            Logger2.logInfo("RegCardImportPresenter", "REG_EDIT_CARD_NAME  VISIBLE");
            getView().getAdapter().focusCardName();
        } else if (getView().getAdapter().getVisibility(2) == View.VISIBLE) {
            Logger2.logInfo("RegCardImportPresenter", "REG_EDIT_CARD_DATE  VISIBLE");
            getView().getAdapter().focusField(R.id.edit_card_valid_mm);
        } else if (getView().getAdapter().getVisibility(3) == View.VISIBLE) {
            Logger2.logInfo("RegCardImportPresenter", "REG_EDIT_CARD_CVC  VISIBLE");
            getView().getAdapter().focusCvc();
        }


        // Card info, including any tags just parsed, is pushed to the adapter again after the
        // visibility changes.
        getView().getAdapter().setCardInfo(cardInfoData, true, true);
    }
}
