/*
 * Fetches transit card prices for a card template and order type as an Rx Single. fetchPriceList
 * wraps handleServerOperation with the start, result and error hooks of BaseRepository. Issue
 * orders first ask the server whether the device meets the condition, then look for an unfinished
 * earlier order; top-up orders skip the condition check. Prices are requested only when no
 * blocking order exists. Server calls go through ServerRequestSender, bridged to Rx by
 * Single.create and a ResultEmitter.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.CheckTransitConditionServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.CheckTransitConditionServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitPriceServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitPriceServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.List;

public class TransitCardPriceRepository extends BaseRepository {
    public static final String TAG = "t51";

    public static TransitCardPriceRepository create() {
        return new TransitCardPriceRepository();
    }

    public TransitCardPriceRepository() {
        super(TAG);
    }

    public Single<List<TransitPrice>> fetchPriceList(final TransitCardTemplate template,
                                                     final ETransitOrderType orderType) {
        // handleServerOperation runs when this method is called, so its logging and connection
        // check happen then, while the server requests go out only on subscription. onRequestStart
        // fires on subscribe, and onRequestResult or onRequestError fires at the end.
        return handleServerOperation(template, orderType)
                .doOnSubscribe(disposable -> handleSubscribe(disposable))
                .doOnSuccess(result -> onRequestResult(result))
                .doOnError(error -> onRequestError(error));
    }

    public final Single<List<TransitPrice>> handleServerOperation(final TransitCardTemplate template,
                                                                  final ETransitOrderType orderType) {
        WpLogger.logVerbose(TAG, "handleServerOperation");
        // Both issue types share the condition check; ORDER_TYPE_TOPUP goes straight to the order
        // lookup.
        if (ETransitOrderType.ORDER_TYPE_ISSUE_CARD.equals(orderType) || ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(orderType)) {
            return checkDeviceCondition(template)
                    .flatMap(isAvailable -> onDeviceConditionChecked(template, orderType, isAvailable));
        } else if (ETransitOrderType.ORDER_TYPE_TOPUP.equals(orderType)) {
            return getAbnormalOrder(template, orderType);
        }
        // Any other order type, including null, yields an IllegalArgumentException error without
        // contacting the server.
        return Single.error(new IllegalArgumentException());
    }

    public final Single<Boolean> checkDeviceCondition(final TransitCardTemplate template) {
        WpLogger.logVerbose(TAG, "checkDeviceCondition");
        ServerRequestSender sender = ServerRequestSender.getInstance();
        // Connectivity is tested when the Single is built; when disconnected, a ServerError is
        // returned and no request is made.
        if (!sender.isConnected()) {
            return Single.error(new ServerError());
        }
        // The emitter is handed to the sender, and the response string it emits is parsed by
        // checkTransitCondition.
        return Single.<String>create(emitter -> sendDeviceCheckRequest(sender, template, emitter)
        ).flatMap(data -> checkTransitCondition(template, data));
    }

    public static SingleSource<Boolean> checkTransitCondition(
            final TransitCardTemplate template, final String responseData) {
        CheckTransitConditionServerResponse response =
                new CheckTransitConditionServerResponse(template.getTsmId(), responseData);

        // Either of the two success codes yields the server's boolean result. Any other code
        // becomes a ServerError carrying only that code.
        if ("0000".equals(response.getResultCode())
                || "TRANSCARD_CMN_0000".equals(response.getResultCode())) {
            return Single.just(response.getResult());
        }
        ResponseJs resp = new ResponseJs();
        resp.resultCode = response.getResultCode();
        return Single.error(new ServerError(resp));
    }

    public final Single<List<TransitPrice>> getAbnormalOrder(
            final TransitCardTemplate template,
            final ETransitOrderType orderType) {
        WpLogger.logVerbose(TAG, "getAbnormalOrder");
        // The card returned by issueCard is used here only to read its current order, which
        // decides whether prices may be fetched.
        return TransitCardApi.create()
                .issueCard(template, orderType)
                .flatMap(card -> handleAbnormalOrder(template, orderType, card));
    }

    private SingleSource<List<TransitPrice>> handleAbnormalOrder(
            final TransitCardTemplate template,
            final ETransitOrderType orderType,
            final TransitCard card) {
        TransitOrder order = card.getTransitOrder();
        // No order number means no earlier order, so prices are fetched.
        if (TextUtils.isEmpty(order.getOrderNo())) {
            return getPriceList(template, orderType);
        }

        ETransitOrderStatus orderStatus = order.getOrderStatus();
        // Failed and refund-finished orders no longer block, so prices are fetched.
        if (ETransitOrderStatus.ORDER_STATUS_FAIL.equals(orderStatus)
                || ETransitOrderStatus.ORDER_STATUS_REFUND_COMPLETE.equals(orderStatus)
                || ETransitOrderStatus.ORDER_STATUS_REFUND_FAIL.equals(orderStatus)) {
            return getPriceList(template, orderType);
        }

        // A cancelled order stops blocking only for TSM id "438"; for other ids it falls through
        // to the error below.
        if (ETransitOrderStatus.ORDER_STATUS_CANCEL.equals(orderStatus)
                && "438".equals(template.getTsmId())) {
            return getPriceList(template, orderType);
        }

        // A null order type is turned into an error here, because switching on null would throw
        // instead of emitting.
        if (order.getOrderType() == null) {
            return Single.error(new NullPointerException());
        }

        ResponseJs resp = new ResponseJs();
        // Every remaining case ends in a ServerError that carries the blocking order. Issue and
        // top-up types get "10000" and ORDER_TYPE_SHIFT_IN gets "10001". Other types are logged
        // and leave resultCode unset.
        switch (order.getOrderType()) {
            case ORDER_TYPE_ISSUE_CARD:
            case ORDER_TYPE_TOPUP:
            case ORDER_TYPE_ISSUE_AND_TOPUP:
                resp.resultCode = "10000";
                break;
            case ORDER_TYPE_SHIFT_IN:
                resp.resultCode = "10001";
                break;
            default:
                WpLogger.logDebug(TAG, "orderType: " + order.getOrderType().getValue());
                break;
        }
        return Single.error(new ServerError(resp, order));
    }

    public final Single<List<TransitPrice>> getPriceList(final TransitCardTemplate template,
                                                         final ETransitOrderType orderType) {
        WpLogger.logVerbose(TAG, "getPriceList");
        ServerRequestSender sender = ServerRequestSender.getInstance();
        if (!sender.isConnected()) {
            return Single.error(new ServerError());
        }
        return Single.<String>create(emitter -> sendPriceRequest(sender, template, orderType, emitter)
        ).flatMap(data -> parsePriceList(template, data));
    }

    /**
     * Same success rule as checkTransitCondition: either success code emits the price list, and
     * any other code becomes a ServerError holding that code.
     */
    public static SingleSource<List<TransitPrice>> parsePriceList(
            final TransitCardTemplate template, final String responseData) {
        GetTransitPriceServerResponse response =
                new GetTransitPriceServerResponse(template.getTsmId(), responseData);

        if ("0000".equals(response.getResultCode())
                || "TRANSCARD_CMN_0000".equals(response.getResultCode())) {
            return Single.just(response.getPriceList());
        }
        ResponseJs resp = new ResponseJs();
        resp.resultCode = response.getResultCode();
        return Single.error(new ServerError(resp));
    }

    /**
     * The Disposable is not used; subscribing only triggers onRequestStart.
     */
    private void handleSubscribe(Disposable disposable) {
        onRequestStart();
    }

    private SingleSource<List<TransitPrice>> onDeviceConditionChecked(final TransitCardTemplate template,
                                                                      final ETransitOrderType orderType,
                                                                      final Boolean isAvailable) {
        // A false check fails with a bare ServerError; true continues to the earlier-order lookup.
        return !isAvailable ? Single.error(new ServerError()) : getAbnormalOrder(template, orderType);
    }

    public static void sendDeviceCheckRequest(
            final ServerRequestSender sender,
            final TransitCardTemplate template,
            final ResultEmitter<String> callback) {
        sender.sendRequest(new CheckTransitConditionServerRequest(template), callback);
    }

    public static void sendPriceRequest(
            final ServerRequestSender sender,
            final TransitCardTemplate template,
            final ETransitOrderType orderType,
            final ResultEmitter<String> callback) {
        sender.sendRequest(new GetTransitPriceServerRequest(template, orderType.getValue()), callback);
    }
}
