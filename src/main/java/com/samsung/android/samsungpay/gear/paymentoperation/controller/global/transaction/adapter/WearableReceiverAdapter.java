/*
 * Receives messages from a paired wearable through the shared CompanionCommandQueue and dispatches
 * each one to a handler. getInstance builds the single adapter and registers it with the queue.
 * When the queue signals "req.event.to.companion", onEvent drains it through processMessages,
 * either at once or later through eventHandler. processMessages acknowledges each message and
 * hands it to handleEvent, which routes it by action to handleRequest, handleNotification or the
 * SubFramework bypass. Requests go to WearableReceiverExecutor or EventRelayHolder. Notifications
 * update preferences and the card database through dbUpdater, post a system notification, or start
 * the main activity.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.PushEventNotifier;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay.EventRelayHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.wrapper.SubFramework;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;

import unnamed.FeatureFlags;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import unnamed.SharedPrefsManager;
import unnamed.CommandQueueListener;
import unnamed.ServiceLocator2;
import unnamed.CompanionCommandQueue;
import unnamed.PropertyStore2;
import unnamed.SafeJsonObject;
import unnamed.MessageKeys;
import unnamed.LocalBroadcastHelper;
import unnamed.OpenloopPreferences;
import unnamed.RequestState;
import unnamed.WpLogger;
import unnamed.NotificationChannelMaker;
import unnamed.ResourceUtils;
import unnamed.CardPreferences;
import unnamed.ActivityClassProvider;
import unnamed.SessionKeeper;
import unnamed.ConfigValue;
import unnamed.ConfigHolder;
import unnamed.TaskHandler;

/**
 * Queue receiver for wearable traffic; the copy built by getInstance is the one registered with
 * CompanionCommandQueue.
 */
public class WearableReceiverAdapter implements CommandQueueListener.Receiver {
    public static final String TAG = "WearableReceiverAdapter";
    public final Context context;
    public final WearableReceiverExecutor executor;
    /**
     * Set lazily by getInstance under the class lock; the context from the first call is the one
     * kept.
     */
    public static WearableReceiverAdapter instance;

    public final PaymentOperationDbUpdater dbUpdater;

    /**
     * Deferred drain path: the listener ignores the task id, arguments and object and always calls
     * processMessages.
     */
    public final TaskHandler eventHandler;

    public WearableReceiverAdapter(Context context) {
        this.context = context;
        this.dbUpdater = PaymentOperationDbUpdater.getInstance();
        // The listener runs whatever the handler delivers through onTask, so any posted task ends
        // in a full queue drain.
        this.eventHandler = new TaskHandler(TAG, new TaskHandler.TaskListener() {
            @Override
            public void onTask(int taskId, int arg1, int arg2, Object obj) {
                processMessages();
            }
        });
        // The executor carries the request side and the UI side (wake lock, keyguard, app launch),
        // so it is built before any message can be handled.
        executor = new WearableReceiverExecutor(context);
        // Both return values are discarded; the calls only reach the shared managers here, ahead
        // of the CARD_IMAGE and FILE_TRANSFER handlers that use them later.
        ImageItemManager.getInstance();
        FileItemManager.getInstance();
    }

    public static synchronized WearableReceiverAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new WearableReceiverAdapter(context);
            // Registration happens once, inside the null check, so repeated getInstance calls
            // never register a second receiver.
            CompanionCommandQueue.getInstance().register(null, instance);
        }

        return instance;
    }

    //region /// Receiver Interface ///
    @Override
    public void onEvent(String eventName) {
        WpLogger.info(TAG, "onReceive. - eventName: " + eventName);

        // The broadcast is sent for every event name, before the name is checked, so listeners
        // hear about events that are not drained here.
        final Intent intent = new Intent();
        intent.setAction("BROADCAST_IFSC_OPENED");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);

        // Only this event name leads to draining the queue; any other name produces just the
        // broadcast above.
        if ("req.event.to.companion".equals(eventName)) {
            // When MediatorHolder reports ready, the queue is drained on the calling thread;
            // otherwise eventHandler.post defers the drain to the handler's task listener.
            if (MediatorHolder.isReady() == true) {
                processMessages();
            } else {
                eventHandler.post();
            }
        }
    }
    //endregion

    public final void handleDisposeCard(SafeJsonObject dataObj) {
        WpLogger.info(TAG, "[PO <<< NOTI] DISPOSE_CARD");
        // Returns without posting anything when the payload has no DATA object, so the test below
        // always passes once reached.
        if (dataObj.getObject(MessageKeys.DATA) == null) {
            return;
        }
        // Stays empty only if card_name is absent from DATA; it becomes the notification title.
        String cardName = "";
        if (dataObj.getObject(MessageKeys.DATA) != null) {
            final SafeJsonObject extra = dataObj.getObject(MessageKeys.DATA);
            cardName = extra.getString("card_name");
            WpLogger.verbose(TAG, "disposed card name is:" + cardName);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelMaker.getInstance().getGeneralChannelId());
        builder.setColor(ResourceUtils.getColor(context, R.color.winset_primary_color_normal));
        builder.setSmallIcon(R.drawable.app_ic_logo);
        builder.setGroup("watchpay_group");
        builder.setGroupSummary(true);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(8);
        builder.setContentTitle(cardName);
        builder.setContentText(context.getResources().getString(R.string.card_detail_delete_toast));
        // The notification id is fixed at 0, so each later dispose notice replaces the one before
        // rather than stacking.
        NotificationManagerCompat.from(context).notify(0, builder.build());
    }

    public final void handleCardListInfo(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] CARD_LIST_INFO");
        // The flag is set before the payload is checked, so it records that a card list arrived
        // even when DATA is missing.
        OpenloopPreferences.getInstance().setGetCardListCommandCalled(true);
        final SafeJsonObject cardInfoList = data.getObject(MessageKeys.DATA);
        if (cardInfoList != null) {
            // The card_list array is converted to card-info objects and passed whole to
            // syncCardList; with no DATA object nothing is synced.
            PaymentOperationDbUpdater.getInstance().syncCardList(
                    Pson2PtConverter.toPtCardInfoList(cardInfoList.getArray("card_list")));
        }
    }

    public final void handleCashCardUpdated(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] : CASH_CARD_UPDATED");

        SafeJsonObject extraObj = data.getObject(MessageKeys.DATA);

        String enrollmentId = extraObj.getString("enrollment_id");
        ConfigValue config = ConfigHolder.value;
        SafeJsonObject cashCardInfoObj = extraObj.getObject("cash_card_info");
        // Cards are matched by enrollment_id; no match, or a match without a cardId, is only
        // logged and the update is dropped.
        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardByEnrollmentId(enrollmentId);
        if (cardInfo == null || cardInfo.cardId == null) {
            WpLogger.info(TAG, "[PO <<< NOTI] onTransactionUpdate : no matching card info");
            WpLogger.info(TAG, "[PO <<< NOTI] enrollment Id : " + enrollmentId);
        } else {
            // Balance and token expiry metadata both come from the same cash_card_info object and
            // are written in this order for the matched card.
            dbUpdater.updateBalance(cardInfo, Pson2PtConverter.toPtTransactionDetails(cashCardInfoObj));
            dbUpdater.setProvisionTokenMetaData(cardInfo, Pson2PtConverter.toPtTokenMetaDataExpiry(cashCardInfoObj));
        }
    }

    public final boolean isPairedDevice(SafeJsonObject dataObj) {
        String wearableDeviceId = dataObj.getString(MessageKeys.DEVICE_ID);
        // The stored id of the paired wearable; an empty value means no pairing has been recorded.
        String paired = PropertyStore2.getInstance().getWearableDeviceId();
        // Only a non-empty stored id that differs blocks the message. Example: stored "" accepts
        // any sender; stored "A" rejects "B" and accepts "A".
        if (!paired.isEmpty() && !paired.equals(wearableDeviceId)) {
            WpLogger.warn(TAG, "*** Not paired DID skip");
            return false;
        }
        return true;
    }

    /**
     * Gates the notification types that start an activity (LAUNCH_APP, CARD_DECLINED,
     * VERIFY_CARD); returning false makes handleNotification return without handling.
     */
    public final boolean checkOverlayPermission(SafeJsonObject dataObj) {
        // Messages whose platform field is "wearOS" skip the overlay check entirely.
        boolean isFromWearOS = TextUtils.equals(dataObj.getString(MessageKeys.PLATFORM), "wearOS");
        if (isFromWearOS) {
            WpLogger.verbose(TAG, "from Wear OS, Overlay is not necessary");
            return true;
        }
        // Without the draw-over-other-apps permission a short toast naming the app is shown and
        // the message is refused.
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.need_overlay_psermission_desc,
                    context.getString(R.string.app_name_plugin)), Toast.LENGTH_SHORT).show();
            WpLogger.warn(TAG, "Permission didn't be granted");
            return false;
        }
        return true;
    }

    /**
     * Synchronized so an immediate drain from onEvent and a deferred drain from eventHandler never
     * run at once or interleave messages.
     */
    public final synchronized void processMessages() {
        StringBuilder msgBuf = new StringBuilder();
        try {
            // Loops until the queue reports size 0, so messages queued while earlier ones are
            // being handled are drained in the same call.
            while ((CompanionCommandQueue.getInstance().size() > 0)) {
                // One marker is appended per message with no separator; the buffer is logged once,
                // in the finally block, even if a handler throws.
                msgBuf.append("[PO <<< MSG] process message");

                String msg = CompanionCommandQueue.getInstance().takeValue(true);

                SafeJsonObject obj = SafeJsonObject.from(msg);
                // Every message except NOTIFY_CONNECTION_INFO is acknowledged, and the ACK goes
                // out before the message is handled.
                if (!"NOTIFY_CONNECTION_INFO".equals(obj.getString(MessageKeys.TYPE))) {
                    // The action is overwritten only in this parsed copy sent back as the ACK;
                    // handleEvent below reparses the raw string, so it still sees the original
                    // action.
                    obj.putString(MessageKeys.ACTION, MessageKeys.ACK);
                    IFSendCommands.getInstance().sendCommand(obj);
                }

                handleEvent(msg);
            }
        } finally {
            if (msgBuf.length() > 0) {
                WpLogger.info(TAG, msgBuf.toString());
            }
        }
    }

    public final void handleRequest(SafeJsonObject data) {
        String type = data.getString(MessageKeys.TYPE);
        WpLogger.info(TAG, "[PO << REQ] Request Receiver type : " + type);
        // Booked for every request, including types the switch ignores, before any dispatch.
        SessionKeeper.book(context, 20);
        switch (type) {
            case "HELLO":
                executor.handleHello(data);
                break;
            case "IS_ALIVE":
                executor.sendAliveStatus();
                break;
            case "MOBILE_AUTH_INFO":
                executor.sendMobileAuthInfo();
                break;
            case "GET_FUNCTION_LIST":
                executor.handleGetFunctionList(data);
                break;
            case "DATA_RESET":
                executor.handleDataReset(data);
                break;
            case "GET_POLICY_TIMESTAMP":
                executor.sendPolicyTimestamp();
                break;
            case "GET_APP_VERSION":
                executor.sendAppVersion();
                break;
            case "GET_CARD_BALANCE":
                executor.requestCardBalance(data);
                break;

            // These types are not handled here; each is relayed with its type and the whole
            // message to EventRelayHolder listeners.
            case "ACC_SYNC_CLO_INFO":
            case "ACC_DELETE_CARD":
            case "ACC_HELLO":
            case "ACC_DATA_RESET":
            case "ACC_REQUEST_SERVER_LEVEL":
            case "ACC_REGISTER_CLO":
            case "ACC_SYNC_CARD_LIST":
            case "ACC_READ_CLO":
            case "ACC_START_PAY":
            case "ACC_REQUEST_OTT":
            case "CHANGE_MOBILE_NETWORK":
                EventRelayHolder.getInstance().notifyMessageReceived(type, data);
                break;
            // Unknown request types are ignored with no reply.
            default:
                break;
        }
    }

    public final void handleEvent(Object message) {
        WpLogger.info(TAG, "got event from Gear");
        // A null message and a message that parses to an empty object are both logged as end of
        // message and dropped.
        if (message == null) {
            WpLogger.info(TAG, "end of message");
        } else {
            SafeJsonObject data = SafeJsonObject.from(message);

            if (data.isEmpty()) {
                WpLogger.info(TAG, "end of message");
            } else {
                WpLogger.info(TAG, data.toDebugString(false));

                String column = data.getString(MessageKeys.ACTION);
                WpLogger.info(TAG, "[G >>> M] request onSuccess - type : " + data.getString(MessageKeys.TYPE) + " / action :" + column);

                // Request and notification actions are compared ignoring case; the bypass action
                // below needs an exact match.
                if (MessageKeys.ACTION_REQUEST.equalsIgnoreCase(column)) {
                    WpLogger.info(TAG, "ok I got request");
                    handleRequest(data);
                } else if (MessageKeys.ACTION_NOTIFICATION.equalsIgnoreCase(column)) {
                    handleNotification(data);
                } else if (MessageKeys.ACTION_BYPASS.equals(column)) {
                    String pms = data.getString(MessageKeys.TYPE);

                    WpLogger.info(TAG, "[PO <<< NOTI] BYPASS MSG, " + pms);
                    WpLogger.verbose(TAG, data.toDebugString(false));

                    // A bypass message reaches SubFramework only when its type matches
                    // BYPASS_TARGET, and only its DATA object is passed on; other bypass types are
                    // logged and dropped.
                    if (SubFramework.BYPASS_TARGET.equalsIgnoreCase(pms)) {
                        SubFramework.getInstance(MediatorHolder.getAppContext()).processBypass(data.getObject(MessageKeys.DATA));
                    }
                }
            }
        }
    }

    public final void launchCardDetail(SafeJsonObject data) {
        // DATA is read without a null check, so this expects the caller to pass a message whose
        // payload holds enrollment_id.
        String enrollmentId = data.getObject(MessageKeys.DATA).getString("enrollment_id");

        Context applicationContext = MediatorHolder.getAppContext();

        // The wake lock is taken before the activity is started so the launch happens with the
        // device awake.
        executor.acquireWakeLock();

        Intent intent = new Intent();
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed; the
        // other flags bring an existing main activity forward instead of stacking another.
        intent.setClass(applicationContext, ActivityClassProvider.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // These extras tell the main activity to open the detail view for the card with this
        // enrollment id.
        intent.putExtra("ReqDetailViewFromGear", true);
        intent.putExtra("ReqExtraEnrollmentId", enrollmentId);
        applicationContext.startActivity(intent);

        // Keyguard dismissal is requested only when a current activity exists, and here only after
        // the launch; launchCardVerify asks for it before launching.
        final Activity activity = MediatorHolder.getCurrentActivity();
        if (activity != null) {
            KeyguardManager kgm = (KeyguardManager) MediatorHolder.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            kgm.requestDismissKeyguard(activity, null);
        }
    }

    public final void launchCardVerify(SafeJsonObject data) {
        SafeJsonObject obj = data.getObject(MessageKeys.DATA);
        // A missing or empty DATA object ends the call before any wake lock or launch.
        if (obj == null || obj.isEmpty()) {
            return;
        }
        Context applicationContext = MediatorHolder.getAppContext();

        // The wake lock and keyguard request happen before the checks below, so they still occur
        // when verification is then refused.
        executor.acquireWakeLock();

        final Activity activity = MediatorHolder.getCurrentActivity();
        if (activity != null) {
            KeyguardManager kgm = (KeyguardManager) MediatorHolder.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);

            kgm.requestDismissKeyguard(activity, null);
        }

        // If the registration screen is in front and has already started verification, only a
        // toast is shown and no second verify flow is launched.
        if (activity != null && ActivityClassProvider.getRegistrationActivityClass().isInstance(activity) &&
                ((RegistrationActivity) activity).mIsStartedIdV) {
            Toast.makeText(applicationContext, R.string.REG_VERIFY_CARD_VERIFICATION_IN_PROGRESS_MSG, Toast.LENGTH_LONG).show();
            WpLogger.info(TAG, "[PO <<< NOTI] Verify in progress");
            return;
        }

        // The executor shows the toast and returns true when another action blocks this one, and
        // in that case nothing is launched.
        if (executor.showToastIfBlocked(R.string.reg_toast_msg_fail_another_action)) {
            WpLogger.info(TAG, "[PO <<< NOTI] Adding Card in progress");
            return;
        }

        Intent intent = new Intent();
        WpLogger.info(TAG, "[PO <<< NOTI] target activity SpayMainActivity");
        intent.setClass(applicationContext, ActivityClassProvider.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The verify extra plus the enrollment id taken from DATA select the card-verify flow in
        // the main activity.
        intent.putExtra("ReqVerifyCardFromGear", true);
        intent.putExtra("ReqExtraEnrollmentId", obj.getString("enrollment_id"));
        applicationContext.startActivity(intent);

        // The verify-card state is reset only after the verify launch was actually requested.
        GearSettingsManager.getInstance().setVerifyCardState(0);
    }

    /**
     * Handle notification from Gear.
     *
     * @param data message
     */
    public final void handleNotification(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] ok I got");
        String type = data.getString(MessageKeys.TYPE);
        switch (type) {
            case "BYE":
                WpLogger.info(TAG, "[PO <<< NOTI] : BYE");
                WpLogger.info(TAG, "[PO <<< NOTI] GeVer : " + SharedPrefsManager.getInstance().getLastGearVersion());
                // The wearable's goodbye is relayed with no data, so listeners get only the type.
                EventRelayHolder.getInstance().notifyDataReceived(type, null);
                break;
            case "APP_UPDATE_ALLOWED":
                executor.checkCountryAndUpdate();
                break;
            case "APP_UPDATE_PROGRESS":
                executor.handleTpkStatus(data);
                break;
            case "TRANSACTION":
                handleTransaction(data);
                break;
            case "NOTIFY_CONNECTION_INFO":
                handleConnectionInfo(data);
                break;
            case "PUSH":
                WpLogger.info(TAG, "[PO <<< NOTI] PUSH");
                break;
            case "TOKEN_INFO":
                handleTokenInfo(data);
                break;
            case "LAUNCH_APP":
                // Returns from the whole method, not just the case, when the overlay permission is
                // missing on a non-Wear OS sender.
                if (!checkOverlayPermission(data))
                    return;
                handleLaunchApp(data);
                break;
            case "PAYMENT_PROGRESS":
                WpLogger.info(TAG, "[PO <<< NOTI] PAYMENT_PROGRESS");
                break;
            case "ACC_PREPARE_PAYMENT_PIN_AUTH":
                EventRelayHolder.getInstance().notifyDataReceived(type, data);
                break;

            case "CARD_DECLINED":
                if (!checkOverlayPermission(data))
                    return;
                launchCardDetail(data);
                break;
            case "DISPOSE_CARD":
                WpLogger.info(TAG, "[PO <<< NOTI] DISPOSE_CARD");
                handleDisposeCard(data);
                break;
            case "VERIFY_CARD":
                if (!checkOverlayPermission(data))
                    return;
                launchCardVerify(data);
                break;
            case "PA_UPDATE_START":
                executor.launchAppAndDismissKeyguard();
                break;
            case "PRIVACY_LOCK_STATUS":
                handlePrivacyLockStatus(data);
                break;
            case "DEFAULT_PAY_APP_STATUS":
                handleDefaultPayAppStatus(data);
                break;
            case "SYNC_DEFAULT_CARD":
                // Deliberate fall-through: a SYNC_DEFAULT_CARD message also runs the NFC status
                // update, and the early returns inside handleSyncDefaultCard leave that later step
                // in place.
                handleSyncDefaultCard(data);
                // falls through
            case "UPDATE_NFC_STATUS":
                handleNfcStatus(data);
                break;
            case "DATA_RESET":
                WpLogger.info(TAG, "[PO <<< NOTI] DATA_RESET");
                executor.handleResetCheck(data);
                break;
            case "SIGN_IN_REQUEST":
                WpLogger.info(TAG, "[PO <<< NOTI] SIGN_IN_REQUEST");
                executor.launchAppForSignIn(data);
                break;
            case "CASH_CARD_UPDATED":
                handleCashCardUpdated(data);
                break;
            case "CARD_LIST_INFO":
                // The card list is applied only when it comes from the paired wearable, or when no
                // pairing has been recorded.
                if (!isPairedDevice(data)) {
                    return;
                }
                handleCardListInfo(data);
                break;
            // Accepted but not acted on; unlike the default case it logs nothing.
            case "CARD_ASSET_RECEIVED":
                break;
            case "CARD_IMAGE":
                handleCardImage(data);
                break;
            case "FILE_TRANSFER":
                handleFileTransfer(data);
                break;
            case "BLANK_CARD_WRITE_DONE":
                handleWriteBlankCard(data);
                break;
            default:
                WpLogger.info(TAG, "[PO <<< NOTI] : case Default:");
                break;
        }
    }

    public final void handleConnectionInfo(SafeJsonObject data) {
        SafeJsonObject infoObj = data.getObject(MessageKeys.DATA);
        // A missing DATA object is treated the same as connection_state false, that is, as a
        // closed connection.
        if (infoObj != null && infoObj.getBooleanOrFalse("connection_state")) {
            WpLogger.info(TAG, "[PO <<< NOTI] Connection opened");
            // Only the opened state is relayed to EventRelayHolder listeners; closing instead
            // stops the WSM if it is running.
            EventRelayHolder.getInstance().notifyEnabledChanged(true);
        } else {
            WpLogger.info(TAG, "[PO <<< NOTI] Connection closed");
            final SubFramework subFw = SubFramework.getInstance(context);

            WpLogger.info(TAG, "[PO <<< NOTI] WSM status : " + subFw.isWsmActive());

            if (subFw.isWsmActive()) {
                subFw.stopWsm();
            }
        }

        // The connection-changed broadcast is sent in both cases, after the relay or the WSM stop.
        LocalBroadcastHelper.getInstance(MediatorHolder.getAppContext()).sendBroadcast(new Intent().setAction("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED"));
    }

    public final void handlePrivacyLockStatus(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] : PRIVACY_LOCK_STATUS");
        final SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        final String status = extra.getString("lock_info");
        // Only "enable", in any letter case, means enabled; any other value, including a missing
        // one, sets the lock state to DISABLED.
        final boolean enabled = "enable".equalsIgnoreCase(status);

        LockInfoProvider.getInstance().setLockState(
                enabled ? LockInfoProvider.LockState.ENABLED : LockInfoProvider.LockState.DISABLED);
    }

    public final void handleCardImage(SafeJsonObject data) {
        WpLogger.verbose(TAG, "processCardImageNoti() - " + data.toString());
        final SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        String imageName = extra.getString("image_name");
        // Only the image name is passed on; the image manager takes it from there.
        ImageItemManager.getInstance().onImageNotiReceived(imageName);
    }

    public final void handleFileTransfer(SafeJsonObject data) {
        WpLogger.verbose(TAG, "processFileTransferNoti() - " + data.toString());
        final SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        FileItemManager.FileInfo fileInfo = new FileItemManager.FileInfo();
        fileInfo.fileName = extra.getString("file_name");
        fileInfo.fileType = extra.getString("file_type");
        // A missing file_size gives -1, so the file manager receives a negative size instead of 0
        // when the sender omits it.
        fileInfo.fileSize = extra.getLong("file_size", -1L);
        FileItemManager.getInstance().onFileNotiReceived2(fileInfo);
    }


    public final void handleSyncDefaultCard(SafeJsonObject data) {
        WpLogger.verbose(TAG, "processSyncDefaultCardNoti() - " + data.toString());
        final SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        String aid = extra.getString("aid");
        // An empty or missing aid ends the call before any preference is changed.
        if (TextUtils.isEmpty(aid)) {
            WpLogger.error(TAG, "processSyncDefaultCardNoti()- aid is null");
            return;
        }

        String cardType = extra.getString("cardType");
        String cardName = extra.getString("cardName");
        // The switch is turned on before the auto-select check, so even in auto-select mode the
        // switch ends up on while the stored default card stays unchanged.
        CardPreferences.setDefaultCardSettingSwitchState(true);
        if (CardPreferences.isDefaultCardAutoSelectState()) {
            WpLogger.verbose(TAG, "processSyncDefaultCardNoti() - Auto Select");
            return;
        }

        // The default card is stored first; the card-type handlers below are then told about the
        // new aid.
        CardPreferences.setDefaultCard(aid, cardName);

        // Each card type is forwarded only when its feature flag is on; other card types update
        // only the stored default.
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
            if ("DOOR_KEY".equals(cardType)) {
                ServiceLocator2.getAccessCardHandler().onUpdateDefaultCard(aid);
            }
        }
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
            if ("TRANSIT_CARD".equals(cardType)) {
                ServiceLocator2.getTransitCardHandler().onUpdateDefaultCard(aid);
            }
        }
    }

    public final void handleWriteBlankCard(SafeJsonObject data) {
        WpLogger.verbose(TAG, "processWriteBlankCardNoti() - " + data.toString());
        final SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        // The payload is read but not passed on; the access card handler is called only when its
        // feature flag is on.
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
            ServiceLocator2.getAccessCardHandler().onWriteBlankCard();
        }
    }

    public final void handleTokenInfo(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] TOKEN_INFO");
        SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        SafeJsonObject tokenObj = extra.getObject("token");
        String pmsId = tokenObj.getString("id");

        PtToken tokenShort = null;

        // The token is converted before the card lookup; the converted value is used only if a
        // matching card is found.
        tokenShort = Pson2PtConverter.toPtToken(tokenObj);

        // The enroll push is recorded from the whole DATA object before the lookup, so it runs
        // even when no card matches the token id.
        PaymentOperationDbUpdater.getInstance().onEnrollPush(extra);

        // The card is found by the token's id field; no match is only logged.
        CardInfoVO card = SpayCardManager.getInstance().getCardByTokenId(pmsId);
        if (card != null) {
            dbUpdater.updateCardWithToken(card, tokenShort);
            PushEventNotifier.getInstance().notifyTokenUpdate(card.cardId);
            // For this card type a transaction-details fetch is started; both callbacks are empty,
            // so its outcome is not used here.
            if ("SAMSUNG_REWARD".equals(card.cardType)) {
                PaymentOperation.getInstance().getTransactionDetails(card.cardId, -1L, -1, new PaymentOperation.ResultListener() {
                    @Override
                    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status,
                            int subStatus, RequestState state) {
                    }

                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status,
                            int subStatus, RequestState state) {
                    }
                });
            }
        } else {
            WpLogger.error(TAG, "[PO <<< NOTI] no data found by id");
        }
    }

    public final void handleTransaction(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] TRANSACTION");
        SafeJsonObject dataObj = data.getObject(MessageKeys.DATA);
        String pmsId = dataObj.getString("token_id");
        String pushId = dataObj.getString("push_id");
        // Only a masked form of push_id is logged; the full id goes to processReceipts below.
        WpLogger.info(TAG, "push_id : " + WpLogger.mask(pushId, 2));

        CardInfoVO card = SpayCardManager.getInstance().getCardByTokenId(pmsId);

        // No matching card, or a card without a cardId, drops the transaction after logging the
        // token id.
        if (card == null || card.cardId == null) {
            WpLogger.info(TAG, "[PO <<< NOTI] onTransactionUpdate : no matching card info");
            WpLogger.info(TAG, "[PO <<< NOTI] token Id : " + pmsId);
            return;
        }
        // With this flag on, receipts are not built here; only a timestamp is stored and a
        // transaction event without data is pushed for the card.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") == true) {
            WpLogger.info(TAG, "[PO <<< NOTI] VPS will handle this transaction but mark timestamp for vas logging");
            SharedPrefsManager.getInstance().setTransactionTimeForVasLogging(System.currentTimeMillis());

            PushEventNotifier.getInstance().notifyTransaction(card.cardId, null);
            return;
        }

        // The info array is converted to transaction data, turned into receipts for the matched
        // card, then processed under this push id.
        dbUpdater.processReceipts(PaymentOperationDbUpdaterController.getInstance().convertTransactionsToReceipts(card,
                Pson2PtConverter.toPtTransactionDataList(dataObj.getArray("info"))), pushId);
    }

    public final void handleDefaultPayAppStatus(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] DEFAULT_PAY_APP_STATUS");
        SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        String payAppStatus = extra.getString("default_pay_app_status");
        // Mapping: "enable" stores 1, "disable" stores -1, any other non-empty value stores 0, and
        // an empty or missing status leaves the stored value unchanged.
        if (!TextUtils.isEmpty(payAppStatus)) {
            if (TextUtils.equals(payAppStatus, "enable")) {
                OpenloopPreferences.getInstance().setSamsungPayDefaultApp(1);
            } else if (TextUtils.equals(payAppStatus, "disable")) {
                OpenloopPreferences.getInstance().setSamsungPayDefaultApp(-1);
            } else {
                OpenloopPreferences.getInstance().setSamsungPayDefaultApp(0);
            }
        }
    }

    public final void handleNfcStatus(SafeJsonObject data) {
        WpLogger.info(TAG, "[PO <<< NOTI] UPDATE_NFC_STATUS");
        SafeJsonObject extra = data.getObject(MessageKeys.DATA);
        // A missing nfc_status is stored as 0.
        int nfcStatus = extra.getInt("nfc_status", 0);
        OpenloopPreferences.getInstance().setWatchNfcStatus(nfcStatus);
    }

    public final void handleLaunchApp(SafeJsonObject reqMessage) {
        // Launching the app is handled entirely by the executor; the overlay check has already run
        // in handleNotification.
        executor.handleLaunchApp(reqMessage);
    }
}
