/*
 * Turns the success and failure callbacks of a PaymentOperation into card-registration UI and
 * state changes, working on the shared RegistrationScenarioManager and the RegistrationController
 * singleton. onSuccess and onFail switch on the operation status and pass each case to one
 * handler. Success handlers store the payload in RegistrationController, hide the progress
 * indicator, then advance, jump or end the scenario. onFail first ignores callbacks once the
 * activity has finished, reports chosen rejection codes to analytics and shows an error for most
 * codes, and only then runs the failure handler for that status. Work that touches fragment views
 * or dialogs is posted through runOnUiThread or a main-looper Handler.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO.IdvType;
import com.samsung.android.samsungpay.gear.database.util.IdnvUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.cardoperation.SelectIDV;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.ActivityUtil;
import unnamed.BinTableManager;
import unnamed.BmsConfig;
import unnamed.CardRegistrationStatsPayload;
import unnamed.CardUtils;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.RequestState;
import unnamed.ServiceLocator2;
import unnamed.WpLogger;

/**
 * Most handlers read and change the scenario manager's currentFragment, currentIndex, selected IDV
 * and activity, so the order in which they run matters.
 */
class RegGlobalPoListenerImpl implements PaymentOperation.ResultListener {
    /**
     * This is the same manager the registration screens use, so index and fragment changes made
     * here are what the screens see.
     */
    public final RegistrationScenarioManager scenarioManager;

    public RegGlobalPoListenerImpl(RegistrationScenarioManager scenarioManager) {
        this.scenarioManager = scenarioManager;
    }

    /**
     * Acts only while the card edit screen is showing. It maps invalid or unsupported card to
     * field error 0, out of BIN range to 20 and unsupported platform to 21, and shows no field
     * error for other codes. updateViewFail runs even when the result is null. It touches views,
     * so callers post it to the UI thread.
     */
    private void showCardInputError(RequestState payloadResult) {
        if (this.scenarioManager.currentFragment instanceof RegEditCardFragment) {
            if (payloadResult != null) {
                if (payloadResult.getPayload() == ErrorCode2.ERROR_INVALID_CARD || payloadResult.getPayload() == ErrorCode2.ERROR_CARD_NOT_SUPPORTED) {
                    ((RegEditCardFragment) this.scenarioManager.currentFragment).getAdapter().showCardInfoError(0);
                } else if (payloadResult.getPayload() == ErrorCode2.ERROR_CARD_OUTOF_BINRANGE) {
                    ((RegEditCardFragment) this.scenarioManager.currentFragment).getAdapter().showCardInfoError(20);
                } else if (payloadResult.getPayload() == ErrorCode2.ERROR_NOT_SUPPORTED_PF) {
                    ((RegEditCardFragment) this.scenarioManager.currentFragment).getAdapter().showCardInfoError(21);
                }
                // With the display-format flag on and an 8-digit BIN in use, the BIN table
                // versions and the current country are logged next to the error.
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT") && RegistrationController.getInstance().isBinLength(8)) {
                    WpLogger.logInfo("RegGlobalPoListenerImpl", "BinTable countryVer : " + BmsConfig.getCountryVersion() + ", localVer : " + BmsConfig.getLocalVersion() + " / CurISO : " + CountryISOSelector.getCurrentCountryCode());
                }
            }
            ((RegEditCardFragment) this.scenarioManager.currentFragment).getPresenter().updateViewFail();
        }
    }

    /**
     * On the verify screen the failure code goes to onError, with 0 standing in for a null result.
     * On the IDnV screen nothing is shown.
     */
    private void updateVerifyError(RequestState payloadResult) {
        Fragment fragment = this.scenarioManager.currentFragment;
        if (fragment instanceof RegCardVerifyFragment) {
            int errCode = payloadResult == null ? 0 : payloadResult.getCode();
            ((RegCardVerifyFragment) fragment).onError(errCode);
            return;
        }
        if (fragment instanceof RegIDnVFragment) {
            // the selected IDV is read, but this screen needs no update
            IdvType idvType = this.scenarioManager.getSelectedIdv().idvType;
        }
    }

    /**
     * Clearing shouldDeleteCard keeps the card enrolled earlier from being deleted when the screen
     * closes. Progress and busy are cleared before the payload check, so even the null case leaves
     * the UI usable.
     */
    public final void onAcceptTncSuccess(RequestState payloadResult) {
        this.scenarioManager.shouldDeleteCard = false;
        WpLogger.logAsVerbose("RegGlobalPoListenerImpl", "deleteEnrolledCardOnDestroy is changed as false");
        RegistrationController.getInstance().showProgress(false);
        this.scenarioManager.setBusy(false);
        // The payload must be a ProvisionTokenResultApp or null; any other type throws
        // ClassCastException. A null payload is the repeated-response case logged below, and it
        // leaves the view where it is.
        ProvisionTokenResultApp accept_tnc = (ProvisionTokenResultApp) payloadResult.getPayload();
        if (accept_tnc != null) {
            RegistrationController.getInstance().setProvisionTokenResult2(accept_tnc);
            // Under this flag the placeholder card is removed, and the enrollment id is set before
            // transactions are requested, because the request comes after the id it refers to.
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                CardUtils.removeDummyCard();
                ServiceLocator2.getSolarisInterface().setCardEnrollmentId(RegistrationController.getInstance().getEnrollmentId());
                ServiceLocator2.getSolarisInterface().getSolarisTransactions();
            }
            this.scenarioManager.goNextView();
            return;
        }
        WpLogger.logInfo("RegGlobalPoListenerImpl", "CA receive response for accept_tnc twice. It is wrong case");
    }

    /**
     * Card editing is enabled again first, because the screen may stay visible while the next view
     * loads.
     */
    public final void onEnrollCardSuccess(RequestState result) {
        if (this.scenarioManager.currentFragment instanceof RegEditCardFragment) {
            this.scenarioManager.setCardEditEnabledOnUi((RegEditCardFragment) this.scenarioManager.currentFragment);
        }
        RegistrationController.getInstance().showProgress(false);
        // Only the app and SDK result types are stored. Any other payload is dropped, but
        // navigation still goes on.
        Object payload = result.getPayload();
        if (payload instanceof EnrollCardResultApp) {
            RegistrationController.getInstance().setEnrollCardResult2((EnrollCardResultApp) payload);
        } else if (payload instanceof EnrollCardResultSDK) {
            RegistrationController.getInstance().setEnrollCardResultSdk((EnrollCardResultSDK) payload);
        }
        // The profile save and cancelOperation are queued on the main looper instead of run
        // inline, so they run on the main thread after this callback has queued them.
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                UserProfileInfoManager.getInstance(RegGlobalPoListenerImpl.this.scenarioManager.activity).save();
                RegGlobalPoListenerImpl.this.scenarioManager.cancelOperation();
            }
        }.sendEmptyMessage(0);
        // When the flow is still at EditCard, the index is set to EditMyInfo, so the goNextView
        // below starts from that position and not from EditCard.
        if (this.scenarioManager.currentIndex == this.scenarioManager.getStepIndex(RegistrationScenarioManagerBase.RegStep.EditCard)) {
            this.scenarioManager.currentIndex = this.scenarioManager.getStepIndex(RegistrationScenarioManagerBase.RegStep.EditMyInfo);
        }
        this.scenarioManager.goNextView();
    }

    /**
     * Does anything only when the global BMS flag is on. The status code and message carry the
     * country and local versions, and "-1" from the server is stored as an empty string.
     */
    public final void onBmsStatusSuccess(RequestState result) {
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
            RegistrationController.getInstance().showProgress(false);
            Object payload = result.getPayload();
            if (payload instanceof BmsStatusApp) {
                BmsStatusApp bmsStatus = (BmsStatusApp) payload;
                boolean isEnabled = bmsStatus.isActive();
                String getCtVer = bmsStatus.getStatusCode();
                String getLoVer = bmsStatus.getStatusMessage();
                WpLogger.logInfo("RegGlobalPoListenerImpl", "isEnabled : " + isEnabled + ", CtVer : " + getCtVer + ", LoVer : " + getLoVer);
                if (getCtVer.equalsIgnoreCase("-1")) {
                    getCtVer = "";
                }
                if (getLoVer.equalsIgnoreCase("-1")) {
                    getLoVer = "";
                }
                BmsConfig.setCountryVersion(getCtVer);
                BmsConfig.setLocalVersion(getLoVer);
                String appCtVer = BmsConfig.getCountryVersion();
                String appLoVer = BmsConfig.getLocalVersion();
                WpLogger.logInfo("RegGlobalPoListenerImpl", "App , CtVer : " + appCtVer + ", LoVer : " + appLoVer);
                // A BIN table update is requested only when BMS is active and a version read back
                // from BmsConfig differs from the server value after the "-1" mapping. The result
                // is passed to handleBinTableUpdateResult.
                if (isEnabled) {
                    if (!TextUtils.equals(getCtVer, appCtVer) || !TextUtils.equals(getLoVer, appLoVer)) {
                        BinTableManager.updateBinAttribute(appCtVer, appLoVer, updateResult -> handleBinTableUpdateResult(updateResult));
                    }
                }
            }
        }
    }

    /**
     * "RESULT_OK" is only logged. "Already done" and "duplicate call" are ignored. Any other
     * value, null included, shows the couldn't-complete dialog on the UI thread.
     */
    private void handleBinTableUpdateResult(String result) {
        if ("RESULT_OK".equals(result)) {
            WpLogger.logVerbose("RegGlobalPoListenerImpl", "BinTable is updated");
        } else if("RESULT_FAIL_ALREADY_DONE".equals(result) || "RESULT_FAIL_DUPLICATE_CALL".equals(result)) {
            // already updated or update in progress, nothing to do
        } else {
            WpLogger.logVerbose("RegGlobalPoListenerImpl", "Fail to update bintable, block registration");
            this.scenarioManager.activity.runOnUiThread(new Runnable() {
                public void run() {
                    RegistrationController.getInstance().showDialog(R.string.REG_COULDNT_COMPLETE_REGISTRATION_TITLE, R.string.INTERNAL_SERVER_ERROR, R.string.later, 0);
                }
            });
        }
    }

    /**
     * The payload must be a CardAttributesApp or null to pass the cast.
     */
    public final void onCardAttributeSuccess(RequestState result) {
        RegistrationController.getInstance().showProgress(false);
        Object payload = result.getPayload();
        RegistrationController.getInstance().setCardAttributes((CardAttributesApp) payload);
        // When the user has already moved on to the info screen, currentFragment is pointed back
        // at the fragment tagged with the previous index, which assumes fragments are tagged by
        // their index as a string. For example, index 3 looks up tag "2", so the card edit screen
        // can still be updated.
        if (this.scenarioManager.currentFragment instanceof RegMyInfoFragment) {
            this.scenarioManager.currentFragment = this.scenarioManager.activity.getSupportFragmentManager().findFragmentByTag(Integer.toString(this.scenarioManager.currentIndex - 1));
        }
        if (this.scenarioManager.currentFragment instanceof RegEditCardFragment) {
            Activity activity = this.scenarioManager.currentFragment.getActivity();
            if (activity != null) {
                // The presenter is checked on the UI thread because the fragment may have lost it
                // by the time the Runnable runs. payload is captured as an effectively final
                // local.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (((RegEditCardFragment) RegGlobalPoListenerImpl.this.scenarioManager.currentFragment).getPresenter() != null) {
                            // With the display-format flag on and an 8-digit BIN, only the PAN
                            // format is updated; otherwise the whole view is refreshed from the
                            // attributes.
                            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT") && RegistrationController.getInstance().isBinLength(8)) {
                                ((RegEditCardFragment) RegGlobalPoListenerImpl.this.scenarioManager.currentFragment).getPresenter().updatePanFormat(payload);
                            } else {
                                ((RegEditCardFragment) RegGlobalPoListenerImpl.this.scenarioManager.currentFragment).getPresenter().updateView(payload);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves to Done only when the enrolled card is found in one of the two listed states. In any
     * other case the progress indicator is hidden and the current step stays.
     */
    public final void onTokenDataSuccess() {
        WpLogger.logVerbose("RegGlobalPoListenerImpl", "getTokenDataOnSuccess()");
        RegistrationController.getInstance().showProgress(false);
        String enrollmentId = RegistrationController.getInstance().getEnrollmentId();
        CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(enrollmentId);
        // 0: active, 700: activation pending
        if (cardInfoVO != null && (cardInfoVO.cardState == 0 || cardInfoVO.cardState == 700)) {
            WpLogger.logVerbose("RegGlobalPoListenerImpl", "getTokenDataOnSuccess() card Active or ActivationPending");
            this.scenarioManager.moveToStep(RegistrationScenarioManagerBase.RegStep.Done);
        }
    }

    /**
     * An app-to-app IDV jumps straight to Done. No selection, or any other IDV type, just goes to
     * the next view.
     */
    public final void onValidateIdvSuccess() {
        WpLogger.logInfo("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onSucces, VALIDATE_IDV, idvType ");
        if (this.scenarioManager.currentFragment instanceof RegCardVerifyFragment) {
            this.scenarioManager.setCardVerifyEnabledOnUi((RegCardVerifyFragment) this.scenarioManager.currentFragment);
    		WpLogger.logInfo("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onSucces, VALIDATE_IDV, removeFocusRegVerifyFragment ");
        }
        RegistrationController.getInstance().showProgress(false);
        if (this.scenarioManager.getSelectedIdv() == null) {
            this.scenarioManager.goNextView();
        } else if (this.scenarioManager.getSelectedIdv().idvType == IdvType.IDV_TYPE_APP) {
            this.scenarioManager.moveToStep(RegistrationScenarioManagerBase.RegStep.Done);
        } else {
            this.scenarioManager.goNextView();
        }
    }

    /**
     * Handles three cases in order: a refresh while already on IDnV stops here, the
     * TempTransaction step hands off to processTempTransaction, and any other step rebuilds the
     * IDV selection and moves on.
     */
    public final void onRefreshIdv() {
        RegistrationController.getInstance().showProgress(false);
        // The refreshing flag is cleared only on this path, and no navigation follows.
        if (this.scenarioManager.activity.isRefreshingIdv() && this.scenarioManager.currentIndex == this.scenarioManager.getStepIndex(RegistrationScenarioManagerBase.RegStep.IDnV)) {
            this.scenarioManager.activity.setRefreshingIdv(false);
            WpLogger.logInfo("RegGlobalPoListenerImpl", "current view is already in IDnV view");
            return;
        }
        if (this.scenarioManager.currentIndex == this.scenarioManager.getStepIndex(RegistrationScenarioManagerBase.RegStep.TempTransaction)) {
            this.scenarioManager.processTempTransaction();
            return;
        }
        ArrayList<IdvInfoVO> list = new ArrayList<>();
        // Needs an enroll-card result to be stored already; its status picks which IDV list
        // SpayCardManager returns.
        String cardStatus = RegistrationController.getInstance().getEnrollCardResult().getStatus();
        boolean result = SpayCardManager.getInstance().getIdvList(cardStatus, list);
        RegistrationScenarioManager manager = this.scenarioManager;
        // The selection is cleared before the scan, so a list with no online-banking entry leaves
        // it null. moveToNextStep still runs after a list error.
        manager.setSelectedIdv(null);
        if (!result) {
            WpLogger.logInfo("RegGlobalPoListenerImpl", "Cannot get idv list from SpayCardManager");
            this.scenarioManager.handleIdvListError();
        } else {
            // i and size move together, so the last online-banking entry wins. For example, [SMS,
            // ONLINEBANKING, EMAIL] selects the entry at position 1.
            int i = 0;
            int size = 0;
            while (i < list.size()) {
                if (list.get(size).idvType == IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
                    this.scenarioManager.setSelectedIdv(list.get(size));
                }
                size++;
                i++;
            }
        }
        this.scenarioManager.moveToNextStep();
    }

    /**
     * If the activity has finished, only the progress indicator is hidden. Otherwise the response
     * is stored before the selection is checked, so a null selection still records it.
     */
    public final void onSelectIdvSuccess(RequestState payloadResult) {
        if (ActivityUtil.isActivityFinished(this.scenarioManager.activity)) {
            WpLogger.logInfo("RegGlobalPoListenerImpl", "activity was already finished");
            RegistrationController.getInstance().showProgress(false);
            return;
        }
        RegistrationController.getInstance().setSelectIdvResult((SelectIdvResponseApp) payloadResult.getPayload());
        RegistrationController.getInstance().showProgress(false);
        if (this.scenarioManager.getSelectedIdv() == null) {
            return;
        }
        IdvType idvType = this.scenarioManager.getSelectedIdv().idvType;
        WpLogger.logInfo("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onSucces, SELECT_IDV, idvType :" + idvType);
        // Both branches end in moveToNextStep. SMS goes there always, and online banking goes
        // through the first branch with the auto-OTP flag or the second branch without it.
        if (idvType == IdvType.IDV_TYPE_CODE_SMS || (idvType == IdvType.IDV_TYPE_CODE_ONLINEBANKING && FeatureFlags.isEnabled("FEATURE_AUTO_OTP_FOR_ONLINEBANKING_IDV"))) {
            this.scenarioManager.moveToNextStep();
        } else if (idvType == IdvType.IDV_TYPE_CODE_EMAIL || idvType == IdvType.IDV_TYPE_CODE_INCOMINGCALL || idvType == IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
            this.scenarioManager.moveToNextStep();
        } else if (idvType == IdvType.IDV_TYPE_CALL_OUTGOINGCALL) {
            String phoneNumber = this.scenarioManager.getSelectedIdv().idvDetail;
            if (!phoneNumber.contains("tel:")) {
                phoneNumber = "tel:" + phoneNumber;
            }
            this.scenarioManager.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(phoneNumber)));
        } else if (idvType == IdvType.IDV_TYPE_CALL_INCOMINGCALL) {
            this.scenarioManager.currentIndex = 0;
            this.scenarioManager.activity.setResult(Activity.RESULT_OK);
            this.scenarioManager.finishRegistration();
        } else if (idvType == IdvType.IDV_TYPE_LINK) {
            String url = this.scenarioManager.getSelectedIdv().idvDetail;
            Uri wwwRedirectUrl = null;
            try {
                wwwRedirectUrl = Uri.parse(new URL(url).toURI().toString());
            } catch (MalformedURLException e) {
                WpLogger.logInfo("RegGlobalPoListenerImpl", "Error creating URL from IDV_TYPE_LINK");
                e.printStackTrace();
                wwwRedirectUrl = Uri.parse(url);
            } catch (URISyntaxException e2) {
                WpLogger.logInfo("RegGlobalPoListenerImpl", "Error converting URL to Uri from IDV_TYPE_LINK");
                e2.printStackTrace();
                wwwRedirectUrl = Uri.parse(url);
            }
            Intent intent = new Intent("android.intent.action.VIEW").setData(wwwRedirectUrl);
            intent.addCategory("android.intent.category.BROWSABLE");
            // The cancelable flag is set before the browser launch. If no activity can handle the
            // link, the error is only logged and the user stays on the current screen.
            try {
                RegistrationController.getInstance().setCancelableFlag(true);
                this.scenarioManager.activity.startActivity(intent);
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
                WpLogger.logDebug("RegGlobalPoListenerImpl", "Could not open website because of exception");
            }
        } else if (idvType == IdvType.IDV_TYPE_APP) {
            WpLogger.logInfo("RegGlobalPoListenerImpl", "selectIdv about App2App is succeeded");
            this.scenarioManager.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (RegGlobalPoListenerImpl.this.scenarioManager.currentFragment instanceof RegIDnVFragment) {
                        Intent _intent = IdnvUtil.buildIntent(RegGlobalPoListenerImpl.this.scenarioManager.getSelectedIdv());
                        WpLogger.logInfo("RegGlobalPoListenerImpl", "selectIdv about intent : " + _intent);
                        ((RegIDnVFragment) RegGlobalPoListenerImpl.this.scenarioManager.currentFragment).startIdvIntent(_intent);
                    }
                }
            });
        }
    }

    /**
     * Each status goes to its own handler. Statuses not listed are ignored.
     */
    @Override
    public void onSuccess(PaymentOperationStatus.EResult resultCode, PaymentOperationStatus.EStatus status, int statusCode, RequestState payloadResult) {
        WpLogger.logInfo("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onSuccess, case = " + status);
        switch (status) {
            case ACCEPT_TNC:
                onAcceptTncSuccess(payloadResult);
                return;
            case ENROLL_CARD:
                onEnrollCardSuccess(payloadResult);
                return;
            case VALIDATE_IDV:
                onValidateIdvSuccess();
                return;
            case SELECT_IDV:
                onSelectIdvSuccess(payloadResult);
                return;
            case GET_BMS_STATUS:
                onBmsStatusSuccess(payloadResult);
                return;
            case GET_CARD_ATTRIBUTE:
                onCardAttributeSuccess(payloadResult);
                return;
            case REFRESH_IDV:
                onRefreshIdv();
                return;
            case GET_TOKEN_DATA:
                onTokenDataSuccess();
                return;
            default:
                return;
        }
    }

    /**
     * Sends an analytics entry only for six rejection codes, compared by identity. Server reject,
     * permission required, invalid input and invalid card send "RJ", out of BIN range sends "OB",
     * and the one code left, card not supported, sends "NS". Card and product ids are left empty,
     * and the entry is marked not done. It is built before being sent on one of two log channels
     * chosen by feature flag, and it is dropped when no tracker is available.
     */
    public final void reportErrorToVas(RequestState payloadResult) {
        Object payload = payloadResult.getPayload();
        ErrorCode2 errorCode = ErrorCode2.ERROR_SERVER_REJECT;
        if (payload == errorCode || payloadResult.getPayload() == ErrorCode2.ERROR_INVALID_CARD || payloadResult.getPayload() == ErrorCode2.ERROR_INVALID_CARDINPUT || payloadResult.getPayload() == ErrorCode2.ERROR_CARD_NOT_SUPPORTED || payloadResult.getPayload() == ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED || payloadResult.getPayload() == ErrorCode2.ERROR_CARD_OUTOF_BINRANGE) {
            WpLogger.logInfo("RegGlobalPoListenerImpl", "Error : reported to Vas : " + payloadResult.getPayload());
            CardRegistrationStatsPayload payload2 = new CardRegistrationStatsPayload(this.scenarioManager.activity);
            payload2.setCardId("");
            payload2.setCdProCode("");
            payload2.setCdnProCode("");
            if (payloadResult.getPayload() == errorCode || payloadResult.getPayload() == ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED || payloadResult.getPayload() == ErrorCode2.ERROR_INVALID_CARDINPUT || payloadResult.getPayload() == ErrorCode2.ERROR_INVALID_CARD) {
                payload2.setResponse("RJ");
            } else if (payloadResult.getPayload() == ErrorCode2.ERROR_CARD_OUTOF_BINRANGE) {
                payload2.setResponse("OB");
            } else {
                payload2.setResponse("NS");
            }
            payload2.setIsDone("0");
            payload2.buildPayload();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this.scenarioManager.activity);
            if (tracker != null) {
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                    tracker.sendSolarisLog(payload2);
                } else {
                    tracker.sendLog(payload2);
                }
            }
        }
    }

    /**
     * Called from the onFail switch. The error display touches fragment views, so it is posted to
     * the UI thread.
     */
    public final void onGetCardAttributeFailure(RequestState payloadResult) {
        this.scenarioManager.activity.runOnUiThread(new Runnable() {
            public void run() {
                RegGlobalPoListenerImpl.this.showCardInputError(payloadResult);
            }
        });
    }

    /**
     * payloadResult may be null here, since onFail passes it through unchecked.
     */
    public final void onValidateIdvFailure(RequestState payloadResult) {
        String mCardinfoId = RegistrationController.getInstance().getEnrollmentId();
        CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(mCardinfoId);
        if (cardInfoVO != null) {
            // On the verify screen with the pay-in-progress code, the stored IDV retry count is
            // lowered by one, for example from 3 to 2.
            if (this.scenarioManager.currentFragment instanceof RegCardVerifyFragment && payloadResult != null && payloadResult.getCode() == ErrorCode2.ERROR_PAY_PROGRESS.getCode()) {
                SpayCardManager.getInstance().setIdvRetryCount(mCardinfoId, cardInfoVO.idvRetryCount - 1);
            }
        } else {
            WpLogger.logInfo("RegGlobalPoListenerImpl", "cardInfo is null");
        }
        this.scenarioManager.activity.runOnUiThread(() -> updateVerifyError(payloadResult));
    }

    /**
     * Steps run in a set order: finished-activity check, hide progress, analytics report, generic
     * error message, then the handler for the status.
     */
    @Override
    public void onFail(PaymentOperationStatus.EResult resultCode, PaymentOperationStatus.EStatus status, int statusCode, final RequestState payloadResult) {
        WpLogger.logWarning("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onFail, case = " + status);
        // Once the activity has finished, nothing runs, and the progress indicator is not touched.
        if (ActivityUtil.isActivityFinished(this.scenarioManager.activity)) {
            WpLogger.logDebug("RegGlobalPoListenerImpl", "PaymentOperation ResultListener - onFail, Activity is destroyed");
            return;
        }
        RegistrationController.getInstance().showProgress(false);
        if (payloadResult != null) {
            reportErrorToVas(payloadResult);
            // The payload is cast, so it must be an ErrorCode2 or null.
            ErrorCode2 errCode = (ErrorCode2) payloadResult.getPayload();
            // Connection and wearable-link errors show their message and return, which skips the
            // status switch below.
            if (errCode != null && (errCode == ErrorCode2.ERROR_COMMON_CONNECTION || errCode == ErrorCode2.ERROR_GEAR_CONNECTION_ERROR || errCode == ErrorCode2.ERROR_GEAR_CONNECTION_TIME_OUT)) {
                this.scenarioManager.showErrorMessage3(payloadResult);
                return;
            }
            // The result is rewritten in place, so the checks and message below treat it as
            // retry-exceeded.
            if (this.scenarioManager.isOtpRetryExceeded(payloadResult.getCode())) {
                payloadResult.setCode(ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED.getCode());
                payloadResult.setPayload(ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED);
            }
            // An invalid code typed on the verify screen gets no generic message here. For
            // VALIDATE_IDV the screen is told through onValidateIdvFailure instead.
            if (!(this.scenarioManager.currentFragment instanceof RegCardVerifyFragment) || payloadResult.getCode() != ErrorCode2.ERROR_IDV_DATA_INVALID.getCode()) {
                // When the code is retry-exceeded or expired on the verify screen, the stored IDV
                // index moves to the next method and the stored IDV data is cleared.
                if ((this.scenarioManager.currentFragment instanceof RegCardVerifyFragment) && (payloadResult.getCode() == ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED.getCode() || payloadResult.getCode() == ErrorCode2.ERROR_IDV_DATA_EXPIRED.getCode())) {
                    SpayCardManager.getInstance().setIdvIndex(RegistrationController.getInstance().getEnrollmentId(), SelectIDV.getNextIdvIndex(RegistrationController.getInstance().getEnrollmentId()));
                    SpayCardManager.getInstance().setIdvData(RegistrationController.getInstance().getEnrollmentId(), "");
                }
                this.scenarioManager.showErrorMessage3(payloadResult);
            }
        }
        // The switch also runs when payloadResult is null, so the handlers it calls must accept
        // null.
        switch (status) {
            case DELETE_CARD:
                WpLogger.logVerbose("RegGlobalPoListenerImpl", "DELETE_CARD");
                return;
            case VALIDATE_IDV:
                onValidateIdvFailure(payloadResult);
                return;
            case GET_CARD_ATTRIBUTE:
                onGetCardAttributeFailure(payloadResult);
                return;
            case ENROLL_CARD:
                // Enrollment is cancelled except when the server gave no response, sent invalid
                // output or rejected the input, or when the result is null. In those cases the
                // operation is left as it is.
                if (payloadResult != null && payloadResult.getPayload() != ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER && payloadResult.getPayload() != ErrorCode2.ERROR_SERVER_OUTPUT_INVALID && payloadResult.getPayload() != ErrorCode2.ERROR_INVALID_CARDINPUT) {
                    this.scenarioManager.cancelOperation();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
