/*
 * Bridges Firebase Cloud Messaging into SMP. Incoming messages go to PushMsgHandler together with
 * an adapter that calls back into this service's overridable hooks. Token refreshes are stored and
 * broadcast only when SMP is using FCM. Subclasses implement messageReceived and may override the
 * marketing hooks, but cannot replace onMessageReceived or onNewToken because both are final.
 */
package com.samsung.android.sdk.smp;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.push.PushMsgHandler;

import java.util.Map;

/**
 * Must override to receive FCM messages.
 * <ul>
 *     <li>Refer to {@link FirebaseMessagingService#onMessageReceived(RemoteMessage)}</li>
 * </ul>
 */
public abstract class SmpFcmService extends FirebaseMessagingService {
    private static final String TAG = SmpFcmService.class.getSimpleName();

    abstract public void messageReceived(RemoteMessage message);

    /**
     * Default no-op; a subclass overrides it to observe marketing titles and bodies.
     */
    public void marketingMessageReceived(String title, String body) {
        // do nothing by default.
    }

    /**
     * Returns true for every category by default; a subclass can return false to refuse display
     * for a given category.
     */
    public boolean isMarketingDisplayEnabled(String category) {
        // enabled by default.
        return true;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        final Map<String, String> dataMap = remoteMessage.getData();
        final int priority = remoteMessage.getPriority();

        // Only the data map and priority go to PushMsgHandler. The anonymous adapter routes its
        // three callbacks to this instance, so the full RemoteMessage reaches the subclass only
        // for general messages.
        new PushMsgHandler().handleFcmMessage(getApplicationContext(), dataMap, priority, new PushMsgHandler.ISmpPushInterface() {
            @Override
            public void generalMessageReceivedImpl() {
                SmpFcmService.this.messageReceived(remoteMessage);
            }

            @Override
            public void marketingMessageReceivedImpl(String title, String body) {
                SmpFcmService.this.marketingMessageReceived(title, body);
            }

            @Override
            public boolean isMarketingDisplayEnabledImpl(String category) {
                return SmpFcmService.this.isMarketingDisplayEnabled(category);
            }
        });
    }

    /**
     * Called if the FCM registration token is updated.
     *
     * @param registrationId The new registrationId.
     */
    @Override
    public final void onNewToken(String registrationId) {
        // The checks run in order: unsupported country, deactivated SMP, then a push type other
        // than fcm. Any of them returns before the token is stored.
        if(!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        Context context = getApplicationContext();
        PrefManager prefManager = PrefManager.getInstance(context);
        String supposedPushType = "fcm";

        if(prefManager.isSmpDeactivated()) {
            SmpLog.hi(TAG, "token refreshed. smp is deactivated. do nothing");
            return;
        }

        String pushType = prefManager.getPushType();
        // When the stored push type differs, the new token is only logged and is neither saved nor
        // broadcast.
        if(!supposedPushType.equals(pushType)) {
            SmpLog.hi(TAG, "token refreshed but push type is " + pushType + ". skip this");
            SmpLog.i(TAG, "new token : " + registrationId);
            return;
        }

        SmpLog.hi(TAG, "token refreshed");

        prefManager.setPushToken(registrationId);

        // Before the first upload has completed, the token is only saved. Afterwards the failure
        // counter is reset to 0 before triggerUploadClientsNow is called with false.
        if(DataManager.isInitialUploadDone(context)) {
            prefManager.setUploadFailCount(0);
            DataManager.triggerUploadClientsNow(context, false);
        }

        BroadcastUtil.broadcastTokenChanged(context, "fcm", registrationId);
    }
}
