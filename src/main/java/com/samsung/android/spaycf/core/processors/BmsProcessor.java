/*
 * Drives the download of two BIN data sets, a country template and a local one, and reports a
 * single result to an ICommonCallback. getInstance reconfigures one process-wide instance through
 * init. process then works out from the stored versions which sets need updating, starts a
 * 70-second running timeout and requests the first set. BmsRequestCallback records a status and
 * JSON per type, chains the local request after the country template, and once no flags remain
 * hands both JSON strings to BinAttributeManager and invokes the callback. mIsRunning, sSkipInit
 * and the static request flags link these steps, so getInstance must precede each process call.
 */
package com.samsung.android.spaycf.core.processors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.ICommonCallback;
import com.samsung.android.spaycf.core.BinAttributeManager;
import com.samsung.android.spaycf.remoteservice.Request;
import com.samsung.android.spaycf.utils.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BmsBinTypes;
import unnamed.BmsRequest;
import unnamed.BmsResponse;
import unnamed.SpayLog;

public class BmsProcessor extends Processor {
    private static final String TAG = BmsProcessor.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static BmsProcessor sInstance = null;
    private static final int BMS_RUNNING_TIMEOUT = 70000;
    /**
     * Indexed by BinType ordinal: one slot per bin type for the received JSON, with matching
     * status codes below where 0 means success.
     */
    private final String[] mBmsJsonArr = new String[2];
    private final int[] mResponseCode = new int[2];
    /**
     * Type of the last request sent, used to label a null response so its status lands in the
     * right slot.
     */
    private BmsBinTypes.BinType mLastReqType = BmsBinTypes.BinType.COUNTRY_TEMPLATE;
    private boolean mIsRunning = false;
    public ICommonCallback mCallback;
    private String mRequestingAppVersion = "-1";
    private Timer mRetryTimer = null;
    private RetryTimerTask mRetryTimerTask = null;
    /**
     * Bit set of RequestType flags still pending. Bits are cleared as responses arrive, and the
     * run ends when the value reaches FLAG_NONE.
     */
    private static int mRequestType = RequestType.FLAG_NONE;
    private Bundle mExtras = null;
    /**
     * Set when init arrives during a run, telling process to reject the call instead of starting a
     * second run.
     */
    private static boolean sSkipInit = false;

    public static class BinVersions {
        public static String countryTemplateVersion;
        public static String localVersion;
    }

    /**
     * Bit flags combined with OR; for example, both sets out of date gives 1 | 2 = 3.
     */
    public static class RequestType {
        public static int FLAG_NONE = 0;
        public static int FLAG_COUNTRY_TEMPLATE = 1;
        public static int FLAG_LOCAL = 2;

    }

    /**
     * Creates the instance on first use only. Later calls reuse it, so the context from the first
     * call is the one kept.
     */
    public static BmsProcessor getInstance(Context context, String countryTemplateVersion,
                                           String localVersion, Bundle extras, ICommonCallback callback) {
        if (sInstance == null) {
            sInstance = new BmsProcessor(context);
        }
        sInstance.init(countryTemplateVersion, localVersion, extras, callback);
        return sInstance;
    }

    /**
     * Sets one flag for each set whose stored version BinAttributeManager reports as outdated; for
     * example, only LOCAL outdated gives 2.
     */
    private int getRequestType() {
        int type = RequestType.FLAG_NONE;

        if (BinAttributeManager.needUpdate(BmsBinTypes.BinType.COUNTRY_TEMPLATE, BinVersions.countryTemplateVersion)) {
            type |= RequestType.FLAG_COUNTRY_TEMPLATE;
        }

        if (BinAttributeManager.needUpdate(BmsBinTypes.BinType.LOCAL, BinVersions.localVersion)) {
            type |= RequestType.FLAG_LOCAL;
        }

        return type;
    }

    private void init(String countryTemplateVersion, String localVersion, Bundle extras,
                      ICommonCallback callback) {
        // The callback is replaced even while a run is in progress, so the in-flight run reports
        // to the newest caller.
        this.mCallback = callback;

        // While running, versions, buffers and extras are left untouched so the in-flight run is
        // not disturbed.
        if (mIsRunning) {
            SpayLog.error(TAG, "skip init. already running");
            sSkipInit = true;
            return;
        }
        sSkipInit = false;
        BinVersions.countryTemplateVersion = countryTemplateVersion;
        BinVersions.localVersion = localVersion;
        // Clears the results of a previous run. Slots for a set that is not requested stay "" with
        // code 0 and therefore count as success.
        for (int i = 0; i < mBmsJsonArr.length; ++i) {
            mBmsJsonArr[i] = "";
            mResponseCode[i] = 0;
        }
        this.mExtras = extras;
    }

    private void requestBin(BmsBinTypes.BinType binType) {
        String version = binType == BmsBinTypes.BinType.COUNTRY_TEMPLATE ?
                BinVersions.countryTemplateVersion : BinVersions.localVersion;
        // Recorded before sending so that a null response can be attributed to this type.
        mLastReqType = binType;
        SpayLog.verbose(TAG,"RequestBin [" + binType + "] [" + version + "]");
        BmsBinTypes.newRequest(mContext,
                binType, version, mExtras).build().execute(new BmsRequestCallback());
    }

    private static synchronized void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    private void setRunningState(boolean isRunning) {
        setRunningState(isRunning, true);
    }

    /**
     * Relies on the sSkipInit flag, versions and extras that init has just set.
     */
    @Override
    public void process() {
        /* app version check */
        if ((!mIsRunning && BinAttributeManager.isAppChanged()) ||
                (mIsRunning && isAppChangedAfterRequesting())) {
            SpayLog.error(TAG, "reset bin table. App is changed");
            BinAttributeManager.reset();
        }

        // Reports -13, or -205 when the app version changed after the running request began so the
        // caller should retry.
        if (sSkipInit) {
            SpayLog.error(TAG, "skip process. already running");
            if (mCallback != null) {
                try {
                    int code = -13;
                    if (isAppChangedAfterRequesting()) {
                        code = -205;
                        SpayLog.error(TAG, "skip process. already running, and app is changed. app should retry.");
                    }
                    mCallback.onFail("", code);
                    return;
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (mExtras == null) {
            SpayLog.error(TAG, "extra is null. Operation not permitted !!!");
            if (mCallback != null) try { mCallback.onFail("", -4); } catch (RemoteException e) { e.printStackTrace(); }
            return;
        }
        // Starts the timeout and records the current app version before any request goes out, so
        // the callback can detect a version change in between.
        setRunningState(true);

        SpayLog.verbose(TAG, "process countryTemplate ver ["
                + BinVersions.countryTemplateVersion + "] local ver [" + BinVersions.localVersion + "]");
        setRequestType(getRequestType());

        // The country template goes first when flagged. Otherwise LOCAL is requested, including
        // when no flag is set (type 0), in which case the single LOCAL response ends the run.
        BmsBinTypes.BinType reqType = (BmsProcessor.mRequestType & RequestType.FLAG_COUNTRY_TEMPLATE)
                == RequestType.FLAG_COUNTRY_TEMPLATE ? BmsBinTypes.BinType.COUNTRY_TEMPLATE :
                BmsBinTypes.BinType.LOCAL;

        BinAttributeManager.setReqInit();

        requestBin(reqType);
    }

    /**
     * With cancelTimer false, as called from the timer task itself, the pending task is left
     * alone. Starting a run always schedules a fresh 70000 ms timer, which marks the run not
     * running if no response has finished it first.
     */
    private void setRunningState(boolean isRunning, boolean cancelTimer) {
        SpayLog.verbose(TAG, "setRunningState [" + isRunning + "]");

        if (cancelTimer) {
            if (mRetryTimerTask != null) mRetryTimerTask.cancel();
            if (mRetryTimer != null) mRetryTimer.purge();
        }

        mIsRunning = isRunning;
        if (mIsRunning) {
            mRetryTimer = new Timer();
            mRetryTimerTask = new BmsProcessor.RetryTimerTask();
            mRetryTimer.schedule(mRetryTimerTask, BMS_RUNNING_TIMEOUT);
            mRequestingAppVersion = Utils.getPackageVersion();
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an unknown version on both sides counts as
     * unchanged.
     */
    private boolean isAppChangedAfterRequesting() {
        return !TextUtils.equals(mRequestingAppVersion, Utils.getPackageVersion());
    }

    public BmsProcessor(Context context) {
        super(context);
    }

    /**
     * Fires BMS_RUNNING_TIMEOUT ms after a run starts and clears the running state, so later init
     * calls are no longer skipped. It does not invoke the callback.
     */
    public final class RetryTimerTask extends TimerTask {
        public RetryTimerTask() {
        }

        @Override
        public void run() {
            SpayLog.error(TAG, "RetryTimerTask start!");
            setRunningState(false, false);
        }
    }

    public class BmsRequestCallback extends Request.ResponseHandler<BmsResponse, BmsRequest>{

        public BmsRequestCallback() {
        }

        @Override
        public void onRequestComplete(int code, BmsResponse result) {
            // A version change since the request began ends the run without calling the callback.
            if (isAppChangedAfterRequesting()) {
                SpayLog.error(TAG, "onRequestComplete. app version is changed while waiting response");
                finishRequest();
                return;
            }
            int codeIndex;
            if (result == null) {
                result = new BmsResponse(0, "", mLastReqType);
                SpayLog.error(TAG, "onRequestComplete result is null");
            }

            SpayLog.verbose(TAG, "onRequestComplete code [" + code + "] getStatusCode [" + result.getStatusCode()
                    + "] bmsType [" + result.getBinType() + "] requestType [" + mRequestType +
                    "] result [" + result.getResult() + "]");

            // Selects the slot for this response's bin type in both arrays.
            codeIndex = result.getBinType().ordinal();

            // Maps HTTP status to callback codes: 200 with a body gives 0, and 200 with an empty
            // body or 500 gives -205. 401 or 403 gives -4, 400 gives -5 and anything else gives
            // -201.
            switch (code) {
                case 200:
                    mResponseCode[codeIndex] =  TextUtils.isEmpty(result.getResult()) ? -205 : 0;
                    break;
                case 401:
                case 403:
                    mResponseCode[codeIndex] = -4;
                    break;
                case 500:
                    mResponseCode[codeIndex] = -205;
                    break;
                case 400:
                    mResponseCode[codeIndex] = -5;
                    break;
                default:
                    mResponseCode[codeIndex] = -201;
                    break;
            }

            SpayLog.verbose(TAG, "codeIndex [" + codeIndex + "] mResponseCode "
                    + "[" + mResponseCode[0]
                    + "][" + mResponseCode[1] + "]");

            // The flag is cleared whatever the outcome. The JSON is kept and passed on only for a
            // success status.
            if (result.getBinType() == BmsBinTypes.BinType.COUNTRY_TEMPLATE) {
                mRequestType &= ~RequestType.FLAG_COUNTRY_TEMPLATE;
                if (mResponseCode[codeIndex] == 0) {
                    mBmsJsonArr[codeIndex] = result.getResult();
                    BinAttributeManager.onBmsJsonReceived(result.getResult(), BinVersions.countryTemplateVersion,
                            BmsBinTypes.BinType.COUNTRY_TEMPLATE);
                }
            } else {
                mRequestType &= ~RequestType.FLAG_LOCAL;
                if (mResponseCode[codeIndex] == 0) {
                    mBmsJsonArr[codeIndex] = result.getResult();
                    BinAttributeManager.onBmsJsonReceived(result.getResult(), BinVersions.localVersion, BmsBinTypes.BinType.LOCAL);
                }
            }

            // When both sets were flagged, the country template response is followed by the LOCAL
            // request in the same run.
            if ((mRequestType & RequestType.FLAG_LOCAL) == RequestType.FLAG_LOCAL) {
                requestBin(BmsBinTypes.BinType.LOCAL);
                return;
            }

            if (mRequestType == RequestType.FLAG_NONE) {
                int responseCode = 0;
                try {
                    // The last non-zero code wins; for example, codes [-4, -205] report -205.
                    for (int rspCode : mResponseCode) {
                        if (rspCode != 0) {
                            responseCode = rspCode;
                        }
                    }

                    // Both JSON strings are applied only if every slot succeeded, and the update's
                    // own return value then decides success.
                    if (responseCode == 0) {
                        responseCode = BinAttributeManager.updateBinFromJsonStr(
                                mBmsJsonArr[BmsBinTypes.BinType.COUNTRY_TEMPLATE.ordinal()],
                                BinVersions.countryTemplateVersion,
                                mBmsJsonArr[BmsBinTypes.BinType.LOCAL.ordinal()],
                                BinVersions.localVersion);
                    }

                    // Stores the version captured at run start, which process later compares
                    // against to detect app changes.
                    BinAttributeManager.setLastAppVer(mRequestingAppVersion);
                    finishRequest();
                    if (responseCode == 0) {
                        mCallback.onSuccess("");
                    } else {
                        mCallback.onFail("", responseCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    finishRequest();
                    try {
                        mCallback.onFail("", -1);
                    } catch (RemoteException e) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Stops the running state, cancelling the timeout task, and discards the buffered JSON.
         * Status codes are kept until the next init.
         */
        public final void finishRequest() {
            setRunningState(false);
            Arrays.fill(mBmsJsonArr, "");
        }
    }
}
