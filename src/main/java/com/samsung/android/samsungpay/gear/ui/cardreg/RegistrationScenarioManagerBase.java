/*
 * Drives a step-by-step card registration flow inside RegistrationActivity: viewOrder lists the
 * steps, currentIndex points into it, and updateView turns the step at that index into a fragment
 * whose tag and back stack name are the index itself, which popBackStack later parses back into
 * currentIndex. goNextView, goPrevView, goSpecificView and setStartStep move the index, and steps
 * whose conditions fail are skipped by getFragmentClass calling goNextView. Backward moves read
 * cancelTypes, which runs parallel to viewOrder, to decide whether to pop, confirm, cancel or end
 * the flow. Error dialogs are built from error codes and the controller's card attributes.
 * finishRegistration runs the card cleanup in onDestroy before finishing the activity and
 * releasing it from RegistrationController.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.error.UiErrorMessageVO;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableGlobal;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCR;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCRBase;
import com.samsung.android.samsungpay.gear.ui.cardreg.signature.RegSignatureFragmentUS;

import java.util.ArrayList;

import unnamed.ActivityRegistry;
import unnamed.BigDataLogger;
import unnamed.CardUtils;
import unnamed.ActivityUtil;
import unnamed.CardValidator2;
import unnamed.DebugConfig;
import unnamed.ErrorCode2;
import unnamed.FeatureConfig;
import unnamed.LogUtil;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.SDialog;
import unnamed.StatusCodes;
import unnamed.ServiceLocator2;

public class RegistrationScenarioManagerBase {
    /**
     * Always a RegistrationActivity, because the constructor casts to it; the scenarioManager it
     * holds is used to route calls back into the flow.
     */
    public RegistrationActivity activity;
    public PropertyStore2 propertyStore;

    /**
     * Start step chosen by setStartStep; unlike getCurrentStep, which reads
     * viewOrder[currentIndex], this stays fixed while the user moves forward and back, so
     * popBackStack and goSpecificView use it as the lower bound of the flow.
     */
    public RegStep currentStep;
    /**
     * Read by onDestroy to decide whether the enrolled card is removed; setStartStep clears it
     * when the flow starts at IDnV or CardVerify.
     */
    public boolean shouldDeleteCard;

    public enum CancelType {
        FINISH,
        GOBACK,
        CANCEL,
        GOBACK_FROM_TNC,
        INCOMPLETE
    }

    /**
     * Index into both viewOrder and cancelTypes, and the string form of it is the fragment tag and
     * back stack name used by updateView and popBackStack.
     */
    public int currentIndex = 0;
    public Fragment currentFragment = null;

    public enum RegStep {
        OCR,
        EditCard,
        EditMyInfo,
        TnC,
        IDnV,
        Signature,
        TempTransaction,
        CardVerify,
        Done
    }

    /**
     * Cleared by callers through setCompletionEnabled; goPrevView sets it back to true when it
     * returns from CardVerify to the IDnV list.
     */
    public boolean completionEnabled = true;

    /**
     * Fixed order of the flow; goNextView advances one entry at a time, and any step whose screen
     * is not needed is skipped at display time rather than removed from this array.
     */
    public RegStep[] viewOrder = {
        RegStep.OCR,
        RegStep.EditCard,
        RegStep.EditMyInfo,
        RegStep.TnC,
        RegStep.IDnV,
        RegStep.TempTransaction,
        RegStep.CardVerify,
        RegStep.Signature,
        RegStep.Done
    };

    public IdvInfoVO idvInfo;
    /**
     * Set from the fromOCR argument of cancelWithConfirm; cancelAction only takes the
     * return-to-OCR path when this is true and the current step is EditCard.
     */
    public boolean pendingCancel = false;
    /**
     * Set by cancelWithConfirm; when camera or phone permission is denied, cancelAction finishes
     * registration instead of showing the settings prompt.
     */
    public boolean finishOnDeny = false;

    /**
     * Must keep the same length and order as viewOrder, because goPrevView looks up
     * cancelTypes[currentIndex] directly.
     */
    public CancelType cancelTypes[] = {
            CancelType.FINISH,      // OCR
            CancelType.CANCEL,      // EditCard
            CancelType.GOBACK,      // EditMyInfo
            CancelType.GOBACK_FROM_TNC,      // TnC
            CancelType.INCOMPLETE,  // IDnV
            CancelType.GOBACK,      // TemporaryTransaction
            CancelType.GOBACK,      // CardVerify
            CancelType.FINISH,      // Signature
            CancelType.FINISH       // Done
    };

    /**
     * Throws ClassCastException when given any activity that is not a RegistrationActivity.
     */
    public RegistrationScenarioManagerBase(Activity activity) {
        this.activity = (RegistrationActivity)activity;
        this.propertyStore = PropertyStore2.getInstance();
    }

    /**
     * Read by setupLinkMovement, so it must be assigned before that method runs.
     */
    public SDialog dialog;

    /**
     * Removes the enrolled card unless deletion is disabled or the stored card is in a state of
     * 100 or below; a card missing from the local store is also deleted. Example: shouldDeleteCard
     * true and cardState 150 leads to deleteCard(id, 101), while cardState 100 keeps the card.
     */
    public void onDestroy() {
        LogUtil.logAsVerbose("RegScenMgrBase", "onDestroy() called");
        // check whether card deletion is required or not
        String enrollmentId = RegistrationController.getInstance().getEnrollmentId();

        if (shouldDeleteCard && enrollmentId != null && !enrollmentId.equals("")) {
            // check card status to delete
            CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCard(enrollmentId);
            if (cardInfoVO != null && cardInfoVO.cardState <= 100) {
                // cards with status 100 or less are not deleted here
                LogUtil.logAsVerbose("RegScenMgrBase", "onDestroy() skip deleteCard");
            } else {
                SpayCardManager.getInstance().deleteCard(enrollmentId, 101);
            }
        } else {
            LogUtil.logAsVerbose("RegScenMgrBase",
                    "do not delete : " + (shouldDeleteCard ? "enrollment id is null" : "flag is false"));
        }
    }

    /**
     * Steps back one registration screen. With two or more back stack entries, the entry below the
     * top names the new index; for entries named "1", "2" and "3", currentIndex becomes 2 and the
     * fragment tagged "2" becomes current before the top entry is popped.
     */
    public void popBackStack() {
        LogUtil.logAsVerbose("RegScenMgrBase", "popBackStack()");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 1) {
            // Works only because updateView names every back stack entry with
            // Integer.toString(currentIndex); any entry added under another name would make
            // parseInt throw.
            currentIndex = Integer.parseInt(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getName());
            currentFragment = activity.getSupportFragmentManager().findFragmentByTag((Integer.toString(currentIndex)));
        } else if (currentIndex >= indexOf(currentStep)) {
            currentIndex = indexOf(currentStep);
            currentFragment = null;
            if (currentIndex == indexOf(RegStep.OCR)) {
                updateView();
            } else {
                /* if back stack count is 0 or 1 and current step is OCR, update OCR
                 * otherwise, finish registration
                 */
                finishRegistration();
            }
        }

        // Popping immediately keeps the fragment manager in step with the index just computed; an
        // IllegalStateException, such as after the activity state was saved, is only logged.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                LogUtil.logAsVerbose("RegScenMgrBase", "before back stack count = " + fragmentManager.getBackStackEntryCount() + ", mCurrView = "
                        + fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
                activity.getSupportFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException e) {
                LogUtil.logDebug("RegScenMgrBase", "popBackStack error : " + e.toString());
            }
        }

        LogUtil.logInfo("RegScenMgrBase", "popBackStack() mFragment : " + currentFragment);
        LogUtil.logAsVerbose("RegScenMgrBase",
                "after back stack count = " + fragmentManager.getBackStackEntryCount() + ", mCurrView = " + currentIndex);
    }

    /**
     * Builds the default error text from the error VO. A title resource of 0 leaves the dialog
     * title untouched, and when IDV retries are exceeded while the controller is in SELECT_IDV a
     * different message replaces the VO text.
     */
    public void setErrorMessage(int errCode, UiErrorMessageVO errorMessageVO, SDialog dialog) {
        if (errorMessageVO.getTitle() != 0) {
            dialog.setTitleRes(errorMessageVO.getTitle());
        }

        String msg = activity.getResources().getString(errorMessageVO.getMsg());

        if (errCode == ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED.getCode()) {
            if (RegistrationController.getInstance().getStatus()
                    == PaymentOperationStatus.EStatus.SELECT_IDV) {
                msg = activity.getResources().getString(R.string.REG_SELECT_IDV_MAX);
            }
        }

        // In debug builds against server type 2 the code is appended, so a message "Failed" with
        // code 5 becomes "Failed (5)".
        if (DebugConfig.enabled && NetworkVariableGlobal.getServerType() == 2) {
            msg += " (" + errCode + ")";
        }

        dialog.setMessage(msg);

        // Runs after setMessage because, for some labels and codes, addMoreInfoLink replaces the
        // whole content view with one that carries the same text plus a link.
        addMoreInfoLink(errCode, dialog, msg);
    }

    /**
     * Picks the dialog text by controller status and error code. Only during ENROLL_CARD are card
     * attributes consulted: invalid card input gets label-specific wording, and the
     * permission-required code with label "NP" gets a tappable phone number; every other case
     * falls back to setErrorMessage.
     */
    public void setErrorDialog(int errCode, UiErrorMessageVO errorMessageVO, SDialog dialog) {
        if (activity == null) {
            LogUtil.logDebug("RegScenMgrBase", "mActivity is null");
            return;
        }

        if (RegistrationController.getInstance().getStatus() == PaymentOperationStatus.EStatus.ENROLL_CARD) {
            CardAttributesApp cardAttributesApp = RegistrationController.getInstance().getCardAttributes();
            String msg;
            if (errCode == ErrorCode2.ERROR_INVALID_CARDINPUT.getCode()) {
                if ("NP".equals(cardAttributesApp.getLabel())) {
                    dialog.setTitle(activity.getResources().getString(R.string.REG_ERROR_INVALID_CARD_INFO_TITLE));

                    // Visible or verified cards get a three-part text with bullet points;
                    // otherwise only the last part is shown. Both forms insert the entered PIN, or
                    // an empty string when none exists.
                    if (cardAttributesApp.isVisible() || cardAttributesApp.isVerified()) {
                        String p1 = activity.getResources().getString(R.string.REG_ERROR_INVALID_CARD_INFORMATION_MSG_VN_1);
                        String p2 = "\n\n• " + activity.getResources().getString(R.string.REG_ERROR_INVALID_CARD_INFORMATION_MSG_VN_2);
                        String p3 = "\n• " + activity.getResources().getString(R.string.REG_ERROR_INVALID_CARD_INFORMATION_MSG_VN_3, getCardPinOrEmpty());
                        msg = p1 + p2 + p3;
                    } else {
                        msg = activity.getResources().getString(R.string.REG_ERROR_INVALID_CARD_INFORMATION_MSG_VN_3, getCardPinOrEmpty());
                    }
                } else {
                    dialog.setTitle(activity.getResources().getString(R.string.CARD_INFO_INCORRECT_TITLE));
                    msg = activity.getResources().getString(R.string.CARD_INFO_INCORRECT_MSG);
                }

                dialog.setMessage(msg);

                addMoreInfoLink(errCode, dialog, msg);
            } else if ("NP".equals(cardAttributesApp.getLabel()) && errCode == ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED.getCode()) {
                String phoneNumber = "19000000";
                dialog.setTitle(activity.getResources().getString(R.string.REG_ERROR_CARD_TITLE));
                // The formatted message must contain the same number passed as the second
                // argument, since createPhoneLinkText places its spans on that number's first
                // occurrence in the text.
                SpannableStringBuilder phoneNumberLink = createPhoneLinkText(
                        activity.getResources().getString(R.string.REG_ERROR_SERVER_REJECT_PERMISSION_REQUIRED_MSG, phoneNumber),
                        phoneNumber
                );

                dialog.setMessage(phoneNumberLink);
                addMoreInfoLink(errCode, dialog, phoneNumberLink);
            } else {
                setErrorMessage(errCode, errorMessageVO, dialog);
            }
        } else {
            setErrorMessage(errCode, errorMessageVO, dialog);
        }
    }

    /**
     * The dialog message TextView only forwards taps to ClickableSpans once LinkMovementMethod is
     * set, so this runs for the same label and code that produce the phone link in setErrorDialog,
     * after the dialog view exists.
     */
    public void setupLinkMovement(int errCode) {
        if ("NP".equals(RegistrationController.getInstance().getCardAttributes().getLabel()) && errCode == ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED.getCode()) {
            TextView messageTv = (TextView) dialog.findViewById(android.R.id.message);
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * goSpecificView runs before the deletion flag is cleared, so the check reads the step being
     * started.
     */
    public void setStartStep(RegStep step) {
        currentStep = step;
        goSpecificView(step);
        if (currentStep == RegStep.IDnV || currentStep == RegStep.CardVerify) {
            shouldDeleteCard = false;
        }
        LogUtil.logAsVerbose("RegScenMgrBase", "setStartStep() called, start step = " + currentStep);
    }

    /**
     * Returns a fragment only when the step's condition holds; otherwise it advances with
     * goNextView and returns null, so the calling updateView stops and the nested updateView shows
     * the next step. Example: at IDnV with no IDV info, the index moves from 4 to 5 and
     * TempTransaction is evaluated in turn.
     */
    public Class getFragmentClass(RegStep step) {
        switch (step) {
            case IDnV:
                if (hasIdvInfo()) {
                    return RegIDnVFragment.class;
                }
                break;
            case TempTransaction:
                // Temporary transaction is shown only for online banking IDV whose label is
                // present and is not "02".
                if (hasIdvInfo() && getIdvInfo() != null && getIdvInfo().idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING &&
                        getIdvInfo().label != null && !getIdvInfo().label.equalsIgnoreCase("02")) {
                    return RegCardTempTransactionFragment.class;
                }
                break;
            case Signature:
                // The signature screen needs the feature flag off, signature support in both the
                // device and this card, and a stored card whose storeSignature is 0.
                if (!FeatureConfig.isEnabled("FEATURE_NO_SIGNATURE_DURING_CARD_REG")) {
                    if (CardValidator2.isSignatureSupported() && CardValidator2.isSignatureSupportedCard(RegistrationController.getInstance().getEnrollmentId())) {
                        CardInfoVO info = SpayCardManager.getInstance().getCard(RegistrationController.getInstance().getEnrollmentId());
                        if (info != null && info.storeSignature == 0) {
                            return RegSignatureFragmentUS.class;
                        }
                    }
                }
                break;
            case CardVerify:
                if (idvInfo != null) {
                    return RegCardVerifyFragment.class;
                }
                break;
            default:
                break;
        }

        // This step is skipped, go to the next step instead.
        goNextView();
        return null;
    }

    /**
     * Shows the step at currentIndex. A null class means the step was skipped, forwarded to
     * another activity or handled without a screen, and nothing is added.
     */
    public void updateView() {
        Class fragmentClass = getNextFragmentClass();
        if (fragmentClass == null) {
            return;
        }

        try {
            // newInstance needs a public no-argument constructor on each fragment class; a failure
            // is only logged and leaves currentFragment unchanged.
            currentFragment = (Fragment)fragmentClass.newInstance();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            LogUtil.logAsVerbose("RegScenMgrBase", "updateView(), tag = " + Integer.toString(currentIndex));
            // The index string is both the tag, used by findFragmentByTag in popBackStack, and the
            // back stack name, parsed back into currentIndex there.
            fragmentTransaction.replace(android.R.id.content, currentFragment, Integer.toString(currentIndex)).addToBackStack(Integer.toString(currentIndex)).commit();
        } catch (InstantiationException e) {
            LogUtil.logDebug("RegScenMgrBase", "updateView() - InstantiationException occured : " + e.toString());
        } catch (IllegalAccessException e) {
            LogUtil.logDebug("RegScenMgrBase", "updateView() - IllegalAccessException occured : " + e.toString());
        } catch (Exception e) {
            LogUtil.logDebug("RegScenMgrBase", "updateView() - general exception occured : " + e.toString());
        }
    }

    /**
     * onDestroy runs here first, so card cleanup happens even though the activity's own lifecycle
     * is not involved.
     */
    public void finishRegistration() {
        onDestroy();
        activity.finish();
        RegistrationController.getInstance().releaseActivity(activity);
    }

    /**
     * Opens card entry in a new activity and ends this one; the action string is only set when
     * adding another card.
     */
    public void startEditCard(boolean isAddAnotherCard) {
        ActivityRegistry manager = ActivityRegistry.getInstance();
        Intent intent = new Intent(activity, manager.cardEditActivity);
        if(isAddAnotherCard) {
            intent.setAction("com.samsung.android.samsungpay.gear.cardreg.cardedit.RegEditCardFragment");
        }
        activity.startActivity(intent);
        activity.finish();
        RegistrationController.getInstance().releaseActivity(activity);
    }

    /**
     * Blocks adding a card once the stored card count reaches ActivityUtil.getMaxCardCount.
     * Otherwise it opens card entry, first raising the stage to STATUS_DONE when it is lower,
     * except in edit card mode, which jumps straight to the entry screen.
     */
    public void checkConditionToAddAnotherCard() {
        LogUtil.logAsVerbose("RegScenMgrBase", "checkConditionToAddAnotherCard() called");
        ArrayList<CardInfoVO> cardList = SpayCardManager.getInstance().getCardList();
        final ActivityRegistry registry = ActivityRegistry.getInstance();

        if (cardList.size() >= ActivityUtil.getMaxCardCount()) {
            LogUtil.logAsVerbose("RegScenMgrBase", "max card num reached");
            // show error popup
            if (!ActivityUtil.isFinishingOrDestroyed(activity)) {
                SDialog errorPopup = new SDialog(activity);
                errorPopup.setTitle(activity.getResources().getString(R.string.unable_to_add_title))
                    .setMessage(String.format(activity.getResources().getString(R.string.unable_to_add_msg), 10))
                    .setPositiveButtonText(activity.getResources().getString(R.string.ok_dialog_button),
                            (dialogInterface, i) -> onMaxCardOk(registry, dialogInterface, i))
                    .setOnCancelListener(dialogInterface -> onMaxCardCancel(registry, dialogInterface));
                    errorPopup.setCanceledOnTouchOutside(true);
                    errorPopup.setCancelable(true);
                    errorPopup.show();
            }
        }
        else {
            if (ActivityUtil.isEditCardMode(activity)) {
                LogUtil.logAsVerbose("RegScenMgrBase", "mdm enabled, go enter_card_info screen directly");
                activity.scenarioManager.startEditCard(true);
            } else {
                if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_DONE) {
                    LogUtil.logAsVerbose("RegScenMgrBase", "add_another_card, set init state as " + StatusCodes.STATUS_DONE);
                    PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
                }
                activity.scenarioManager.startEditCard(false);
            }
        }
    }

    /**
     * Only label "NP" and four error codes get the link layout; the dialog's content view is
     * replaced, so the message is copied into that layout, and an empty message hides its text
     * view.
     */
    public void addMoreInfoLink(int errCode, SDialog dlg, CharSequence msg) {
        if (!"NP".equals(RegistrationController.getInstance().getCardAttributes().getLabel())) return;

        if (errCode == ErrorCode2.ERROR_INVALID_CARDINPUT.getCode()
                || errCode == ErrorCode2.ERROR_INVALID_CARD_HOLDER_NAME.getCode()
                || errCode == ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED.getCode()
                || errCode == ErrorCode2.ERROR_ISSUER_NOT_ASSOCIATED_PHONE_NUMBER.getCode()) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.spay_alert_dialog_with_link, null);
            if (TextUtils.isEmpty(msg)) {
                dialogView.findViewById(R.id.msg).setVisibility(View.GONE);
            } else {
                TextView msgText = dialogView.findViewById(R.id.msg);
                msgText.setText(msg);
            }

            TextView moreInfoLink = dialogView.findViewById(R.id.text_link);
            moreInfoLink.setPaintFlags(moreInfoLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            moreInfoLink.setText(activity.getResources().getString(R.string.REG_ERROR_MORE_INFORMATION));
            // The error code is captured so the help page opened on tap depends on which error
            // produced the dialog.
            moreInfoLink.setOnClickListener(v -> openHelpLink(errCode, v));

            dlg.setContentView(dialogView);
        }
    }

    /**
     * Registration is finished before the card manager starts, so onDestroy cleanup runs first;
     * ReqActivity 2 is passed as the request origin.
     */
    private void onMaxCardOk(final ActivityRegistry manager, DialogInterface dialog, int which) {
        BigDataLogger.logBigData("154", "1544", -1, null);
        finishRegistration();
        Intent intent = new Intent(activity, manager.cardManagerActivity);
        intent.putExtra("ReqActivity", 2);
        activity.startActivity(intent);
    }

    private void onMaxCardCancel(final ActivityRegistry manager, DialogInterface dialog) {
        BigDataLogger.logBigData("154", "1544", -1, null);
        finishRegistration();
        Intent intent = new Intent(activity, manager.cardManagerActivity);
        intent.putExtra("ReqActivity", 2);
        activity.startActivity(intent);
    }

    /**
     * Opens the in-app web view with an announcement code chosen by error code: invalid card input
     * gets its own code and all other codes share the default.
     */
    private void openHelpLink(int errCode, View v) {
        String announceCode = "GjTBU2c1SMSeZjaQyjLSQQ";
        if (errCode == ErrorCode2.ERROR_INVALID_CARDINPUT.getCode()) {
            announceCode = "NkQMSk37RUWJV5o27kg2Yg";
        }

        Intent intent = new Intent();
        intent.setClass(com.samsung.android.samsungpay.gear.meditator.MediatorHolder.getApplicationContext(),
                ActivityRegistry.getInstance().webViewActivity);
        intent.putExtra("extra_webviews_announce_event_code", announceCode);
        intent.putExtra("extra_webviews_fragment_type", 13);
        activity.startActivity(intent);
    }

    /**
     * Starts a cancel from the current screen. It does nothing while the OCR instance counter is
     * nonzero. With needPriorFinish a discard confirmation is shown; otherwise OCR and EditCard
     * log an event and cancelAction runs at once.
     */
    public final void cancelWithConfirm(boolean needPriorFinish, boolean fromOCR, boolean finishActWhenDeny) {
        if (OCRBase.nInstanceCount != 0) {
            return;
        }
        pendingCancel = fromOCR;
        finishOnDeny = finishActWhenDeny;
        // The soft keyboard is hidden first; the focused view is passed to the dialog only when
        // hiding actually changed the keyboard state, otherwise null.
        View currentFocus = activity.getCurrentFocus();
        boolean isKeyboardHiddenChanged = false;
        if (currentFocus != null) {
            isKeyboardHiddenChanged = ((InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
        if (needPriorFinish) {
            RegistrationController.getInstance().showDialogWithView(
                    0, R.string.reg_cancel_msg, R.string.discard, R.string.cancel_dialog_button,
                    isKeyboardHiddenChanged ? currentFocus : null);
        } else {
            switch (viewOrder[currentIndex]) {
                case OCR:
                    BigDataLogger.logBigData("151", "1511", -1, null);
                    break;
                case EditCard:
                    BigDataLogger.logBigData("152", "1515", -1, null);
                    break;
                default:
                    break;
            }

            activity.scenarioManager.cancelAction();
        }
    }

    /**
     * From EditCard after a cancel that came from OCR, it returns to OCR when all camera and phone
     * permissions are held. Otherwise it requests them when neither camera nor phone state is
     * denied, finishes when finishOnDeny is set, or offers a settings prompt. Any other step or
     * origin finishes registration.
     */
    public void cancelAction() {
        LogUtil.logInfo("RegScenMgrBase", "cancelAction()");
        if (viewOrder[currentIndex] == RegStep.EditCard && pendingCancel) {
            if (RuntimePermission.hasAllPermissions(activity, RuntimePermission.cameraAndPhonePermissions)) {
                RegistrationController.getInstance().releaseActivity(activity);
                pendingCancel = false;
                finishOnDeny = false;
                // Both flags are reset before switching, so a later cancel does not reuse this
                // return-to-OCR path.
                currentStep = RegStep.OCR;
                goSpecificView(currentStep);
            } else {
                boolean permissionGrantedforCamera = (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_DENIED);
                boolean permissionGrantedforCall = (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_DENIED);
                if (permissionGrantedforCamera && permissionGrantedforCall) {
                    RuntimePermission.requestPermissions(0, activity);
                } else if (finishOnDeny) {
                    finishRegistration();
                } else {
                    View currentFocus = activity.getCurrentFocus();
                    boolean isKeyboardHiddenChanged = false;
                    if (currentFocus != null) {
                        isKeyboardHiddenChanged = ((InputMethodManager)
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                currentFocus.getWindowToken(), 0);
                    }
                    RegistrationController.getInstance().showDialogWithView(
                            0, R.string.permission_popup_msg,
                            R.string.permission_popup_button_settings, R.string.cancel_dialog_button,
                            isKeyboardHiddenChanged ? currentFocus : null);
                }
            }
        } else {
            finishRegistration();
        }
    }

    /**
     * Deletes the enrolled card through PaymentOperation and finishes registration whether the
     * delete succeeds or fails; the progress indicator stays up until the callback arrives.
     */
    public void deleteCardAndFinish() {
        class SilentFinishFlow implements PaymentOperation.ResultListener {

            /**
             * Clears the stored enroll result and IDV info before finishing, so no later step
             * reads results from the removed card.
             */
            private void finishFlow() {
                RegistrationController.getInstance().showProgress(false);
                RegistrationController.getInstance().setEnrollCardResult2(null);
                setIdvInfo(null);
                activity.scenarioManager.finishRegistration();
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int command, RequestState expectation) {
                finishFlow();
            }

            @Override
            public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int command, RequestState expectation) {
                finishFlow();
            }
        }

        RegistrationController.getInstance().showProgress(true);
        PaymentOperation.getInstance().deleteCard(new CardInfoVO(RegistrationController.getInstance().getEnrollmentId()), new SilentFinishFlow());
    }

    /**
     * Maps the step at currentIndex to a fragment class. OCR is shown as a separate activity with
     * request code 100 and yields null, as does the TnC step when terms are auto-accepted, since
     * the controller then sends ACCEPT_TNC itself.
     */
    public Class getNextFragmentClass() {
        switch (viewOrder[currentIndex]) {
            case OCR:
                Intent intent = new Intent(activity, OCR.class);
                activity.startActivityForResult(intent, 100);
                break;
            case EditCard:
                return RegEditCardFragment.class;
            case EditMyInfo:
                return RegMyInfoFragment.class;
            case TnC:
                if (RegistrationController.getInstance().getEnrollCardResult() != null &&
                        RegistrationController.getInstance().getEnrollCardResult().hasTnc() &&
                        RegistrationController.getInstance().getTncText() != null) {
                    LogUtil.logDebug("RegScenMgrBase", "TnC Count : " + RegistrationController.getInstance().getEnrollCardResult().getTncList().size());
                    if(FeatureConfig.isEnabled("FEATURE_ENABLE_AUTO_ACCEPT_TNC")) {
                        if(FeatureConfig.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                            ServiceLocator2.getSolarisInterface().vasLoggingOnboarding("N_Token_Request");
                        }
                        RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.ACCEPT_TNC, Boolean.TRUE);
                        break;
                    }
                } else {
                    LogUtil.logDebug("RegScenMgrBase", "TnC is empty, not expected case");
                }
                // Reached also when the enroll result has no terms, which is only logged; the TnC
                // fragment is still shown.
                return RegTnCFragment.class;
            case IDnV:
            case TempTransaction:
            case Signature:
            case CardVerify:
                // These four steps depend on runtime conditions, so getFragmentClass may skip them
                // forward.
                return getFragmentClass(viewOrder[currentIndex]);
            case Done:
                return RegDoneFragment.class;
        }
        return null;
    }

    /**
     * Never returns null: a missing enroll info or PIN both give an empty string, which keeps the
     * formatted error messages free of "null".
     */
    public String getCardPinOrEmpty() {
        EnrollCardInfoApp app = RegistrationController.getInstance().getEnrollCardInfo();
        String pin = null;
        if (app != null) {
            pin = app.getPin();
        }
        if (pin == null) {
            pin = "";
        }
        return pin;
    }

    /**
     * Returns -1 for a step not in viewOrder, which makes comparisons in goSpecificView and
     * popBackStack treat it as below every index.
     */
    public int indexOf(RegStep step) {
        for (int i = 0; i < viewOrder.length; ++i) {
            if (viewOrder[i] == step) {
                return i;
            }
        }
        return -1;
    }

    // Get next view(next registration view)
    public void goNextView() {
        // Any open dialog is dismissed before the next screen is shown.
        RegistrationController.getInstance().dismissDialog();
        currentIndex++;
        LogUtil.logAsVerbose("RegScenMgrBase", "goNextView() : currentView = " + currentIndex);

        // Past the last step, a checked guide checkbox ends with RESULT_OK. Otherwise currentIndex
        // is held on Done while the guide is started for result 4000 (REQUEST_REG_GUIDE).
        if (currentIndex >= viewOrder.length) {
            // finish if the guide checkbox was checked, otherwise start samsung pay guide
            if (PropertyStore2.getInstance().getSamsungPayGuideCheckBox()) {
                LogUtil.logInfo("RegScenMgrBase", "goNextView():, checked checkbox");
                // Resetting to 0 keeps the index inside viewOrder after the move past the last
                // step.
                currentIndex = 0;
                activity.setResult(Activity.RESULT_OK);
                finishRegistration();
            } else {
                LogUtil.logInfo("RegScenMgrBase", "goNextView():, samsung pay guide");
                currentIndex = viewOrder.length -1;

                Intent intent = new Intent(activity, RegGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, 4000);
            }
            return;
        }
        updateView();
    }

    /**
     * Acts on cancelTypes[currentIndex]; args carry optional flags from the caller, checked by
     * count and type so unexpected arguments fall back to the default handling of each case.
     */
    public void goPrevView(Object... args) {
        CancelType cancelType = cancelTypes[currentIndex];
        LogUtil.logAsVerbose("RegScenMgrBase", "goPrevView() : currentView = " + currentIndex + ", cancelType = " + cancelType);
        switch (cancelType) {
            case FINISH:
                // FINISH sets RESULT_OK only when leaving from Done. The stage is raised to
                // STATUS_DONE only if Done sits at index 0 of viewOrder.
                RegStep lastStep = RegStep.Done;

                if (currentIndex == indexOf(lastStep)) {
                    BigDataLogger.logBigData("154", "1543", -1, null);
                    activity.setResult(Activity.RESULT_OK);
                }

                currentIndex = 0;
                if (indexOf(lastStep) == 0) {
                    if (propertyStore.getStage() < StatusCodes.STATUS_DONE) {
                        LogUtil.logAsVerbose("RegScenMgrBase", "goPrevView(), set init state as " + StatusCodes.STATUS_DONE);
                        propertyStore.setStage(StatusCodes.STATUS_DONE);
                    }
                }

                finishRegistration();
                break;
            case GOBACK:
                if (currentIndex == indexOf(RegStep.CardVerify)) {
                    LogUtil.logInfo("RegScenMgrBase", "goPrevView(), GOBACK from CardVerify");
                    // A single true argument asks to leave for the app home through a
                    // confirmation; otherwise the IDV choice is cleared and the flow returns to
                    // the IDnV list.
                    if (args.length == 1 && (args[0] instanceof Boolean) && ((boolean)args[0])) {
                        LogUtil.logInfo("RegScenMgrBase", "GOBACK to AppHome");
                        RegistrationController.getInstance().showDialog(R.string.reg_verify_title, R.string.reg_incomplete_msg, R.string.ok, R.string.cancel);
                    } else {
                        LogUtil.logInfo("RegScenMgrBase", "GOBACK to IDnV List");
                        SpayCardManager.getInstance().updateIdvSelection(RegistrationController.getInstance().getEnrollmentId(), null);
                        // Moves back two entries, from CardVerify at 6 to IDnV at 4, skipping
                        // TempTransaction, and shows that screen as a new fragment instead of
                        // popping.
                        currentIndex -= 2;
                        setCompletionEnabled(true);
                        updateView();
                    }
                } else {
                    // Leaving EditMyInfo re-enables the controller before the screen is popped.
                    if (currentIndex == indexOf(RegStep.EditMyInfo)) {
                        RegistrationController.getInstance().setEnabled(true);
                    }
                    popBackStack();
                }
                break;
            case GOBACK_FROM_TNC:
                RegistrationController.getInstance().showDialog(0, R.string.reg_cancel_msg,
                    R.string.discard, R.string.cancel_dialog_button);
                break;
            case CANCEL:
                // Two booleans map to cancelWithConfirm with finishOnDeny false; three booleans
                // pass the third one through; anything else shows the discard confirmation.
                if (args.length == 2 && args[0] instanceof Boolean && args[1] instanceof Boolean) {
                    cancelWithConfirm((Boolean)args[0], (Boolean)args[1], false);
                } else if (args.length == 3 && args[0] instanceof Boolean && args[1] instanceof Boolean && args[2] instanceof Boolean) {
                    cancelWithConfirm((Boolean)args[0], (Boolean)args[1], (Boolean)args[2]);
                } else {
                    RegistrationController.getInstance().showDialog(0, R.string.reg_cancel_msg,
                        R.string.discard, R.string.cancel_dialog_button);
                }
                break;
            case INCOMPLETE:
                RegistrationController.getInstance().showDialog(R.string.reg_verify_title, R.string.reg_incomplete_msg, R.string.ok_dialog_button, R.string.cancel_dialog_button);
                break;
        }
    }

    /**
     * From CardVerify, IDnV is shown as a new screen. Otherwise a target behind the current index
     * is reached by popping the back stack, each pop resetting currentIndex from the entry names,
     * and a target ahead of it is shown directly.
     */
    public void goSpecificView(RegStep view) {
        LogUtil.logAsVerbose("RegScenMgrBase", "goSpecificView() : currentView = " + currentIndex + ", specific view = " + view);
        if (currentStep == RegStep.CardVerify && view == RegStep.IDnV) {
            currentIndex = indexOf(view);
            updateView();
        } else if (currentIndex > indexOf(view)) {
            while (currentIndex > indexOf(view)) {
                popBackStack();
            }
        } else {
            currentIndex = indexOf(view);
            updateView();
        }
    }

    /**
     * Fragment last created by updateView or found by popBackStack; null after popBackStack reset
     * the flow to its start step.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public RegStep getCurrentStep() {
        return viewOrder[currentIndex];
    }

    public IdvInfoVO getIdvInfo() {
        return idvInfo;
    }

    public void setIdvInfo(IdvInfoVO info) {
        idvInfo = info;
    }

    public void setCompletionEnabled(boolean enabled) {
        completionEnabled = enabled;
    }

    /**
     * Provisioning results are checked first; only when they carry no IDV info is the stored list
     * for the current enrollment id loaded into a fresh list and tested.
     */
    public final boolean hasIdvInfo() {
        if (RegistrationController.getInstance().getProvisionTokenResult() != null && RegistrationController.getInstance().getProvisionTokenResult().hasIdvInfos())
            return true;

        ArrayList<IdvInfoVO> idvInfos = new ArrayList<IdvInfoVO>();
        SpayCardManager.getInstance().getIdvInfoList(RegistrationController.getInstance().getEnrollmentId(), idvInfos);
        return !idvInfos.isEmpty();
    }

    public boolean isCompletionEnabled() {
        return completionEnabled;
    }

    /**
     * Only ERROR_INVALID_CARD during GET_CARD_ATTRIBUTE is rejected; every other error and status
     * combination is allowed.
     */
    public boolean isErrorAllowed(ErrorCode2 error) {
        // it is not allowed to show INVALID_CARD error message in "get_card_attribute" status
        if (RegistrationController.getInstance().getStatus() == PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE) {
            if (error == ErrorCode2.ERROR_INVALID_CARD) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the first occurrence of phoneNumber in text as a tappable, underlined, orange link
     * that opens the dialer with a tel: URI. The text must contain phoneNumber, since its position
     * sets where the three spans start and end.
     */
    public SpannableStringBuilder createPhoneLinkText(String text, String phoneNumber) {
        int start = text.indexOf(phoneNumber);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                activity.startActivity(intent);
            }
        };

        spannableString.setSpan(clickableSpan, start, start + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, start + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getColor(R.color.text_link_color_orange)), start, start + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
