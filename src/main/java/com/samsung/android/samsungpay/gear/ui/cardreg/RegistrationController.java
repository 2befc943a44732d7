/*
 * Holds the state of one card-registration flow in a process-wide singleton: typed card details,
 * SDK enrollment fields, enrollment and token results, billing info and terms text, which the
 * registration screens fill through setters. requestOperation turns a status key into one
 * PaymentOperation call. Before that, canStartOperation checks the owning activity, restores the
 * shared result listener, refuses the key when PaymentOperation.isAvailable returns true for it,
 * records the key and usually shows a progress dialog. Results are stored through
 * setEnrollCardResult2, setEnrollCardResultSdk and setProvisionTokenResult2, and dialog work goes
 * to RegistrationControllerUtil. releaseActivity or destroy drops the singleton, so the next
 * getInstance starts fresh.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardTagInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import unnamed.Destroyable;
import unnamed.DestroyableRegistry;
import unnamed.FeatureFlags;
import unnamed.WpLogger;

/**
 * Implements Destroyable so the registry can clear the singleton; until then the registration
 * screens share this one instance.
 */
public class RegistrationController implements Destroyable {
    private static final String TAG = "RegistrationController";
    /**
     * Created lazily by getInstance and cleared by resetInstance, so after a destroy the next
     * getInstance builds a controller with new, empty request objects.
     */
    public static RegistrationController instance = null;
    /**
     * Owning screen. While it is null, canStartOperation refuses every request and releaseActivity
     * accepts any caller.
     */
    public RegistrationActivity activity = null;
    public CardAttributesApp cardAttributes = null;
    public EnrollCardInfoApp enrollCardInfo = null;
    public EnrollCardInfoSDK enrollCardInfoSdk = null;
    public EnrollCardResultApp enrollCardResult = null;
    public BillingInfoApp billingInfo = null;
    public SelectIdvResponseApp selectIdvResult = null;
    public ProvisionTokenResultApp provisionTokenResult = null;
    public PaymentOperation paymentOperation = null;
    public RegistrationControllerUtil util = null;
    /**
     * The one listener passed to every PaymentOperation call, except a refresh that brings its
     * own; canStartOperation rebuilds it when it is null.
     */
    public PaymentOperation.ResultListener resultListener = null;
    /**
     * Key of the last request canStartOperation accepted; the util reads it to pick the progress
     * dialog's style and message.
     */
    public PaymentOperationStatus.EStatus status = PaymentOperationStatus.EStatus.NONE;
    public Object payload = null;
    public boolean busy = false;
    public boolean enabled = true;

    public boolean canProceed = true;
    public boolean cancelable = false;

    /**
     * Rebuilt by the enroll-result setters; stays null until a result with a non-empty terms list
     * arrives.
     */
    public String tncText;
    /**
     * Set from the card-attribute request payload; its length picks the lookup mode in
     * requestBinInfo.
     */
    public String cardBin;
    /**
     * Static, so it outlives resetInstance and is shared by every controller instance.
     */
    public static boolean staticFlag = false;

    public Bundle editCardInfo  = null;    // local data for edit card
    public Bundle restoreCardInfo = null;  // local data for restore card

    /**
     * Creates empty request and result holders. billingInfo, selectIdvResult, activity and
     * resultListener stay null until their setters or canStartOperation fill them.
     */
    public RegistrationController() {
        cardAttributes = new CardAttributesApp();
        enrollCardInfo = new EnrollCardInfoApp();
        enrollCardResult = new EnrollCardResultApp();
        provisionTokenResult = new ProvisionTokenResultApp();
        paymentOperation = PaymentOperation.getInstance();
        enrollCardInfoSdk = new EnrollCardInfoSDK();
        util = new RegistrationControllerUtil(this);
    }

    /**
     * Lazily creates the shared controller and registers it so the registry's destroy pass can
     * clear it; synchronized keeps two threads from building two instances.
     */
    public static synchronized RegistrationController getInstance() {
        if (instance == null) {
            instance = new RegistrationController();
            DestroyableRegistry.getInstance().register(instance);
        }
        return instance;
    }

    @Override // Destroyable
    public void destroy() {
        resetInstance();
    }

    /**
     * Passes an activity result on only when the current fragment is a RegIDnVFragment; otherwise
     * it is logged and dropped. activity and its scenarioManager must be non-null, because neither
     * is checked here.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment currentFragment = activity.scenarioManager.currentFragment;
        if (currentFragment instanceof RegIDnVFragment) {
            RegIDnVFragment myFragment = (RegIDnVFragment) currentFragment;
            myFragment.onApp2AppResult(requestCode, resultCode, data);
        } else {
            WpLogger.logDebug(TAG, "invalid fragment");
        }
    }

    /**
     * Entry point for every operation key. On success canStartOperation has already stored the key
     * in status and usually shown a progress dialog, so each branch whose call returns -1 hides
     * that dialog again. Keys without a case do nothing here.
     */
    public void requestOperation(PaymentOperationStatus.EStatus requestedKey, Object payload) {
        int rc = 0;
        if (!canStartOperation(requestedKey, payload)) {
            return;
        }
        switch (requestedKey) {
            case GET_CARD_ATTRIBUTE: {
                requestBinInfo(payload);
                break;
            }
            // Reference enrollment sends the SDK-side fields (set by setCardReferenceInfo and
            // setCardCvvAndExpiry) instead of the typed details in enrollCardInfo.
            case ENROLL_CARD_REF:
                rc = paymentOperation.enrollCardSdk(enrollCardInfoSdk, billingInfo, resultListener);
                if (rc == -1) {
                    util.showProgressDialog2(false);
                }
                break;
            case ENROLL_CARD: {
                rc = paymentOperation.enrollCard(enrollCardInfo, billingInfo, resultListener);
                if (rc == -1) {
                    util.showProgressDialog2(false);
                }
                break;
            }
            case ACCEPT_TNC: {
                // Defaults to true when no payload is given; a non-null payload must be a Boolean,
                // because the cast unboxes it.
                boolean buseMktPref = true;
                if (payload != null) {
                    buseMktPref = (boolean) payload;
                }
                // enrollCardResult.getStatus() holds the enrollment ID (see getEnrollmentId), so
                // the terms are accepted for the current enrollment.
                int retCode = paymentOperation.acceptTnc(enrollCardResult.getStatus(), buseMktPref, resultListener);
                if (retCode == -1) {
                    util.showProgressDialog2(false);
                }
                break;
            }
            case REFRESH_IDV: {
                refreshIdv(payload);
                break;
            }
            case DELETE_CARD: {
                int ret = -1;
                // The card is deleted locally through SpayCardManager, not through
                // PaymentOperation. A missing or empty enrollment ID leaves ret at -1, so only the
                // dialog is hidden and the flow stays open.
                if (enrollCardResult != null && enrollCardResult.getStatus() != null && !enrollCardResult.getStatus().equals("")) {
                    CardInfoVO cardInfoVO = new CardInfoVO(enrollCardResult.getStatus());
                    // The boolean result is mapped to 1 or -1 so that the same check as in the
                    // other branches applies.
                    ret = SpayCardManager.getInstance().deleteCard(cardInfoVO, false)? 1 : -1;
                } else {
                    WpLogger.logDebug(TAG, "enrollCardResultApp is NULL or EnrollmentID is empty. Can't call deleteCard");
                }
                if (ret == -1) {
                    util.showProgressDialog2(false);
                } else {
                    // Both outcomes hide the progress dialog; only a successful delete also ends
                    // the flow.
                    util.showProgressDialog2(false);
                    activity.scenarioManager.finishFlow();
                }
                break;
            }
            case SELECT_IDV: {
                // The IDV choice comes from the scenario manager, not from payload.
                int retCode = paymentOperation.selectIdv(activity.scenarioManager.getSelectedIdv(), resultListener);
                if (retCode == -1) {
                    util.showProgressDialog2(false);
                }
                break;
            }
            case VALIDATE_IDV: {
                // A payload that is not a VerifyIdvInfoApp, null included, skips the call and
                // hides the dialog that canStartOperation showed.
                if (payload instanceof VerifyIdvInfoApp) {
                    int ret = paymentOperation.validateIdv((VerifyIdvInfoApp) payload, resultListener);
                    if (ret == -1) {
                        util.showProgressDialog2(false);
                    }
                } else {
                    WpLogger.logDebug(TAG, "obj is NULL. Can't call verifyIDV");
                    util.showProgressDialog2(false);
                }
                break;
            }
            case GET_TOKEN_DATA:
                // payload must be a String or null; any other type throws ClassCastException here.
                rc = paymentOperation.getTokenData((String) payload, resultListener);
                if (rc == -1) {
                    util.showProgressDialog2(false);
                }
                break;
            case GET_BMS_STATUS: {
                // The call is made only with the feature flag on, and its return code is not
                // checked.
                if (FeatureFlags.isFeatureEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
                    paymentOperation.getBmsStatus(resultListener);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Takes the BIN from payload when one is given, otherwise reuses the stored cardBin.
     * canStartOperation shows no progress dialog for this key.
     */
    public final void requestBinInfo(Object payload) {
        if (payload != null) {
            this.setCardBin(payload.toString());
        }
        int ret;
        // With the display-format flag on and an 8-character BIN, the lookup is sent with false;
        // any other length, or the flag off, sends true. Example: payload "12345678" with the flag
        // on takes this branch, while a 6-character BIN takes the else branch.
        if (FeatureFlags.isFeatureEnabled("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT") && isBinLength(8)) {
            WpLogger.logInfo(TAG, "checkingBIN getBinInfo : ");
            ret = paymentOperation.getCardAttribute(this.getCardBin(), false, resultListener);
            if (ret == -1) {
                util.showProgressDialog2(false);
            }

        } else {
            WpLogger.logInfo(TAG, "checkingFullPAN getBinInfo : ");
            ret = paymentOperation.getCardAttribute(this.getCardBin(), true, resultListener);
            if (ret == -1) {
                util.showProgressDialog2(false);
            }
        }
    }

    /**
     * Does nothing when no enrollment ID is stored. With a null payload it uses the shared
     * listener and hides the progress dialog on -1. Otherwise payload must be a
     * PaymentOperation.ResultListener that receives the result directly, and the return code is
     * ignored.
     */
    public final void refreshIdv(Object payload) {
        String currentEnrollmentId = getEnrollmentId();

        WpLogger.logInfo(TAG, "requestPaymentOperation.REFRESH_IDV() : " + currentEnrollmentId);
        if (!TextUtils.isEmpty(currentEnrollmentId)) {
            if (payload == null) {
                if (paymentOperation.refreshIdv(currentEnrollmentId, resultListener) == -1) {
                    util.showProgressDialog2(false);
                }
            } else {
                WpLogger.logInfo(TAG, "requestPaymentOperation.REFRESH_IDV() with local listener");
                getPaymentOperation().refreshIdv(currentEnrollmentId, (PaymentOperation.ResultListener) payload);
            }
        }
    }

    /**
     * Gatekeeper for requestOperation. The activity and a listener must exist before anything is
     * recorded. status is stored before the progress dialog is shown, because the util reads
     * getStatus() to choose that dialog. On a false return, status is unchanged.
     */
    public final boolean canStartOperation(PaymentOperationStatus.EStatus EStatus, Object payload) {
        if (activity == null) {
            WpLogger.logInfo(TAG, "requestPaymentOperation(), activity is null");
            return false;
        }

        // A lost listener, for example after setResultListener(null), is rebuilt from the scenario
        // manager; with no scenario manager the request is refused.
        if (resultListener == null) {
            if (activity.scenarioManager != null) {
                WpLogger.logInfo(TAG, "PO listener is null, set again");
                resultListener = activity.scenarioManager.createResultListener();
            } else {
                WpLogger.logInfo(TAG, "scenario manager is null");
                return false;
            }
        }

        // A true result from isAvailable for this key refuses the request before status or any
        // dialog changes.
        if (getPaymentOperation().isAvailable(EStatus)) {
            WpLogger.logInfo(TAG, "PO is busy, cannot excute " + EStatus);
            return false;
        }
        status = EStatus;

        WpLogger.logInfo(TAG, "requestPaymentOperation " + EStatus);


        // Delete, refresh-IDV and card-attribute keys get no dialog here; every other key shows
        // one before its call is made.
        if (EStatus != PaymentOperationStatus.EStatus.DELETE_CARD && EStatus != PaymentOperationStatus.EStatus.REFRESH_IDV
                && EStatus != PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE) { //don't show progressbar when calling get card attribute API
            util.showProgressDialog2(true);
        }

        // Refresh-IDV shows the dialog only when an enrollment ID exists and no local listener was
        // passed, the same case in which refreshIdv hides it on failure.
        if ((EStatus == PaymentOperationStatus.EStatus.REFRESH_IDV)) {
            String enrollId = getEnrollmentId();
            if (enrollId != null && !enrollId.equals("") && payload == null) {
                util.showProgressDialog2(true);
            }
        }

        return true;
    }

    /**
     * Tears the controller down for the activity that owns it.
     */
    public void releaseActivity(Activity act) {
        WpLogger.logAsVerbose(TAG, "destroyController() called");

        // A different activity is ignored. act must be non-null while an activity is set, because
        // equals is called on it; with no activity set, any caller goes through.
        if (activity != null && !act.equals(activity)) {
            WpLogger.logInfo(TAG, "this activity is not owner.");
            return;
        }
        if (enrollCardInfo != null) {
            enrollCardInfo.clearAll();
            enrollCardInfo = null;
        }

        // After this, util and both card-info objects are null on this instance, so showProgress,
        // the dialog methods and the card setters throw if called on it. destroy then clears the
        // singleton so getInstance builds a new one.
        util = null;
        enrollCardInfoSdk = null;
        destroy();
    }

    public void setActivity(RegistrationActivity act) {
        activity = act;
    }

    public RegistrationActivity getActivity() {
        return activity;
    }

    /**
     * Returns null when there is no activity or no scenario manager, unlike forwardActivityResult,
     * which assumes both exist.
     */
    public Fragment getCurrentFragment() {
        if (activity == null) {
            return null;
        } else if (activity.scenarioManager != null) {
            return activity.scenarioManager.currentFragment;
        } else {
            return null;
        }
    }

    /**
     * Fills SDK enrollment fields. An empty CVV is skipped, but both expiry parts are put even
     * when null. The initiator package and the CARD_IMPORT feature are added only while an
     * activity is set, and a missing card token defaults to "referenceId", the same token
     * setCardReferenceInfo sets.
     */
    public void setCardCvvAndExpiry(String cvv, String expiryMonth, String expiryYear) {
        if (!TextUtils.isEmpty(cvv)) {
            enrollCardInfoSdk.putString("cardCvv", cvv);
        }
        enrollCardInfoSdk.putString("cardExpMM", expiryMonth);
        enrollCardInfoSdk.putString("cardExpYY", expiryYear);
        if (activity != null) {
            String packageName = activity.getApplicationContext().getPackageName();
            enrollCardInfoSdk.putString("enrollCardInitiatorId", packageName);
            enrollCardInfoSdk.putString("enrollCardFeature", "CARD_IMPORT");
        }
        if (enrollCardInfoSdk.getCardToken() == null) {
            enrollCardInfoSdk.setCardToken("referenceId");
        }
    }

    public String getCardBin() {
        return this.cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    /**
     * Same as setCardInfo with an empty display name.
     */
    public void setCardInfoWithoutDisplayName(String pin, String part1, String part2, String part3, String part4, String expiryDate,
                                       String cvv, String password,
                                       String cardToken, String cardBrand, String productId) {
        String cardDisplayName = "";
        setCardInfo(pin, part1, part2, part3, part4, expiryDate, cvv, password, cardToken, cardDisplayName, cardBrand, productId);
    }

    /**
     * For cards that carry an issue date instead of an expiry date.
     */
    public void setCardInfoWithIssueDate(String pin, String part1, String part2, String part3, String part4, String expiryDate,
                                         String cvv, String password, String cardToken, String issueDate,
                                         String cardBrand, String productId) {
        // The issue date is set after the other fields, on the same enrollCardInfo object.
        setCardInfoWithoutDisplayName(pin, part1, part2, part3, part4, expiryDate, cvv, password, cardToken, cardBrand, productId);
        enrollCardInfo.setIssueDate(issueDate);
    }

    /**
     * Copies typed card details into enrollCardInfo, which ENROLL_CARD later sends.
     */
    public void setCardInfo(String pin, String part1, String part2, String part3, String part4, String expiryDate,
                     String cvv, String password,
                     String cardToken, String cardDisplayName, String cardBrand, String productId) {
        enrollCardInfo.setPin(pin);

        // The full number is built only when part1 is non-empty; with part1 empty it becomes ""
        // whatever the other parts hold. Example: parts "1111", "2222", "3333", "4444" give
        // "1111222233334444".
        if (TextUtils.isEmpty(part1)) {
            enrollCardInfo.setCardNumber("");
        } else {
            enrollCardInfo.setCardNumber(part1 + part2 + part3 + part4);
        }
        // The four parts are also stored one by one; productId is stored through setCardColor.
        enrollCardInfo.setCardNumberPart1(part1).setCardNumberPart2(part2).setCardNumberPart3(part3).setCardNumberPart4(part4)
                .setExpiryDate(expiryDate).setCvv(cvv).setPassword(password)
                .setCardName(cardDisplayName).setCardBrand(cardBrand).setCardColor(productId);
        enrollCardInfo.setCardToken(cardToken);
    }

    /**
     * Prepares a reference-based enrollment: the card token is set to "referenceId" on every call,
     * the display name is added only when non-empty and the tags only when non-null.
     */
    public void setCardReferenceInfo(String cardBrand, String cardType, String cardReferenceId, String cardDisplayName,
                                     String cardTags) {
        WpLogger.logInfo(TAG, "type :" + cardType + " Brand: " + cardBrand + ", ref: " + cardReferenceId + ", cardTags : " + cardTags);
        enrollCardInfoSdk.setCardType(cardType);
        enrollCardInfoSdk.putString("cardReferenceId", cardReferenceId);
        enrollCardInfoSdk.setCardToken("referenceId");
        if (!TextUtils.isEmpty(cardDisplayName)) {
            enrollCardInfoSdk.putString("cardDisplayName", cardDisplayName);
        }
        enrollCardInfoSdk.setCardBrand(cardBrand);
        if (cardTags != null) {
            enrollCardInfoSdk.putString("cardTags", cardTags);
        }
    }

    public void setCardAttributes(CardAttributesApp attr) {
        cardAttributes = attr;
    }

    public void setCanProceed(boolean canProceed) {
        this.canProceed = canProceed;
    }

    /**
     * Null tags leave the category unchanged; otherwise the category is the tags' toString() form.
     */
    public void setCardTags(CardTagInfo tags) {
        if (tags != null) {
            enrollCardInfo.setCardCategory(tags.toString());
        }
    }

    /**
     * The enrollment ID lives in enrollCardResult's status field, so this setter and
     * getEnrollmentId go through setStatus and getStatus.
     */
    public void setEnrollmentId(String enrollId) {
        enrollCardResult.setStatus(enrollId);
    }

    public String getEnrollmentId() {
        return enrollCardResult.getStatus();
    }

    public void setSelectIdvResult(SelectIdvResponseApp selectIdvResult) {
        this.selectIdvResult = selectIdvResult;
        if (selectIdvResult != null) {
            WpLogger.logAsVerbose(TAG, "selectIdvResult : expiry time - " + this.selectIdvResult.getTimestamp() +
                    ", max retry count - " + this.selectIdvResult.getSelectedIndex() + ", code length - " + this.selectIdvResult.getRequestCode());
        }
    }

    public SelectIdvResponseApp getSelectIdvResult() {
        return selectIdvResult;
    }

    /**
     * Stores an app-side enrollment result and rebuilds tncText from its terms list.
     */
    public void setEnrollCardResult2(EnrollCardResultApp enrollCardResult) {
        // A null result resets the existing object in place (empty ID, no terms) instead of
        // replacing it; tncText keeps its previous text.
        if (enrollCardResult == null) {
            WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : reset enroll card result");
            this.enrollCardResult.setStatus("");
            this.enrollCardResult.setTncList(null);
        } else {
            // A non-null result replaces the object, so a reference obtained earlier from
            // getEnrollCardResult no longer tracks the controller's result.
            this.enrollCardResult = enrollCardResult;
            WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : EnrollmentID = " + this.enrollCardResult.getStatus());

            // tncText is rebuilt only for a non-empty list; a null or empty list leaves the old
            // text.
            if (this.enrollCardResult.getTncList() != null && this.enrollCardResult.getTncList().size() > 0) {
                WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : Enrollment TnC size = " + this.enrollCardResult.getTncList().size());
                tncText = "";
                // The first term with non-empty text wins and replaces anything gathered so far;
                // before that, raw content is decoded as UTF-8 and appended with a newline.
                // Example: [content "a", content "b"] gives "a\nb\n", while [content "a", text
                // "T"] gives "T".
                for (TncApp tnc : this.enrollCardResult.getTncList()) {
                    if (tnc.getText() != null && !tnc.getText().equals("")) {
                        tncText = tnc.getText();
                        break;
                    } else {
                        if (tnc.getContent() != null) {
                            String text = new String(tnc.getContent(), StandardCharsets.UTF_8);
                            tncText += text + '\n';
                        }
                    }
                }
            }
            WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : t&c = " + tncText);
        }
    }

    /**
     * Same null reset and terms logic as setEnrollCardResult2, but status, terms and message are
     * copied into the existing enrollCardResult, so references to that object stay current.
     */
    public void setEnrollCardResultSdk(EnrollCardResultSDK result) {
        WpLogger.logInfo(TAG, "setEnrollCardResultSDK() : " + result);
        if (result == null) {
            WpLogger.logAsVerbose(TAG, "setEnrollCardResultSDK() : reset enroll card result");
            this.enrollCardResult.setStatus("");
            this.enrollCardResult.setTncList(null);
        } else {
            this.enrollCardResult.setStatus(result.getStatus());
            this.enrollCardResult.setTncList(result.getTncList());
            this.enrollCardResult.setMessage(result.getMessage());

            WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : EnrollmentID = " + this.enrollCardResult.getStatus());

            if (this.enrollCardResult.getTncList() != null && this.enrollCardResult.getTncList().size() > 0) {
                WpLogger.logInfo(TAG, "setEnrollCardResult() : Enrollment TnC size = " + this.enrollCardResult.getTncList().size());
                tncText = "";
                for (TncApp tnc : this.enrollCardResult.getTncList()) {
                    if (tnc.getText() != null && !tnc.getText().equals("")) {
                        tncText = tnc.getText();
                        break;
                    } else {
                        if (tnc.getContent() != null) {
                            String text = new String(tnc.getContent(), StandardCharsets.UTF_8);
                            tncText += text + '\n';
                        }
                    }
                }
            }
            WpLogger.logAsVerbose(TAG, "setEnrollCardResult() : t&c = " + tncText);
        }
    }


    /**
     * Stores the result as given, null included; the condition only chooses what is logged.
     */
    public void setProvisionTokenResult2(ProvisionTokenResultApp provisionTokenResult) {
        this.provisionTokenResult = provisionTokenResult;
        if (provisionTokenResult != null && provisionTokenResult.getIdvInfos() != null && this.provisionTokenResult.getIdvInfos().size() > 0) {
            WpLogger.logAsVerbose(TAG, "setProvisionTokenResult() : TokenID = " + provisionTokenResult.getToken() + " ID&V : " + provisionTokenResult.getIdvInfos().size());
        } else {
            WpLogger.logAsVerbose(TAG, "setProvisionTokenResult() : Skip ID&V");
        }
    }

    /**
     * Writes into the current provisionTokenResult object, so a non-null result must be stored.
     */
    public void setIdvInfoList(ArrayList<IdvInfoVO> list) {
        provisionTokenResult.setIdvInfos(list);
    }

    public ProvisionTokenResultApp getProvisionTokenResult() {
        return provisionTokenResult;
    }

    public String getTncText() {
        return tncText;
    }

    /**
     * False for a null BIN; otherwise true only when the length matches exactly.
     */
    public boolean isBinLength(int len) {
        if (getCardBin() != null && getCardBin().length() == len) {
            return true;
        }
        return false;
    }

    //get card art url from enrollment response
    public String getCardArtUri() {
        // Returns "" unless an enrollment ID is stored and SpayCardManager finds that card;
        // otherwise the card-art manager chosen for the card's info supplies the URI.
        String cardUri = "";

        if (enrollCardResult != null && enrollCardResult.getStatus() != null && !enrollCardResult.getStatus().equals("")) {
            CardInfoVO cardInfo;
            if (SpayCardManager.getInstance().getCardInfo(enrollCardResult.getStatus()) != null) {
                cardInfo = SpayCardManager.getInstance().getCardInfo(enrollCardResult.getStatus());
                if (cardInfo != null) {
                    cardUri = CardArtManagerFactory.getCardArtManager(cardInfo).getCardArtUri();
                }
            }
            WpLogger.logAsVerbose(TAG, "get card art uri(1) : " + cardUri);
        }

        return cardUri;
    }


    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * These dialog helpers forward to util, so they work only until releaseActivity sets util to
     * null.
     */
    public void showProgress(boolean isShowProgress) {
        util.showProgressDialog2(isShowProgress);
    }

    public void showDialog(int titleString, int messageString, int positiveBtnString, int negativeBtnString) {
        util.showDialogWithoutView(titleString, messageString, positiveBtnString, negativeBtnString);
    }

    public void showDialogWithView(int titleString, int messageString, int positiveBtnString, int negativeBtnString, View view) {
        util.showDialog(titleString, messageString, positiveBtnString, negativeBtnString, view);
    }

    public void dismissDialog() {
        util.dismissDialog();
    }

    public CardAttributesApp getCardAttributes() {
        return cardAttributes;
    }

    public boolean canProceed() {
        return canProceed;
    }

    public PaymentOperationStatus.EStatus getStatus() {
        return status;
    }

    public Object getPayload() {
        return payload;
    }

    public EnrollCardInfoApp getEnrollCardInfo() {
        return enrollCardInfo;
    }

    public EnrollCardInfoSDK getEnrollCardInfoSdk() {
        return enrollCardInfoSdk;
    }

    public void setEnrollCardInfoSdk(EnrollCardInfoSDK enrollCardInfoSdk) {
        this.enrollCardInfoSdk = enrollCardInfoSdk;
    }

    public EnrollCardResultApp getEnrollCardResult() {
        return enrollCardResult;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ends up holding the argument itself, null included; both enroll calls receive this object.
     */
    public void setBillingInfo(BillingInfoApp billingInfoApp) {
        if (billingInfoApp != null && this.billingInfo == null) {
            this.billingInfo = new BillingInfoApp();
        }
        this.billingInfo = billingInfoApp;
    }

    public PaymentOperation getPaymentOperation() {
        return paymentOperation;
    }

    public void setCancelableFlag(boolean flag) {
        cancelable = flag;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDialogShowing() {
        return util.isDialogShowing();
    }

    public void setResultListener(PaymentOperation.ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Keeps the caller's Bundle by reference, null included; getEditCardInfo2 returns that same
     * object.
     */
    public void setEditCardInfo2(Bundle data) {
        WpLogger.logInfo(TAG, "setEditCardInfo()");
        if (this.editCardInfo == null) {
            this.editCardInfo = new Bundle();
        }
        this.editCardInfo = data;
    }

    public Bundle getEditCardInfo2() {
        WpLogger.logInfo(TAG, "getEditCardInfo()");
        return this.editCardInfo;
    }

    /**
     * Stored by reference; getRestoreCardInfo2 consumes it.
     */
    public void setRestoreCardInfo2(Bundle data) {
        WpLogger.logInfo(TAG, "setRestoreCardInfo()");
        if (this.restoreCardInfo == null) {
            this.restoreCardInfo = new Bundle();
        }
        this.restoreCardInfo = data;
    }

    /**
     * One-shot read: returns a copy, then clears and drops the stored Bundle, so a second call
     * returns null. The copy must be taken before clear(), because the stored Bundle is the
     * caller's own object.
     */
    public Bundle getRestoreCardInfo2() {
        WpLogger.logInfo(TAG, "getRestoreCardInfo()");
        if (this.restoreCardInfo != null) {
            Bundle card = new Bundle();
            card.putAll(this.restoreCardInfo);
            this.restoreCardInfo.clear();
            this.restoreCardInfo = null;
            return card;
        }
        return null;
    }

    /**
     * Label for the postal field: "CA" and "AE" have their own strings and every other code gets
     * null. A null code throws NullPointerException, since a switch on a String dereferences it.
     */
    public String getPostalCodeLabel(String argCountryCode) {
        switch (argCountryCode) {
            case "CA":
                return MediatorHolder.getApplicationContext().getString(R.string.reg_myInfo_postal_code);
            case "AE":
                return MediatorHolder.getApplicationContext().getString(R.string.reg_myinfo_pobox);
            default:
                return null;
        }
    }

    public static boolean isStaticFlagSet() {
        return staticFlag;
    }

    public static void setStaticFlag(boolean flag) {
        staticFlag = flag;
    }

    /**
     * Only clears the static reference. An instance already handed out keeps its fields, and the
     * next getInstance registers a new instance.
     */
    public static void resetInstance() {
        instance = null;
    }

}
