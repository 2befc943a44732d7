/*
 * Runs the identity-verification (IDnV) step of card registration inside a retained fragment
 * hosted by RegistrationActivity. onCreateView resolves the card from the controller's enrollment
 * id and creates a RegIDnVUIHandler and a RegIDnVRequest, both given this fragment so they can
 * read its public fields, lists and listeners. For cards with brand code "VI" it can first ask the
 * controller to refresh IDV, then redraw once that call answers. The click listeners record the
 * chosen method in idvType and the scenario manager, then request SELECT_IDV, showing a chooser
 * when a type has several entries. App-to-app results, card-change broadcasts and a pending token
 * request are handled around onResume, and onDestroyView releases the handler and request so late
 * callbacks find them null.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.idnv.model.IdnvUserProfile;
import com.samsung.android.samsungpay.gear.common.idnv.util.IdnvCommonUtil;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.controller.us.App2AppIdvHelperUS;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define.App2AppIdvHelper;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define.ResultCode;

import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.AnalyticsTracker;
import unnamed.AppFeatureLog;
import unnamed.BtConnectionChecker;
import unnamed.CardRegistrationStatsPayload;
import unnamed.DeepLinkConstants;
import unnamed.FeatureFlags;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import unnamed.RequestState;
import unnamed.ReportSender;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;

public class RegIDnVFragment extends Fragment {
    /**
     * Log tag for every message written by this fragment.
     */
    public final String TAG = "RegIDnVFragment";
    /**
     * Bundle key holding the name of idvType while a chooser dialog is open; onSaveInstanceState
     * writes it and restoreIdvDialog reads it.
     */
    public final String DIALOG_KEY = "INSTANCE_DIALOG";

    /**
     * Hosting activity cast in onCreateView; the listeners and callbacks reach the scenario
     * manager through it.
     */
    public RegistrationActivity activity = null;
    /**
     * App-to-app entry; appListener selects it and copies its idvDetail into idvValue.
     */
    public IdvInfoVO appIdvInfo; // app to app
    public IdvInfoVO callAgentIdvInfo;
    public IdvInfoVO linkIdvInfo;
    /**
     * Last method the user picked; listeners set it before showing a chooser, so a recreated view
     * can tell which chooser to reopen.
     */
    public IdvInfoVO.IdvType idvType;

    public CardInfoVO cardInfo;
    public SamsungAccountHelper.OnLoginCallback loginCallback;
    public View rootView;
    public SDialog dialog;
    /**
     * Detail of the app-to-app entry, passed as the extra argument of the app-not-ready and
     * failure dialogs in checkApp2AppResult.
     */
    public String idvValue;

    /**
     * Created in onCreateView and set to null in onDestroyView; callbacks test for null before
     * using it.
     */
    public RegIDnVUIHandler uiHandler;
    public RegIDnVRequest request;

    /**
     * One list per IDV type; a listener shows a chooser when its list has more than one entry and
     * otherwise selects element 0.
     */
    public ArrayList<IdvInfoVO> smsIdvList = new ArrayList<IdvInfoVO>();
    public ArrayList<IdvInfoVO> emailIdvList = new ArrayList<IdvInfoVO>();
    public ArrayList<IdvInfoVO> onlineBankingIdvList = new ArrayList<IdvInfoVO>();
    public ArrayList<IdvInfoVO> codeCallIdvList = new ArrayList<IdvInfoVO>();
    public ArrayList<IdvInfoVO> callIdvList = new ArrayList<IdvInfoVO>();
    public ArrayList<CardInfoVO> cardInfoList;

    /**
     * Holds a launched app's result when it arrives while the activity is finishing, so onResume
     * can process it later.
     */
    public App2AppIdvHelper app2AppHelper = new App2AppIdvHelperUS();

    public String cardArtUri = "";
    /**
     * Sent as the analytics response value when the link method is tapped.
     */
    public String linkType = "ID_LINK";
    /**
     * Package of an IDV intent that no installed activity could resolve; startIdvIntent uses it to
     * query the app's status.
     */
    public String linkPackage;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The cast assumes the host is RegistrationActivity; every later activity access depends
        // on it.
        activity = (RegistrationActivity) getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The card comes from the enrollment id held by RegistrationController, so it is null when
        // no card matches that id.
        cardInfo = SpayCardManager.getInstance().getCardInfo(RegistrationController.getInstance().getEnrollmentId());
        // Callback kept in a field so onDetach can unregister the same instance from
        // SamsungAccountHelper.
        this.loginCallback = new SamsungAccountProfileCallback(this.activity, this.cardInfo, "ID");

        // A retained instance keeps these fields, including the IDV lists and idvType, across a
        // configuration change, which restoreIdvDialog relies on.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.register_idnv, container, false);
        // The view starts hidden; the handler's draw calls decide when it becomes visible.
        rootView.setVisibility(View.GONE);

        // Handler and request are built before the step check so onDestroyView always has objects
        // to release.
        uiHandler = new RegIDnVUIHandler(RegIDnVFragment.this);
        request = new RegIDnVRequest(RegIDnVFragment.this);

        // Outside the IDnV step nothing is drawn and the hidden view is returned as is.
        if (activity.scenarioManager.getCurrentStep() != RegistrationScenarioManagerBase.RegStep.IDnV) {
            Logger2.logInfo(TAG, "onCreateView : not IDV");
            return rootView;
        }
        if (FeatureFlags.isEnabled("F_REFRESH_IDV")) {
            // Falls back to an empty brand when the card is null, so the "VI" test fails and the
            // else branch draws directly.
            final String brandCode = (activity.scenarioManager.currentStep == RegistrationScenarioManagerBase.RegStep.IDnV && cardInfo != null)?cardInfo.cardBrand:"";
            // A refresh runs only for brand "VI" and only when the activity verifies from the card
            // list or the scenario reports IDV as required.
            if (TextUtils.equals("VI", brandCode)
                    && (activity.isVerifyIdvFromCardList() || activity.scenarioManager.isIdvRequired())) {
                // Success and failure both hide progress and call refreshView on the UI thread, so
                // the screen is rebuilt either way; the guards skip this when the activity is
                // going away or the view was destroyed.
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.REFRESH_IDV,
                        new PaymentOperation.ResultListener() {
                            @Override
                            public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                                Logger2.logInfo(TAG, "REFRESH_IDV onSuccess");
                                RegistrationController.getInstance().showProgress(false);
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (uiHandler != null) {
                                                uiHandler.refreshView(inflater, container, savedInstanceState);
                                            }
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                                Logger2.logInfo(TAG, "REFRESH_IDV onFail");
                                RegistrationController.getInstance().showProgress(false);
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (uiHandler != null) {
                                                uiHandler.refreshView(inflater, container, savedInstanceState);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                Logger2.logInfo(TAG, "onCreateView : call Refresh IDV");
                // Draws once now with the flag set to true while the refresh is pending;
                // refreshView in the callback redraws when it answers.
                uiHandler.updateView(inflater, container, savedInstanceState, true);
            } else {
                uiHandler.refreshView(inflater, container, savedInstanceState);
                Logger2.logInfo(TAG, "onCreateView : no need to Refresh IDV : " + brandCode);
            }
        } else {
            // With the refresh flag off, the view is drawn directly.
            uiHandler.refreshView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the view exists, so a chooser reopened here has a view to attach to.
        restoreIdvDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uiHandler != null) {
            // Releasing the handler and detaching the request here keeps late REFRESH_IDV or
            // request callbacks from touching a destroyed view.
            uiHandler.releaseFragment();
            uiHandler = null;
        }

        if (request != null) {
            request.detach();
            request = null;
        }
    }

    @Override
    public void onDetach() {
        // Uses the application context from MediatorHolder, since the fragment is leaving its
        // activity; without a context the callback stays registered.
        Context context = MediatorHolder.getApplicationContext();
        if (context != null) {
            SamsungAccountHelper.getInstance(context).removeCallback(loginCallback);
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so card-change broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(cardChangedReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("155");
        super.onResume();
        customizeActionBar();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        LocalBroadcastHelper.getInstance(activity).registerReceiver(cardChangedReceiver, filter);

        // A result stored by onApp2AppResult while the activity was finishing is processed here,
        // once the fragment is visible again.
        if (app2AppHelper.isResultReady()) {
            ResultCode resultCode = app2AppHelper.processPendingResult();
            checkApp2AppResult(resultCode);
        }
        // The changed flag is cleared before updateCard so the same change is not handled again on
        // the next resume.
        if (SpayCardManager.getInstance().hasCardChanged()) {
            Logger2.logAsVerbose(TAG, "onResume : card changed");
            SpayCardManager.getInstance().clearCardChanged();
            updateCard();
        }

        // The flag is reset before the request so a later resume does not ask for the token again;
        // cardInfo must be non-null here, as tokenId is read from it.
        if (RegistrationController.getInstance().isCancelable()) {
            Logger2.logVerbose(TAG, "onResume: requestGetToken");
            RegistrationController.getInstance().setCancelableFlag(false);
            request.requestTokenData(cardInfo.tokenId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the method only while a dialog is showing; without the key restoreIdvDialog does
        // nothing.
        if (dialog != null && dialog.isShowing() == true) {
            savedInstanceState.putString(DIALOG_KEY, this.idvType.name());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 102 the flow continues with requestSmsIdvOld whether or not the
        // permission was granted; only the log line differs.
        if (requestCode == 102) {
            if (activity != null && activity.scenarioManager != null) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger2.logInfo(TAG, "SMS permission granted: Auto OTP will be used");
                } else {
                    Logger2.logInfo(TAG, "SMS permission denied: IDV will continue without Auto OTP");
                }
                request.requestSmsIdvOld();
                return;
            }
        }
        // Request code 103 works the same way but continues with select4CentIdv.
        if (requestCode == 103) {
            if (activity != null && activity.scenarioManager != null) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger2.logInfo(TAG, "SMS permission granted: Auto OTP will be used");
                } else {
                    Logger2.logInfo(TAG, "SMS permission denied: IDV will continue without Auto OTP");
                }
                request.select4CentIdv();
                return;
            }
        }
        // Other codes, or either code when the activity or its scenario manager is missing, go to
        // the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reopens the chooser that was open before recreation, using the type name saved under
     * DIALOG_KEY.
     */
    public final void restoreIdvDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null && rootView != null) {
            String idvType = savedInstanceState.getString(DIALOG_KEY);
            if (TextUtils.isEmpty(idvType)) {
                return;
            }
            // The saved string is a name written by onSaveInstanceState, so valueOf maps it back
            // to the enum constant.
            switch (IdvInfoVO.IdvType.valueOf(idvType)) {
                case IDV_TYPE_CODE_SMS:
                    // Reopens only when the list still has more than one entry, matching the
                    // listeners, which skip the chooser for a single entry.
                    if (smsIdvList.size() > 1) {
                        uiHandler.showVerifySelectDialog(smsIdvList);
                    }
                    break;
                case IDV_TYPE_CODE_EMAIL:
                    if (emailIdvList.size() > 1) {
                        uiHandler.showVerifySelectDialog(emailIdvList);
                    }
                    break;
                case IDV_TYPE_CODE_ONLINEBANKING:
                    if (onlineBankingIdvList.size() > 1) {
                        uiHandler.showVerifySelectDialog(onlineBankingIdvList);
                    }
                    break;
                // Incoming-call entries use the call chooser; every other listed type uses the
                // verify chooser.
                case IDV_TYPE_CALL_INCOMINGCALL:
                    if (callIdvList.size() > 1) {
                        uiHandler.showCallSelectDialog(callIdvList);
                    }
                    break;
                case IDV_TYPE_CODE_INCOMINGCALL:
                    if (codeCallIdvList.size() > 1) {
                        uiHandler.showVerifySelectDialog(codeCallIdvList);
                    }
                    // Types with no case here, such as app, link or outgoing call, reopen nothing.
                    break;
            }
        }
    }

    /**
     * Redraws the card art; called on resume after a card change and from the card-change
     * receiver.
     */
    public final void updateCard() {
        if (cardInfo != null) {
            // With a card, the URI comes from the art manager picked for that card.
            cardArtUri = CardArtManagerFactory.getCardArtManager(cardInfo).getCardArtUri();
        } else {
            // Without a card, the handler is asked to load it and cardArtUri keeps its earlier
            // value, which starts as an empty string.
            uiHandler.loadCardInfo();
        }
        if (cardInfo != null) {
            // Logged value joins type, cdnProCode and brand with underscores, for example type
            // "C", code "12" and brand "VI" give "C_12_VI".
            AppFeatureLog.insertLog(getActivity(), "ACTY", cardInfo.cardType + "_" + cardInfo.cdnProCode + "_" + cardInfo.cardBrand);
        }
        Logger2.logInfo(TAG, "udpateCard() cardArtUri" + cardArtUri);
        uiHandler.drawCardArt(cardArtUri);
    }

    /**
     * Sets the verify title, using the action bar helper only when the activity supplies one.
     */
    public void customizeActionBar() {
        SpayBaseActivity spayBaseActivity = (SpayBaseActivity) getActivity();
        ActionBarHelper actionBarHelper = spayBaseActivity.getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.reg_verify_title);
        }
    }

    /**
     * Returns true only when an installed activity resolves the intent and the app-to-app launch
     * was attempted; the launch result then goes through checkApp2AppResult.
     */
    public boolean startIdvIntent(final Intent intent) {
        if (intent == null) {
            return false;
        }

        final PackageManager packageManager = activity.getPackageManager();
        ComponentName appComponentName = intent.resolveActivity(packageManager);
        // No resolving activity: the intent's package is used to look up the app's status and show
        // a matching dialog, and the method returns false.
        if (appComponentName == null) {
            linkPackage = intent.getPackage();
            if (linkPackage == null) {
                Logger2.logDebug(TAG, "mLinkUrl is null");
                return false;
            }

            int resultCode = ActivityUtil.getAppStatus(activity, linkPackage);
            // Status 1 is shown as (true, 2) and status 3 as (true, 4), while 2 and 4 are passed
            // through with false; any other status only logs.
            switch (resultCode) {
                case 1:
                    uiHandler.showBankAppDialog(true, 2);
                    break;
                case 3:
                    uiHandler.showBankAppDialog(true, 4);
                    break;
                case 2:
                case 4:
                    uiHandler.showBankAppDialog(false, resultCode);
                    break;
                default:
                    Logger2.logInfo(TAG, "What is wrong...");
                    break;
            }
            return false;
        } else {
            checkApp2AppResult(app2AppHelper.launchApp2App(activity, intent));
            return true;
        }
    }

    /**
     * Turns an app-to-app result code into UI: some codes only log, others show dialogs or end the
     * flow.
     */
    public void checkApp2AppResult(ResultCode resultCode) {
        Logger2.logInfo(TAG, "checkResultCodeOfProcessApp2AppResult : " + resultCode);
        if (resultCode == null) {
            Logger2.logDebug(TAG, "invalid parameter");
            return;
        }

        switch (resultCode) {
            // Invalid-parameter and user-cancel results only log and leave the screen unchanged.
            case RESULT_CODE_FAIL_INVALID_PARAMETER:
                Logger2.logInfo(TAG, "fail to processApp2AppResult");
                break;

            case RESULT_CODE_FAIL_USER_CANCEL:
                Logger2.logInfo(TAG, "cancel by user");
                break;

            case RESULT_CODE_FAIL_DECLINED:
                // A declined card gets a dialog whose button deletes the card, which then leads
                // back to the main screen.
                uiHandler.showErrorDialog(R.string.REG_DENIED,
                        R.string.REG_DENIED_MSG,
                        null,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dg, int which) {
                                deleteCard();
                                dg.dismiss();
                            }
                        });
                 break;

            case RESULT_CODE_FAIL_APPNOTREADY:
                // App-not-ready and failure both show the not-verified title, with idvValue passed
                // along for the message.
                uiHandler.showErrorDialog(R.string.reg_verify_app2app_card_not_verified_dialog_title,
                        R.string.reg_verify_app2app_app_not_ready_dialog_desc,
                        idvValue,
                        null);
                 break;

            case RESULT_CODE_FAIL_FAILURE:
                uiHandler.showErrorDialog(R.string.reg_verify_app2app_card_not_verified_dialog_title,
                        R.string.reg_verify_app2app_failure_dialog_desc,
                        idvValue,
                        null);
                Logger2.logInfo(TAG, "result code Failure");
                break;

            case RESULT_CODE_CARD_IS_ALREADY_ACTIVATED:
                // An already activated card skips the rest of verification and moves the scenario
                // to Done.
                activity.scenarioManager.moveToStep(RegistrationScenarioManagerBase.RegStep.Done);
                break;
        }
    }

    /**
     * Entry point for an app-to-app activity result; the result is decided against the IDV
     * currently selected in the scenario manager.
     */
    public void onApp2AppResult(final int requestCode, final int resultCode, final Intent data) {
        if (activity != null) {
            // While the activity is finishing the result is only stored; onResume later sees
            // isResultReady and processes it.
            if(activity.isFinishing()) {
                app2AppHelper.setResult(activity.scenarioManager.getSelectedIdv(),
                        requestCode, resultCode, data); // set Processresult value to wait onResume to handle
            } else {
                ResultCode result = app2AppHelper.processApp2AppResult(activity.scenarioManager.getSelectedIdv(),
                        requestCode, resultCode, data);
                checkApp2AppResult(result);
            }
        }
    }

    /**
     * Builds and sends a card-registration stats payload for the chosen IDV type.
     */
    public void sendIdvRequest(String selectType) {
        CardRegistrationStatsPayload payload = new CardRegistrationStatsPayload(activity);
        if (cardInfo != null) {
            payload.setCardId(cardInfo.cardId);
            payload.setCdProCode(cardInfo.cdProCode);
            payload.setCdnProCode(cardInfo.cdnProCode);
            // The card brand is what fills the cdn-number field of the payload.
            payload.setCdnNumber(cardInfo.cardBrand);
        }

        IdnvUserProfile profile = IdnvCommonUtil.getUserProfile(activity);
        if (profile != null) {
            // Age is added only when the profile has a non-empty social number to compute it from.
            if (!TextUtils.isEmpty(profile.socialNo)) {
                payload.setAge(IdnvCommonUtil.calculateAge(profile.socialNo));
            }
        }
        if (selectType != null) {
            Logger2.logInfo(TAG, "mUserAge : " + selectType + ", " + "selectType : " + selectType);
            payload.setResponse(selectType);
        }
        // Marks the payload as done before buildPayload, so the flag is part of the built content.
        payload.setIsDone("1");
        payload.buildPayload();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(MediatorHolder.getApplication());
        if (analyticsTracker != null) {
            // The feature flag picks which tracker method sends the payload; nothing is sent when
            // no tracker is available.
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                analyticsTracker.sendSolarisPayload(payload);
            } else {
                analyticsTracker.sendPayload(payload);
            }
        }
    }

    /**
     * Deletes the card being enrolled and returns to the main screen on every outcome.
     */
    public final void deleteCard() {
        // The enrollment id is read before it is cleared, since the delete request is built from
        // it.
        String cardId = RegistrationController.getInstance().getEnrollmentId();
        RegistrationController.getInstance().setEnrollmentId("");
        activity.scenarioManager.setSelectedIdv(null);
        RegistrationController.getInstance().showProgress(true);
        Logger2.logAsVerbose(TAG, "ws~~~ deleteCard");
        // A CardInfoVO built from just the id is enough to identify the card for deletion.
        CardInfoVO card = new CardInfoVO(cardId);
        int result = PaymentOperation.getInstance().deleteCard(card,
                new PaymentOperation.ResultListener() {
                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                        if (cardInfo != null) {
                            // On success a report with code 600 is sent for the card before
                            // leaving.
                            ReportSender.sendReport(activity, cardInfo.cardId, 600,
                                    cardInfo.cdProCode, cardInfo.cdnProCode, cardInfo.cardBrand);
                        }
                        launchSpayMainActivity();
                    }
                    @Override
                    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
                        launchSpayMainActivity();
                    }
                });
        // A return of -1 from deleteCard also leads to the main screen.
        if (result == -1) {
            launchSpayMainActivity();
        }
    }

    /**
     * SMS method: the request helper does the selection; automatic OTP retrieval starts afterwards
     * only when its feature flag is on.
     */
    public View.OnClickListener verifySmsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger2.logInfo(TAG, "onClick - verify_sms");
            // isAvailableAfterDelay gates every listener, and a false result drops the tap.
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            request.requestSmsIdv();
            if (FeatureFlags.isEnabled("FEATURE_AUTO_OTP_FOR_SMS_IDV") && activity != null) {
                activity.startSmsAutoRetrieve();
            }
        }
    };

    public View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpayCommonUtils.logBigData("155", "1546", -1L, null);
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            // The selection is dropped when BtConnectionChecker reports Bluetooth offline.
            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            AppFeatureLog.insertLog(getActivity(), "CVRS", "select EMAIL");
            // Set before the chooser appears so a saved state can reopen the email chooser.
            idvType = IdvInfoVO.IdvType.IDV_TYPE_CODE_EMAIL;
            final int emailSize = emailIdvList.size();
            // Several email targets open a chooser; otherwise the first entry is selected and
            // SELECT_IDV is requested at once.
            if (emailSize > 1) {
                uiHandler.showVerifySelectDialog(emailIdvList);
            } else {
                activity.scenarioManager.setSelectedIdv(emailIdvList.get(0));
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, emailIdvList.get(0));
            }
        }
    };

    public View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            // Resend asks the request helper to request IDV again, with no Bluetooth check.
            request.requestIdv();
        }
    };

    public View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpayCommonUtils.logBigData("155", "1547", -1L, null);
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            AppFeatureLog.insertLog(getActivity(), "CVRS", "select CALL");
            // Code-by-call uses codeCallIdvList and the verify chooser.
            idvType = IdvInfoVO.IdvType.IDV_TYPE_CODE_INCOMINGCALL;
            final int callSize = codeCallIdvList.size();
            if (callSize > 1) {
                uiHandler.showVerifySelectDialog(codeCallIdvList);
            } else {
                activity.scenarioManager.setSelectedIdv(codeCallIdvList.get(0));
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, codeCallIdvList.get(0));
            }
        }
    };

    public View.OnClickListener callIncomingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpayCommonUtils.logBigData("155", "1547", -1L, null);
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            // Incoming call uses callIdvList and the call chooser, which restoreIdvDialog also
            // reopens for this type.
            idvType = IdvInfoVO.IdvType.IDV_TYPE_CALL_INCOMINGCALL;
            final int callSize = callIdvList.size();
            if (callSize > 1) {
                uiHandler.showCallSelectDialog(callIdvList);
            } else {
                activity.scenarioManager.setSelectedIdv(callIdvList.get(0));
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, callIdvList.get(0));
            }
        }
    };

    public View.OnClickListener callAgentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpayCommonUtils.logBigData("155", "1550", -1L, null);
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            AppFeatureLog.insertLog(getActivity(), "CVRS", "select CALL AGENT");
            idvType = IdvInfoVO.IdvType.IDV_TYPE_CALL_OUTGOINGCALL;
            // The agent call has one entry, so it is selected directly without a chooser.
            activity.scenarioManager.setSelectedIdv(callAgentIdvInfo);
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, callAgentIdvInfo);
        }
    };

    public View.OnClickListener linkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            Logger2.logInfo(TAG, "IDV_TYPE_LINK mLinkListener");
            idvType = IdvInfoVO.IdvType.IDV_TYPE_LINK;
            // Analytics for the link type are sent before the selection request; this listener
            // does no Bluetooth check.
            sendIdvRequest(linkType);
            activity.scenarioManager.setSelectedIdv(linkIdvInfo);
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, linkIdvInfo);
        }
    };

    public View.OnClickListener appListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpayCommonUtils.logBigData("155", "1548", -1L, null);
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }

            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            Logger2.logInfo(TAG, "selectIdv with BA");
            idvType = IdvInfoVO.IdvType.IDV_TYPE_APP;
            // idvValue is captured here so later app-to-app error dialogs can use it.
            idvValue = appIdvInfo.idvDetail;
            activity.scenarioManager.setSelectedIdv(appIdvInfo);
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, appIdvInfo);
        }
    };

    public View.OnClickListener dialListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                return;
            }
            if (!BtConnectionChecker.isBTOnline(activity)) {
                return;
            }
            // ACTION_DIAL opens the dialer with the issuer number filled in and leaves placing the
            // call to the user.
            String io_number = cardInfo.issuerContactNumber;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + io_number));
            startActivity(intent);
        }
    };

    /**
     * Handles card database changes while resumed; the card manager processes the intent first,
     * then the card art is redrawn.
     */
    public BroadcastReceiver cardChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SpayCardManager.getInstance().handleBroadcast(intent);
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                int action = data.getInt("actionID");
                String refID = data.getString("refID");
                // Only broadcasts whose data bundle has an action id above zero trigger a redraw.
                if (action > 0) {
                    Logger2.logInfo(TAG, "broadcast from DB. action:" + action);
                    updateCard();
                    // For action 822 the handler also receives the reference id from the
                    // broadcast.
                    if (action == 822) {
                        uiHandler.onCardIdChanged(refID);
                    }
                }
            }
        }
    };

    /**
     * Final step of deleteCard; progress is hidden before navigation so it never stays shown.
     */
    public final void launchSpayMainActivity() {
        RegistrationController.getInstance().showProgress(false);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.samsung.android.samsungpay.gear.ui.SpayMainActivity");
        intent.setAction(DeepLinkConstants.mainValue);
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and finishes the
        // activities above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing main activity is only logged, leaving the user on this screen.
            Logger2.logDebug(TAG, "ActivityNotFoundException : " + e.toString());
        }
    }
}
