/*
 * Fetches one transit order's details from the server and turns the reply into a TransitOrderInfo.
 * getOrderInfo chains fetchOrderDetail, which sends a GetTransitOrderDetailServerRequest through
 * ServerRequestSender, with parseOrderDetail. parseOrderDetail builds the order and price objects
 * when the result code means success, and otherwise fails with a ServerError carrying that code.
 * Inherited repository hooks run on subscribe, success and error.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitOrderDetailServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitOrderDetailServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrderInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class TransitOrderLoader extends BaseRepository {
    public static final String TAG = "j51";

    public TransitOrderLoader() {
        super(TAG);
    }

    public static TransitOrderLoader create() {
        return new TransitOrderLoader();
    }

    public Single<TransitOrderInfo> getOrderInfo(TransitCardTemplate transitCardTemplate, String orderNo) {
        // The method named onError runs at subscription and calls the inherited dispose. Success
        // and failure go to the inherited onSuccess and onFailure.
        return handleServerOperation(transitCardTemplate, orderNo)
                .doOnSubscribe(this::onError)
                .doOnSuccess(this::onSuccess)
                .doOnError(this::onFailure);
    }

    private void onError(Disposable disposable) {
        dispose();
    }

    public final Single<TransitOrderInfo> handleServerOperation(TransitCardTemplate transitCardTemplate, String orderNo) {
        WpLogger.logVerbose(TAG, "handleServerOperation");
        return fetchOrderDetail(transitCardTemplate, orderNo)
                .flatMap(responseJs -> parseOrderDetail(transitCardTemplate, responseJs));
    }

    public final Single<String> fetchOrderDetail(TransitCardTemplate transitCardTemplate, String orderNo) {
        WpLogger.logVerbose(TAG, "getOrderDetail");
        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        // The connection is checked when fetchOrderDetail is called, not at subscription, and a
        // disconnected sender gives an immediate ServerError.
        if (!serverRequestSender.isConnected()) {
            return Single.error(new ServerError());
        }
        // The request is sent on subscription, and the response string or error arrives through
        // the callback that completes the Single.
        return Single.create(callback ->
                requestOrderDetail(transitCardTemplate, serverRequestSender, orderNo, callback));
    }

    public static void requestOrderDetail(TransitCardTemplate transitCardTemplate, ServerRequestSender serverRequestSender,
                                           String orderNo, ResultCallback5 callback) {
        // A template without a transit card fails with ServerError before any request is sent.
        if (transitCardTemplate.getTransitCard() == null) {
            callback.onError(new ServerError());
            return;
        }

        serverRequestSender.sendRequest(
                new GetTransitOrderDetailServerRequest(
                        transitCardTemplate.getTransitCard().getAid(),
                        transitCardTemplate.getTsmId(),
                        orderNo
                ),
                callback
        );
    }

    public static SingleSource<TransitOrderInfo> parseOrderDetail(TransitCardTemplate transitCardTemplate, String data) {
        GetTransitOrderDetailServerResponse response = new GetTransitOrderDetailServerResponse(transitCardTemplate.getTsmId(), data);

        // Either code counts as success; for example, "0000" builds the order and its prices. Any
        // other code, including null, goes to the error branch, which copies the code into the
        // ServerError.
        if ("0000".equals(response.getResultCode()) || "TRANSCARD_CMN_0000".equals(response.getResultCode())) {
            TransitOrder transitOrder = new TransitOrder();
            transitOrder.setOrderNo(response.getOrderNo());
            transitOrder.setOrderType(response.getOrderType());
            transitOrder.setOrderStatus(response.getOrderStatus());
            TransitPrice transitPrice = new TransitPrice();
            transitPrice.setEnrollPrice(response.getEnrollPrice());
            transitPrice.setTopUpPrice(response.getTopUpPrice());
            transitPrice.setTopUpAmount(response.getTopUpAmount());
            transitPrice.setPaymentAmount(response.getPaymentAmount());

            return Single.just(new TransitOrderInfo(transitOrder, transitPrice));
        } else {
            ResponseJs responseJs = new ResponseJs();
            responseJs.resultCode = response.getResultCode();
            return Single.error(new ServerError(responseJs));
        }
    }
}
