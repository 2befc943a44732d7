/*
 * Runs the payment step for a transit card template. initPaymentChannels fills paymentTypes, and
 * selectPaymentType picks one. startPayment, cancelPayment, getAuthUrl and startAliPay each start
 * an asynchronous call, register it with addDisposable, and publish its outcome to a lazily
 * created MutableLiveData that they return. The order number ties the calls together: a successful
 * payment preparation stores it, a confirmed cancel clears it, and startPayment refuses to start
 * while it is set.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.samsung.android.samsungpay.gear.china.model.error.ETransitCardError;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransitPaymentViewModel extends TransitCardViewModel3 {
    public static final String TAG23 = "nt4";

    /**
     * Passed with paymentType and the template to preparePayment.
     */
    public TransitPrice transitPrice;
    /**
     * initPaymentChannels only appends to this list; selectPaymentType indexes into it.
     */
    public final ArrayList<ETransitPaymentType> paymentTypes = new ArrayList<>();
    /**
     * Null until selectPaymentType runs, and passed to the repository as it stands.
     */
    public ETransitPaymentType paymentType = null;
    
    /**
     * Each LiveData is created on the first call of the method that returns it and reused on later
     * calls.
     */
    public MutableLiveData<TransitPaymentInfo> paymentInfoData;
    public MutableLiveData<Boolean> cancelResultData;
    public MutableLiveData<String> authUrlData;
    public MutableLiveData<Map<String, String>> alipayResultData;

    public TransitCardTemplate transitCardTemplate;

    /**
     * A true result clears the order number, so a later startPayment is not rejected for an
     * existing order.
     */
    private void onCancelResult(TransitOrder transitOrder, Boolean isCancel) {
        cancelResultData.setValue(isCancel);
        if (isCancel) {
            transitOrder.setOrderNo("");
        }
    }

    /**
     * Continues to preparePayment only when the placed order was confirmed; false becomes a
     * ServerError failure.
     */
    private SingleSource onIssueCheck(boolean isDelete, Boolean isOk) {
        return !isOk ? AbstractSingle.error(new ServerError()) :
                this.repository.preparePayment(this.transitCardTemplate, this.paymentType, this.transitPrice, isDelete);
    }

    /**
     * Fails with IllegalArgumentException while the card's order still has an order number.
     * Issue-card and issue-and-top-up orders with TSM id "438" first place a "DELETE" order and
     * prepare payment only if it is confirmed. Every other case prepares payment directly.
     */
    private SingleSource<TransitPaymentInfo> checkDeletePayment(String tsmIdStr, TransitCard transitCard,
                                   boolean isDelete, TransitCard card) {
        if (!TextUtils.isEmpty(card.getTransitOrder().getOrderNo())) {
            return AbstractSingle.error(new IllegalArgumentException());
        }
        if ((ETransitOrderType.ORDER_TYPE_ISSUE_CARD.equals(getTransitOrder().getOrderType())
                || ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(getTransitOrder().getOrderType()))
                && "438".equals(tsmIdStr)) {
            return this.repository.placeOrder(transitCard.getAid(), getTransitOrder().getOrderType(),
                    "DELETE", TransitCardUtils.parseTsmId(tsmIdStr)).flatMap(confirmed ->
                    onIssueCheck(isDelete, confirmed));
        } else {
            return this.repository.preparePayment(this.transitCardTemplate, this.paymentType, this.transitPrice, isDelete);
        }
    }

    /**
     * An empty order number publishes null. Otherwise the number is stored on the order before the
     * info is published, which is what cancelPayment later reads.
     */
    private void onPaymentInfo(TransitPaymentInfo info) {
        if (TextUtils.isEmpty(info.getOrderNo())) {
            this.paymentInfoData.setValue(null);
        } else {
            getTransitOrder().setOrderNo(info.getOrderNo());
            this.paymentInfoData.setValue(info);
        }
    }

    /**
     * Does nothing before startPayment has created the LiveData. Only a ServerError whose result
     * code maps to the real-name-auth error publishes a non-null info, with that code in its tn
     * data; every other failure publishes null.
     */
    public final void handleException(Throwable th) {
        WpLogger.logVerbose(TAG23, "handleException");
        if (this.paymentInfoData == null) {
            return;
        }
        if (th instanceof ServerError) {
            String errorCode = ((ServerError) th).response.resultCode;
            WpLogger.logVerbose(TAG23, "handleException, resultCode: " + errorCode);
            ETransitCardError error = ETransitCardError.getEnum(errorCode);
            if (ETransitCardError.TRANSIT_CARD_ERROR_REAL_NAME_AUTH.equals(error)) {
                TransitPaymentInfo info = new TransitPaymentInfo();
                info.setTnData(errorCode);
                this.paymentInfoData.setValue(info);
                return;
            }
        }
        this.paymentInfoData.setValue(null);
    }

    /**
     * An empty or null URL is published as null, the same value onAuthUrlError publishes.
     */
    private void onAuthUrl(String authUrl) {
        this.authUrlData.setValue(TextUtils.isEmpty(authUrl) ? null : authUrl);
    }

    private void onAuthUrlError(Throwable th) {
        this.authUrlData.setValue(null);
    }

    /**
     * Blocks until PayTask.payV2 returns its result map; startAliPay calls it on
     * SchedulerProvider.background().
     */
    public static Map payWithAlipay(Activity activity, String tn) {
        WpLogger.logVerbose(TAG23, "ThreadName=" + Thread.currentThread().getName());
        PayTask payTask = new PayTask(activity);
        Map<String, String> result = payTask.payV2(tn, true);
        WpLogger.logAsVerbose(TAG23, "alipay tn:" + tn + ",result:" + result.toString());
        return result;
    }

    /**
     * Uses postValue because it is called from the background thread, where setValue is not
     * allowed.
     */
    private void postAlipayResult(Map result) {
        this.alipayResultData.postValue(result);
    }

    public TransitPrice getTransitPrice() {
        return this.transitPrice;
    }

    public void setTransitPrice(TransitPrice value) {
        this.transitPrice = value;
    }

    /**
     * Returns ServerRequestSender's server mode; initPaymentChannels compares it with 4.
     */
    public int getAppVersion() {
        return ServerRequestSender.getInstance().getServerMode();
    }

    /**
     * Adds at most one type for the "CUP"/"cup_v2" and "BANK"/"bank_v2" tokens, with CUP winning
     * when both appear. The alipay and weixin tokens each add their own type. A Shanghai card adds
     * the free type whenever the mode is not 4, with or without a channel string.
     */
    public void initPaymentChannels() {
        String paymentChannel = this.transitCardTemplate.getPaymentChannel();
        ETransitCardType cardType = ETransitCardType.getCardTypeByInstance(
                this.transitCardTemplate.getInstanceId());
        if (!TextUtils.isEmpty(paymentChannel)) {
            List<String> channels = TransitCardUtils.parseChannels(paymentChannel);

            if (channels.contains("CUP") ||
                    channels.contains("cup_v2")) {
                this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY);
            } else if (channels.contains("BANK") ||
                    channels.contains("bank_v2")) {
                this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_SAMSUNGPAY);
            }
            if (channels.contains("ALIPAY") ||
                    channels.contains("alipay_v2")) {
                this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_ALIPAY);
            }
            if (channels.contains("WEIXIN") ||
                    channels.contains("weixin_v2")) {
                this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_WECHATPAY);
            }

            if (ETransitCardType.TRANSIT_CARD_TYPE_SHANGHAI.equals(cardType) &&
                    getAppVersion() != 4) {
                this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_FREE);
            }
        }
        else if (ETransitCardType.TRANSIT_CARD_TYPE_SHANGHAI.equals(cardType) &&
                    getAppVersion() != 4){
            this.paymentTypes.add(ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_FREE);
        }
    }

    /**
     * The index refers to paymentTypes as filled by initPaymentChannels; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public void selectPaymentType(int index) {
        this.paymentType = this.paymentTypes.get(index);
    }

    public TransitCardTemplate getTemplate() {
        return this.transitCardTemplate;
    }

    public void setTransitCardTemplate(TransitCardTemplate transitCardTemplate) {
        this.transitCardTemplate = transitCardTemplate;
    }

    /**
     * Needs a template with a card; unlike getTransitAid, it does not check for null.
     */
    public TransitOrder getTransitOrder() {
        return this.transitCardTemplate.getTransitCard().getTransitOrder();
    }

    public ArrayList<ETransitPaymentType> getPaymentTypes() {
        return this.paymentTypes;
    }

    public ETransitPaymentType getPaymentType() {
        return this.paymentType;
    }

    /**
     * False without a template. An instance id that TransitCardUtils supports returns true;
     * otherwise the general isSupported check decides.
     */
    public boolean isCardReady() {
        TransitCardTemplate template = getTemplate();
        if (template == null) {
            return false;
        }
        if (TransitCardUtils.isSupportedInstance(template.getInstanceId())) {
            return true;
        }
        return TransitCardUtils.isSupported();
    }

    /**
     * Returns the empty string rather than null when the template or its card is missing.
     */
    public String getTransitAid() {
        TransitCardTemplate template = getTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG23, "getTransitAid, template is null");
            return "";
        }
        TransitCard card = template.getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG23, "getTransitAid, card is null");
            return "";
        }
        return card.getAid();
    }

    /**
     * Returns the LiveData at once; the result map is posted to it when the background call
     * finishes. Repeated calls share one LiveData.
     */
    public MutableLiveData<Map<String, String>> startAliPay(Activity activity, String data) {
        WpLogger.logVerbose(TAG23, "startAliPay");
        if (this.alipayResultData == null) {
            this.alipayResultData = new MutableLiveData<>();
        }
        addDisposable(AbstractSingle.fromCallable(() -> {
            return payWithAlipay(activity, data);
        }).subscribeOn(SchedulerProvider.background()).subscribe(t -> {
            postAlipayResult(t);
        }));
        return this.alipayResultData;
    }

    /**
     * Wrapping the card in a Single runs checkDeletePayment inside the chain, so its failures
     * reach handleException and successes reach onPaymentInfo. The template must be set before
     * calling.
     */
    public MutableLiveData<TransitPaymentInfo> startPayment(boolean isDelete) {
        WpLogger.logVerbose(TAG23, "startPayment");
        if (this.paymentInfoData == null) {
            this.paymentInfoData = new MutableLiveData<>();
        }

        WpLogger.logVerbose(TAG23, transitCardTemplate + "");
        TransitCard transitCard = this.transitCardTemplate.getTransitCard();
        String tsmId = this.transitCardTemplate.getTsmId();
        addDisposable(AbstractSingle.just(transitCard).flatMap(t ->
                        checkDeletePayment(tsmId, transitCard, isDelete, t)).subscribe(t ->
                        onPaymentInfo(t), th ->
                        handleException(th)));
        return paymentInfoData;
    }

    /**
     * Publishes false without a server call when there is no order or no order number. Otherwise
     * it publishes the result of unbindCard, treating any error as false.
     */
    public MutableLiveData<Boolean> cancelPayment() {
        String tag = TAG23;
        WpLogger.logVerbose(tag, "cancelPayment");
        if (this.cancelResultData == null) {
            this.cancelResultData = new MutableLiveData<>();
        }
        TransitOrder transitOrder = getTransitOrder();
        if (transitOrder == null) {
            WpLogger.logDebug(tag, "cancelPayment, order is null");
            this.cancelResultData.setValue(Boolean.FALSE);
            return this.cancelResultData;
        }
        WpLogger.logVerbose(tag, transitOrder + "");
        String orderNo = transitOrder.getOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            WpLogger.logVerbose(tag, "cancelPayment, orderNo is empty");
            this.cancelResultData.setValue(Boolean.FALSE);
            return this.cancelResultData;
        }
        addDisposable(this.repository.unbindCard(this.transitCardTemplate, orderNo).subscribe(
                t -> onCancelResult(transitOrder, t), th ->
                        onCancelResult(transitOrder, Boolean.FALSE)));
        return this.cancelResultData;
    }

    /**
     * Each call sends a new request, and all calls share one LiveData.
     */
    public MutableLiveData<String> getAuthUrl() {
        WpLogger.logVerbose(TAG23, "getAuthUrl");
        if (this.authUrlData == null) {
            this.authUrlData = new MutableLiveData<>();
        }
        addDisposable(this.repository.requestAuthUrl(this.transitCardTemplate)
                .subscribe(st ->
                        onAuthUrl(st), th ->
                        onAuthUrlError(th)));
        return this.authUrlData;
    }
}
