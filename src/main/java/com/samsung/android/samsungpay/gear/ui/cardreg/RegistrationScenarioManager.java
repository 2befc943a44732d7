/*
 * Drives the card registration screens. It moves between registration steps, turns
 * payment-operation errors into dialogs and decides what each dialog button or cancel does. The
 * constructor creates a RegGlobalPoListenerImpl bound to this manager and registers it with the
 * RegistrationController singleton. That singleton also holds the enrollment id, status, payload
 * and busy state that these methods read. showErrorMessage3 builds an SDialog on the UI thread,
 * and setDialogButtons fills it: SetDialogError picks the labels, while SetDialogPositiveButton,
 * SetDialogNegativeButton and SetDialogCancel bind actions that call back into
 * handleInvalidCardInput, moveToStep, exitRegistration and restartEnrollment. Most of the
 * remaining public methods forward to the step navigation of RegistrationScenarioManagerBase under
 * other names.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.error.UiErrorMessageVO;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableGlobal;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;

import unnamed.ActivityUtil;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags3;
import unnamed.RequestState;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.SupportLinks;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

public class RegistrationScenarioManager extends RegistrationScenarioManagerBase {

    /**
     * The Result listener.
     */
    public PaymentOperation.ResultListener resultListener;

    /**
     * Set once the result listener is registered with the controller.
     */
    public boolean ready = false;

    /**
     * The listener is created and registered before markReady runs, so ready only becomes true
     * once setResultListener has returned with this manager's listener.
     */
    public RegistrationScenarioManager(Activity activity) {
        super(activity);
        this.resultListener = new RegGlobalPoListenerImpl(this);
        RegistrationController.getInstance().setResultListener(this.resultListener);
        markReady();
    }


    /**
     * Shared by the positive button and the cancel listener for invalid card, card input and
     * holder-name errors. It clears the controller's static flag and dismisses the dialog first.
     * If an enrollment id exists (non-null and non-empty), it requests DELETE_CARD to remove the
     * half-made enrollment. Otherwise it sends the user back to card editing.
     */
    public void handleInvalidCardInput(DialogInterface dialog, ErrorCode2 errorCode) {
        RegistrationController.setStaticFlag(false);
        dialog.dismiss();
        String enrollmentId = RegistrationController.getInstance().getEnrollmentId();
        if (enrollmentId != null && !enrollmentId.equals("")) {
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.DELETE_CARD, null);
        } else if (getCurrentStep() != RegistrationScenarioManagerBase.RegStep.EditCard) {
            goSpecificView(RegistrationScenarioManagerBase.RegStep.EditCard);
            // Focus moves to the first card number field only for ERROR_INVALID_CARD. The cast
            // relies on goSpecificView having left a RegEditCardFragment as currentFragment.
            if (errorCode == ErrorCode2.ERROR_INVALID_CARD && this.currentFragment != null) {
                ((RegEditCardFragment) this.currentFragment).getAdapter().requestCardNumberFocus(R.id.edit_card_number1);
            }
        }
    }

    /**
     * Looks up the card stored under the current enrollment id, and returns false when no card is
     * stored. The result is true only when the code equals ERROR_IDV_DATA_INVALID's code, the
     * brand string matches and the retries are used up. Example: max 3 with count 3 gives true and
     * count 2 gives false. Max 0 with count 5 also gives false, because a non-positive max applies
     * no limit.
     */
    public boolean isOtpRetryExceeded(int errorCode) {
        String enrollmentId = RegistrationController.getInstance().getEnrollmentId();
        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(enrollmentId);
        if (cardInfo == null) {
            return false;
        }
        WpLogger.logAsVerbose("RegScenMgr", "isOtpVerifyRetryExcededNAPAS : " + cardInfo.idvRetryCount + " / " + cardInfo.idvMaxRetry +  " | " + cardInfo.cardBrand + " / " + errorCode);
        // a negative retry count is also treated as exceeded
        return (ErrorCode2.ERROR_IDV_DATA_INVALID.getCode() == errorCode) && "NAPAS".equals(cardInfo.cardBrand) && (cardInfo.idvRetryCount < 0 || (cardInfo.idvMaxRetry > 0 && cardInfo.idvMaxRetry <= cardInfo.idvRetryCount));
    }

    /**
     * A null error code returns early, leaving the dialog with no buttons and no cancel listener.
     * Status and payload are read once here, so a later Retry replays the operation that was
     * current when the dialog was built, not when it is clicked.
     */
    public void setDialogButtons(ErrorCode2 errorcode, SDialog dialog) {
        if (errorcode == null) {
            WpLogger.logInfo("RegScenMgr", "setDialogButtons - error object is null");
            return;
        }
        WpLogger.logAsVerbose("RegScenMgr", "setDialogButtons -  ErrorCdoe :" + errorcode.getCode());
        // Defaults are OK for the positive button and an empty negative text. Empty text makes
        // SetDialogNegativeButton add no second button.
        String positiveBtnText = this.activity.getResources().getString(R.string.ok);
        String negativeBtnText = "";
        PaymentOperationStatus.EStatus status = RegistrationController.getInstance().getStatus();
        Object data = RegistrationController.getInstance().getPayload();
        // Labels are resolved before the button helpers are built, because those helpers keep
        // their text in final fields.
        SetDialogError setDialogError = new SetDialogError(this, errorcode, positiveBtnText, negativeBtnText, status).resolveButtonLabels();
        positiveBtnText = setDialogError.getPositiveText();
        negativeBtnText = setDialogError.getNegativeText();

        final SetDialogPositiveButton selfPositiveBtn = new SetDialogPositiveButton(this, errorcode, dialog, positiveBtnText, status, data);
        selfPositiveBtn.bind();

        final SetDialogNegativeButton selfNegativeBtn = new SetDialogNegativeButton(this, errorcode, dialog, negativeBtnText);
        selfNegativeBtn.bind();

        final SetDialogCancel selfSetDialogCancel = new SetDialogCancel(this, errorcode, dialog, status);
        selfSetDialogCancel.bindCancelListener();

    }

    /**
     * The state's code selects the message from RegErrorManager, and its payload is cast to
     * ErrorCode2. The filter and lookups run on the caller's thread; only the dialog work is
     * posted to the UI thread.
     */
    public void showErrorMessage3(final RequestState errorState) {
        if (errorState == null) {
            return;
        }
        WpLogger.logWarning("RegScenMgr", "showErrorMessage() called");
        final int errorcode = errorState.getCode();
        final ErrorCode2 errorCode = (ErrorCode2) errorState.getPayload();

        final RegErrorManager errMgr = RegErrorManager.getInstance3();
        final UiErrorMessageVO messageVO = errMgr.getErrorMessage(errorcode);

        if (!isErrorAllowed(errorCode)) return;

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may finish between posting and running, so it is checked again
                // inside the runnable.
                if (ActivityUtil.isFinishingOrDestroyed(activity)) {
                    WpLogger.logWarning("RegScenMgr", "activity isnull or isFinishing or isDestroyed");
                    return;
                }
                // Both connection errors log a stats event and show only a short toast, without a
                // dialog.
                if (errorCode != null && (errorCode == ErrorCode2.ERROR_COMMON_CONNECTION || errorCode == ErrorCode2.ERROR_GEAR_CONNECTION_ERROR)) {
                    SpayCommonUtils.logBigData("400", "4015", -1L, null);
                    Toast.makeText(activity, R.string.error_gear_not_responding_toast, Toast.LENGTH_SHORT).show();
                } else {
                    // With no message for the code, no dialog is shown.
                    if (messageVO == null) {
                        if (errorState.getMessage() != null) {
                            errorState.getMessage().length();
                        }
                    } else if (!errMgr.handleError(activity, errorcode)) {
                        // For a server no-response, the dialog is skipped when
                        // SpayCommonUtils.checkWithDialog returns false.
                        if (errorCode == ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER && !SpayCommonUtils.checkWithDialog(activity)) {
                            return;
                        }
                        SDialog dialog = new SDialog(activity);
                        // The generic title and message pair is swapped for registration-specific
                        // text. Its buttons are bound as ERROR_GENERAL, so both OK and cancel only
                        // clear the static flag and dismiss.
                        if (messageVO.getTitle() == R.string.MSS_ERROR_OCCURRED_HEADER && messageVO.getMsg() == R.string.MSS_UNKNOWN_ERROR_HEADER) {
                            String returnMsg = activity.getResources().getString(R.string.REG_ERROR_MSG);
                            // With the flag on and server type 2, the numeric code is appended;
                            // for example, code 1234 gives the message followed by " (1234)".
                            if (FeatureFlags3.enabled && NetworkVariableGlobal.getServerType() == 2) {
                                returnMsg = returnMsg + " (" + errorcode + ")";
                            }
                            dialog.setTitleRes(R.string.REG_ERROR_TITLE);
                            dialog.setMessage(returnMsg);
                            setDialogButtons(ErrorCode2.ERROR_GENERAL, dialog);
                        } else {
                            setErrorDialog(errorcode, messageVO, dialog);
                            setDialogButtons(errorCode, dialog);
                        }
                        // The link layout is set after the buttons and replaces the dialog's body
                        // with a message view plus the issuer link.
                        if (messageVO.getMsg() == R.string.REG_INVALID_ISSUER_MSG || messageVO.getMsg() == R.string.REG_NOT_SUPPORTED_CARD_MSG) {
                            addIssuerLinkMessage(dialog, activity.getResources().getString(messageVO.getMsg()));
                        }
                        // Checked once more right before show, so the dialog is not shown over a
                        // finishing or destroyed activity.
                        if (ActivityUtil.isFinishingOrDestroyed(activity)) {
                            WpLogger.logInfo("RegScenMgr", "popup is not generated because activity is destroyed or null");
                            return;
                        }
                        // Stored in the manager's dialog field before it is shown; back and
                        // outside touches then go to the SetDialogCancel listener.
                        RegistrationScenarioManager.this.dialog = dialog;
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                        setupLinkMovement(errorcode);
                        // A title id of 0 means the dialog has no title, so an empty string is
                        // logged instead of a resource lookup.
                        String titleStr = messageVO.getTitle() == 0 ? "" : activity.getResources().getString(messageVO.getTitle());
                        String msgStr = activity.getResources().getString(messageVO.getMsg());
                        WpLogger.logAsVerbose("RegScenMgr", "title = " + titleStr + ", message = " + msgStr);
                    }
                }
            }
        });
    }

    /**
     * add link for unsupported issuer list in error message
     */
    public void addIssuerLinkMessage(SDialog dialog, String message) {

        View errMsgView = LayoutInflater.from(activity).inflate(R.layout.spay_alert_dialog_with_link, null);

        TextView linkTextView = errMsgView.findViewById(R.id.text_link);

        // An empty message hides the message view entirely (GONE).
        if (TextUtils.isEmpty(message)) {
            errMsgView.findViewById(R.id.msg).setVisibility(View.GONE);
        } else {
            TextView msgTextView = errMsgView.findViewById(R.id.msg);
            msgTextView.setText(message);
        }
        String url = SupportLinks.supportedIssuerURL();

        WpLogger.logAsVerbose("RegScenMgr", "unsupported card issuer : " + url);
        // With no URL, the link view is made INVISIBLE rather than GONE, so it still keeps its
        // space in the layout.
        if (TextUtils.isEmpty(url)) {
            linkTextView.setVisibility(View.INVISIBLE);
        } else {
            new TtsLinkHelper(linkTextView, 1)
                    .setText(R.string.view_supported_card_issuers)
                    .setTarget(url);
        }

        dialog.setContentView(errMsgView);
    }


    /**
     * Turns off focus on the card number fields of the given fragment. It touches views, so it
     * belongs on the UI thread, which setCardEditEnabledOnUi ensures.
     */
    public static void setCardEditEnabled(RegEditCardFragment cardEditFragment) {
        cardEditFragment.getAdapter().setCardNumbersFocusable(false);
    }


    /**
     * Turns off focus on the verification code of the given fragment. setCardVerifyEnabledOnUi
     * runs it on the UI thread.
     */
    public static void setCardVerifyEnabled(RegCardVerifyFragment cardVerifyFragment) {
        cardVerifyFragment.setCodeFocusable(false);
    }

    /**
     * Cancels the enroll-card info object that the controller currently holds.
     */
    public void cancelOperation() {
        RegistrationController.getInstance().getEnrollCardInfo().cancel();
    }

    public PaymentOperation.ResultListener getResultListener() {
        return resultListener;
    }


    public void setCardEditEnabledOnUi(final RegEditCardFragment cardEditFragment) {
        activity.runOnUiThread(() -> setCardEditEnabled(cardEditFragment));
    }

    /**
     * Disables card verification on the ui thread.
     *
     * @param cardVerifyFragment the card verify fragment
     */
    public void setCardVerifyEnabledOnUi(final RegCardVerifyFragment cardVerifyFragment) {
        activity.runOnUiThread(() -> setCardVerifyEnabled(cardVerifyFragment));
    }

    public void markReady() {
        this.ready = true;
    }

    /**
     * The IDV method the user picked for this enrollment; null until one is picked.
     */
    public IdvInfoVO getSelectedIdv() {
        return getIdvInfo();
    }

    /**
     * Stores the pick without changing the step, unlike goToIdv.
     */
    public void setSelectedIdv(IdvInfoVO idv) {
        setIdvInfo(idv);
    }

    /**
     * The position of the step in the step order, or -1.
     */
    public int getStepIndex(RegStep step) {
        return indexOf(step);
    }

    public void moveToStep(RegStep step) {
        goSpecificView(step);
    }

    public void goToStep(RegStep step) {
        goSpecificView(step);
    }

    public void moveToNextStep() {
        goNextView();
    }

    /**
     * The current step is done, e.g. the signature was saved.
     */
    public void proceed() {
        goNextView();
    }

    public void moveToPreviousStep() {
        goPrevView();
    }

    public void finishFlow() {
        finishRegistration();
    }

    public void exitRegistration() {
        finishRegistration();
    }

    /**
     * The user confirmed the discard dialog.
     */
    public void cancelFlow() {
        cancelAction();
    }

    /**
     * Cancel on a step screen asks before discarding the registration, as back does.
     */
    public void cancelRegistration() {
        goPrevView();
    }

    /**
     * Picks the IDV method (null clears the pick) and shows the IDV step.
     */
    public void goToIdv(IdvInfoVO idv) {
        // The pick is stored before navigating, so the IDV step sees it when it is shown.
        setIdvInfo(idv);
        goSpecificView(RegStep.IDnV);
    }

    /**
     * The enrollment session is gone: the result and IDV pick are dropped and the card details
     * are entered again.
     */
    public void restartEnrollment() {
        // Clears the stored enroll result, then the IDV pick, then shows card entry, so the new
        // enrollment starts without a stale result or method.
        RegistrationController.getInstance().setEnrollCardResult2(null);
        setIdvInfo(null);
        goSpecificView(RegStep.EditCard);
    }

    /**
     * The card needs a billing address, which the my-info step asks for.
     */
    public void startBillingAddressInput() {
        goSpecificView(RegStep.EditMyInfo);
    }

    /**
     * Registration is done; the result was set by the caller.
     */
    public void completeRegistration() {
        goNextView();
    }

    public void finishForGlobalAddCard() {
        finishRegistration();
    }

    /**
     * Opens card entry for the next card, within the card limit.
     */
    public void startAddAnotherCard() {
        checkConditionToAddAnotherCard();
    }

    public void addAnotherCard(boolean isAddAnotherCard) {
        startEditCard(isAddAnotherCard);
    }

    /**
     * Sets the Next button of the shown card entry screen.
     */
    public void updateNextButton(boolean enabled, Boolean clickable) {
        // Does nothing when the current fragment is not a card entry view. The enabled flag is
        // passed as both the first and the third argument.
        if (currentFragment instanceof RegCardInfoMvpView) {
            ((RegCardInfoMvpView) currentFragment).setNextButtonState(enabled, clickable, enabled);
        }
    }

    public void setBusy(boolean busy) {
        RegistrationController.getInstance().setBusy(busy);
    }

    /**
     * A new listener for payment operation results, also handed to the controller.
     */
    public PaymentOperation.ResultListener createResultListener() {
        // Replaces the resultListener field with a new listener and returns it. This method itself
        // does not call setResultListener on the controller.
        this.resultListener = new RegGlobalPoListenerImpl(this);
        return this.resultListener;
    }

    /**
     * IDV is required while the enrollment has IDV methods to choose from.
     */
    public boolean isIdvRequired() {
        return hasIdvInfo();
    }

    /**
     * The IDV list came back while the temporary transaction step is shown: the step shows the
     * refreshed method again.
     */
    public void processTempTransaction() {
        // Acts only while the temporary transaction fragment is current, and posts its
        // inflateLayout to the UI thread.
        if (currentFragment instanceof RegCardTempTransactionFragment) {
            RegCardTempTransactionFragment fragment = (RegCardTempTransactionFragment) currentFragment;
            activity.runOnUiThread(fragment::inflateLayout);
        }
    }

    /**
     * No IDV list could be read: nothing is picked and the IDV step cannot be completed.
     */
    public void handleIdvListError() {
        WpLogger.logWarning("RegScenMgr", "handleIdvListError");
        // Clears the pick before disabling completion, so the IDV step keeps no method from an
        // earlier list.
        setIdvInfo(null);
        setCompletionEnabled(false);
    }
}
