/*
 * Gates incoming partner requests behind a chain of status checks and reports any failure back
 * through the caller's listener. A request builds a ResponseBuilder, may run its own argument
 * check through check(), then calls getStatus(), which runs the integrity, wallet and partner
 * checks in that order only while the status is still 0 and turns the first non-zero code into a
 * result Bundle. That Bundle is what sendFailResponse reads to call onFail on whichever known
 * listener type was passed. Subclasses supply the IBinder they expose.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.apppolicy.SdkPolicyUpdater;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.sdk.samsungpay.v2.ISStatusListener;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.card.ISAddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.ISGetCardListener;
import com.samsung.android.sdk.samsungpay.v2.payment.ISEncryptionKeyListener;
import com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener;
import com.samsung.android.sdk.samsungpay.v2.payment.ISTransactionResultListener;

public abstract class BaseController {
    public final GearSettingsManager settings;
    public Context context;

    public StageProvider stageProvider;

    /**
     * A deferred check for ResponseBuilder.check; it returns 0 to pass or a negative status code,
     * and a NullPointerException it throws is turned into -12.
     */
    public interface StatusCheck {
        int check();
    }

    /**
     * Carries one request's status from 0 at construction through an optional check() to
     * getStatus(); because getStatus skips its own checks once the status is non-zero, a failed
     * argument check wins over every later check.
     */
    public class ResponseBuilder {

        public int status;
        public final PartnerInfo partnerInfo;

        public ResponseBuilder(PartnerInfo partnerInfo) {
            this.status = 0;
            this.partnerInfo = partnerInfo;
        }

        /**
         * Builds the Bundle from the final status: empty for 0, otherwise ERROR_STATUS plus, for
         * most codes, errorReason. For example -357 gives ERROR_STATUS 1 with errorReason -357,
         * -352 gives ERROR_STATUS 0 with errorReason -352, and -12 gives ERROR_STATUS -12 with no
         * errorReason.
         */
        public Bundle getStatus() {
            // Run the checks in order until one of them reports a non-zero status
            if (this.status == 0 && (this.status = BaseController.runStatusCheck(BaseController.this)) == 0 && (this.status = BaseController.runWalletCheck(BaseController.this)) == 0) {
                this.status = BaseController.runPartnerCheck(BaseController.this, this.partnerInfo);
            }
            Bundle response = new Bundle();
            switch (this.status) {
                case -358:
                case -357:
                case -356:
                    response.putInt("ERROR_STATUS", 1);
                    response.putInt("errorReason", this.status);
                    break;
                case -353:
                case -352:
                    response.putInt("ERROR_STATUS", 0);
                    response.putInt("errorReason", this.status);
                    break;
                case -12:
                    response.putInt("ERROR_STATUS", -12);
                    break;
                case -1:
                    response.putInt("ERROR_STATUS", this.status);
                    break;
                case 0:
                    break;
                // Codes without a case of their own are reported in the same shape as -352 and
                // -353: ERROR_STATUS 0 with the code kept as errorReason.
                default:
                    Logger2.logDebug("BaseController", "An unexpected error has been added");
                    response.putInt("ERROR_STATUS", 0);
                    response.putInt("errorReason", this.status);
                    break;
            }
            Logger2.logInfo("BaseController", "getStatus : " + this.status);
            return response;
        }

        /**
         * Runs one caller-supplied check and returns this so getStatus can be chained; a
         * NullPointerException raised while evaluating it becomes -12 instead of propagating.
         */
        public ResponseBuilder check(StatusCheck function) {
            try {
                // A later check() call overwrites an earlier status, including a failure, so only
                // the last one counts.
                this.status = function.check();
            } catch (NullPointerException e) {
                Logger2.logDebug("BaseController", "verifyArguments is failed due to NullPointerException : " + e.getMessage());
                this.status = -12;
            }
            return this;
        }
    }

    /**
     * The StageProvider is built from the same context and is what getStage2 reads.
     */
    public BaseController(Context context) {
        this.settings = GearSettingsManager.getInstance();
        this.context = context;
        this.stageProvider = new StageProvider(context);
    }

    public abstract IBinder getBinder();

    public int getStage2() {
        return this.stageProvider.getStage();
    }
    /**
     * Does nothing when result lacks ERROR_STATUS, which is the case for a status of 0, so any
     * getStatus result can be passed in. An errorReason, when present, is copied into a fresh
     * extra Bundle handed to onFail.
     */
    public void sendFailResponse(PartnerInfo partnerInfo, Bundle result, Object callBack) {
        Logger2.logDebug("BaseController", "sendFailResponse: ErrorStatusChecker is failed");
        if (result.containsKey("ERROR_STATUS")) {
            Bundle extra = new Bundle();
            if (result.containsKey("errorReason")) {
                extra.putInt("errorReason", result.getInt("errorReason"));
            }
            int status = result.getInt("ERROR_STATUS");
            try {
                if (callBack == null) {
                    // A null callback is only logged, so no failure reaches the caller.
                    Logger2.logDebug("BaseController", "Call back function is null");
                } else if (callBack instanceof ISAddCardListener) {
                    ((ISAddCardListener) callBack).onFail(status, extra);
                } else if (callBack instanceof ISMstPaymentListener) {
                    ((ISMstPaymentListener) callBack).onFail(status, extra);
                } else if (callBack instanceof ISStatusListener) {
                    ((ISStatusListener) callBack).onFail(partnerInfo, status, extra);
                } else if (callBack instanceof ISEncryptionKeyListener) {
                    ((ISEncryptionKeyListener) callBack).onFail(status, extra);
                } else if (callBack instanceof ISGetCardListener) {
                    ((ISGetCardListener) callBack).onFail(partnerInfo, status, extra);
                } else if (callBack instanceof ISTransactionResultListener) {
                    ((ISTransactionResultListener) callBack).onFail(status, extra);
                } else {
                    // An unrecognised listener type throws UnsupportedOperationException, which
                    // the RemoteException handler below does not catch, so it reaches the caller.
                    throw new UnsupportedOperationException("An unexpected call back has been added");
                }
            } catch (RemoteException e) {
                // A RemoteException from onFail is logged and dropped; the failure is not
                // delivered again.
                Logger2.logDebug("BaseController", e.toString());
            }
        }
    }

    /**
     * Decides from the package behind Binder.getCallingUid(), so the answer depends on the binder
     * call in progress. A call from this app's own package logs mode "S" and returns false; any
     * other package returns true only when its manifest meta-data has debug_mode exactly "Y". An
     * unknown package or an absent meta-data Bundle (NullPointerException) is logged and yields
     * false.
     */
    public final boolean isDebugMode(PartnerInfo partnerInfo) {
        String callerDebugMode;
        Context context = MediatorHolder.getApplicationContext();
        boolean result = false;
        try {
            String packageName = PackageUtils.getPackageNameForUid(context, Binder.getCallingUid());
            if (TextUtils.equals(context.getPackageName(), packageName)) {
                callerDebugMode = "S";
            } else {
                Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                callerDebugMode = metaData.getString("debug_mode");
                if (TextUtils.equals("Y", callerDebugMode)) {
                    result = true;
                    Logger2.logAsVerbose("BaseController", "Partner Service Id = " + partnerInfo.getServiceId());
                    // Only whether a debug API key is present is logged, as "****" or null, never
                    // the key itself.
                    Logger2.logAsVerbose("BaseController", "Partner api Key = " + (metaData.getString("spay_debug_api_key") != null ? "****" : null));
                }
                Logger2.logInfo("BaseController", "Partner package Name = " + packageName);
            }
            Logger2.logInfo("BaseController", "Caller DebugMode = " + callerDebugMode);
        } catch (PackageManager.NameNotFoundException | NullPointerException exception) {
            Logger2.logDebug("BaseController", "Failed to load meta-data : " + exception.getMessage());
        }
        return result;
    }

    /**
     * Returns the first non-zero code of an ordered chain: the API-level check applies to every
     * partner, debug mode then returns 0 and skips the rest, and the policy and version-blocking
     * checks run only when PartnerServiceType is non-empty. A partner with no service type
     * therefore passes once its API level passes.
     */
    public final int checkPartner(PartnerInfo partnerInfo) {
        String partnerSdkVersion = partnerInfo.getData().getString("sdkVersion");
        // PartnerSdkApiLevel falls back to sdkVersion when absent, so a partner that sends only
        // sdkVersion is checked by that value.
        String partnerSdkApi = partnerInfo.getData().getString("PartnerSdkApiLevel", partnerSdkVersion);
        String partnerServiceType = partnerInfo.getData().getString("PartnerServiceType", "");
        int status2 = VersionUtils.checkApiLevel(this.context, partnerSdkApi);
        if (status2 != 0) {
            return status2;
        }
        if (isDebugMode(partnerInfo)) {
            return 0;
        }
        if (partnerServiceType != null && !partnerServiceType.isEmpty()) {
            SdkPolicyUpdater sdkPolicyUpdater = new SdkPolicyUpdater();
            if (!sdkPolicyUpdater.hasPolicy()) {
                // With no stored policy the result is -1, reported as ERROR_STATUS -1; an invalid
                // policy gives -352, reported as ERROR_STATUS 0 with that reason.
                return -1;
            }
            if (!sdkPolicyUpdater.isPolicyValid()) {
                return -352;
            }
            int status4 = VersionUtils.checkSdkVersionBlocking(this.context, partnerServiceType, partnerSdkVersion);
            if (status4 != 0) {
                return status4;
            }
            // The app-version result is returned as is, so 0 here means nothing blocks the
            // partner.
            int status5 = VersionUtils.checkSpayAppVersionBlocking(this.context, partnerServiceType);
            return status5;
        }
        return 0;
    }

    /**
     * Any integrity status other than STATUS_OK yields -353, which getStatus reports as
     * ERROR_STATUS 0 with errorReason -353.
     */
    public final int checkStatusOk() {
        IntegrityStatusCode status = IntegrityStatusProvider.getStatus();
        return status.equals(IntegrityStatusCode.STATUS_OK) ? 0 : -353;
    }

    public final int checkWalletStatus() {
        int currentCountry = PropertyStore2.getInstance().getStage();
        if (WalletSupportManager.getInstance().isWalletSupported(MediatorHolder.getApplicationContext())) {
            return -3;
        }
        // An unsupported stage gives -356 and a pending forced update -357; getStatus reports both
        // as ERROR_STATUS 1 with the code as errorReason.
        if (!isStageSupported(currentCountry)) {
            return -356;
        }
        if (SpayUpdateManager.forceUpdateAvailable()) {
            return -357;
        }
        return 0;
    }

    /**
     * A stage counts as supported only when it is strictly above StatusCodes.STATUS_NONE.
     */
    public final boolean isStageSupported(int stage) {
        return stage > StatusCodes.STATUS_NONE;
    }

    /**
     * Returns -12 at the first null argument and 0 otherwise, including when no arguments are
     * passed.
     */
    public int validateArgs(Object... objects) {
        for (Object e : objects) {
            if (e == null) {
                Logger2.logDebug("BaseController", "Some variable is null.");
                return -12;
            }
        }
        return 0;
    }

    /**
     * These static hooks let ResponseBuilder.getStatus run the three checks on its enclosing
     * controller in a fixed order.
     */
    public static int runStatusCheck(BaseController controller) {
        return controller.checkStatusOk();
    }

    public static int runWalletCheck(BaseController controller) {
        return controller.checkWalletStatus();
    }

    public static int runPartnerCheck(BaseController controller, PartnerInfo partnerInfo) {
        return controller.checkPartner(partnerInfo);
    }
}
