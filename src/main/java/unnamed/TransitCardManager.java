/*
 * Sends transit-card operations to the connected wearable through MessageSender and turns each
 * reply into a Boolean. sendWearableRequest returns false at once when not connected; otherwise it
 * tags the request with a fresh id and accepts the reply only when resultCode is 0 and
 * respData.reqId echoes that id. operate adds a follow-up step: after a successful deletion-type
 * action it loads the card type's template, resets its card data and stores it back.
 * operateAndHandle wraps operate with onRequestStart, onRequestSuccess and onRequestError.
 */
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
    /**
     * Room-backed store opened in the constructor; it is used here to look up and update
     * templates.
     */
    public CardLocalStore repository;

    static {
        TAG = "";
    }

    public TransitCardManager() {
        super(TransitCardManager.TAG);
        this.repository = new RoomTransitCardRepository(TransitCardDatabase.getInstance(null));
    }

    private void applyTemplate(final TransitCardTemplate templateToUpdate) {
        // Resets the card object the template returns, then saves the template.
        resetCard(templateToUpdate.getTransitCard());
        this.repository.updateTemplate(templateToUpdate);
    }

    private Boolean handleDeleteResult(final String cmd, final String aid, final Boolean success) {
        // Only a true result with one of these three action names triggers the template reset; the
        // Boolean passes through unchanged either way.
        if (success && ("deleteAMSD".equals(cmd) || "ARACDel-deleteAMSD".equals(cmd) || "destory".equals(cmd))) {
            final ETransitCardType cardTypeByInstance = ETransitCardType.getCardTypeByInstance(aid);
            // The lookup is subscribed without waiting for it, so the result is returned before
            // the template has been updated.
            this.repository.getTemplate(cardTypeByInstance.getTemplateId()).subscribe(template -> applyTemplate(template));
        }
        return success;
    }

    private void onOperationStart(final Disposable disposable) {
        // The Disposable is not read; only the start hook runs.
        this.onRequestStart();
    }

    public static void sendRequest(final MessageSender messageSender, final String requestId, final String aid, final ETransitOrderType eTransitOrderType, final String actionType, final int amsdType, final ResultEmitter singleEmitter) {
        // The emitter travels with the request object built from the operation's arguments.
        messageSender.sendRequestToWatch(new RtsmWearableObject(requestId, aid, eTransitOrderType, actionType, amsdType), singleEmitter);
    }

    public static TransitCardManager newInstance() {
        return new TransitCardManager();
    }

    /**
     * Returns the card to an unassigned state: status UNKNOWN, empty aid, card id and number, a
     * balance of -10000 and no transit order.
     */
    public final void resetCard(final TransitCard transitCard) {
        transitCard.setCardStatus(ETransitCardStatus.UNKNOWN.getValue());
        transitCard.setAid("");
        transitCard.setCardId("");
        transitCard.setCardNumber("");
        transitCard.setBalance(-10000);
        transitCard.setTransitOrder(null);
    }

    public Single<Boolean> operate(final String aid, final ETransitOrderType eTransitOrderType, final String actionType, final int amsdType) {
        return this.sendWearableRequest(aid, eTransitOrderType, actionType, amsdType).map(b -> handleDeleteResult(actionType, aid, b));
    }

    public Single<Boolean> operateAndHandle(final String aid, final ETransitOrderType eTransitOrderType, final String actionType, final int amsdType) {
        return this.operate(aid, eTransitOrderType, actionType, amsdType).doOnSubscribe(disposable -> onOperationStart(disposable)).doOnSuccess(result -> onRequestSuccess(result)).doOnError(throwable -> onRequestError(throwable));
    }

    /**
     * response must be a SafeJsonObject, or the cast throws. optInt reads a missing resultCode as
     * 0. Example: resultCode 0 with respData.reqId "r1" for request "r1" gives true, while
     * resultCode 5 gives false without reading respData.
     */
    public static Boolean checkResponseValid(final String requestId, final Object response) {
        final JSONObject jsonObject = ((SafeJsonObject)response).toJsonObject();
        final int resultCode = jsonObject.optInt("resultCode");
        WpLogger.logVerbose(TransitCardManager.TAG, "resultCode: " + resultCode);
        if (resultCode != 0) {
            return false;
        }
        final JSONObject respData = jsonObject.optJSONObject("respData");
        if (respData == null) {
            return false;
        }
        final String resultReqId = respData.optString("reqId");
        WpLogger.logVerbose(TransitCardManager.TAG, "reqId: " + requestId + ",resultReqId:" + resultReqId);
        return TextUtils.equals(requestId, resultReqId);
    }

    public final Single<Boolean> sendWearableRequest(final String aid, final ETransitOrderType etransitOrderType, final String actionType, final int amsdType) {
        WpLogger.logVerbose(TransitCardManager.TAG, "handleWearableOperation");
        final MessageSender instance = MessageSender.getInstance();
        // Connection is checked when this method is called, not when the Single is subscribed;
        // when not connected the Single emits false instead of failing.
        if (!instance.isConnected2()) {
            return Single.just(Boolean.FALSE);
        }
        // The id is generated once per call, so every subscription to the returned Single sends a
        // request carrying that same id.
        final String requestId = TransitCardUtils.generateRequestId();
        // The watch answers with the request id, which must match the one sent
        return Single.create(singleEmitter -> sendRequest(instance, requestId, aid, etransitOrderType, actionType, amsdType, singleEmitter)).map(o -> checkResponseValid(requestId, o));
    }
}
