package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.wearable.transitcard.RtsmWearableObject;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;

import org.json.JSONObject;

public class TransitCardManager extends BaseRepository
{
    public static final String TAG;
    public CardLocalStore repository;

    static {
        TAG = "";
    }

    public TransitCardManager() {
        super(TransitCardManager.TAG);
        this.repository = new RoomTransitCardRepository(TransitCardDatabase.getInstance(null));
    }

    private void applyTemplate(final TransitCardTemplate templateToUpdate) {
        resetCard(templateToUpdate.getTransitCard());
        this.repository.updateTemplate(templateToUpdate);
    }

    private Boolean handleDeleteResult(final String cmd, final String s, final Boolean b) {
        if (b && ("deleteAMSD".equals(cmd) || "ARACDel-deleteAMSD".equals(cmd) || "destory".equals(cmd))) {
            final ETransitCardType cardTypeByInstance = ETransitCardType.getCardTypeByInstance(s);
            this.repository.getTemplate(cardTypeByInstance.getTemplateId()).subscribe(template -> applyTemplate(template));
        }
        return b;
    }

    private void onOperationStart(final Disposable disposable) {
        this.onRequestStart();
    }

    public static void sendRequest(final MessageSender messageSender, final String s, final String s2, final ETransitOrderType eTransitOrderType, final String s3, final int n, final ResultEmitter singleEmitter) {
        messageSender.sendRequestToWatch(new RtsmWearableObject(s, s2, eTransitOrderType, s3, n), singleEmitter);
    }

    public static TransitCardManager newInstance() {
        return new TransitCardManager();
    }

    public final void resetCard(final TransitCard transitCard) {
        transitCard.setCardStatus(ETransitCardStatus.UNKNOWN.getValue());
        transitCard.setAid("");
        transitCard.setCardId("");
        transitCard.setCardNumber("");
        transitCard.setBalance(-10000);
        transitCard.setTransitOrder(null);
    }

    public Single<Boolean> operate(final String s, final ETransitOrderType eTransitOrderType, final String s2, final int n) {
        return this.sendWearableRequest(s, eTransitOrderType, s2, n).map(b -> handleDeleteResult(s2, s, b));
    }

    public Single<Boolean> operateAndHandle(final String s, final ETransitOrderType eTransitOrderType, final String s2, final int n) {
        return this.operate(s, eTransitOrderType, s2, n).doOnSubscribe(disposable -> onOperationStart(disposable)).doOnSuccess(result -> onRequestSuccess(result)).doOnError(throwable -> onRequestError(throwable));
    }

    public static Boolean checkResponseValid(final String s, final Object o) {
        final JSONObject jsonObject = ((SafeJsonObject)o).toJsonObject();
        final int optInt = jsonObject.optInt("resultCode");
        WpLogger.logVerbose(TransitCardManager.TAG, "resultCode: " + optInt);
        if (optInt != 0) {
            return false;
        }
        final JSONObject optJSONObject = jsonObject.optJSONObject("respData");
        if (optJSONObject == null) {
            return false;
        }
        final String optString = optJSONObject.optString("reqId");
        WpLogger.logVerbose(TransitCardManager.TAG, "reqId: " + s + ",resultReqId:" + optString);
        return TextUtils.equals(s, optString);
    }

    public final Single<Boolean> sendWearableRequest(final String s, final ETransitOrderType etransitOrderType, final String s2, final int n) {
        WpLogger.logVerbose(TransitCardManager.TAG, "handleWearableOperation");
        final MessageSender instance = MessageSender.getInstance();
        if (!instance.isConnected2()) {
            return Single.just(Boolean.FALSE);
        }
        final String requestId = TransitCardUtils.generateRequestId();
        // The watch answers with the request id, which must match the one sent
        return Single.create(singleEmitter -> sendRequest(instance, requestId, s, etransitOrderType, s2, n, singleEmitter)).map(o -> checkResponseValid(requestId, o));
    }
}
