package com.samsung.android.samsungpaygearsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallerValidator;
import unnamed.CampaignInfo;
import unnamed.CardMeta;
import unnamed.CardSessionBase;
import unnamed.SdkLog;

public class ReceiveFromMobileService extends Service {
    public static final String logTag = ReceiveFromMobileService.class.getSimpleName();
    /**
     * Shared by all binders; while it is null, every request reports error 1004 and returns 2.
     * onCreate fills it when empty, and verifyAccess clears it on a denied caller.
     */
    public static CardSessionBase listener;
    public static final RemoteCallbackList<ICommonCallback2> callbacks;
    /**
     * Kept parallel to callbacks: a record is added only after a successful register and is
     * removed on either unregister path, so index i in both lists is expected to describe the same
     * client.
     */
    public static final ArrayList<CallbackRecord> callbackRecords;
    /**
     * Stays null until sendRequest runs while a listener is set; a client that sends no "version"
     * is stored as "0.0.0".
     */
    public static String remoteSdkVersion;

    static {
        listener = null;
        callbacks = new RemoteCallbackList<>(); // This defines a list for registered(subscribed) listeners
        callbackRecords = new ArrayList<>();
    }

    public ReceiveFromMobileService() {
        super();
    }

    public static String getRemoteSdkVersion() {
        return ReceiveFromMobileService.remoteSdkVersion;
    }

    /**
     * Returns the value just assigned.
     */
    public static String setRemoteSdkVersion(final String remoteSdkVersion) {
        return ReceiveFromMobileService.remoteSdkVersion = remoteSdkVersion;
    }

    public static void setListener(final CardSessionBase listener) {
        SdkLog.debug(ReceiveFromMobileService.logTag, "setListener");
        ReceiveFromMobileService.listener = listener;
        // Pushes the version pair only when a client is already registered; otherwise sendRequest
        // pushes it when the client registers.
        if (ReceiveFromMobileService.listener != null && callbacks.getRegisteredCallbackCount() > 0) {
            SdkLog.debug(logTag, "localSDKVer = 1.1.1.0, remoteSDKVer = " + ReceiveFromMobileService.remoteSdkVersion);
            ReceiveFromMobileService.listener.setProperty("1.1.1.0", ReceiveFromMobileService.remoteSdkVersion);
        }
    }

    /**
     * Synchronized because a RemoteCallbackList allows only one broadcast at a time; a nested
     * beginBroadcast would throw IllegalStateException.
     */
    public static synchronized void notifyCallbacks(final String type, final boolean success, Bundle bundle) {
        try {
            final int size = ReceiveFromMobileService.callbacks.beginBroadcast();
            SdkLog.debug(ReceiveFromMobileService.logTag, "onResponse count : " + size);
            for (int i = 0; i < size; ++i) {
                try {
                    final ICommonCallback2 callback = ReceiveFromMobileService.callbacks.getBroadcastItem(i);
                    if (callback != null) {
                        // A null bundle is swapped for one empty Bundle, created lazily and shared
                        // by every callback in this broadcast.
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        callback.notifyResult(type, success, bundle);
                    }
                } catch (RemoteException ex) {
                    SdkLog.warn(ReceiveFromMobileService.logTag, ex.toString());
                }
            }
        } catch (IllegalStateException ex2) {
            SdkLog.warn(ReceiveFromMobileService.logTag, ex2.toString());
        }
        // Closes the broadcast opened by beginBroadcast so that the next broadcast can begin.
        ReceiveFromMobileService.callbacks.finishBroadcast();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        SdkLog.debug(ReceiveFromMobileService.logTag, "onBind");
        // Each bind gets a new binder, so the cached access check in accessGranted applies to that
        // binder only.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        SdkLog.debug(ReceiveFromMobileService.logTag, "onCreate");
        super.onCreate();
        // Keeps a listener already installed through setListener and builds the default dispatcher
        // only when none exists.
        if (ReceiveFromMobileService.listener == null) {
            setListener(new unnamed.AccessoryRequestDispatcher(this));
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            SdkLog.debug(ReceiveFromMobileService.logTag, "onStartCommand : " + intent.getAction());
        } else {
            SdkLog.debug(ReceiveFromMobileService.logTag, "onStartCommand");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All int methods share one pattern: verifyAccess either returns true or throws
     * SecurityException, the listener result is returned when a listener exists, and otherwise 2
     * is returned after error 1004 is broadcast. The request Bundle must not be null in any method
     * that reads from it.
     */
    public static class ServiceBinder extends RequestToGearInterface.Stub {
        public Service service;
        /**
         * Set after the first successful check and never cleared, so later calls on this binder
         * skip the validator.
         */
        public boolean accessGranted;

        public ServiceBinder(final Service service) {
            this.accessGranted = false;
            this.service = service;
        }

        @Override
        public int requestGearPrivacyLock(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    // notifyNoListener can throw RemoteException from a callback; the exception
                    // then leaves this method before 2 is returned.
                    this.notifyNoListener("requestGearPrivacyLock");
                    endTimer = 2;
                } else {
                    // Returns the listener's commit() result unchanged and reads nothing from the
                    // bundle.
                    endTimer = ReceiveFromMobileService.listener.commit();
                }
            }
            return endTimer;
        }

        @Override
        public int checkAppsVersion(final Bundle bundle) throws RemoteException {
            int count = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("checkAppsVersion");
                    count = 2;
                } else {
                    // Returns the listener's getCount() result.
                    count = ReceiveFromMobileService.listener.getCount();
                }
            }
            return count;
        }

        @Override
        public int changeCardNickName(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("changeCardNickName");
                    endTimer = 2;
                } else {
                    // Missing keys read as null from the Bundle and are passed to registerDevice
                    // as they are.
                    endTimer = ReceiveFromMobileService.listener.registerDevice(bundle.getString("cardId"), bundle.getString("nickName"), bundle.getString("timeStamp"));
                }
            }
            return endTimer;
        }

        @Override
        public int startCAActivity(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("startCAActivity");
                    endTimer = 2;
                } else {
                    // Forwards the "activity" and "params" strings, either of which may be null,
                    // to queryRecord.
                    endTimer = ReceiveFromMobileService.listener.queryRecord(bundle.getString("activity"), bundle.getString("params"));
                }
            }
            return endTimer;
        }

        @Override
        public int getGearDeviceInfo(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("getGearDeviceInfo");
                    endTimer = 2;
                } else {
                    // Returns getError() from the listener, with no bundle values.
                    endTimer = ReceiveFromMobileService.listener.getError();
                }
            }
            return endTimer;
        }

        @Override
        public int getGearPayAppState(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("getGearPayAppState");
                    endTimer = 2;
                } else {
                    // Returns getLastStatus() from the listener.
                    endTimer = ReceiveFromMobileService.listener.getLastStatus();
                }
            }
            return endTimer;
        }

        @Override
        public int deleteCardMetaData(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("deleteCardMetaData");
                    endTimer = 2;
                } else {
                    // Forwards "cardId" and "timeStamp" to checkPin.
                    endTimer = ReceiveFromMobileService.listener.checkPin(bundle.getString("cardId"), bundle.getString("timeStamp"));
                }
            }
            return endTimer;
        }

        @Override
        public int getUsingMobileDataExpiryTime(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("getUsingMobileDataExpiryTime");
                    endTimer = 2;
                } else {
                    // Returns openSession() from the listener.
                    endTimer = ReceiveFromMobileService.listener.openSession();
                }
            }
            return endTimer;
        }

        @Override
        public int resetData(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("resetData");
                    endTimer = 2;
                } else {
                    // A missing "reason" reads as 0 through Bundle.getInt.
                    endTimer = ReceiveFromMobileService.listener.selectIndex(bundle.getInt("reason"));
                }
            }
            return endTimer;
        }

        @Override
        public String getSdkVersion(final Bundle bundle) {
            if (!this.verifyAccess()) {
                return "";
            }
            // Returns the same local version string that is passed to setProperty.
            return "1.1.1.0";
        }

        @Override
        public int updateApps(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("updateApps");
                    endTimer = 2;
                } else {
                    // A missing "appIds" reaches bulkUpdate as a null array.
                    endTimer = ReceiveFromMobileService.listener.bulkUpdate(bundle.getStringArray("appIds"));
                }
            }
            return endTimer;
        }

        @Override
        public int updateApp(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("updateApp");
                    endTimer = 2;
                } else {
                    // Forwards only "appId" to deleteRecord.
                    endTimer = ReceiveFromMobileService.listener.deleteRecord(bundle.getString("appId"));
                }
            }
            return endTimer;
        }

        @Override
        public int releaseDozeMode(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("releaseDozeMode");
                    endTimer = 2;
                } else {
                    // Returns startService() from the listener.
                    endTimer = ReceiveFromMobileService.listener.startService();
                }
            }
            return endTimer;
        }

        @Override
        public int getGearInfo(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("getGearInfo");
                    endTimer = 2;
                } else {
                    // Missing keys default to false for "need_pay_app_info", to 0 for "port" and
                    // to null for the strings.
                    endTimer = ReceiveFromMobileService.listener.submitTransaction(bundle.getBoolean("need_pay_app_info"), bundle.getString("baseUrl"), bundle.getInt("port"), bundle.getString("protocol"), bundle.getString("dmid_hash"));
                }
            }
            return endTimer;
        }

        @Override
        public int putCLOList(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("putCLOList");
                    endTimer = 2;
                } else {
                    // Expects a JSON array in which each element, as its string form, parses as a
                    // JSON object.
                    final String cloJsonArrayString = bundle.getString("cloJsonArrayString");
                    final ArrayList<CampaignInfo> campaigns = new ArrayList<CampaignInfo>();
                    try {
                        // When parsing fails partway, the items built before the failure are kept.
                        // Example: if the second of three elements is malformed, loadItems
                        // receives a list with one campaign.
                        final JSONArray jsonArray = new JSONArray(cloJsonArrayString);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            campaigns.add(new CampaignInfo(new JSONObject(jsonArray.getString(i))));
                        }
                    } catch (JSONException ex) {
                        SdkLog.warn(ReceiveFromMobileService.logTag, ex.toString());
                    }
                    // loadItems runs even after a parse error, possibly with an empty list.
                    endTimer = ReceiveFromMobileService.listener.loadItems(campaigns);
                }
            }
            return endTimer;
        }

        @Override
        public int getUpdateInfo(final Bundle bundle) throws RemoteException {
            int updateRecord = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("getUpdateInfo");
                    updateRecord = 2;
                } else {
                    // Forwards the base URL, the port (0 if missing) and the protocol to
                    // updateRecord.
                    updateRecord = ReceiveFromMobileService.listener.updateRecord(bundle.getString("baseUrl"), bundle.getInt("port"), bundle.getString("protocol"));
                }
            }
            return updateRecord;
        }

        @Override
        public int putCardMetaDataList(final Bundle bundle) throws RemoteException {
            int storeItems = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("putCardMetaDataList");
                    storeItems = 2;
                } else {
                    SdkLog.debug(ReceiveFromMobileService.logTag, "putCardMetaDataList");
                    // Uses the same parsing as putCLOList, building CardMeta items, and passes the
                    // request's timeStamp along with them.
                    final String cardJsonArrayString = bundle.getString("cardJsonArrayString");
                    final String timeStamp = bundle.getString("timeStamp");
                    final ArrayList<CardMeta> cardMetas = new ArrayList<CardMeta>();
                    try {
                        final JSONArray jsonArray = new JSONArray(cardJsonArrayString);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            cardMetas.add(new CardMeta(new JSONObject(jsonArray.getString(i))));
                        }
                    } catch (JSONException ex) {
                        SdkLog.warn(ReceiveFromMobileService.logTag, ex.toString());
                    }
                    // storeItems runs with whatever items were parsed, even after a parse error.
                    storeItems = ReceiveFromMobileService.listener.storeItems(cardMetas, timeStamp);
                }
            }
            return storeItems;
        }

        @Override
        public int endPayment(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("endPayment");
                    endTimer = 2;
                } else {
                    // Forwards "cardId" and "pushOptionType" to verifyPin.
                    endTimer = ReceiveFromMobileService.listener.verifyPin(bundle.getString("cardId"), bundle.getString("pushOptionType"));
                }
            }
            return endTimer;
        }

        @Override
        public int reportBug(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("reportBug");
                    endTimer = 2;
                } else {
                    // Returns stopService() from the listener.
                    endTimer = ReceiveFromMobileService.listener.stopService();
                }
            }
            return endTimer;
        }

        @Override
        public int cancelRegisterCard(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("cancelRegisterCard");
                    endTimer = 2;
                } else {
                    // Returns getState() from the listener.
                    endTimer = ReceiveFromMobileService.listener.getState();
                }
            }
            return endTimer;
        }

        @Override
        public int validateGearDevice(final Bundle bundle) throws RemoteException {
            int saveFullRecord = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("validateGearDevice");
                    saveFullRecord = 2;
                } else {
                    // The two boolean flags default to false and "maxRetry" defaults to 3 when
                    // absent; every missing string arrives as null.
                    saveFullRecord = ReceiveFromMobileService.listener.saveFullRecord(bundle.getString("mid"), bundle.getString("androidId"), bundle.getString("accToken"), bundle.getString("did"), bundle.getString("dmid"), bundle.getString("cc2"), bundle.getString("company_id"), bundle.getString("companyPublicKey"), bundle.getString("nFilterPublicKey"), bundle.getString("baseUrl"), bundle.getString("companyName"), bundle.getBoolean("isLastCardCompany"), bundle.getString("deviceType"), bundle.getBoolean("needValidation"), bundle.getInt("maxRetry", 3));
                }
            }
            return saveFullRecord;
        }

        @Override
        public int makeCALog(final Bundle bundle) throws RemoteException {
            int endTimer = 0;
            if (this.verifyAccess()) {
                if (ReceiveFromMobileService.listener == null) {
                    this.notifyNoListener("makeCALog");
                    endTimer = 2;
                } else {
                    // Returns resetSession() from the listener.
                    endTimer = ReceiveFromMobileService.listener.resetSession();
                }
            }
            return endTimer;
        }

        /**
         * Returns 1 when a registered record's callerName equals name ignoring case, and 2 when
         * none does; name must not be null.
         */
        @Override
        public int queryByName(final String name) {
            if (!this.verifyAccess()) {
                return 0;
            }
            // Bounds the walk over callbackRecords by the registered callback count, which relies
            // on the two lists having the same length.
            for (int registeredCallbackCount = ReceiveFromMobileService.callbacks.getRegisteredCallbackCount(), i = 0; i < registeredCallbackCount; ++i) {
                if (name.equalsIgnoreCase(ReceiveFromMobileService.callbackRecords.get(i).callerName)) {
                    return 1;
                }
            }
            return 2;
        }

        /**
         * Removes the given callback: it calls initialize() on the listener, drops the matching
         * CallbackRecord and unregisters the callback, returning false for a null callback.
         */
        @Override
        public boolean registerCallback(final ICommonCallback2 callback, final Bundle bundle) {
            SdkLog.debug(ReceiveFromMobileService.logTag, "unregisterCommonCallback : " + callback);
            if (this.verifyAccess()) {
                if (callback != null) {
                    CallbackRecord element = null;
                    if (ReceiveFromMobileService.listener != null) {
                        ReceiveFromMobileService.listener.initialize();
                    }
                    for (int size = ReceiveFromMobileService.callbackRecords.size(), i = 0; i < size; ++i) {
                        final CallbackRecord record = ReceiveFromMobileService.callbackRecords.get(i);
                        // When several records hold an equal callback, the last match is the one
                        // removed.
                        if (callback.equals(record.callback)) {
                            element = record;
                        }
                    }
                    if (element != null) {
                        ReceiveFromMobileService.callbackRecords.remove(element);
                    }
                    // RemoteCallbackList.unregister returns false when the callback was not
                    // registered.
                    return ReceiveFromMobileService.callbacks.unregister(callback);
                }
            }
            return false;
        }

        /**
         * Registers callback under the caller name and replaces any earlier registration with that
         * name, so each name maps to at most one callback; caller must not be null.
         */
        @Override
        public boolean sendRequest(final String caller, final ICommonCallback2 callback, final Bundle bundle) {
            SdkLog.debug(ReceiveFromMobileService.logTag, "registerCommonCallback : caller :" + caller + " : " + callback);
            CallbackRecord element = null;
            if (this.verifyAccess()) {
                if (callback != null) {
                    if (ReceiveFromMobileService.listener != null) {
                        // The client version is recorded and passed on only when a listener
                        // exists; otherwise remoteSdkVersion keeps its previous value.
                        ReceiveFromMobileService.setRemoteSdkVersion(bundle.getString("version", "0.0.0"));
                        SdkLog.debug(ReceiveFromMobileService.logTag, "localSDKVer = 1.1.1.0, remoteSDKVer = " + ReceiveFromMobileService.getRemoteSdkVersion());
                        ReceiveFromMobileService.listener.setProperty("1.1.1.0", ReceiveFromMobileService.getRemoteSdkVersion());
                    }
                    for (int registeredCallbackCount = ReceiveFromMobileService.callbacks.getRegisteredCallbackCount(), i = 0; i < registeredCallbackCount; ++i) {
                        final CallbackRecord record = ReceiveFromMobileService.callbackRecords.get(i);
                        // Name matching ignores case, so "App" replaces a registration made as
                        // "app".
                        if (caller.equalsIgnoreCase(record.callerName)) {
                            element = record;
                        }
                    }
                    if (element != null) {
                        ReceiveFromMobileService.callbackRecords.remove(element);
                        // The old callback is unregistered before the new one is added, which
                        // keeps the two lists the same length.
                        ReceiveFromMobileService.callbacks.unregister(element.callback);
                    }
                    final CallbackRecord newRecord = new CallbackRecord();
                    newRecord.callback = callback;
                    newRecord.callerName = caller;
                    // register returns false when the list has been killed or the callback's
                    // process is already dead; the record is added only on success.
                    final boolean register = ReceiveFromMobileService.callbacks.register(callback);
                    if (register) {
                        ReceiveFromMobileService.callbackRecords.add(newRecord);
                    }
                    return register;
                }
            }
            return false;
        }

        // Checks the caller once and remembers the result; throws if the caller is not allowed.
        public final boolean verifyAccess() {
            // A cached grant skips the validator for the rest of this binder's life.
            if (this.accessGranted) {
                return true;
            }
            // Checks the caller through the validator using the service as context.
            if (!CallerValidator.isTrustedCaller(this.service)) {
                SdkLog.error(ReceiveFromMobileService.logTag, "Access denied! Stop service");
                // Clears the shared listener, so until setListener installs a new one, calls from
                // every binder receive error 1004 and 2.
                ReceiveFromMobileService.listener = null;
                // The SecurityException is sent back to the calling client through Binder rather
                // than returned as a status code.
                throw new SecurityException("Access denied!");
            }
            this.accessGranted = true;
            return true;
        }

        public final void notifyNoListener(final String type) throws RemoteException {
            SdkLog.debug(ReceiveFromMobileService.logTag, "noListener : type : " + type);
            ICommonCallback2 broadcastItem;
            // Each callback gets its own Bundle holding errorCode 1004, with the request name as
            // the type and false as the result.
            final int beginBroadcast = ReceiveFromMobileService.callbacks.beginBroadcast();
            try {
                for (int i = 0; i < beginBroadcast; ++i) {
                    broadcastItem = ReceiveFromMobileService.callbacks.getBroadcastItem(i);
                    if (broadcastItem != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("errorCode", 1004);
                        // A RemoteException here ends the loop and leaves this method, so later
                        // callbacks in this broadcast are not notified.
                        broadcastItem.notifyResult(type, false, bundle);
                    }
                }
            } finally {
                // The finally block closes the broadcast even when a callback throws, so later
                // broadcasts can still begin.
                ReceiveFromMobileService.callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Pairs a caller name with its callback; instances live only in callbackRecords, in step with
     * callbacks.
     */
    public static class CallbackRecord {
        public String callerName;
        public ICommonCallback2 callback;

        public CallbackRecord() {
        }
    }
}
