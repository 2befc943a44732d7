/*
 * Runs the card registration flow on the watch. onCreate registers local broadcast receivers,
 * binds this activity to the RegistrationController singleton and builds a
 * RegistrationScenarioManager. It may then check bin table versions, restore the saved step and
 * IDV state, and let resolveStartStep pick the first RegStep. onResume checks the privacy lock and
 * the network, then hands that step to the scenario manager, moving ahead when a usable IDV method
 * was found. Card capture results are read from a shared memory file in onActivityResult, and SMS
 * OTP retrieval runs through an SmsOtpProcessor that posts a six-digit code to otpLiveData.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.MemoryFile;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.otp.SmsOtpProcessor;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.appversion.AppVersionApiManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.common.util.SharedMemoryFile;
import com.samsung.android.samsungpay.gear.common.util.Task;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.RegCardImportFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BinTableManager;
import unnamed.BmsConfig;
import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.AppFeatureLog;
import unnamed.FeatureFlags;
import unnamed.GearState;
import unnamed.LocalBroadcastHelper;
import unnamed.ObservableValue;
import unnamed.ProgressDialog2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegistrationActivity extends SpayBaseActivity {
    /**
     * Built in onCreate through createScenarioManager. Most lifecycle methods use it without a
     * null check, so it must exist before onResume runs.
     */
    public RegistrationScenarioManager scenarioManager = null;
    /**
     * Chosen by resolveStartStep or handleIdvStep and used once in onResume, which then clears it
     * to null. It stays null when onCreate returns early after checkBmsVersions, and a null value
     * makes onResume leave the current view alone.
     */
    public RegStep startStep = null;
    /**
     * Bundle key for the scenario manager's current index. The enrollment id is saved under the
     * literal key Enroll_Id instead.
     */
    public final String mStateKey = "CURRENT_STATE";

    /**
     * Holds the edit-card bundle. It is saved only while the current index is the EditCard step
     * and is handed back to the controller in onRestoreInstanceState.
     */
    public final String mRestoreCardInfoKey = "RESTORE_CARDINFO";
    /**
     * mIdvIdKey stores the selection's idvValue, mIdvTypeKey its idvType name and mIdvValueKey its
     * idvDetail. onCreate passes them to the IdvInfoVO constructor after the enrollment id, in id,
     * type, value order, so saving and restoring must keep this pairing.
     */
    public final String mIdvIdKey = "CURRENT_IDV_ID";
    public final String mIdvTypeKey = "CURRENT_IDV_TYPE";
    public final String mIdvValueKey = "CURRENT_IDV_VALUE";
    /**
     * Written only when the controller has an enroll result at save time, which is why onCreate
     * checks containsKey before reading it.
     */
    public final String mEnrollResultKey = "CURRENT_ENROLL_RESULT";
    /**
     * These flags are set only from a saved state in onCreate, each by matching the saved step
     * index against one RegStep's index. On a fresh start they all stay false.
     */
    public boolean mIsStartedOcr = false;
    public boolean mIsStartedEditCard = false;
    public boolean mIsStartedTnC = false;
    public boolean mIsStartedIdV = false;
    public boolean mIsDone = false;
    /**
     * Read from the verify_idv_from_card_list intent extra in handleIdvStep, and also set from
     * outside through setVerifyIdvFromCardList.
     */
    public boolean idvFromCardList = false;
    public boolean refreshingIdv = false;

    /**
     * Set by handleIdvStep when the card's last selected IDV method is still usable. onResume then
     * moves one view past the start step, or two views when mIdvOnline is also set.
     */
    public boolean  mIdvFound = false;
    public boolean mIdvOnline = false;

    /**
     * Created with the activity, so it is bound to the looper of the constructing thread. It is
     * given to ActivityUtil.setupWindow and also runs the delayed privacy-lock recheck.
     */
    public Handler mScreenOffHandler = new Handler();

    /**
     * Created lazily by startSmsAutoRetrieve and set back to null by stopSmsAutoRetrieve. A
     * non-null value means a retriever is running or paused, and onStart and onStop resume and
     * pause it.
     */
    public SmsOtpProcessor smsOtpProcessor = null;
    /**
     * The callback and the extractor are created once with the activity and attached to each new
     * processor.
     */
    public SmsOtpProcessor.Callback otpProcessorCallback = new OtpProcessorCallback();
    public SmsOtpProcessor.Extractor otpExtractor = new OtpExtractor();
    /**
     * Extracted codes arrive through postValue, which LiveData allows from any thread.
     * getOtpDataOf and getOtpLiveData both expose this same object.
     */
    public ObservableValue<String> otpLiveData;

    public RegistrationActivity() {
        otpLiveData = new ObservableValue<>();
    }

    /**
     * Static accessor with a raw return type. The OTP callback uses it to post a received code.
     */
    public static ObservableValue getOtpDataOf(RegistrationActivity activity) {
        return activity.otpLiveData;
    }

    /**
     * Receives the result of the bin attribute update started by checkBmsVersions. RESULT_OK
     * records the device versions as the server versions. The two RESULT_FAIL codes for an
     * already-done or duplicate call are ignored. Any other result, null included, marks the
     * controller busy, and onResume then shows the cannot-complete dialog.
     */
    public static void handleBinTableResult(String appVersion, String pfVersion, String result) {
        if ("RESULT_OK".equals(result)) {
            BmsConfig.setServerAppBinVersion(appVersion);
            BmsConfig.setServerPfBinVersion(pfVersion);
        } else if (!"RESULT_FAIL_ALREADY_DONE".equals(result) && !"RESULT_FAIL_DUPLICATE_CALL".equals(result)) {
            WpLogger.logVerbose("RegistrationActivity", "Fail to update bintable, block registration");
            RegistrationController.getInstance().setBusy(true);
        }
    }

    /**
     * An error or a received SMS stops and discards the processor. The other three callbacks only
     * log.
     */
    public class OtpProcessorCallback implements SmsOtpProcessor.Callback {
        @Override
        public void onError(int error) {
            WpLogger.logDebug("RegistrationActivity", "onError : " + error);
            RegistrationActivity.this.stopSmsAutoRetrieve();
        }

        @Override
        public void onSmsReceived(String code) {
            WpLogger.logAsVerbose("RegistrationActivity", "onSmsReceived");
            // A null or empty code is not posted, but retrieval still stops, so such a message
            // also ends automatic retrieval.
            if (!TextUtils.isEmpty(code)) {
                RegistrationActivity.getOtpDataOf(RegistrationActivity.this).postValue(code);
            }
            RegistrationActivity.this.stopSmsAutoRetrieve();
        }

        @Override
        public void onRetrieverStarted() {
            WpLogger.logAsVerbose("RegistrationActivity", "onRetrieverStarted");
        }

        @Override
        public void onTimerTick(int remainingSec) {
            WpLogger.logAsVerbose("RegistrationActivity", "otp progress " + remainingSec);
        }

        @Override
        public void onSmsConsentReceived(Intent intent) {
            WpLogger.logAsVerbose("RegistrationActivity", "onSmsConsentReceived");
        }
    }

    /**
     * Returns the first run of exactly six digits that has no digit on either side. For example,
     * "Code 123456 valid" yields 123456. "1234567" yields null, because every six-digit window
     * touches a seventh digit and the lookbehind or lookahead rejects it.
     */
    public static class OtpExtractor implements SmsOtpProcessor.Extractor {

        @Override
        public String extractOtpFromMessage(String smsMessage) {
            if (TextUtils.isEmpty(smsMessage)) {
                WpLogger.logDebug("RegistrationActivity", "extractOtpFromMessage: input is null or empty");
                return null;
            }
            try {
                Pattern otpPattern = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
                Matcher matcher = otpPattern.matcher(smsMessage);
                if (matcher.find()) {
                    return matcher.group(0);
                } else {
                    return null;
                }
            } catch (IllegalArgumentException e) {
                WpLogger.logErrorWithThrowable("RegistrationActivity", e);
                return null;
            }
        }
    }

    /**
     * Called once from onCreate. Because the method is public and not final, a subclass can supply
     * a different scenario manager by overriding it.
     */
    public RegistrationScenarioManager createScenarioManager() {
        return new RegistrationScenarioManager(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays -1 when there is no saved state and is passed to resolveStartStep as the saved
        // step index.
        int lastStep = -1;
        super.onCreate(savedInstanceState);
        WpLogger.logInfo("RegistrationActivity", "onCreate ");
        // The finish receiver is registered before checkBmsVersions, so it is active even when
        // onCreate returns early. onDestroy unregisters it.
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("BRODCAST_FINISH_ACTIVITY");
        finishFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.finishReceiver, finishFilter);
        setActionBarTitle4(R.string.reg_start_title);
        // Any launch other than the card-activation action clears the controller's enrollment id.
        // A card-activation launch keeps the id the controller already holds.
        if (getIntent() == null || getIntent().getAction() == null || !getIntent().getAction().equals("com.samsung.android.samsungpay.gear.cardreg.ACTION_ACTIVATE_SOLARIS_CARD")) {
            RegistrationController.getInstance().setEnrollmentId("");
        }

        // onActivityResult sets the activity on the controller again, and onDestroy releases it.
        RegistrationController.getInstance().setActivity(this);
        this.scenarioManager = createScenarioManager();
        // Busy is reset on every creation, so a busy flag from an earlier bin table failure does
        // not carry over. handleBinTableResult may set it again.
        RegistrationController.getInstance().setBusy(false);
        // When checkBmsVersions returns true, a dialog is already shown and nothing below runs. No
        // saved state is read, no start step is chosen and the window setup is skipped, so
        // onResume finds startStep null.
        if (checkBmsVersions()) {
            return;
        }
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is missing. Each flag below compares this index
            // with one step's index.
            lastStep = savedInstanceState.getInt(this.mStateKey);
            RegistrationController.getInstance().setEnrollmentId(savedInstanceState.getString("Enroll_Id"));
            this.mIsStartedOcr = lastStep == this.scenarioManager.indexOf(RegStep.OCR);
            this.mIsStartedTnC = lastStep == this.scenarioManager.indexOf(RegStep.TnC);
            this.mIsStartedEditCard = lastStep == this.scenarioManager.indexOf(RegStep.EditCard);
            this.mIsStartedIdV = lastStep == this.scenarioManager.indexOf(RegStep.IDnV);
            this.mIsDone = lastStep == this.scenarioManager.indexOf(RegStep.Done);
            // The enroll result and the IDV selection are restored straight into the controller
            // and the scenario manager. The edit-card bundle is restored later, in
            // onRestoreInstanceState.
            if (savedInstanceState.containsKey(this.mEnrollResultKey)) {
                RegistrationController.getInstance().setEnrollCardResult2((EnrollCardResultApp) savedInstanceState.getParcelable(this.mEnrollResultKey));
            }
            // An empty or missing type string means no IDV selection was saved. IdvType.valueOf
            // throws IllegalArgumentException for a name that is not an enum constant.
            if (savedInstanceState.getString(this.mIdvTypeKey, "").length() > 0) {
                this.scenarioManager.setIdvInfo(new IdvInfoVO(savedInstanceState.getString("Enroll_Id"), savedInstanceState.getString(this.mIdvIdKey, ""), IdvInfoVO.IdvType.valueOf(savedInstanceState.getString(this.mIdvTypeKey)), savedInstanceState.getString(this.mIdvValueKey, "")));
            }
        }

        WpLogger.logInfo("RegistrationActivity", "onCreate : isOCRStarted = " + this.mIsStartedOcr + " / " + lastStep);
        UserProfileInfoManager.getInstance(this).load();
        resolveStartStep(savedInstanceState, lastStep);
        // onPause sets this state back to 0.
        GearState.setState(1);
        ActivityUtil.setupWindow(getWindow(), this.mScreenOffHandler, this);
        SpayCommonUtils.resetState();
    }

    /**
     * Picks the first step in priority order. IDV comes first, when restored or when launched with
     * the RegIDnVFragment action and not done. Next come a saved TempTransaction or CardVerify
     * index, then edit card (restored, the edit-card action, or a saved EditMyInfo index), then a
     * saved TnC index, then done. The fallback is OCR, or TnC for the card-activation action. For
     * example, a launch with no action where no saved index matches ends at OCR.
     */
    public final void resolveStartStep(Bundle savedInstanceState, int lastStep) {
        if (this.mIsStartedIdV || (!this.mIsDone && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("com.samsung.android.samsungpay.gear.cardreg.RegIDnVFragment"))) {
            handleIdvStep(savedInstanceState);
        } else if (lastStep == this.scenarioManager.indexOf(RegStep.TempTransaction)) {
            this.startStep = RegStep.TempTransaction;
        } else if (lastStep == this.scenarioManager.indexOf(RegStep.CardVerify)) {
            this.startStep = RegStep.CardVerify;
        } else if (this.mIsStartedEditCard || (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("com.samsung.android.samsungpay.gear.cardreg.cardedit.RegEditCardFragment")) || lastStep == this.scenarioManager.indexOf(RegStep.EditMyInfo)) {
            WpLogger.logInfo("RegistrationActivity", "getAction() : " + getIntent().getAction());
            // A saved EditCard index and a saved EditMyInfo index both restart at EditCard.
            this.startStep = RegStep.EditCard;
            RegistrationController.setStaticFlag(false);
        } else if (lastStep == this.scenarioManager.indexOf(RegStep.TnC)) {
            this.startStep = RegStep.TnC;
        } else if (this.mIsDone) {
            this.startStep = RegStep.Done;
            // mIsDone is only ever true after a restore in onCreate, so savedInstanceState is not
            // null on this path.
            RegistrationController.getInstance().setEnrollmentId(savedInstanceState.getString("Enroll_Id"));
        } else if (getIntent() == null || getIntent().getAction() == null || !getIntent().getAction().equals("com.samsung.android.samsungpay.gear.cardreg.ACTION_ACTIVATE_SOLARIS_CARD")) {
            this.startStep = RegStep.OCR;
        } else {
            this.startStep = RegStep.TnC;
        }
    }

    /**
     * Returns true only when the feature flag is on and both device bin versions are empty. In
     * that case a version request is sent, a dialog is shown and onCreate stops. If both server
     * versions are empty, a bin attribute update starts and handleBinTableResult receives its
     * result. If either pair of versions differs, a GET_BMS_STATUS operation is requested.
     * Matching versions need no action.
     */
    public final boolean checkBmsVersions() {
        if (!FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
            return false;
        }
        String deviceAppBinVersion = BmsConfig.getDeviceAppBinVersion();
        String devicePfBinVersion = BmsConfig.getDevicePfBinVersion();
        String serverAppBinVersion = BmsConfig.getServerAppBinVersion();
        String serverPfBinVersion = BmsConfig.getServerPfBinVersion();
        if (TextUtils.isEmpty(deviceAppBinVersion) && TextUtils.isEmpty(devicePfBinVersion)) {
            // The version request is given an empty callback, so nothing here waits for its
            // answer. The dialog is shown immediately.
            new AppVersionApiManager().requestVersion(new ProvSigninCBInterface() {
            });
            RegistrationController.getInstance().showDialog(R.string.REG_COULDNT_COMPLETE_REGISTRATION_TITLE, R.string.INTERNAL_SERVER_ERROR, R.string.later, 0);
            return true;
        } else if (TextUtils.isEmpty(serverAppBinVersion) && TextUtils.isEmpty(serverPfBinVersion)) {
            WpLogger.logInfo("RegistrationActivity", "BMS : App ver is not empty but Pf ver is empty");
            BinTableManager.updateBinAttribute(deviceAppBinVersion, devicePfBinVersion, result -> handleBinTableResult(deviceAppBinVersion, devicePfBinVersion, result));
            return false;
        } else if (!TextUtils.equals(deviceAppBinVersion, serverAppBinVersion) || !TextUtils.equals(devicePfBinVersion, serverPfBinVersion)) {
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.GET_BMS_STATUS, null);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Takes the enrollment id from the intent extras, falling back to the saved state during an
     * IDV restore. It loads that card's IDV methods and searches them for the card's last selected
     * value. A method counts only if requests remain, the card exists, and its type is neither
     * NONE nor an outgoing call; it then becomes the scenario's IDV selection. Every path sets
     * startStep to IDnV, and only the found flags differ.
     */
    public final void handleIdvStep(Bundle savedInstanceState) {
        setActionBarTitle4(R.string.reg_verify_title);
        String enrollId = "";
        Intent intent = getIntent();
        if (!(intent == null || getIntent().getExtras() == null)) {
            this.idvFromCardList = getIntent().getExtras().getBoolean("verify_idv_from_card_list", false);
            enrollId = getIntent().getExtras().getString("Enroll_Id");
        }
        // savedInstanceState is not null here, because mIsStartedIdV is only set while restoring
        // in onCreate.
        if (this.mIsStartedIdV && TextUtils.isEmpty(enrollId)) {
            enrollId = savedInstanceState.getString("Enroll_Id");
        }
        RegistrationController.getInstance().setEnrollmentId(enrollId);
        ArrayList<IdvInfoVO> idvList = new ArrayList();
        SpayCardManager.getInstance().loadIdvInfoList(enrollId, idvList);
        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(enrollId);
        boolean cardExists = SpayCardManager.getInstance().hasCard(enrollId);
        int countLeft = 0;
        if (cardInfo != null) {
            int maxCount = cardInfo.idvMaxRequest;
            // A negative maximum means no limit
            if (maxCount < 0) {
                maxCount = Integer.MAX_VALUE;
            }
            // For example, a maximum of 5 with 2 requests made leaves 3. A maximum of -1 becomes
            // Integer.MAX_VALUE, so 2 requests leave MAX_VALUE minus 2. A count above a
            // non-negative maximum gives a negative result, which skips the search below.
            countLeft = maxCount - cardInfo.idvRequestCount;
        }
        WpLogger.logInfo("RegistrationActivity", "idv : " + countLeft + " / " + idvList.size());
        boolean exists = false;
        boolean online = false;
        // With no card, no last selected id or a negative count, the loop is skipped and no IDV is
        // preselected. A method that matches but is unusable does not stop the search; only the
        // first usable match does.
        if (!(countLeft < 0 || cardInfo == null || cardInfo.idvLastSelectedId == null)) {
            for (IdvInfoVO idv : idvList) {
                if (cardInfo.idvLastSelectedId.equals(idv.idvValue)) {
                    WpLogger.logInfo("RegistrationActivity", "idv.mType : " + idv.idvType);
                    if (!(idv.idvType == IdvInfoVO.IdvType.IDV_TYPE_NONE || idv.idvType == IdvInfoVO.IdvType.IDV_TYPE_CALL_OUTGOINGCALL || !cardExists)) {
                        this.scenarioManager.setIdvInfo(idv);
                        // Only the online-banking type with a label other than "02" sets online.
                        // An online-banking method labelled "02" counts as found but not online.
                        if (idv.idvType != IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING || TextUtils.equals(idv.label, "02")) {
                            exists = true;
                        } else {
                            exists = true;
                            online = true;
                        }
                        break;
                    }
                }
            }
        }
        // The full list is stored in the controller whether or not a match was found.
        RegistrationController.getInstance().setIdvInfoList(idvList);
        WpLogger.logInfo("RegistrationActivity", "mScenMgr.mCurrView : " + this.scenarioManager.currentIndex + ", enrollment ID : " + RegistrationController.getInstance().getEnrollmentId());
        if (exists) {
            WpLogger.logInfo("RegistrationActivity", "idv found");
            this.startStep = RegStep.IDnV;
            this.mIdvFound = true;
            if (online) {
                this.mIdvOnline = true;
            }
            return;
        }
        // With no match the flow still starts at IDnV, but onResume does not skip ahead because
        // mIdvFound stays false.
        this.startStep = RegStep.IDnV;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        RegistrationController.getInstance().setRestoreCardInfo2(savedState.getBundle(this.mRestoreCardInfoKey));
        super.onRestoreInstanceState(savedState);
        int lastStep = savedState.getInt(this.mStateKey);
        this.mIsStartedOcr = lastStep == this.scenarioManager.indexOf(RegStep.OCR);
        WpLogger.logInfo("RegistrationActivity", "onRestoreInstanceState : isOCRStarted = " + this.mIsStartedOcr);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WpLogger.logInfo("RegistrationActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putInt(this.mStateKey, this.scenarioManager.currentIndex);
        outState.putString("Enroll_Id", RegistrationController.getInstance().getEnrollmentId());
        if (RegistrationController.getInstance().getEnrollCardResult() != null) {
            outState.putParcelable(this.mEnrollResultKey, RegistrationController.getInstance().getEnrollCardResult());
        }
        if (this.scenarioManager.getIdvInfo() != null) {
            outState.putString(this.mIdvIdKey, this.scenarioManager.getIdvInfo().idvValue);
            outState.putString(this.mIdvTypeKey, this.scenarioManager.getIdvInfo().idvType.name());
            outState.putString(this.mIdvValueKey, this.scenarioManager.getIdvInfo().idvDetail);
        }
        if (this.scenarioManager.currentIndex == this.scenarioManager.indexOf(RegStep.EditCard)) {
            outState.putBundle(this.mRestoreCardInfoKey, RegistrationController.getInstance().getEditCardInfo2());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A processor that survived onStop is resumed here. If it reports a nonzero retriever
        // error it is torn down, so a later startSmsAutoRetrieve can create a fresh one.
        if (this.smsOtpProcessor != null) {
            this.smsOtpProcessor.continueReceiver();
            if (this.smsOtpProcessor.getOtpRetrieverError() != 0) {
                WpLogger.logDebug("RegistrationActivity", "Otp retriever error");
                stopSmsAutoRetrieve();
            }
        }
    }

    @Override
    public void onResume() {
        WpLogger.logInfo("RegistrationActivity", "onResume()");
        ActivityUtil.updateScreenState(this);
        // Paired with popActivityStack in onPause.
        pushActivityStack(getClass());
        super.onResume();
        if (LockInfoProvider.getInstance().getLockState() == LockInfoProvider.LockState.UNKNOWN) {
            PaymentOperation.getInstance().getDeviceInfo(null);
            checkPrivacyLockDelayed();
        } else if (LockInfoProvider.getInstance().getLockState() != LockInfoProvider.LockState.ENABLED) {
            Toast.makeText(this, R.string.privacy_lock_alert_title, Toast.LENGTH_LONG).show();
            finish();
            // Returning here skips the start step and the screen-off receiver registration below.
            return;
        }
        boolean isOnline = SpayCommonUtils.checkWithDialog(this);
        RegistrationController.getInstance().setCanProceed(isOnline);
        // When offline or with no pending start step, the current view is kept. While at the
        // EditCard step, a CHECK_APPPOLICY broadcast is sent instead.
        if (!isOnline || this.startStep == null) {
            WpLogger.logInfo("RegistrationActivity", "onResume() isOnline false Or mStartStep is null");
            if (this.scenarioManager.currentIndex == this.scenarioManager.indexOf(RegStep.EditCard)) {
                LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.CHECK_APPPOLICY"));
            }
        } else {
            WpLogger.logInfo("RegistrationActivity", "onResume() : " + this.mIsStartedOcr + " / " + this.mIsStartedTnC + " / " + this.mIsStartedIdV);
            // An OCR restore only marks the current step, without calling setStartStep. An IDV
            // restore marks IDnV and also sets the start step. Otherwise the start step is set,
            // and when handleIdvStep found a usable IDV, goNextView runs once, or twice for an
            // online method.
            if (this.mIsStartedOcr) {
                this.scenarioManager.currentStep = RegStep.OCR;
            } else if (this.mIsStartedIdV) {
                this.scenarioManager.currentStep = RegStep.IDnV;
                this.scenarioManager.setStartStep(this.startStep);
            } else {
                this.scenarioManager.setStartStep(this.startStep);
                if (this.mIdvFound && this.mIdvOnline) {
                    this.scenarioManager.goNextView();
                    this.scenarioManager.goNextView();
                } else if (this.mIdvFound) {
                    this.scenarioManager.goNextView();
                }
            }
            // Clearing the step means a later resume keeps the current view instead of restarting
            // the flow.
            this.startStep = null;
        }
        // Registered on every resume and unregistered in onPause.
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.screenOffReceiver, filter);
        // Shows the cannot-complete dialog when handleBinTableResult has marked the controller
        // busy, unless a dialog is already showing.
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL") && RegistrationController.getInstance().isBusy() && !RegistrationController.getInstance().isDialogShowing()) {
            RegistrationController.getInstance().showDialog(R.string.REG_COULDNT_COMPLETE_REGISTRATION_TITLE, R.string.INTERNAL_SERVER_ERROR, R.string.later, 0);
        }
    }

    /**
     * Shows a progress dialog and rechecks the lock state after 5000 ms on mScreenOffHandler. If
     * the state is still unknown, an alert is shown that finishes the activity when dismissed. A
     * known state other than ENABLED shows a toast and finishes. When the lock is enabled, only
     * the progress dialog is removed.
     */
    public final void checkPrivacyLockDelayed() {
        ProgressDialog2 progressDialog2 = ActivityUtil.showProgressDialog(this);
        this.mScreenOffHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed only while it is showing and the activity is
                // neither finishing nor destroyed.
                if (progressDialog2.isShowing() && !ActivityUtil.isFinishingOrDestroyed(RegistrationActivity.this)) {
                    progressDialog2.dismiss();
                }
                if (LockInfoProvider.getInstance().getLockState() == LockInfoProvider.LockState.UNKNOWN) {
                    ActivityUtil.createAlertDialog(RegistrationActivity.this).showWithDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RegistrationActivity.this.finish();
                        }
                    });
                } else if (LockInfoProvider.getInstance().getLockState() != LockInfoProvider.LockState.ENABLED) {
                    Toast.makeText(RegistrationActivity.this, R.string.privacy_lock_alert_title, Toast.LENGTH_LONG).show();
                    RegistrationActivity.this.finish();
                }
            }
        }, 5000);
    }

    @Override
    public void onPause() {
        WpLogger.logInfo("RegistrationActivity", "onPause()");
        GearState.setState(0);
        // Result 5 is set on every pause. Later setResult calls, such as in onBackPressed or the
        // finish receiver, replace it.
        setResult(5);
        popActivityStack(getClass());
        super.onPause();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.screenOffReceiver);
    }

    @Override
    public void onStop() {
        // Only pauses the processor. onStart resumes it, and only stopSmsAutoRetrieve discards it.
        super.onStop();
        if (this.smsOtpProcessor != null) {
            this.smsOtpProcessor.pauseReceiver();
        }
    }

    /**
     * Registered through LocalBroadcastHelper in onResume. It ignores intents without an action
     * and refreshes the screen state on SCREEN_OFF.
     */
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
                ActivityUtil.updateScreenState(RegistrationActivity.this);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && RuntimePermission.allGranted(grantResults)) {
            this.scenarioManager.cancelAction();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logInfo("RegistrationActivity", "onActivityResult is called, request code = " + requestCode + ", result code = " + resultCode);
        RegistrationController.getInstance().setActivity(this);
        if (requestCode == 100) {
            byte[] track = null;
            String cardTypeString = "02";
            String cardHolderName = "";
            String month = "";
            String year = "";
            String[] cardNumber = new String[]{"", "", "", ""};

            // Card info is cleared before the result is read, so a cancelled or failed capture
            // leaves no earlier card details in the controller.
            RegistrationController.getInstance().setCardInfoWithoutDisplayName(null, null, null, null, null, null, null, null, null, null, "02");
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("CARD_HOLDER_NAME")) {
                    cardHolderName = data.getStringExtra("CARD_HOLDER_NAME");
                }
                // Card type "02" is the default; "03" is used when the extra_card_reader_nfc flag
                // is set.
                if (data.getBooleanExtra("extra_card_reader_nfc", false)) {
                    cardTypeString = "03";
                }
                // Fills cardNumber and returns the raw bytes that were read. It returns the
                // passed-in null when no shared memory file was found.
                track = readCardDigits(data, track, cardNumber);
                if (data.hasExtra("CARD_VALID_THROUGH")) {
                    String validTillDate = data.getStringExtra("CARD_VALID_THROUGH");
                    // Month is the first two characters and year the last two. For example, "0527"
                    // gives 05 and 27, and "05/2027" also gives 05 and 27.
                    if (validTillDate != null && validTillDate.length() > 0) {
                        month = validTillDate.substring(0, 2);
                        year = validTillDate.substring(validTillDate.length() - 2, validTillDate.length());
                    }
                }
                // Card info is set only when shared memory data was read. Month and year are
                // joined, so 05 and 27 become "0527".
                if (track != null) {
                    RegistrationController.getInstance().setCardInfoWithoutDisplayName(cardHolderName, cardNumber[0], cardNumber[1], cardNumber[2], cardNumber[3], month + year, "", "", "", "", cardTypeString);
                    // Wipe the raw card number bytes
                    for (int i = 0; i < track.length; i++) {
                        track[i] = (byte) 0;
                    }
                }
                // Marking the shared file ready makes onDestroy close all shared files. The flow
                // advances here even when no card number was read.
                SharedMemoryFile.getInstance().setReady(true);
                this.scenarioManager.goNextView();
                RegistrationController.setStaticFlag(false);
            } else if (resultCode == 1001) {
                // For result 1001 the result code and data are copied to this activity's own
                // result before going back.
                setResult(resultCode, data);
                this.scenarioManager.goPrevView();
            } else {
                this.scenarioManager.goPrevView();
            }
        } else if (requestCode == 4096) {
            WpLogger.logInfo("RegistrationActivity", "onActivityResult, APP_2_APP_REQUEST_CODE ");
            RegistrationController.getInstance().forwardActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3000) {
            // Any result code for 3000 finishes registration.
            this.scenarioManager.finishRegistration();
        } else if (requestCode == 4000) {
            WpLogger.logInfo("RegistrationActivity", "onActivityResult, Constants.REQUEST_REG_GUIDE ");
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                this.scenarioManager.finishRegistration();
            }
        } else if (requestCode == 1019) {
            if (this.smsOtpProcessor != null) {
                this.smsOtpProcessor.processActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (this.scenarioManager.getCurrentFragment() != null) {
                this.scenarioManager.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reads the scanned card number from shared memory and splits its digits into the given groups.
     */
    public final byte[] readCardDigits(Intent data, byte[] track, String[] cardNumber) {
        // The CARD_NUMBER extra holds a long handle into SharedMemoryFile, not the digits
        // themselves. The MemoryFile returned by removeFile is closed in the finally block after
        // it is read.
        if (data.hasExtra("CARD_NUMBER")) {
            long mFileHandle = data.getLongExtra("CARD_NUMBER", -1);
            if (mFileHandle != -1) {
                MemoryFile mf = SharedMemoryFile.getInstance().removeFile(mFileHandle);
                if (mf != null) {
                    int len = mf.length();
                    byte[] track2 = new byte[len];
                    track = track2;
                    int cnt = 0;
                    int grp = 0;
                    try {
                        mf.readBytes(track2, 0, 0, len);
                        int i = 0;
                        while (i < len) {
                            byte b = track2[i];
                            // A space starts the next digit group
                            if (b == (byte) 32 && grp < cardNumber.length - 1) {
                                grp++;
                            }
                            // Only digit bytes are kept. For example, "4111 1111 1111 1111" fills
                            // the four groups with 4111, 1111, 1111 and 1111. Once the last group
                            // is reached, spaces no longer advance, so further digits are appended
                            // to it. The loop breaks on the 20th digit, after appending it.
                            if (b >= (byte) 48 && b <= (byte) 57) {
                                cardNumber[grp] = cardNumber[grp] + ((char) b);
                                cnt++;
                                if (cnt > 19) {
                                    break;
                                }
                            }
                            i++;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mf.close();
                    }
                } else {
                    WpLogger.logDebug("RegistrationActivity", "There is no mf.");
                }
            }
        }
        return track;
    }

    /**
     * Intents without a data bundle are ignored, even for the finish action. The finish action
     * closes the activity and hides its task from recents when CountryISOSelector reports TRUE for
     * checkKrGear. A card manager change with actionID 864 and a refID equal to the current
     * enrollment id finishes with result 4.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle == null) {
                return;
            }
            if ("BRODCAST_FINISH_ACTIVITY".equals(intent.getAction())) {
                if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE) {
                    new Task(context).hideFromRecent();
                }
                RegistrationActivity.this.finish();
            } else if ("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED".equals(intent.getAction()) && bundle.getInt("actionID") == 864 && bundle.getString("refID").equals(RegistrationController.getInstance().getEnrollmentId())) {
                WpLogger.logInfo("RegistrationActivity", "receive delete broadcast");
                RegistrationActivity.this.setResult(4);
                RegistrationActivity.this.finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (!SpayCommonUtils.isAvailableWithin(500)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof RegEditCardFragment) {
            setResult(10);
            AppFeatureLog.insertLog(this, "EXAC", "Manual Entry");
            // On back, edit card passes its validity plus two TRUE flags. The home button passes
            // its validity plus FALSE, so the two paths differ in these arguments as well as in
            // the result code and logging.
            this.scenarioManager.goPrevView(Boolean.valueOf(((RegEditCardFragment) fragment).getPresenter().isUiValid()), Boolean.TRUE, Boolean.TRUE);
        } else if (fragment instanceof RegCardImportFragment) {
            setResult(10);
            this.scenarioManager.goPrevView(Boolean.valueOf(((RegCardImportFragment) fragment).getPresenter().isUiValid()), Boolean.FALSE);
        } else if (fragment instanceof RegCardVerifyFragment) {
            AppFeatureLog.insertLog(this, "EXAC", "ID&V");
            this.scenarioManager.finishRegistration();
        } else {
            if (fragment instanceof RegTnCFragment) {
                AppFeatureLog.insertLog(this, "EXRG", "Terms and conditions");
                AppFeatureLog.insertLog(this, "EXAC", "Issuer T&C");
            }
            this.scenarioManager.goPrevView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment instanceof RegEditCardFragment) {
                this.scenarioManager.goPrevView(Boolean.valueOf(((RegEditCardFragment) fragment).getPresenter().isUiValid()), Boolean.valueOf(false));
            } else if (fragment instanceof RegCardVerifyFragment) {
                this.scenarioManager.finishRegistration();
            } else {
                this.scenarioManager.goPrevView();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the same object as getOtpDataOf, typed as LiveData<String> for observers.
     */
    public LiveData<String> getOtpLiveData() {
        return this.otpLiveData;
    }

    public boolean isVerifyIdvFromCardList() {
        return this.idvFromCardList;
    }

    /**
     * False until onCreate has built the scenario manager.
     */
    public boolean isIdvOrCardVerifyStep() {
        return this.scenarioManager != null && (this.scenarioManager.getCurrentStep() == RegStep.IDnV || this.scenarioManager.getCurrentStep() == RegStep.CardVerify);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        WpLogger.logInfo("RegistrationActivity", "onConfigurationChanged ");
    }

    @Override
    public void onDestroy() {
        WpLogger.logInfo("RegistrationActivity", "onDestroy");
        if (SharedMemoryFile.getInstance().isReady()) {
            SharedMemoryFile.getInstance().closeAll();
        }
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.finishReceiver);
        super.onDestroy();
        RegistrationController.getInstance().showProgress(false);
        RegistrationController.getInstance().dismissDialog();
        RegistrationController.getInstance().releaseActivity(this);
        PaymentOperation.getInstance().shutdownSubFramework();
    }

    /**
     * Does nothing while a processor exists, so repeated calls never start a second retriever.
     * stopSmsAutoRetrieve must run before a new one can start.
     */
    public void startSmsAutoRetrieve() {
        WpLogger.logAsVerbose("RegistrationActivity", "startSmsAutoRetrieve");
        if (this.smsOtpProcessor == null) {
            this.smsOtpProcessor = new SmsOtpProcessor(this);
            this.smsOtpProcessor.setOtpProcessorCallback(this.otpProcessorCallback);
            this.smsOtpProcessor.setOtpExtractor(this.otpExtractor);
            this.smsOtpProcessor.startOtpRetriever();
        }
    }

    /**
     * Does nothing when the activity has no action bar helper.
     */
    public void setActionBarTitle4(int id) {
        ActionBarHelper helper = getActionBarHelper();
        if (helper != null) {
            helper.setActionBarTitle(id);
        }
    }

    /**
     * Nulls the field after stopping, so later stop calls, onStart and onStop all skip the
     * discarded processor.
     */
    public void stopSmsAutoRetrieve() {
        WpLogger.logAsVerbose("RegistrationActivity", "terminateSmsAutoRetrieve");
        if (this.smsOtpProcessor != null) {
            this.smsOtpProcessor.stopOtpRetriever();
            this.smsOtpProcessor = null;
        }
    }

    public void setVerifyIdvFromCardList(boolean verifyIdvFromCardList) {
        this.idvFromCardList = verifyIdvFromCardList;
    }

    /**
     * True while a refresh of the IDV methods that this screen asked for is under way.
     */
    public boolean isRefreshingIdv() {
        return this.refreshingIdv;
    }

    public void setRefreshingIdv(boolean refreshingIdv) {
        this.refreshingIdv = refreshingIdv;
    }
}
