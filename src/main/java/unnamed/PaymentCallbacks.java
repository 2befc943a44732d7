package unnamed;


import com.samsung.rtsm.iface.RSDKConstants;
import com.samsung.rtsm.transcard.TransCardDetailInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the China card operations of the watch one at a time on a worker thread (isBusy while one
 * runs) and answers each through a PaymentResultCallback. A card's detail is read from the card
 * store (CardFinder's "cn_cards": "number" and "balance" of the card).
 */
public class PaymentCallbacks {
    public static final String TAG = "PaymentCallbacks";
    public static final int RESULT_CARD_NOT_FOUND = -2;
    private static volatile PaymentCallbacks sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean mBusy;

    public interface PaymentResultCallback {
        void onFail(int resultCode, String resultMessage);

        void onSuccess(Object result);
    }

    /** An operation run on the worker; it answers its callback itself. */
    public interface Operation {
        void run();
    }

    public static void initialize() {
        getInstance();
    }

    /**
     * The TSM server environment for a watch build (DeviceInfo.getDeviceKey()): production for a
     * "user" build, staging for test builds.
     */
    public static RSDKConstants.Env create(String deviceKey) {
        return "user".equals(deviceKey) ? RSDKConstants.Env.PRD : RSDKConstants.Env.STG;
    }

    public static PaymentCallbacks getInstance() {
        if (sInstance == null) {
            synchronized (PaymentCallbacks.class) {
                if (sInstance == null) {
                    sInstance = new PaymentCallbacks();
                }
            }
        }
        return sInstance;
    }

    public boolean isBusy() {
        return mBusy;
    }

    public void execute(final Operation operation) {
        mBusy = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.run();
                } finally {
                    mBusy = false;
                }
            }
        });
    }

    /**
     * tags: TransCardDetailInfo.TAG_* wanted (number, balance); the detail comes back as a
     * TransCardDetailInfo. recordCount is the number of trade records asked for (none are kept
     * in the store).
     */
    public void getCardDetailInfo(final String aid, final int tags, final int recordCount, final PaymentResultCallback callback) {
        execute(new Operation() {
            @Override
            public void run() {
                JSONObject card = findCard(aid);
                if (card == null) {
                    callback.onFail(RESULT_CARD_NOT_FOUND, "card not found: " + aid);
                    return;
                }
                TransCardDetailInfo detail = new TransCardDetailInfo();
                if ((tags & TransCardDetailInfo.TAG_CARD_NUMBER) != 0) {
                    detail.cardNum = card.optString("number");
                }
                if ((tags & TransCardDetailInfo.TAG_CARD_BALANCE) != 0) {
                    detail.cardBalance = card.optInt("balance");
                }
                AppLog.debug(TAG, "getCardDetailInfo " + aid + " records " + recordCount);
                callback.onSuccess(detail);
            }
        });
    }

    private JSONObject findCard(String aid) {
        try {
            JSONArray array = new JSONArray(AppContextHolder.getContext()
                    .getSharedPreferences(CardFinder.PREFS, android.content.Context.MODE_PRIVATE)
                    .getString(CardFinder.KEY_CARDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).optString("aid").equalsIgnoreCase(aid)) {
                    return array.getJSONObject(i);
                }
            }
        } catch (org.json.JSONException e) {
            AppLog.error(TAG, "findCard: " + e.getMessage());
        }
        return null;
    }
}
