package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

/**
 * Adds back the card that the watch can recover for the account (the rewards cash card). The
 * home card list is taken again once the watch has added it; the result comes on the main thread.
 */
public class CardAddManager {
    private static final String TAG = "CardAddManager";
    private static CardAddManager instance;

    public interface CardAddCallback {
        void onSuccess();

        /**
         * errorCode is an ErrorCode2 code, such as ERROR_CARD_ALREADY_REGISTERED.
         */
        void onFail(int errorCode);
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CardAddManager getInstance() {
        if (instance == null) {
            instance = new CardAddManager();
        }
        return instance;
    }

    public void addCard(MainScenarioManager scenarioManager, CardAddCallback callback) {
        WpLogger.logInfo(TAG, "addCard");
        PaymentOperation.getInstance().recoverCashCard(new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                WpLogger.logInfo(TAG, "card recovered");
                mainHandler.post(() -> {
                    if (scenarioManager != null) {
                        scenarioManager.refresh();
                    }
                    callback.onSuccess();
                });
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                int code = errorCode;
                if (state != null && state.getPayload() instanceof ErrorCode2) {
                    code = ((ErrorCode2) state.getPayload()).getCode();
                }
                WpLogger.logInfo(TAG, "card recovery failed : " + code);
                final int failCode = code;
                mainHandler.post(() -> callback.onFail(failCode));
            }
        });
    }
}
