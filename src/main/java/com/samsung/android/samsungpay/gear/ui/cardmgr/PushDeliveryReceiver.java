/*
 * Handles one broadcast action, the payment detail history. It forwards the card ID and the
 * parcelable history record to the shared push-event UI manager, then to a new history notifier
 * with the out-of-band flag, which is false when absent. A null or empty action, or any other
 * action, is ignored.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;

import unnamed.LogUtil;
import unnamed.PaymentHistoryNotifier;

public class PushDeliveryReceiver extends BroadcastReceiver {
    private static final String TAG = "PushDeliveryReceiver";

    public void onReceive(Context context, Intent intent) {
        Parcelable historyDetail;
        String sCardID;
        String sAction = intent.getAction();
        if (!TextUtils.isEmpty(sAction)) {
            LogUtil.logInfo(TAG, "called OnReceive(), action = " + sAction + ", info = " + 0);
            if ("com.samsung.android.samsungpay.gear.action.PAYMENT_DETAIL_HISTORY".equals(sAction)) {
                // A missing extra comes back as null and is passed on as it is.
                historyDetail = intent.getParcelableExtra("historydetail");
                sCardID = intent.getStringExtra("cardId");
                PushEventToUIManager.getInstance().onPaymentDetailHistory(sCardID, historyDetail);
                boolean oobPush = intent.getBooleanExtra("oobPush", false);
                new PaymentHistoryNotifier().notifyPaymentHistory(sCardID, historyDetail, oobPush);
            }
        }
    }
}
