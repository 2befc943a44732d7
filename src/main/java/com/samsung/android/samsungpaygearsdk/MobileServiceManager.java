/*
 * Forwards SDK requests to a single remote mobile service whose handle, connection state and
 * callback stub are inherited from ConnectionManager2. registerCommonCallback binds that service
 * when it is installed and arranges a reconnect when binding fails. isReady requires that service
 * to be connected for every task. requestMessage first makes sure the peer holds this app's
 * callback, then maps each request id to one interface method and returns that method's int
 * result.
 */
package com.samsung.android.samsungpaygearsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import unnamed.CallerVerifier;
import unnamed.CommonCallback2;
import unnamed.SdkLog;

public class MobileServiceManager extends ConnectionManager2 {

    public MobileServiceManager(Context context) {
        super(context);
        logTag = MobileServiceManager.class.getSimpleName();
        SdkLog.debug(logTag, logTag);
    }

    /**
     * Creates the manager from the given context on the first call. Later calls return the stored
     * instance and do not use their context argument.
     */
    public static MobileServiceManager getInstance(Context context) {

        if (instance == null) {
            instance = new MobileServiceManager(context);
        }
        return (MobileServiceManager) instance;
    }

    /**
     * Only adds a debug log before delegating, so the result is the base class's.
     */
    @Override
    public boolean resetConnections() {

        SdkLog.debug(logTag, "unregisterCommonCallback");

        return super.resetConnections();
    }

    @Override
    public boolean isReady() {
        // The base isReady is called, but only this class's own check decides the result.
        super.isReady();
        String currentTask = getCurrentTaskName();
        boolean ready;

        // The empty-task label and default share one branch, so every task, named or not, needs
        // the mobile service connected.
        switch (currentTask) {
            case "":
            default:
                ready = mobileStatus == ConnectStatus.CONNECTED;
                break;
        }

        if (!ready) {
            if (mobileStatus != ConnectStatus.CONNECTED) {
                SdkLog.error(logTag, "SSP Mobile service is not connected");
            }
        }

        return ready;
    }

    /**
     * Returns true only when the service is installed and bound. On failure, the first call sets
     * pendingReconnect and schedules a reconnect, and the next failing call clears the flag
     * instead. Failures therefore alternate between scheduling and not scheduling a reconnect, and
     * both return false.
     */
    @Override
    public boolean registerCommonCallback(CommonCallback2 commonCallback) {
        super.registerCommonCallback(commonCallback);
        boolean mobileServiceBound = false;
        if (CallerVerifier.isMobileInstalled(context)) {
            mobileServiceBound = bindMobileService();
        }
        if (!mobileServiceBound) {
            if (!pendingReconnect) {
                pendingReconnect = true;
                scheduleReconnect();
            } else {
                pendingReconnect = false;
                return mobileServiceBound;
            }
        }
        return mobileServiceBound;
    }

    @Override
    public int requestMessage(String requestId, Bundle extras) {
        int result = 0;

        super.requestMessage(requestId, extras);
        try {
            // update mobile service
            IRequestToMobileInterface mobileService = this.mobileService;
            if (mobileService != null) {
                // queryVersion returning 0 only logs. Returning 2 re-sends callbackStub with a
                // version bundle so the peer holds this app's callback before the request is sent;
                // other values need nothing.
                final int queryResult = mobileService.queryVersion(context.getPackageName());
                if (queryResult == 0) {
                    SdkLog.debug(logTag, "MobileService hasn't hasCallback API");
                } else if (queryResult == 2) {
                    // update callback
                    SdkLog.debug(logTag, "peer hasn't my callback. re-register using saved callback");
                    Bundle bundle = new Bundle();
                    bundle.putString("version", "1.1.1.0");
                    mobileService.sendRequest(context.getPackageName(), callbackStub, bundle);
                }
            } else {
                SdkLog.error(logTag, "mMobileService == null");
                // A null handle starts a reconnect before dispatch. Each case below checks the
                // field again and returns 0 if it is still null.
                reconnectService();
            }

        } catch (RemoteException e) {
            SdkLog.warn(logTag, e.toString());
        }

        try {
            // The request ids map to interface methods whose names differ from the ids, so this
            // switch alone records which call serves which request. Some cases pass extras and
            // others pass null.
            switch(requestId) {
                case "startSamsungpay":
                    if (mobileService != null) {
                        result = mobileService.startTransaction(extras);
                        break;
                    }
                    break;
                case "getAuthInfo":
                    if (mobileService != null) {
                        result = mobileService.requestRefund(extras);
                        break;
                    }
                    break;
                case "getOTT":
                    if (mobileService != null) {
                        result = mobileService.removeCard(extras);
                        break;
                    }
                    break;
                case "getCardMetaDataList":
                    if (mobileService != null) {
                        result = mobileService.updateCard(null);
                        break;
                    }
                    break;
                case "getSamsungPayServiceInfo":
                    if (mobileService != null) {
                        result = mobileService.fetchAccountInfo(extras);
                        break;
                    }
                    break;
                case "getCLOList":
                    if (mobileService != null) {
                        result = mobileService.openWallet(extras);
                        break;
                    }
                    break;
                case "notifyCardMetaDataDeleted":
                    if (mobileService != null) {
                        result = mobileService.closeWallet(extras);
                        break;
                    }
                    break;
                case "registerCLO":
                    if (mobileService != null) {
                        result = mobileService.fetchTokenInfo(extras);
                        break;
                    }
                    break;
                case "resetData":
                    if (mobileService != null) {
                        result = mobileService.getAuthResult(extras);
                        break;
                    }
                    break;
                case "getServerLevel":
                    if (mobileService != null) {
                        result = mobileService.getTransactionStatus(null);
                        break;
                    }
                    break;
                case "getBaseUrl":
                    if (mobileService != null) {
                        result = mobileService.readPaymentInfo(null);
                        break;
                    }
                    break;
                case "notifyReadCLO":
                    if (mobileService != null) {
                        result = mobileService.deleteToken(extras);
                        break;
                    }
                    break;
                case "releaseDozeMode":
                    if (mobileService != null) {
                        result = mobileService.checkEligibility(null);
                        break;
                    }
                    break;
                case "cancelPay":
                    if (mobileService != null) {
                        result = mobileService.verifyCardData(null);
                        break;
                    }
                    break;
                case "reportLogWithLogFiles":
                    if (mobileService != null) {
                        result = mobileService.loadConfig(extras);
                        break;
                    }
                    break;
                case "notifyUpdatedExpiryTime":
                    if (mobileService != null) {
                        result = mobileService.syncCardList(extras);
                        break;
                    }
                    break;
                case "getValidateCardInfo":
                    if (mobileService != null) {
                        result = mobileService.validateSession(null);
                        break;
                    }
                    break;
                case "sendBigDataLog":
                    if (mobileService != null) {
                        result = mobileService.cancelPayment(extras);
                        break;
                    }
                    break;
                case "removeClientCardOrCompany":
                    if (mobileService != null) {
                        result = mobileService.updateSettings(extras);
                        break;
                    }
                    break;
                case "checkMSTConfig":
                    if (mobileService != null) {
                        result = mobileService.resetState(extras);
                        break;
                    }
                    break;
                // Unknown ids report error 6600, with a message that the peer SDK version is low,
                // through commonCallback when one is registered, and then return 2.
                default:
                    if (commonCallback != null) {
                        Bundle resultData = new Bundle();
                        resultData.putInt("errorCode", 6600);
                        resultData.putString("errorMessage", "PEER SDK VERSION IS LOW");
                        commonCallback.notifyResult(requestId, false, resultData);
                    }
                    result = 2;
                    break;
            }
        } catch(DeadObjectException de) {
            //deal with service connection
            SdkLog.warn(logTag, de.getMessage());
            // A dead binder triggers a reconnect; result keeps the value it had before the throw.
            reconnectService();
        } catch(Exception e) {
            // Other exceptions, including RemoteException, are logged, and the method returns the
            // current result.
            SdkLog.warn(logTag, e.getMessage());
        }
        return result;
    }
}
