/*
 * Asks the server about an abnormal order on a transit card and updates the card to match.
 * issueCard wraps runServerOperation with the BaseRepository start, success and error hooks.
 * runServerOperation sends a GetAbnormalTransitOrderServerRequest whose emitter receives the raw
 * response. handleResponse then turns that response into the card's order and status, and for
 * tsmId "438" it may first call deleteEseCard.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetAbnormalTransitOrderServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetAbnormalTransitOrderServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.Objects;

public class TransitCardApi extends BaseRepository {

    public static final String TAG = "d01";

    public static SingleSource<TransitCard> resolveCard(TransitCard card, Boolean isConfirmed) {
        // A false result becomes an error carrying a ResponseHolder, so the Single fails instead
        // of emitting the card.
        return isConfirmed
                ? Single.just(card)
                : Single.error(new ResponseHolder());
    }

    public TransitCardApi() {
        super(TAG);
    }

    private SingleSource<TransitCard> handleResponse(String tsmId, TransitCard card, String aid, String responseBody) {
        GetAbnormalTransitOrderServerResponse response = new GetAbnormalTransitOrderServerResponse(tsmId, responseBody);
        // Any result code other than "0000" or "TRANSCARD_CMN_0000" fails the Single with a
        // ServerError whose ResponseJs holds that code.
        boolean isError = !"0000".equals(response.getResultCode()) &&
                !"TRANSCARD_CMN_0000".equals(response.getResultCode());
        if (isError) {
            ResponseJs resultJs = new ResponseJs();
            resultJs.resultCode = response.getResultCode();
            return Single.error(new ServerError(resultJs));
        }
        TransitOrder order = new TransitOrder();

        // For tsmId "303", an issue-and-top-up order that was refunded in part or in full, on a
        // card still CREATED or UNKNOWN, gets an empty TransitOrder attached and keeps its status
        // and number.
        if (ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(response.getOrderType()) &&
                (ETransitOrderStatus.ORDER_STATUS_REFUND_PARTIAL.equals(response.getOrderStatus()) ||
                        ETransitOrderStatus.ORDER_STATUS_REFUND_COMPLETE.equals(response.getOrderStatus())) &&
                (ETransitCardStatus.CREATED.getValue() == card.getCardStatus() || ETransitCardStatus.UNKNOWN.getValue() == card.getCardStatus()) &&
                "303".equals(tsmId)) {
            card.setTransitOrder(order);
            return Single.just(card);
        }
        // Order fields are copied only when the response has an order number; otherwise the card
        // gets a TransitOrder with nothing set from the response.
        if (!TextUtils.isEmpty(response.getOrderNo())) {
            order.setOrderNo(response.getOrderNo());
            order.setOrderType(response.getOrderType());
            order.setOrderStatus(response.getOrderStatus());
        }
        card.setTransitOrder(order);
        if (!TextUtils.isEmpty(response.getCardNumber())) {
            card.setCardNumber(response.getCardNumber());
        }
        if (ETransitOrderType.ORDER_TYPE_ISSUE_CARD.equals(order.getOrderType()) ||
                ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(order.getOrderType()) ||
                ETransitOrderType.ORDER_TYPE_SHIFT_IN.equals(order.getOrderType())) {
            // Issue, issue-and-top-up and shift-in orders set the card to CREATING when the
            // response is pending, otherwise to PENDING.
            card.setCardStatus(response.getPendingStatus()
                    ? ETransitCardStatus.CREATING.getValue() : ETransitCardStatus.PENDING.getValue());
            // The status is set before the delete, so for "438" the card emitted after a true
            // result already carries PENDING.
            if ("438".equals(tsmId) && !response.getPendingStatus()) {
                return deleteEseCard(aid, tsmId, order.getOrderType())
                        .flatMap(isConfirmed -> resolveCard(card, isConfirmed));
            }
        } else if (ETransitOrderType.ORDER_TYPE_TOPUP.equals(order.getOrderType())) {
            // A top-up order marks the card RECHARGE_FAILED whatever the pending flag says.
            card.setCardStatus(ETransitCardStatus.RECHARGE_FAILED.getValue());
        }
        return Single.just(card);
    }

    public final Single<Boolean> deleteEseCard(String aid, String tsmId, ETransitOrderType orderType) {
        WpLogger.log(TAG, "deleteEseCard");
        // TransitCardUtils maps the tsmId to an index, which is passed with the "DELETE" operation
        // to a new TransitCardManager instance.
        int index = TransitCardUtils.getIndex(tsmId);
        return TransitCardManager.newInstance().operate(aid, orderType, "DELETE", index);
    }

    public Single<TransitCard> issueCard(TransitCardTemplate template, ETransitOrderType orderType) {
        return runServerOperation(template, orderType)
                .doOnSubscribe(this::onDisposed)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    public final Single<TransitCard> runServerOperation(TransitCardTemplate template, ETransitOrderType orderType) {
        WpLogger.log(TAG, "handleServerOperation");
        ServerRequestSender sender = ServerRequestSender.getInstance();
        // isConnected is read when this method is called, not at subscription, so a Single built
        // while disconnected fails even if the connection returns later.
        if (!sender.isConnected()) return Single.error(new ServerError());

        final String tsmId = template.getTsmId();
        final TransitCard card = template.getTransitCard();
        // A template without a card throws NullPointerException here, before any request is sent.
        Objects.requireNonNull(card);
        final String aid = card.getAid();

        return Single
                .<String>create(emitter -> requestAbnormalOrder(sender, aid, tsmId, orderType, emitter))
                .flatMap(result -> handleResponse(tsmId, card, aid, result));
    }

    private void onDisposed(Disposable d) {
        onRequestStart();
    }

    public static void requestAbnormalOrder(ServerRequestSender sender, String aid, String tsmId, ETransitOrderType orderType, ResultCallback5 emitter) {
        sender.sendRequest(new GetAbnormalTransitOrderServerRequest(aid, tsmId, orderType), emitter);
    }

    public static TransitCardApi create() {
        return new TransitCardApi();
    }
}
