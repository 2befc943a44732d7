package com.samsung.android.samsungpay.gear.paymentoperation.controller.wrapper;

import android.content.Context;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.PreEnrollCardCallback;
import com.samsung.android.spaycf.core.PaymentFrameworkApp;
import com.samsung.android.spaycf.core.wsm.CFMessage;
import com.samsung.android.spaycf.core.wsm.CFRequestCallback;
import com.samsung.android.spaycf.utils.Utils;

import org.json.JSONObject;

import unnamed.CompanionFramework;
import unnamed.MessageKeys;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

/**
 * The app's side of the companion (pay) framework: it starts the framework, sets up the secure
 * messaging (WSM) session with the watch, prepares card enrollments for it, and passes the watch's
 * WSM messages, which arrive as BYPASS messages of type BYPASS_TARGET, into the session. The
 * session's own messages go to the watch the same way.
 */
public class SubFramework {
    private static final String TAG = "SubFramework";

    /**
     * The message type the watch's secure messaging travels under.
     */
    public static final String BYPASS_TARGET = CFMessage.GearMessageType.WSM.toString();

    private static SubFramework instance;

    private final Context context;
    private final CompanionFramework companionFramework;

    public interface CFInitListener {
        void onWsmInit(boolean isSuccess);
    }

    public interface CFEnrollListner {
        /**
         * The enrollment data prepared (encrypted) for the watch, or null with isSuccess false.
         */
        void onProcessData(SafeJsonObject response, boolean isSuccess);
    }

    private SubFramework(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PaymentFrameworkApp.getInstance(this.context);
        this.companionFramework = CompanionFramework.getInstance(this.context);
    }

    public static synchronized SubFramework getInstance(Context context) {
        if (instance == null) {
            instance = new SubFramework(context);
        }
        return instance;
    }

    /**
     * The running framework, or null before start.
     */
    public static synchronized SubFramework getInstance() {
        return instance;
    }

    /**
     * Starts the framework's thread so that requests can be taken.
     */
    public static void start(Context context) {
        getInstance(context);
        WpLogger.logInfo(TAG, "started, CF version " + getVersion());
    }

    public static String getVersion() {
        return CompanionFramework.getVersion();
    }

    /**
     * Sets up the secure messaging session with the watch whose device id is given. Returns 0 when
     * it is (or already was) set up; the listener also hears whether it worked.
     */
    public int init(String deviceId, int versionCode, CFInitListener listener) {
        int ret = 0;
        if (!companionFramework.initialized) {
            ret = companionFramework.initialize(deviceId, getPhoneId(), versionCode, Utils.getCountryISO(),
                    new CFRequestCallback() {
                        @Override
                        public void sendMessageToGear(JSONObject message) {
                            sendToWatch(message);
                        }
                    });
        }
        WpLogger.logInfo(TAG, "init : " + ret);
        if (listener != null) {
            listener.onWsmInit(ret == 0);
        }
        return ret;
    }

    /**
     * Prepares the enrollment of a card for the watch; the listener gets the encrypted data.
     */
    public void enroll(EnrollCardInfo enrollCardInfo, BillingInfo billingInfo, final CFEnrollListner listener) {
        int ret = companionFramework.enrollCard(enrollCardInfo, billingInfo, new PreEnrollCardCallback() {
            @Override
            public void onSuccess(JSONObject enrollCardData) {
                listener.onProcessData(new SafeJsonObject(enrollCardData), true);
            }

            @Override
            public void onFail(int reason) {
                WpLogger.logInfo(TAG, "enroll failed : " + reason);
                listener.onProcessData(null, false);
            }

            @Override
            public void onReady() {
                WpLogger.logInfo(TAG, "enroll : framework ready");
            }
        });
        if (ret != 0) {
            WpLogger.logInfo(TAG, "enroll not started : " + ret);
            listener.onProcessData(null, false);
        }
    }

    /**
     * A WSM message of the watch: its data goes into the secure messaging session.
     */
    public void processBypass(SafeJsonObject data) {
        if (data == null) {
            return;
        }
        CFMessage message = CFMessage.buildWSMIncomingMsg(data.toJsonObject());
        if (message == null) {
            WpLogger.logInfo(TAG, "processBypass : not a WSM message");
            return;
        }
        Message parcel = message.getParcelableMessage();
        if (companionFramework.sendMessage(parcel) != 0) {
            WpLogger.logInfo(TAG, "processBypass : no secure messaging session");
        }
    }

    public boolean isWsmActive() {
        return companionFramework.initialized;
    }

    public void stopWsm() {
        WpLogger.logInfo(TAG, "stopWsm : " + companionFramework.uninitialize());
    }

    public void shutdown() {
        if (isWsmActive()) {
            stopWsm();
        }
    }

    private void sendToWatch(JSONObject data) {
        SafeJsonObject message = new SafeJsonObject();
        message.putString(MessageKeys.MSG_TYPE, BYPASS_TARGET);
        message.putString(MessageKeys.MSG_ACTION, MessageKeys.BYPASS);
        message.putJsonObject(MessageKeys.MSG_DATA, data);
        IFSendCommands.getInstance().sendCommand(message);
    }

    /**
     * The phone's id in the session: the device's unique id, or its Android id.
     */
    private String getPhoneId() {
        String id = companionFramework.getDeviceUniqueId();
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id != null ? id : "";
    }
}
