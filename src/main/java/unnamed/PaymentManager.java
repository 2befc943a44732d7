package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * China card payment settings of the watch, run through PaymentCallbacks: the default card (the
 * one the reader gets), told to the screens by BROADCAST_ACTION_DEFAULT_CARD_UPDATE, and the
 * payment set-up of the tutorial (the notice the user has to read first).
 */
public class PaymentManager {
    public static final String TAG = "PaymentManager";
    public static final String ACTION_DEFAULT_CARD_UPDATE = "com.samsung.android.samsungpay.gear.action.BROADCAST_ACTION_DEFAULT_CARD_UPDATE";
    public static final int RESULT_NO_CARD = -1;

    /** What started a default card change. */
    public enum PaymentType {
        USER_CLICK,
        AUTO_SELECT,
        INNER
    }

    public interface NoticeStatusCallback {
        void onResult(Context context);
    }

    /**
     * Makes aid the default card. With notify the screens are told (extra_success, trigger_from);
     * an empty aid fails.
     */
    public static void setDefaultCard(final String aid, final boolean notify, final PaymentType type, final PaymentCallbacks.PaymentResultCallback callback) {
        PaymentCallbacks.getInstance().execute(new PaymentCallbacks.Operation() {
            @Override
            public void run() {
                boolean success = !TextUtils.isEmpty(aid);
                if (success) {
                    CardSettings.getInstance().setDefaultCardAid(aid);
                }
                AppLog.info(TAG, "setDefaultCard " + aid + " by " + type + ": " + success);
                if (notify) {
                    Intent intent = new Intent(ACTION_DEFAULT_CARD_UPDATE);
                    intent.putExtra("extra_success", success);
                    intent.putExtra("trigger_from", type);
                    LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                }
                if (success) {
                    callback.onSuccess(aid);
                } else {
                    callback.onFail(RESULT_NO_CARD, "no card to set as default");
                }
            }
        });
    }

    /** Once the card service is free, the callback gets the app context on the main thread. */
    public static void requestNoticeStatus(final NoticeStatusCallback callback) {
        PaymentCallbacks.getInstance().execute(new PaymentCallbacks.Operation() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(AppContextHolder.getContext());
                    }
                });
            }
        });
    }

    /**
     * Payment set-up: the notice is marked shown (showNotice) or skipped, and the listener is
     * told on the main thread.
     */
    public static void startPaymentSetup(Context context, final boolean showNotice, final PaymentType type, final PaymentSetupListener listener) {
        PaymentCallbacks.getInstance().execute(new PaymentCallbacks.Operation() {
            @Override
            public void run() {
                CardSettings.getInstance().setNoticeStatus(showNotice ? "shown" : "skipped");
                AppLog.info(TAG, "payment setup by " + type);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetupCompleted();
                    }
                });
            }
        });
    }
}
