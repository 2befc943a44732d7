/*
 * Drives the verification step of card registration for one fragment: it reads the card's
 * verification options, shows one button group per option type, draws the card art and labels, and
 * shows the pick-a-target, bank-app and error dialogs. All state is shared through the fragment's
 * fields, such as the per-type option lists, the open dialog, cardInfo and cardArtUri, which the
 * button listeners held by the fragment read later. updateView is the entry point; it clears the
 * option lists, rebuilds the buttons, then loads card info before drawing the art. The constructor
 * needs the fragment's root view to exist already, and releaseFragment cuts the link so that late
 * callbacks stop.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector.Country;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO.IdvType;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.AppFeatureLog;
import unnamed.CardHolderNameConfig;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

/**
 * Holds no view state of its own; every method reads or writes views under fragment.rootView and
 * fields of the fragment.
 */
class RegIDnVUIHandler {
    private static final String TAG = "RegIDnVUIHandler";

    /**
     * Set by the constructor and cleared by releaseFragment; the dialog and button callbacks,
     * which can run after release, check it for null first.
     */
    public RegIDnVFragment fragment;
    /**
     * Set by updateView from the enroll result and compared against incoming ids in
     * onCardIdChanged.
     */
    public String cardId;

    public RegIDnVUIHandler(RegIDnVFragment fragment) {
            this.fragment = fragment;
            // Every method looks views up in rootView, so a fragment whose view is not yet
            // inflated is rejected here instead of failing later.
            if (fragment.rootView == null) {
                throw new IllegalStateException("mView is not created");
            }
        }

    // Shows the progress and refreshes the view if it is still shown after the timeout.
    public final void startProgressTimeout(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState, final LinearLayout refreshingIDVProgress) {
        // Shown while waiting after a button press; updateView hides it again at the start of
        // every rebuild.
        refreshingIDVProgress.setVisibility(View.VISIBLE);
        // After 30000 ms (30 s) the runnable checks whether a rebuild has happened; if the
        // fragment is still added and the progress is still visible, no update arrived, so it
        // rebuilds through refreshView, which passes isButtonPressed false and so leaves the
        // progress hidden.
        refreshingIDVProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                 if (isFragmentAdded() && (refreshingIDVProgress != null) && (refreshingIDVProgress.getVisibility() == View.VISIBLE)) {
                     WpLogger.logAsVerbose(TAG, "Progress still onGoing...");
                     refreshView(inflater, container, savedInstanceState);
                 } else {
                     WpLogger.logAsVerbose(TAG, "No needed");
                 }
            }
        }, 30000L);
    }

    /**
     * Proceeds only when both ids are non-null, non-empty and equal, and the card state is 0 or
     * 700, the same two states for which updateView jumps to the Done step; any other id or state
     * is ignored.
     */
    public void onCardIdChanged(String newId) {
        if (newId != null && cardId != null && !newId.isEmpty() && !cardId.isEmpty() && newId.equals(cardId)) {
            if (fragment.cardInfo.cardState == 0 || fragment.cardInfo.cardState == 700) {
                fragment.activity.scenarioManager.proceed();
            }
        }
    }

    public void showVerifySelectDialog(final ArrayList<IdvInfoVO> idvList) {
        // The dialog lives in fragment.dialog. The dismiss listener set in
        // populateSelectDialog clears it.
        fragment.dialog = new SDialog(fragment.activity);
        // The string is the value of the Context layout inflater service constant.
        LayoutInflater mLayoutInflater = (LayoutInflater) fragment.activity.getSystemService("layout_inflater");
        // Inflated with no parent; populateSelectDialog attaches it as the dialog content.
        View mDialogView = mLayoutInflater.inflate(R.layout.register_idnv_dialog_us, null, false);
        // Email gets the email title and message; every other idvType gets the phone title, with a
        // separate message when the country is BR.
        if (fragment.idvType == IdvType.IDV_TYPE_CODE_EMAIL) {
            fragment.dialog.setTitle(fragment.getResources().getString(R.string.reg_verify_select_email_title));
            ((TextView) mDialogView.findViewById(R.id.idnv_dialog_desc)).setText(R.string.reg_verify_select_email_msg);
        } else {
            fragment.dialog.setTitle(fragment.getResources().getString(R.string.reg_verify_select_phone_title));
            if (CountryISOSelector.isCountry(Country.BR)) {
                ((TextView) mDialogView.findViewById(R.id.idnv_dialog_desc)).setText(R.string.reg_verify_select_phone_msg_br);
            } else {
                ((TextView) mDialogView.findViewById(R.id.idnv_dialog_desc)).setText(R.string.reg_verify_select_phone_msg);
            }
        }
        populateSelectDialog(mDialogView, idvList, mLayoutInflater);
    }

    /**
     * Uses the same dialog layout as showVerifySelectDialog but always the phone title and the
     * call message, with no country or type branch.
     */
    public void showCallSelectDialog(final ArrayList<IdvInfoVO> idvList) {
        fragment.dialog = new SDialog(fragment.activity);
        LayoutInflater mLayoutInflater = (LayoutInflater) fragment.activity.getSystemService("layout_inflater");
        View mDialogView = mLayoutInflater.inflate(R.layout.register_idnv_dialog_us, null, false);
        fragment.dialog.setTitle(fragment.getResources().getString(R.string.reg_verify_select_phone_title));
        ((TextView) mDialogView.findViewById(R.id.idnv_dialog_desc)).setText(R.string.reg_verify_select_phone_call_msg);
        populateSelectDialog(mDialogView, idvList, mLayoutInflater);
    }

    /**
     * Builds one radio button per entry and sets its id to the entry's index, so the OK handler
     * maps the checked id straight back into idvList: with three entries the ids are 0, 1 and 2,
     * and checking the third gives idvList.get(2).
     */
    public final void populateSelectDialog(View mDialogView, final ArrayList<IdvInfoVO> idvList, LayoutInflater mLayoutInflater) {
        final RadioGroup radioGroup = (RadioGroup) mDialogView.findViewById(R.id.idnv_dialog_radio_group);
        // One shared params object gives every row full width and wrapped height.
        LayoutParams msg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < idvList.size(); i++) {
            RadioButton radioButton = (RadioButton) mLayoutInflater.inflate(R.layout.winset_alert_dialog_single_choice_list_item, null, false);
            radioButton.setText(idvList.get(i).idvDetail);
            radioButton.setId(i);
            radioGroup.addView(radioButton, msg);
        }
        // Preselecting the first row keeps a checked index in place if OK is pressed without a
        // choice; with an empty list no row exists and nothing is checked.
        if (idvList.size() > 0) {
            ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
        }
        fragment.dialog.setContentView(mDialogView);
        // Cancel only dismisses; the dismiss listener below still runs and clears fragment.dialog.
        fragment.dialog.setNeutralButtonText(fragment.getResources().getString(R.string.cancel_dialog_button), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // OK stores the chosen entry in the scenario manager and sends the same entry with
        // SELECT_IDV to the registration controller before dismissing.
        fragment.dialog.setPositiveButtonText(fragment.getResources().getString(R.string.ok_dialog_button), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (fragment == null) {
                    WpLogger.logAsVerbose(TAG, "view was already destroyed");
                } else {
                    WpLogger.logAsVerbose(TAG, "Verify_group.getCheckedRadioButtonId() : " + idvList.get(radioGroup.getCheckedRadioButtonId()).idvDetail);
                    fragment.activity.scenarioManager.setSelectedIdv(idvList.get(radioGroup.getCheckedRadioButtonId()));
                    RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, idvList.get(radioGroup.getCheckedRadioButtonId()));
                    dialog.dismiss();
                }
            }
        });
        // Every way of closing the dialog (OK, Cancel, back key, touch outside) ends here, so
        // fragment.dialog is reset to null once the dialog goes away.
        fragment.dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (fragment == null) {
                    WpLogger.logAsVerbose(TAG, "view was already destroyed");
                    return;
                }
                fragment.dialog = null;
            }
        });
        fragment.dialog.setCanceledOnTouchOutside(true);
        fragment.dialog.setCancelable(true);
        // When the activity is finishing the dialog is never shown, so it stays referenced in
        // fragment.dialog because no dismiss happens.
        if (!ActivityUtil.isActivityFinishing(fragment.activity)) {
            fragment.dialog.show();
        }
    }

    /**
     * isUpdate picks the update or the install wording, both formatted with fragment.idvValue, and
     * action is handed on to handleDialogOk to choose where the package is opened. The dialog is
     * local, not stored in fragment.dialog.
     */
    public void showBankAppDialog(final boolean isUpdate, final int action) {
        SDialog dialog = new SDialog(fragment.activity);
        String msg;
        String title;
        // Both the package to open and the text argument are needed, so with either missing no
        // dialog is shown at all.
        if (fragment.linkPackage == null || fragment.idvValue == null) {
            WpLogger.logAsVerbose(TAG, "invalide parameters");
            return;
        }
        if (isUpdate) {
            title = fragment.activity.getResources().getString(R.string.reg_verify_app2app_update_bank_app_dialog_title);
            // The resource string is a format pattern whose single argument is idvValue.
            msg = String.format(fragment.activity.getResources().getString(R.string.reg_verify_app2app_update_bank_app_dialog_desc), new Object[]{fragment.idvValue});
        } else {
            title = fragment.activity.getResources().getString(R.string.reg_verify_app2app_install_bank_app_dialog_title);
            msg = String.format(fragment.activity.getResources().getString(R.string.reg_verify_app2app_install_bank_app_dialog_desc), new Object[]{fragment.idvValue});
        }
        dialog.setTitle(title);
        dialog.setMessage(msg);
        OnClickListener cancelListener = new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WpLogger.logInfo(TAG, "onClick - Cancel : " + action);
                dialog.dismiss();
            }
        };
        // OK forwards the action code; Cancel only logs the code and dismisses.
        dialog.setPositiveButtonText(fragment.getResources().getString(R.string.ok), (dialog1, which) -> handleDialogOk(action, dialog1, which));
        dialog.setNeutralButtonText(fragment.getResources().getString(R.string.cancel), cancelListener);
        // Not cancelable, so only the two buttons close this dialog.
        dialog.setCancelable(false);
        if (!ActivityUtil.isActivityFinishing(fragment.activity)) {
            dialog.show();
        }
    }

    // Opens the bank app's package in the way selected by the action code.
    private void handleDialogOk(int action, DialogInterface dialog, int which) {
        // The outcome is only logged, and the dialog is dismissed whatever it is; an unmatched
        // code such as 3 opens nothing and logs "3 / false".
        boolean result;
        switch (action) {
            case 0:
                result = ActivityUtil.openInGalaxyStore(fragment.activity, fragment.linkPackage);
                break;
            case 2:
                result = ActivityUtil.openInPlayStore(fragment.activity, fragment.linkPackage);
                break;
            case 4:
                result = ActivityUtil.openInBrowser(fragment.activity, fragment.linkPackage);
                break;
            default:
                result = false;
                break;
        }
        WpLogger.logInfo(TAG, "onClick - OK : " + action + " / " + result);
        dialog.dismiss();
    }

    /**
     * title and msg are string resource ids, and msg is formatted with arg as its one argument. A
     * listener from the caller is used as given; with null a default one is built that records a
     * usage code and dismisses. There is only one button.
     */
    public void showErrorDialog(int title, int msg, String arg, DialogInterface.OnClickListener onClickListener) {
        SDialog dialog = new SDialog(fragment.activity);
        dialog.setTitle(fragment.activity.getResources().getString(title));
        dialog.setMessage(String.format(fragment.activity.getResources().getString(msg), new Object[]{arg}));
        OnClickListener btnListener = onClickListener;
        if (onClickListener == null) {
            btnListener = new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Three message ids each log their own code; any other msg logs nothing and
                    // only dismisses.
                    switch (msg) {
                        case R.string.reg_verify_app2app_app_not_ready_dialog_desc:
                            SpayCommonUtils.logBigData("156", "1564", -1L, null);
                            break;
                        case R.string.reg_verify_app2app_failure_dialog_desc:
                            SpayCommonUtils.logBigData("156", "1565", -1L, null);
                            break;
                        case R.string.REG_DENIED_MSG:
                            SpayCommonUtils.logBigData("156", "1566", -1L, null);
                            break;
                    }
                    dialog.dismiss();
                }
            };
        }
        dialog.setPositiveButtonText(fragment.activity.getResources().getString(R.string.ok), btnListener);
        if (!ActivityUtil.isActivityFinishing(fragment.activity)) {
            dialog.show();
        }
    }

    /**
     * Returns at once when the image view is missing. With no card info or an empty uri the image
     * is cleared; otherwise the card art is masked once if needed and then loaded from cardArtUri.
     * The name and number labels and the content description follow.
     */
    public void drawCardArt(String cardArtUri) {
        ImageView card_image = (ImageView) fragment.rootView.findViewById(R.id.reg_verify_card);
        if (card_image == null) {
            WpLogger.logAsVerbose(TAG, "drawCardArt : view not yet created");
            return;
        }
        if ((fragment.cardInfo == null) || (cardArtUri == null) || (cardArtUri.length() <= 0)) {
            WpLogger.logInfo(TAG, "cardInfo is null");
            CardHolderNameConfig.getInstance().clearImage(card_image);
        } else {
            // The stored art path comes from the card info, independent of the cardArtUri
            // argument, and is the file that masking rewrites.
            String legacyPath = CardArtManagerFactory.create(fragment.cardInfo).getPath();
            if (legacyPath == null) {
                WpLogger.logInfo(TAG, "Card art uri is null");
                CardHolderNameConfig.getInstance().clearImage(card_image);
            } else {
                // isMasked 0 means the file is masked, overwritten in place, and the card status
                // is set to 1, so later calls skip this step for the same card.
                if (fragment.cardInfo.isMasked == 0) {
                    Bitmap changedBitmap = SpayImageUtils.imageMasking(fragment.activity, R.drawable.pay_compapp_card_mask, 0, 0, legacyPath);
                    SpayImageUtils.saveBitmapFile(changedBitmap, legacyPath);
                    SpayCardManager.getInstance().updateCardStatus(fragment.cardInfo.cardId, 1);
                }
                // The image comes from cardArtUri, which loadCardInfo sets to the same stored path
                // when the controller gave none.
                card_image.setImageURI(Uri.parse(cardArtUri));
            }
        }
        // With null cardInfo the labels and the content description keep whatever they showed
        // before.
        if (fragment.cardInfo != null) {
            // The content description starts as the
            // generic title. A card name replaces it, and a card number is then appended with no
            // separator, so name "Visa" and number "1234" give "Visa1234".
            String title = fragment.getString(R.string.reg_verify_title);
            // The dot separator view is shown and hidden together with the name.
            if ((fragment.cardInfo.cardName != null) && (0 < fragment.cardInfo.cardName.length())) {
                fragment.rootView.findViewById(R.id.Verify_card_virtual_dot_number).setVisibility(View.VISIBLE);
                fragment.rootView.findViewById(R.id.verify_card_name).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.verify_card_name)).setText(fragment.cardInfo.cardName);
                title = fragment.cardInfo.cardName;
            } else {
                fragment.rootView.findViewById(R.id.Verify_card_virtual_dot_number).setVisibility(View.GONE);
                fragment.rootView.findViewById(R.id.verify_card_name).setVisibility(View.GONE);
            }
            if ((fragment.cardInfo.cardLastFour != null) && (0 < fragment.cardInfo.cardLastFour.length())) {
                fragment.rootView.findViewById(R.id.verify_card_number).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.verify_card_number)).setText(fragment.cardInfo.cardLastFour);
                title = title + fragment.cardInfo.cardLastFour;
            } else {
                fragment.rootView.findViewById(R.id.verify_card_number).setVisibility(View.GONE);
            }
            // Set on the image, so accessibility reads the card name and number instead of the
            // art.
            card_image.setContentDescription(title);
        }
    }

    /**
     * Shows the button for each option type and returns true once at least one was shown. The OTP
     * flag gates SMS, email and incoming-call code; online banking, incoming call, link and app
     * never depend on it; outgoing call needs the flag only for the NAPAS issuer. With a list of
     * SMS and EMAIL and the flag false, nothing is shown and false is returned.
     */
    public final boolean showVerificationOptions(
            ArrayList<IdvInfoVO> listIdnV, boolean otpFeatureStatus, LinearLayout layoutIdnVButton) {
        // Info and verbose text are collected per entry and written once at the end by
        // logBuilders.
        StringBuilder logMessage = new StringBuilder();
        StringBuilder logVerbose = new StringBuilder();
        boolean hasIdV = false;
        for (IdvInfoVO idv : listIdnV) {
            logVerbose.append("mType : ").append(idv.idvType).append(", mValue : ")
                    .append(idv.idvDetail).append('\n');
            IdvType type = idv.idvType;
            // An SMS, email or call-code entry with the flag off matches no later branch either
            // and reaches the final continue.
            if (type == IdvType.IDV_TYPE_CODE_SMS && otpFeatureStatus) {
                showSmsVerify(idv, layoutIdnVButton);
            } else if (type == IdvType.IDV_TYPE_CODE_EMAIL && otpFeatureStatus) {
                showEmailVerify(idv, layoutIdnVButton);
            } else if (type == IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
                showFourCentVerify(idv, layoutIdnVButton);
            } else if (type == IdvType.IDV_TYPE_CODE_INCOMINGCALL && otpFeatureStatus) {
                showCallCodeVerify(idv, layoutIdnVButton);
            } else if (type == IdvType.IDV_TYPE_CALL_INCOMINGCALL) {
                showIncomingCallVerify(idv, layoutIdnVButton);
            } else if (type == IdvType.IDV_TYPE_CALL_OUTGOINGCALL) {
                // The issuer name is compared ignoring case, and other issuers, or a null
                // cardInfo, always get the outgoing call button.
                if (fragment.cardInfo != null && "NAPAS".equalsIgnoreCase(fragment.cardInfo.issuerName)) {
                    if (!otpFeatureStatus) {
                            logMessage.append("VN Napas needs to check max attempts for outgoing call").append('\n');
                            // Skips hasIdV, so a NAPAS outgoing-call entry alone leaves the result
                            // false when the flag is off.
                            continue;
                    } else {
                        showOutgoingCallVerify(idv, layoutIdnVButton);
                    }
                } else {
                    showOutgoingCallVerify(idv, layoutIdnVButton);
                }
            } else if (type == IdvType.IDV_TYPE_LINK) {
                showLinkVerify(idv, layoutIdnVButton);
                logMessage.append("IDV_TYPE_LINK btn on").append('\n');
            } else if (type == IdvType.IDV_TYPE_APP) {
                showBankVerify(idv, layoutIdnVButton);
                logVerbose.append("IDV_TYPE_APP is not in scope in v1.2 and v1.4").append('\n');
            } else {
                continue;
            }
            // Reached only after one of the show methods ran for this entry.
            hasIdV = true;
        }
        logBuilders(logMessage, logVerbose);
        return hasIdV;
    }

    /**
     * Returns false after releaseFragment, before the fragment's own added state is checked.
     */
    public final boolean isFragmentAdded() {
        if (fragment == null) {
            return false;
        }
        return fragment.isAdded();
    }

    /**
     * An empty builder writes no log line.
     */
    public final void logBuilders(StringBuilder logMessage, StringBuilder logVerbose) {
        if (logMessage.length() > 0) {
            WpLogger.logInfo(TAG, logMessage.toString());
        }
        if (logVerbose.length() > 0) {
            WpLogger.logAsVerbose(TAG, logVerbose.toString());
        }
    }

    /**
     * During the IDnV step the card is looked up by the enrollment id and cardArtUri is left as it
     * is. In any other step the last card in the stored list is used, the art uri comes from the
     * controller and a user profile request is started with the fragment's login callback. Either
     * way an empty uri then falls back to the card's stored art path.
     */
    public void loadCardInfo() {
        if (fragment.activity.scenarioManager.getCurrentStep() == RegistrationScenarioManagerBase.RegStep.IDnV) {
            fragment.cardInfo = SpayCardManager.getInstance().getCardInfo(RegistrationController.getInstance().getEnrollmentId());
        } else {
            SpayCardManager mgr = SpayCardManager.getInstance();
            fragment.cardInfoList = mgr.getCards();
            // With no stored cards, cardInfo and cardArtUri keep their earlier values.
            if (fragment.cardInfoList.size() > 0) {
                fragment.cardInfo = mgr.getCards().get(fragment.cardInfoList.size() - 1);
                fragment.cardArtUri = RegistrationController.getInstance().getCardArtUri();
                SamsungAccountHelper.getInstance(fragment.activity.getApplicationContext()).requestUserProfile(fragment.loginCallback);
            }
        }
        // Null and empty both trigger the fallback, so drawCardArt gets the stored path instead of
        // nothing.
        if (fragment.cardInfo != null && (fragment.cardArtUri == null || fragment.cardArtUri.equals(""))) {
            fragment.cardArtUri = CardArtManagerFactory.create(fragment.cardInfo).getPath();
        }
    }

    /**
     * Rebuilds the screen and returns the fragment's same root view. With isButtonPressed false
     * the options are read and shown; with true the buttons are left as they are, options count as
     * present, and the 30-second progress wait starts. Card info is loaded after the buttons, then
     * art, later button, the no-option message and the verified-state jump follow.
     */
    public View updateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isButtonPressed) {
        fragment.rootView.setVisibility(View.VISIBLE);
        ArrayList<IdvInfoVO> listIdnV = new ArrayList<>();
        // Stored for onCardIdChanged, which matches later ids against it.
        cardId = RegistrationController.getInstance().getEnrollCardResult().getCardId();
        // Fills listIdnV and returns whether loading worked; the list can be non-empty only when
        // it did.
        boolean isArrayLoaded = SpayCardManager.getInstance().loadIdvList(cardId, listIdnV);
        boolean isOTPFeatureEnabled = SpayCardManager.getInstance().isOtpAvailable(cardId);

        WpLogger.logInfo(TAG, "updateView " + cardId);
        WpLogger.logAsVerbose(TAG, "get IDV info, size : " + listIdnV.size() + ", IdvTypeResult : " + isArrayLoaded + ", isOtpAvailable : " + isOTPFeatureEnabled);
        LinearLayout layoutIdnVButton = (LinearLayout) fragment.rootView.findViewById(R.id.reg_verify_btns_layout);
        // The show methods decide between showing one entry's detail or hiding it from these
        // lists' sizes, so they are emptied before each rebuild to stop entries from piling up;
        // the online banking list is reset inside showFourCentVerify instead.
        fragment.smsIdvList.clear();
        fragment.emailIdvList.clear();
        fragment.codeCallIdvList.clear();
        fragment.callIdvList.clear();
        LinearLayout refreshingIDVProgress = (LinearLayout) fragment.rootView.findViewById(R.id.refreshingIDV_progress);
        refreshingIDVProgress.setVisibility(View.GONE);
        boolean hasIdV = false;
        if (!isButtonPressed) {
            if (isArrayLoaded) {
                hasIdV = showVerificationOptions(listIdnV, isOTPFeatureEnabled, layoutIdnVButton);
            } else {
                hasIdV = false;
                WpLogger.logAsVerbose(TAG, "Fail to get IdnVList");
            }
        } else {
            hasIdV = true;
            startProgressTimeout(inflater, container, savedInstanceState, refreshingIDVProgress);
        }

        // Must run before drawCardArt and showNoVerificationOption, which read cardInfo and
        // cardArtUri.
        loadCardInfo();
        drawCardArt(fragment.cardArtUri);
        Button verifyLaterButton = (Button) fragment.rootView.findViewById(R.id.verify_later);
        verifyLaterButton.setVisibility(View.VISIBLE);

        // The click may come after releaseFragment, so the fragment is checked before logging and
        // stepping back.
        verifyLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null) {
                    WpLogger.logAsVerbose(TAG, "view was already destroyed");
                    return;
                }
                AppFeatureLog.insertLog(fragment.getActivity(), "CVRS", "select LATER");
                fragment.activity.scenarioManager.goPrevView();
            }
        });

        // Hidden only when no options were read and no press is pending; a failed load leaves the
        // list empty, so the later button goes and the no-option message appears.
        if (listIdnV.isEmpty() && !isButtonPressed) {
            verifyLaterButton.setVisibility(View.GONE);
        }
        if (!hasIdV) {
            showNoVerificationOption();
        }
        if (fragment.cardInfo != null) {
            WpLogger.logInfo(TAG, "Current card state: " + fragment.cardInfo.cardState);
        } else {
            WpLogger.logInfo(TAG, "Current card state  is null ");
        }
        // States 0 and 700 are the ones onCardIdChanged also accepts; here they jump straight to
        // the Done step.
        if ((fragment.cardInfo != null) && (fragment.cardInfo.cardState == 0 || fragment.cardInfo.cardState == 700)) {
            WpLogger.logInfo(TAG, "Card verified after installing banking app.");
            fragment.activity.scenarioManager.goSpecificView(RegistrationScenarioManagerBase.RegStep.Done);
        }

        return fragment.rootView;
    }

    /**
     * Only the last app entry is kept; the listener is attached only while the button is still
     * hidden, so repeated calls just replace the stored entry.
     */
    public final void showBankVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        fragment.appIdvInfo = idv;
        if (layoutIdnVButton.findViewById(R.id.verify_bank).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_bank).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_bank).setOnClickListener(fragment.appListener);
        }
    }

    /**
     * Entries pile up in callIdvList; the detail text is shown for the first one and hidden once a
     * second arrives, since one line cannot name several numbers.
     */
    public final void showIncomingCallVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.activity, "CVMD", "CALL menu");
        fragment.callIdvList.add(idv);
        if (layoutIdnVButton.findViewById(R.id.verify_call_incoming_layout).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_call_incoming_layout).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_call_incoming).setOnClickListener(fragment.callIncomingListener);
        }
        TextView incomingCallVerifyText = (TextView) layoutIdnVButton.findViewById(R.id.verify_call_incoming_text);
        if (fragment.callIdvList.size() > 1) {
            incomingCallVerifyText.setVisibility(View.GONE);
        } else {
            incomingCallVerifyText.setVisibility(View.VISIBLE);
            // The left-to-right marks keep the parentheses and the detail in order inside
            // right-to-left layouts; detail 555 shows as "(555)".
            incomingCallVerifyText.setText("\u200e (\u200e" + idv.idvDetail + "\u200e)\u200e");
        }
    }

    /**
     * The last outgoing-call entry wins; the AU label and the listener are set only the first time
     * the button is made visible.
     */
    public final void showOutgoingCallVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        fragment.callAgentIdvInfo = idv;
        if (layoutIdnVButton.findViewById(R.id.verify_call_outgoing).getVisibility() == View.GONE) {
            if (CountryISOSelector.isCountry(Country.AU)) {
                ((TextView) layoutIdnVButton.findViewById(R.id.verify_call_outgoing_tv)).setText(R.string.reg_verify_call_issuer);
            }
            layoutIdnVButton.findViewById(R.id.verify_call_outgoing).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_call_outgoing).setOnClickListener(fragment.callAgentListener);
        }
    }

    /**
     * One entry shows the two-line button with the address in parentheses; from the second entry
     * on, the plain button is shown instead and the two-line one hidden, each with the same
     * listener.
     */
    public final void showEmailVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.activity, "CVMD", "EMAIL menu");
        fragment.emailIdvList.add(idv);
        if (layoutIdnVButton.findViewById(R.id.verify_email_layout).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_email_layout).setVisibility(View.VISIBLE);
        }
        if (fragment.emailIdvList.size() > 1) {
            layoutIdnVButton.findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_email).setOnClickListener(fragment.emailListener);
            layoutIdnVButton.findViewById(R.id.verify_2line_email).setVisibility(View.GONE);
        } else {
            layoutIdnVButton.findViewById(R.id.verify_2line_email).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_2line_email).setOnClickListener(fragment.emailListener);
            ((TextView) layoutIdnVButton.findViewById(R.id.verify_2_line_email_text)).setText(" (" + idv.idvDetail + ")");
            layoutIdnVButton.findViewById(R.id.verify_email).setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same one-versus-many pattern as showSmsVerify, using codeCallIdvList.
     */
    public final void showCallCodeVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.activity, "CVMD", "CALL menu");
        fragment.codeCallIdvList.add(idv);
        if (layoutIdnVButton.findViewById(R.id.verify_call_code_layout).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_call_code_layout).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_call_code).setOnClickListener(fragment.callListener);
        }
        TextView callVerifyText = (TextView) layoutIdnVButton.findViewById(R.id.verify_call_code_text);
        if (fragment.codeCallIdvList.size() > 1) {
            callVerifyText.setVisibility(View.GONE);
        } else {
            callVerifyText.setVisibility(View.VISIBLE);
            callVerifyText.setText("\u200e (\u200e" + idv.idvDetail + "\u200e)\u200e");
        }
    }

    /**
     * The list is cleared first, so it only ever holds the latest online banking entry.
     */
    public final void showFourCentVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.activity, "CVMD", "4CENT menu");
        fragment.onlineBankingIdvList.clear();
        fragment.onlineBankingIdvList.add(idv);
        if (layoutIdnVButton.findViewById(R.id.reg_verify_4cent_layout).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.reg_verify_4cent_layout).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.reg_verify_4cent).setOnClickListener(fragment.resendListener);
            TextView fourCentText = (TextView) layoutIdnVButton.findViewById(R.id.reg_verify_4cent_text);
            // A label of "02" swaps the button text for the SMS string, and only when the layout
            // is first made visible.
            if (TextUtils.equals(idv.label, "02")) {
                fourCentText.setText(R.string.reg_verify_sms);
            }
        }
    }

    /**
     * The first entry shows its detail next to the button; a second entry hides the text, and the
     * listener is attached once, when the layout first appears.
     */
    public final void showSmsVerify(final IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.activity, "CVMD", "SMS menu");
        fragment.smsIdvList.add(idv);
        if (layoutIdnVButton.findViewById(R.id.verify_sms_layout).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_sms_layout).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_sms).setOnClickListener(fragment.verifySmsListener);
        }
        TextView smsVerifyText = (TextView) layoutIdnVButton.findViewById(R.id.verify_sms_text);
        if (fragment.smsIdvList.size() > 1) {
            smsVerifyText.setVisibility(View.GONE);
        } else {
            smsVerifyText.setVisibility(View.VISIBLE);
            smsVerifyText.setText("\u200e (\u200e" + idv.idvDetail + "\u200e)\u200e");
        }
    }

    /**
     * The last link entry wins, and the listener is attached only when the button is first made
     * visible.
     */
    public final void showLinkVerify(IdvInfoVO idv, LinearLayout layoutIdnVButton) {
        AppFeatureLog.insertLog(fragment.getActivity(), "CVMD", "LINK menu");
        fragment.linkIdvInfo = idv;
        if (layoutIdnVButton.findViewById(R.id.verify_link).getVisibility() == View.GONE) {
            layoutIdnVButton.findViewById(R.id.verify_link).setVisibility(View.VISIBLE);
            layoutIdnVButton.findViewById(R.id.verify_link).setOnClickListener(fragment.linkListener);
        }
    }

    /**
     * The message is always shown; the issuer's contact number is added below it, and handed to
     * TtsLinkHelper, only when cardInfo exists and the number is non-empty.
     */
    public final void showNoVerificationOption() {
        TextView textView = (TextView) fragment.rootView.findViewById(R.id.no_verification_option);
        textView.setVisibility(View.VISIBLE);
        if (fragment.cardInfo != null) {
            if ((fragment.cardInfo.issuerContactNumber != null) && (0 < fragment.cardInfo.issuerContactNumber.length())) {
                TextView noVerificationCallCenter = (TextView) fragment.rootView.findViewById(R.id.no_verification_call_center);
                noVerificationCallCenter.setText(fragment.cardInfo.issuerContactNumber);
                noVerificationCallCenter.setVisibility(View.VISIBLE);
                new TtsLinkHelper(noVerificationCallCenter, 3).setTarget(fragment.cardInfo.issuerContactNumber);
            }
        }
    }

    /**
     * After this, isFragmentAdded returns false and the dialog and button callbacks stop at their
     * null checks.
     */
    public void releaseFragment() {
        this.fragment = null;
    }

    /**
     * The progress timeout calls this; passing false makes updateView read the options again
     * instead of waiting for another press.
     */
    public View refreshView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return updateView(inflater, container, savedInstanceState, false);
    }
}
