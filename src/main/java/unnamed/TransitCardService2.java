/*
 * Declares the asynchronous operations for transit cards. Each returns a Single, so every call
 * delivers exactly one result or an error instead of blocking. Most take a TransitCardTemplate to
 * choose the card type. The rest act on account-wide lists, orders, transfer cards or raw
 * identifiers. The interface fixes only the parameter and result types; how each call is carried
 * out is left to implementations.
 */
package unnamed;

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

import java.util.List;
import java.util.Map;

public interface TransitCardService2 {
    /**
     * Takes the same template and phone number as identifyOtp, plus the code, and yields only
     * success as a Boolean.
     */
    Single<Boolean> verifyOtp(TransitCardTemplate transitCardTemplate, String phoneNumber, String otpCode);

    Single<Boolean> identifyOtp(TransitCardTemplate transitCardTemplate, String phoneNumber);

    Single<String> requestAuthUrl(TransitCardTemplate transitCardTemplate);

    Single<Boolean> checkCardActive(TransitCardTemplate transitCardTemplate);

    Single<Boolean> isEnabled(TransitCardTemplate transitCardTemplate);

    Single<String> getCardNumber(TransitCardTemplate transitCardTemplate);

    /**
     * dataType is a plain int, so its allowed values are set by the implementation, not by this
     * signature.
     */
    Single<TransitCardInfo> getCardInfo(TransitCardTemplate transitCardTemplate, int dataType);

    /**
     * Takes no template, so the result is not limited to one card type.
     */
    Single<List<TransitCard>> getCards();

    Single<List<TransitCardTemplate>> getCardTemplates();

    Single<List<TransitMaintenanceInfo>> getMaintenanceInfo();

    Single<List<String>> getOrderIds(TransitCardTemplate transitCardTemplate);

    Single<TransitOrderInfo> getOrderInfo(TransitCardTemplate transitCardTemplate, String orderNo);

    /**
     * Has the same parameters as getOrderToken; both yield a String built from an order and its
     * response data.
     */
    Single<String> getOrderReceipt(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder, String responseData);

    Single<List<TransitPrice>> getPrices(TransitCardTemplate transitCardTemplate, ETransitOrderType eTransitOrderType);

    Single<List<TransitCardTemplate>> getSupportedTemplates();

    Single<TransitCard> issueCard(TransitCardTemplate transitCardTemplate, ETransitOrderType eTransitOrderType);

    /**
     * Takes a TransferCard and yields a TransferCard, which may differ from the one passed in.
     */
    Single<TransferCard> transferCard(TransferCard transferCard);

    /**
     * Looks up a template from an existing template plus an aid string.
     */
    Single<TransitCardTemplate> findTemplate(TransitCardTemplate transitCardTemplate, String aid);

    Single<String> getOrderDetail(TransitOrder transitOrder, String tsmId);

    Single<Boolean> linkCard(TransitCardTemplate transitCardTemplate, String cardId, String aid);

    /**
     * Needs no template: the card is named by aid, and op and amsdType go through as a String and
     * an int.
     */
    Single<Boolean> placeOrder(String aid, ETransitOrderType eTransitOrderType, String op, int amsdType);

    Single<TransitPaymentInfo> preparePayment(TransitCardTemplate transitCardTemplate, ETransitPaymentType eTransitPaymentType, TransitPrice transitPrice, boolean usePromotion);

    Single<Boolean> removeCard(TransitCardTemplate transitCardTemplate);

    Single<String> getOrderToken(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder, String responseData);

    Single<Boolean> unbindCard(TransitCardTemplate transitCardTemplate, String orderNo);

    /**
     * The Map is a raw type, so any key and value types compile here.
     */
    Single<Boolean> updateCardSettings(TransitCardTemplate transitCardTemplate, Map map);

    /**
     * Also takes no template; it works on a type string, an on/off flag and an int balance.
     */
    Single<Boolean> topUpCard(String type, boolean isOn, int balance);

    Single<Boolean> verifyCard(TransitCardTemplate transitCardTemplate, String paymentTransaction);

    Single<ETransitOrderStatus> getOrderStatus(TransitCardTemplate transitCardTemplate);

    Single<Boolean> renameCard(TransitCardTemplate transitCardTemplate, String cardNumber);

    Single<String> refundOrder(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder);

    Single<Boolean> setDefaultCard(TransitCardTemplate transitCardTemplate, String aid);

    Single<List<TransferCard>> getTransferCards();

    /**
     * Like most Boolean results here, this reports a yes or no answer through the Single rather
     * than by throwing.
     */
    Single<Boolean> isDeletionSynced(TransitCardTemplate transitCardTemplate);
}
