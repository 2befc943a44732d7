/*
 * Serves as a process-wide entry point that forwards payment requests to a shared framework
 * handler and manages a WsmManager session. getInstance creates the single instance with the first
 * Context it receives, and the constructor takes its PaymentFrameworkHandler from
 * PaymentFrameworkApp. initialize must succeed first. It validates the addresses and callback,
 * sets up the WsmManager with a Messenger whose handler runs on its own background thread, opens
 * the session and sets the country code, and only then marks the object initialized. enrollCard
 * and sendMessage depend on that setup, while the card-attribute, brand-list, BMS and BIN requests
 * queue messages on the framework handler without checking it; queued requests report results
 * through the callbacks they carry, and their int return only signals that the request was
 * accepted.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.BmsStatusCallback;
import com.samsung.android.spaycf.appinterface.CardAttributeCallback;
import com.samsung.android.spaycf.appinterface.CardNameCallback;
import com.samsung.android.spaycf.appinterface.CommonCallback;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.PreEnrollCardCallback;
import com.samsung.android.spaycf.core.BinAttributeManager;
import com.samsung.android.spaycf.core.ConfigurationManager;
import com.samsung.android.spaycf.core.PaymentFrameworkApp;
import com.samsung.android.spaycf.core.PaymentFrameworkHandler;
import com.samsung.android.spaycf.core.PaymentFrameworkMessage;
import com.samsung.android.spaycf.core.devicekey.DrkManager;
import com.samsung.android.spaycf.core.devicekey.SakManager;
import com.samsung.android.spaycf.core.wsm.CFRequestCallback;
import com.samsung.android.spaycf.core.wsm.CFResponseHandler;
import com.samsung.android.spaycf.core.wsm.WsmManager;
import com.samsung.android.spaycf.utils.Utils;

public class CompanionFramework {

    public static final String TAG = "CompanionFramework ::";

    /**
     * Single shared instance, set by the first getInstance call and read without creating it by
     * peekInstance; it keeps the Context it was created with.
     */
    @SuppressLint("StaticFieldLeak")
    public static CompanionFramework instance;

    public Context context = null;

    /**
     * Taken once in the constructor from PaymentFrameworkApp; the request methods post their
     * messages here.
     */
    public final PaymentFrameworkHandler frameworkHandler;

    /**
     * Created lazily by getResponseHandler and then reused, so repeated initSetup calls share one
     * handler and one background thread.
     */
    public CFResponseHandler responseHandler;

    public WsmManager wsmManager;

    /**
     * Null until initSetup runs; sendMessage refuses to send while it is null.
     */
    public Messenger messenger;

    /**
     * Set only by a successful initialize and cleared by uninitialize; enrollCard is the only
     * method that checks it.
     */
    public boolean initialized = false;

    public CompanionFramework(Context context) {
        CompanionLogger.info(TAG, "   $$$$$$  creating Companion Framework instance  $$$$$$$");
        if (this.context == null) {
            this.context = context;
        }
        frameworkHandler = PaymentFrameworkApp.getInstance(this.context).getHandler();
    }

    /**
     * Synchronized so two first callers cannot each build an instance; the context argument is
     * ignored once the instance exists.
     */
    public static synchronized CompanionFramework getInstance(Context context) {
        CompanionLogger.info(TAG, " PaymentFramework getInstance");
        if (instance == null) {
            instance = new CompanionFramework(context);
        }
        return instance;
    }

    /**
     * Returns -5 when initSetup has not created the messenger. A RemoteException during send is
     * logged and still returns 0, so 0 means the send was attempted, not that it was delivered.
     */
    public synchronized int sendMessage(Message msg) {

        if (null == messenger) {
            CompanionLogger.error(TAG, " Handler was not initialized");
            return -5;
        }

        try {
            CompanionLogger.info(TAG, " is messenger handler binder alive ? :" + messenger.getBinder().isBinderAlive());
            messenger.send(msg);
        } catch (RemoteException e) {
            CompanionLogger.error(TAG, " Exception while processing Response Message");
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Runs initSetup, then opens the WSM session, then stores the country code; an initSetup error
     * such as -5 is returned as is and leaves initialized false.
     */
    public synchronized int initialize(String gearAddress, String phoneAddress, int feature, String countryIso, CFRequestCallback cb) {
        CompanionLogger.info(TAG, "initialize WSM (Version: " + getVersion() + ")");

        int ret = initSetup(gearAddress, phoneAddress, feature, cb);
        if (ret != 0) {
            CompanionLogger.error(TAG, "initialization failed");
            return ret;
        }

        // Session state 5: a stored ESAP key was found, so re-authentication is required
        if (5 == wsmManager.initSession()) {
            CompanionLogger.info(TAG, " ESAPKey was able to read from storage");
            wsmManager.setReauthNeeded(true);
        }

        Utils.setCountryISO(countryIso);

        initialized = true;
        return 0;
    }

    /**
     * Returns -10001 when no WsmManager was ever set up. Otherwise it closes the session and
     * clears initialized even when closing reports failure, which also yields -10001.
     */
    public synchronized int uninitialize() {
        CompanionLogger.info(TAG, "uninitialize WSM");

        if (wsmManager == null) {
            CompanionLogger.error(TAG, "WsmManager is NULL");
            return -10001;
        }

        boolean ret = wsmManager.uninitializeSession(true);
        initialized = false;

        return (ret ? 0 : -10001);

    }

    /**
     * Reads configuration through ConfigurationManager using the stored context; neither this nor
     * setConfig2 needs initialize.
     */
    public String getConfig2(String type) {
        CompanionLogger.info(TAG, "getConfig(): ");
        return ConfigurationManager.getInstance(context).getConfig(type);
    }

    public int setConfig2(String type, String value) {
        CompanionLogger.info(TAG, "setConfig(): ");
        return ConfigurationManager.getInstance(context).setConfig(type, value);
    }

    /**
     * Any null address or callback, or a negative companion value, returns -5 before any state
     * changes.
     */
    public final int initSetup(String gearAddress, String phoneAddress, int companion, CFRequestCallback cb) {
        CompanionLogger.info(TAG, "initSetupInternal");

        if ((null == gearAddress) || (null == phoneAddress) || (companion < 0) || (null == cb)) {
            CompanionLogger.error(TAG, "input params are not good");
            return -5;
        }

        CompanionLogger.info(TAG, " phoneAddress [" + phoneAddress + "], gearAddress [" + gearAddress + "]");

        wsmManager = WsmManager.getInstance();
        // wsmManager is assigned first so that a handler built here is constructed with this
        // manager rather than null.
        messenger = new Messenger(getResponseHandler());
        wsmManager.initWsmManager(context, phoneAddress, gearAddress, companion, cb, messenger);
        return 0;
    }

    /**
     * Returns -10001 before initialize. Otherwise it queues message 10001 with the WSM utility
     * from wsmManager and returns 0, and the outcome arrives through cb.
     */
    public synchronized int enrollCard(EnrollCardInfo enrollInfo, BillingInfo billingInfo, PreEnrollCardCallback cb) {

        if (!initialized) {
            CompanionLogger.error(TAG, "WSM was not initiated");
            return -10001;
        }

        // A null enrollInfo is still queued, just without its application id being set to this
        // app's package name.
        if (enrollInfo != null) {
            enrollInfo.setApplicationId(context.getPackageName());
        }

        Message request = PaymentFrameworkMessage.obtainMessage(10001,
                enrollInfo, billingInfo, wsmManager.getWSMUtil(), cb.getICallback());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    /**
     * Queues message code 14 and returns 0 without checking initialize; the attributes arrive on
     * cb.
     */
    public int getCardAttributes(String brandId, boolean addedByBoth, CardAttributeCallback cb) {
        CompanionLogger.info(TAG, "Entered method = getCardAttributes");

        Message request = PaymentFrameworkMessage.obtainMessage(14, brandId, Boolean.valueOf(addedByBoth),
                cb.getICallback());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    public int getCardAttributesByCardBrand(String cardBrand, CardAttributeCallback cb) {
        CompanionLogger.info(TAG, "Entered method = getCardAttributesByCardBrand");

        Message request = PaymentFrameworkMessage.obtainMessage(51, cardBrand,
                cb.getICallback());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    public int getAvailableCardBrandList(CardNameCallback cb) {
        CompanionLogger.info(TAG, "getAvailableCardBrandList : ");

        Message request = PaymentFrameworkMessage.obtainMessage(56, null, cb.getPFCardNameCb());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    /**
     * Prefers the SAK id when SAK v2 is supported, and falls back to the DRK id when that id is
     * null, blank or failed. Every Throwable from either lookup is logged and swallowed, so the
     * result can be null when both fail.
     */
    public String getDeviceUniqueId() {
        CompanionLogger.info(TAG, "getDeviceUniqueId");

        String utn = null;

        try {
            if (SakManager.isSakV2Supported()) {
                utn = SakManager.getSakUid();
            }
        } catch (Throwable e) {
            CompanionLogger.error(TAG, "Exception/Error occurs while trying to get the SakId from attestation");
        }

        try {
            if (null == utn || utn.trim().length() == 0) {
                utn = DrkManager.getDrkUid(context);
            }
        } catch (Throwable e) {
            CompanionLogger.error(TAG, "Exception/Error occurs while trying to get the DrkId from attestation");
        }

        CompanionLogger.info(TAG, "retrieved UID:" + utn);

        return utn;
    }

    public int getBmsStatus(BmsStatusCallback cb) {
        CompanionLogger.info(TAG, "getBmsStatus : ");

        Message request = PaymentFrameworkMessage.obtainMessage(50, null, cb.getPFBmsStatusCb());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    /**
     * Returns -4 when BMS is unsupported, then -3 when needUpdate reports no update is needed;
     * only after both checks is the request queued and 0 returned.
     */
    public int updateBinAttribute(String typeId, String mstSources, Bundle options, CommonCallback cb) {
        CompanionLogger.info(TAG, "Entered method = updateBinAttribute");

        if (!BinAttributeManager.isBmsSupported()) {
            CompanionLogger.error(TAG, "updateBinAttribute. BMS is not supported");
            return -4;
        }

        if (!BinAttributeManager.needUpdate(typeId, mstSources)) {
            CompanionLogger.info(TAG, "updateBinAttribute. no need to update");
            return -3;
        }

        // options is read here, so it must be non-null; a non-empty CONFIG_COUNTRY_ISO updates the
        // shared country code before the request is queued.
        String countryIso = options.getString("CONFIG_COUNTRY_ISO");
        if (!TextUtils.isEmpty(countryIso)) {
            Utils.setCountryISO(countryIso);
        }

        Message request = PaymentFrameworkMessage.obtainMessage(44,
                typeId, mstSources, options, cb.getICallback());
        frameworkHandler.sendMessageInternal(request);

        return 0;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fixed version string, logged by initialize.
     */
    public static String getVersion() {

        return "01.1.16";
    }

    /**
     * Unlike getInstance, never creates the instance, so it returns null before the first
     * getInstance call.
     */
    public static CompanionFramework peekInstance() {
        return instance;
    }

    /**
     * Built on first use on a newly started HandlerThread, so responses sent to the messenger are
     * handled on that thread rather than on the caller's.
     */
    public final CFResponseHandler getResponseHandler() {

        if (responseHandler != null) {
            return responseHandler;
        }

        HandlerThread thread = new HandlerThread("CompanionFrameworkMessageThread");
        thread.start();

        responseHandler = new CFResponseHandler(wsmManager, thread.getLooper());

        return responseHandler;
    }

    /**
     * Only logs at error level before the default finalization.
     */
    @Override
    public void finalize() throws Throwable {
        CompanionLogger.error(TAG, "  \n\n\n\n  =========== \n\n\n  Companion Framework getting destroyed ?????  \n\n");
        super.finalize();

    }

}
