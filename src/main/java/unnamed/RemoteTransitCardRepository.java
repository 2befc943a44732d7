/*
 * Implements TransitCardService2 with operations returned as Single values, and the class holds no
 * state of its own. One group of methods hands off to a separate helper object and adapts its
 * result with Single.wrap. The other group builds a ServerRequest, sends it through send and
 * parses the returned body. Parsed values usually pass through checked, which emits the value only
 * when the result code is a success form and the value is non-null; otherwise it fails with a
 * ServerError holding that code. Some methods instead turn the code into a Boolean, emit the code
 * itself, or skip the check.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.AppSignCheckServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.ApplyOtpServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.SubmitOtpServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.AppSignCheckServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.ApplyTransitOrderServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.ApplyTransitOrderServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.DeleteTransitCardServiceRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.DoPendingBusinessServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.DoPendingBusinessServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCardListServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCardListServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCityListServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCityListServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCloudCardListServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitCloudCardListServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitMaintenanceInfoServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitMaintenanceInfoServerResponse;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.NotifyDeletionServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.PostTransitResultServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.ProvisionTransitServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.SyncDeletionServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.TransitServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransferCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitMaintenanceInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrderInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.List;
import java.util.Map;

/**
 * The transit card operations that go to the china server or, for the card itself, to the watch.
 * Each method makes one request when its Single is subscribed; a server answer whose result code is
 * not a success ends as a ServerError carrying that code, and no connection ends as a ServerError
 * without one. The requests that have a helper of their own (prices, orders, APDU exchange, card
 * info, ...) go through that helper.
 */
public class RemoteTransitCardRepository implements TransitCardService2 {

    public static final String TAG = "RemoteTransitCardRepository";

    public RemoteTransitCardRepository() {
    }

    // ---- through the helpers ----

    @Override
    public Single<Boolean> checkCardActive(TransitCardTemplate template) {
        // Single.wrap only adapts the helper's source to a Single. Whatever that helper emits or
        // fails with reaches the subscriber unchanged, and no ServerError mapping is added.
        return Single.wrap(TransitCardWearableUpdater.newInstance().updateTransitCard(template));
    }

    @Override
    public Single<TransitCardInfo> getCardInfo(TransitCardTemplate template, int dataType) {
        return Single.wrap(TransitCardInfoTask.newInstance().fetchCardInfo(template, dataType));
    }

    @Override
    public Single<List<TransitCard>> getCards() {
        // The list comes from fetchAbnormalOrders, not from a card-list server request.
        return Single.wrap(AbnormalTransitOrderRepository.create().fetchAbnormalOrders());
    }

    @Override
    public Single<List<String>> getOrderIds(TransitCardTemplate template) {
        return Single.wrap(TransitSignatureRequester.create().requestSignatures(template));
    }

    @Override
    public Single<TransitOrderInfo> getOrderInfo(TransitCardTemplate template, String orderNo) {
        return Single.wrap(TransitOrderLoader.create().getOrderInfo(template, orderNo));
    }

    @Override
    public Single<List<TransitPrice>> getPrices(TransitCardTemplate template, ETransitOrderType orderType) {
        return Single.wrap(TransitCardPriceRepository.create().fetchPriceList(template, orderType));
    }

    @Override
    public Single<TransitCard> issueCard(TransitCardTemplate template, ETransitOrderType orderType) {
        return Single.wrap(TransitCardApi.create().issueCard(template, orderType));
    }

    /** Places the order on the watch's secure element: op is "CREATE" or "DELETE". */
    @Override
    public Single<Boolean> placeOrder(String aid, ETransitOrderType orderType, String op, int amsdType) {
        return Single.wrap(TransitCardManager.newInstance().operate(aid, orderType, op, amsdType));
    }

    @Override
    public Single<String> getOrderToken(TransitCardTemplate template, TransitOrder order, String responseData) {
        return Single.wrap(TransitCardOperation.newInstance().executeTransitOperation(template, order, responseData));
    }

    @Override
    public Single<Boolean> unbindCard(TransitCardTemplate template, String orderNo) {
        return Single.wrap(TransitCardCancel.newInstance().cancelTransitCard(template, orderNo));
    }

    @Override
    public Single<Boolean> topUpCard(String type, boolean isOn, int balance) {
        // All three arguments are passed unchanged to the balance reminder task, and its Boolean
        // result is emitted as it is.
        return Single.wrap(WearableBalanceReminderTask.create().execute(type, isOn, balance));
    }

    @Override
    public Single<Boolean> verifyCard(TransitCardTemplate template, String paymentTransaction) {
        return Single.wrap(TransitCardSyncOperation.create().syncTransitCard(template, paymentTransaction));
    }

    @Override
    public Single<ETransitOrderStatus> getOrderStatus(TransitCardTemplate template) {
        return Single.wrap(CheckTransitOrderStatus.create().execute(template));
    }

    @Override
    public Single<String> refundOrder(TransitCardTemplate template, TransitOrder order) {
        return Single.wrap(TransitCardTask.create().execute(template, order));
    }

    /** The page where the user proves their real name for the card. */
    @Override
    public Single<String> requestAuthUrl(TransitCardTemplate template) {
        return Single.wrap(RealNameAuthHandler.newInstance().authenticate(template));
    }

    // ---- server requests ----

    /** Asks the server to text a one-time code to the phone number; true when it was sent. */
    @Override
    public Single<Boolean> identifyOtp(TransitCardTemplate template, String phoneNumber) {
        // The mapping through isSuccess turns a reply with a failing code into false rather than
        // an error. Only a missing connection, or a failure reported by the sender, makes the
        // Single fail.
        return send(new ApplyOtpServerRequest(template, phoneNumber)).map(RemoteTransitCardRepository::isSuccess);
    }

    /** Hands the code the user typed to the server; true when it matches the one sent. */
    @Override
    public Single<Boolean> verifyOtp(TransitCardTemplate template, String phoneNumber, String otpCode) {
        return send(new SubmitOtpServerRequest(template, phoneNumber, otpCode)).map(RemoteTransitCardRepository::isSuccess);
    }

    @Override
    public Single<Boolean> isEnabled(TransitCardTemplate template) {
        // Sends the deletion notice and emits whether the reply's code was a success.
        return send(new NotifyDeletionServerRequest(template)).map(RemoteTransitCardRepository::isSuccess);
    }

    @Override
    public Single<Boolean> isDeletionSynced(TransitCardTemplate template) {
        return send(new SyncDeletionServerRequest(template)).map(RemoteTransitCardRepository::isSuccess);
    }

    @Override
    public Single<Boolean> removeCard(TransitCardTemplate template) {
        // Makes exactly the same request as isDeletionSynced.
        return isDeletionSynced(template);
    }

    /** The card number the server assigned to the template's pending order. */
    @Override
    public Single<String> getCardNumber(TransitCardTemplate template) {
        // A template with no card, or a card with no order, fails at once with a code-less
        // ServerError, and no request is sent.
        TransitCard card = template.getTransitCard();
        if (card == null || card.getTransitOrder() == null) {
            return Single.error(new ServerError());
        }
        return getOrderDetail(card.getTransitOrder(), template.getTsmId());
    }

    @Override
    public Single<List<TransitCardTemplate>> getCardTemplates() {
        // Sends an empty key. findTemplate, by contrast, sends a card's AID with the same request
        // type.
        return send(new GetTransitCityListServerRequest("")).flatMap(body -> {
            GetTransitCityListServerResponse response = new GetTransitCityListServerResponse(body);
            return checked(response.getResultCode(), response.getCardList());
        });
    }

    @Override
    public Single<List<TransitCardTemplate>> getSupportedTemplates() {
        // The result code is not examined here. Any failure from send or from parsing the body is
        // converted by ServerQueryError.of, because the onErrorResumeNext comes after the map.
        return send(new GetTransitCardListServerRequest())
                .map(body -> new GetTransitCardListServerResponse(body).getCardTemplateList())
                .onErrorResumeNext(error -> Single.error(ServerQueryError.of(error)));
    }

    @Override
    public Single<List<TransitMaintenanceInfo>> getMaintenanceInfo() {
        return send(new GetTransitMaintenanceInfoServerRequest()).flatMap(body -> {
            GetTransitMaintenanceInfoServerResponse response = new GetTransitMaintenanceInfoServerResponse(body);
            return checked(response.getResultCode(), response.getInfoList());
        });
    }

    /** TSM 438 ends the APDU exchange by posting the watch's last answer; its result code says how. */
    @Override
    public Single<String> getOrderReceipt(TransitCardTemplate template, TransitOrder order, String responseData) {
        // The result code itself is emitted, unchecked. Deciding what a code such as "0000" or a
        // failing code means is left to the caller.
        return send(new PostTransitResultServerRequest(template, order, responseData))
                .map(body -> new TransitServerResponse(body).getResultCode());
    }

    /** The multi-city card's template, its card filled with the city the server gives for it. */
    @Override
    public Single<TransitCardTemplate> findTemplate(TransitCardTemplate template, String aid) {
        // The key is the aid argument when it is non-empty, otherwise the template card's AID,
        // otherwise "". The null guard below covers a card whose AID is null.
        String key = !TextUtils.isEmpty(aid) ? aid
                : template.getTransitCard() != null ? template.getTransitCard().getAid() : "";
        return send(new GetTransitCityListServerRequest(key == null ? "" : key)).flatMap(body -> {
            GetTransitCityListServerResponse response = new GetTransitCityListServerResponse(body);
            List<TransitCardTemplate> list = response.getCardList();
            // An empty or missing list also fails, with the server's code attached, even when that
            // code is a success code.
            if (!isSuccessCode(response.getResultCode()) || list == null || list.isEmpty()) {
                return Single.error(serverError(response.getResultCode()));
            }
            // The city list's entries carry only the card's city fields; the template keeps its ids.
            TransitCard card = template.getTransitCard();
            TransitCard city = list.get(0).getTransitCard();
            // With no card on the template, the server's first entry is returned instead of the
            // template.
            if (card == null) {
                return Single.just(list.get(0));
            }
            // These setters change the caller's template card in place, and that same template
            // object is what gets emitted. Its other fields and ids stay as they were.
            card.setAid(city.getAid());
            card.setImageUrl(city.getImageUrl());
            card.setCardName(city.getCardName());
            card.setCityName(city.getCityName());
            card.setCityCode(city.getCityCode());
            return Single.just(template);
        });
    }

    /** The city (and so the card name and image) of a card that can be moved to this watch. */
    @Override
    public Single<TransferCard> transferCard(TransferCard card) {
        // The reply's result code is not checked here. A reply without a usable first entry still
        // emits a TransferCard that carries only the copied transfer fields.
        return send(new GetTransitCityListServerRequest(card.getAid() == null ? "" : card.getAid())).map(body -> {
            List<TransitCardTemplate> list = new GetTransitCityListServerResponse(body).getCardList();
            TransferCard result = new TransferCard();
            result.setTransferModel(card.getTransferModel());
            result.setBalance(card.getBalance());
            result.setCardNumber(card.getCardNumber());
            result.setTransitOrder(card.getTransitOrder());
            if (list != null && !list.isEmpty() && list.get(0).getTransitCard() != null) {
                TransitCard city = list.get(0).getTransitCard();
                result.setAid(city.getAid());
                result.setCityCode(city.getCityCode());
                result.setCityName(city.getCityName());
                // An empty name or image from the server keeps the input card's value. For
                // example, an empty city card name leaves card.getCardName() in place.
                result.setCardName(TextUtils.isEmpty(city.getCardName()) ? card.getCardName() : city.getCardName());
                result.setImageUrl(TextUtils.isEmpty(city.getImageUrl()) ? card.getImageUrl() : city.getImageUrl());
            }
            return result;
        });
    }

    /** The card number the server has for an order that is still pending. */
    @Override
    public Single<String> getOrderDetail(TransitOrder order, String tsmId) {
        // Fails with the server's code when that code is not a success or the card number is
        // missing.
        return send(new DoPendingBusinessServerRequest(order, tsmId)).flatMap(body -> {
            DoPendingBusinessServerResponse response = new DoPendingBusinessServerResponse(body);
            return checked(response.getResultCode(), response.getCardNumber());
        });
    }

    /** Tells the server to delete the card it knows by this card id. */
    @Override
    public Single<Boolean> linkCard(TransitCardTemplate template, String cardId, String aid) {
        return send(new DeleteTransitCardServiceRequest(template, cardId, aid)).map(RemoteTransitCardRepository::isSuccess);
    }

    /** Orders a card or a top-up; the answer says how to pay for it. */
    @Override
    public Single<TransitPaymentInfo> preparePayment(TransitCardTemplate template, ETransitPaymentType paymentType,
                                                     TransitPrice price, boolean usePromotion) {
        // The phone number and the server mode are read when this method is called, not when the
        // Single is subscribed. A late subscription therefore still uses these earlier values.
        String phone = TransitCardPreferences.getInstance().getPhoneNumber(template.getInstanceId());
        int env = ServerRequestSender.getInstance().getServerMode();
        return send(new ApplyTransitOrderServerRequest(template, paymentType, price, phone, usePromotion, env)).flatMap(body -> {
            // The response parser is given the template's TSM id together with the body.
            ApplyTransitOrderServerResponse response = new ApplyTransitOrderServerResponse(template.getTsmId(), body);
            return checked(response.getResultCode(), response.getPaymentInfo());
        });
    }

    /** Checks the signatures of a partner app that asks for the card. */
    @Override
    public Single<Boolean> updateCardSettings(TransitCardTemplate template, Map map) {
        // Emits the parser's verify result. The reply's result code is not looked at.
        return send(new AppSignCheckServerRequest(template, map))
                .map(body -> new AppSignCheckServerResponse(body).getVerifyResult());
    }

    /** Activates an issued card on the server under its card number. */
    @Override
    public Single<Boolean> renameCard(TransitCardTemplate template, String cardNumber) {
        return send(new ProvisionTransitServerRequest(template, cardNumber)).map(RemoteTransitCardRepository::isSuccess);
    }

    /** Reads which card the watch uses by default; true when it is this template's card. */
    @Override
    public Single<Boolean> setDefaultCard(TransitCardTemplate template, String aid) {
        // No server request is made; the card's AID is searched for among the values of the
        // default-card map. A null map, or a map without that AID, gives false.
        String cardAid = !TextUtils.isEmpty(aid) ? aid
                : template.getTransitCard() != null ? template.getTransitCard().getAid() : "";
        return Single.wrap(DefaultCardApi.create().getDefaultCard())
                .map(result -> result != null && result.containsValue(cardAid));
    }

    @Override
    public Single<List<TransferCard>> getTransferCards() {
        // Follows the same pattern as getSupportedTemplates: the code is not checked, and errors
        // are converted by ServerQueryError.of.
        return send(new GetTransitCloudCardListServerRequest())
                .map(body -> new GetTransitCloudCardListServerResponse(body).getCloudCardList())
                .onErrorResumeNext(error -> Single.error(ServerQueryError.of(error)));
    }

    // ---- internals ----

    /**
     * Sends the request when the Single is subscribed and emits the response body. Without a
     * connection nothing is sent.
     */
    public static Single<String> send(ServerRequest request) {
        // The connection check happens at each subscription, so subscribing twice sends the
        // request twice. Once the emitter is handed over, the sender must signal either the body
        // or an error, or the Single never completes.
        return Single.<String>create(emitter -> {
            ServerRequestSender sender = ServerRequestSender.getInstance();
            if (!sender.isConnected()) {
                emitter.onError(new ServerError());
                return;
            }
            sender.sendRequest(request, emitter);
        });
    }

    public static boolean isSuccessCode(String resultCode) {
        // Only these three exact strings count as success. For example, "0000" passes, while "00"
        // and a null code give false.
        return "0".equals(resultCode) || "0000".equals(resultCode) || "TRANSCARD_CMN_0000".equals(resultCode);
    }

    /** True when the body's result code is a success. */
    public static Boolean isSuccess(String body) {
        // Parses the body again just to read its result code.
        return isSuccessCode(new TransitServerResponse(body).getResultCode());
    }

    private static <T> Single<T> checked(String resultCode, T value) {
        // A success code with a null value still fails. For example, code "0" with no list becomes
        // a ServerError that carries "0".
        if (!isSuccessCode(resultCode) || value == null) {
            return Single.error(serverError(resultCode));
        }
        return Single.just(value);
    }

    private static ServerError serverError(String resultCode) {
        // The code is wrapped in a ResponseJs so that subscribers can read it from the
        // ServerError. A null code is stored as it is.
        ResponseJs response = new ResponseJs();
        response.resultCode = resultCode;
        return new ServerError(response);
    }
}
