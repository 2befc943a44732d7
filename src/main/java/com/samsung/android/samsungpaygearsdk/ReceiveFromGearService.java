/*
 * A bound service whose GearServiceStub binder takes requests from a verified caller. Callers
 * register an ICommonCallback2 under a caller name through sendRequest and remove it through
 * sendCallbackRequest. The callbacks are kept in two static lists shared by every stub: a
 * RemoteCallbackList and a parallel list of caller-name records. Most request methods do not act
 * on their bundle; they tell every registered callback that the request has no listener and return
 * 2. queryVersion reports whether a name has a callback registered.
 */
package com.samsung.android.samsungpaygearsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;

import unnamed.CallerVerifier;
import unnamed.SdkLog;

public class ReceiveFromGearService extends Service {
    public static final String TAG = ReceiveFromGearService.class.getSimpleName();
    /**
     * This list is kept in step with callbacks: registration and removal update both. The loops
     * below index it by callbacks' registered count, so the two lists must hold the same entries.
     */
    public static final ArrayList<CallbackRecord> callbackRecords = new ArrayList<>();
    /**
     * The RemoteCallbackList holds the callbacks as binder callbacks and supplies the snapshot
     * that noListener iterates over.
     */
    public static final RemoteCallbackList<ICommonCallback2> callbacks = new RemoteCallbackList<>();

    /**
     * Pairs a registered callback with the caller name it was registered under, so both name
     * lookup and replacement can find it.
     */
    public static class CallbackRecord {
        public ICommonCallback2 callback;
        public String caller;

        public CallbackRecord() {
        }
    }

    /**
     * A new stub is built for each onBind, so the bound flag belongs to that binder and not to the
     * service.
     */
    public static class GearServiceStub extends IRequestToMobileInterface.Stub {
        public boolean bound = false;
        public Service service;

        public GearServiceStub(Service service2) {
            this.service = service2;
        }

        /**
         * Verification runs only until it first succeeds: CallerVerifier checks the service once,
         * and bound then skips the check on later calls. A failed check throws SecurityException,
         * so this method returns true or throws.
         */
        public final boolean checkCaller() {
            if (this.bound) {
                return true;
            }
            if (!CallerVerifier.isTrustedCaller(this.service)) {
                SdkLog.warn(ReceiveFromGearService.TAG, "Access denied! Stop service");
                throw new SecurityException("Access denied!");
            }
            this.bound = true;
            return true;
        }

        /**
         * Tells every registered callback that the request named by type has no listener: notifyResult is
         * called with success false and errorCode 1004.
         */
        public final void noListener(String type) throws RemoteException {
            SdkLog.debug(ReceiveFromGearService.TAG, "noListener : type : " + type);
            // beginBroadcast returns how many callbacks are in the snapshot, and it must be paired
            // with the finishBroadcast below before another broadcast can start. With no callbacks
            // the count is 0 and nothing is sent.
            int beginBroadcast = ReceiveFromGearService.callbacks.beginBroadcast();
            for (int i = 0; i < beginBroadcast; i++) {
                ICommonCallback2 broadcastItem = ReceiveFromGearService.callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", 1004);
                    broadcastItem.notifyResult(type, false, bundle);
                }
            }
            ReceiveFromGearService.callbacks.finishBroadcast();
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public String getResultMessage(Bundle bundle) {
            if (!checkCaller()) {
                return "";
            }
            return "1.1.1.0";
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public boolean sendRequest(String caller, ICommonCallback2 callback, Bundle bundle) {
            SdkLog.debug(ReceiveFromGearService.TAG, "registerCommonCallback : caller :" + caller + " : " + callback);
            if (!checkCaller()) {
                return false;
            }
            if (callback != null) {
                int registeredCallbackCount = ReceiveFromGearService.callbacks.getRegisteredCallbackCount();
                int i = 0;
                CallbackRecord match = null;
                // match ends as the last record whose caller equals caller ignoring case, because
                // records that don't match leave it unchanged. For records named "A", "b" and "B"
                // and caller "b", match is the third record.
                while (i < registeredCallbackCount) {
                    CallbackRecord record = ReceiveFromGearService.callbackRecords.get(i);
                    if (!caller.equalsIgnoreCase(record.caller)) {
                        record = match;
                    }
                    i++;
                    match = record;
                }
                // Replace any callback previously registered by the same caller
                if (match != null) {
                    ReceiveFromGearService.callbackRecords.remove(match);
                    ReceiveFromGearService.callbacks.unregister(match.callback);
                }
                CallbackRecord newRecord = new CallbackRecord();
                newRecord.callback = callback;
                newRecord.caller = caller;
                // register returns false if the callback is already in the list. Because the
                // record is added only on success, the two lists stay the same size.
                boolean register = ReceiveFromGearService.callbacks.register(callback);
                if (register) {
                    ReceiveFromGearService.callbackRecords.add(newRecord);
                }
                return register;
            }
            return false;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int queryVersion(String name) {
            if (!checkCaller()) {
                return 0;
            }
            int registeredCallbackCount = ReceiveFromGearService.callbacks.getRegisteredCallbackCount();
            for (int i = 0; i < registeredCallbackCount; i++) {
                if (name.equalsIgnoreCase(ReceiveFromGearService.callbackRecords.get(i).caller)) {
                    return 1;
                }
            }
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public boolean sendCallbackRequest(ICommonCallback2 callback, Bundle bundle) {
            SdkLog.debug(ReceiveFromGearService.TAG, "unregisterCommonCallback : " + callback);
            if (!checkCaller()) {
                return false;
            }
            if (callback != null) {
                int size = ReceiveFromGearService.callbackRecords.size();
                CallbackRecord match = null;
                for (int i = 0; i < size; i++) {
                    CallbackRecord record = ReceiveFromGearService.callbackRecords.get(i);
                    if (callback.equals(record.callback)) {
                        match = record;
                    }
                }
                if (match != null) {
                    ReceiveFromGearService.callbackRecords.remove(match);
                }
                return ReceiveFromGearService.callbacks.unregister(callback);
            }
            return false;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int fetchAccountInfo(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getSamsungPayServiceInfo");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int verifyCardData(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("cancelPay");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int updateSettings(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("removeClientCardOrCompany");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int readPaymentInfo(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getBaseUrl");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int cancelPayment(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("sendBigDataLog");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int startTransaction(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("startSamsungpay");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int getTransactionStatus(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getServerLevel");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int validateSession(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("validateGearDevice");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int syncCardList(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("notifyUpdatedExpiryTime");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int getAuthResult(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("resetData");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int loadConfig(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("reportLogWithLogFiles");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int checkEligibility(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("releaseDozeMode");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int removeCard(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getOTT");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int openWallet(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getCLOList");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int closeWallet(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("notifyCardMetaDataDeleted");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int getDeviceInfo(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getLatestTransaction");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int fetchTokenInfo(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("registerCLO");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int resetState(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("checkMSTConfig");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int deleteToken(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("notifyReadCLO");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int requestRefund(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getAuthInfo");
            return 2;
        }

        @Override // com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface.RequestToMobileStub
        public int updateCard(Bundle bundle) throws RemoteException {
            if (!checkCaller()) {
                return 0;
            }
            noListener("getCardMetaDataList");
            return 2;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SdkLog.debug(TAG, "onBind");
        return new GearServiceStub(this);
    }

    @Override
    public void onCreate() {
        SdkLog.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkLog.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
