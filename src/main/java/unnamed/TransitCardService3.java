/*
 * Implements TransitCardService2 by sending each transit card operation to its own task, manager
 * or repository object. These cover enabling, removal, transfer, PIN and settings changes, prices,
 * orders, receipts and sync. Each method gets its helper through newInstance(), create() or
 * getInstance() and returns that helper's AbstractSingle, so errors and threading follow the
 * helper. The class sets no call order between methods.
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

/**
 * Holds no state. Each method forwards its arguments unchanged to one helper and returns that
 * helper's AbstractSingle result.
 */
public class TransitCardService3 implements TransitCardService2 {
    @Override
    public AbstractSingle<Boolean> enableCard(TransitCardTemplate cardTemplate) {
        return CardEnableTask.newInstance().execute(cardTemplate);
    }

    /**
     * transferCard and findTemplate both go through TransferCardManager.getInstance(), while most
     * other methods get their helper from newInstance() or create().
     */
    @Override
    public AbstractSingle<TransferCard> transferCard(TransferCard cardInfo) {
        return TransferCardManager.getInstance().transferCard(cardInfo);
    }

    @Override
    public AbstractSingle<Boolean> removeCard(TransitCardTemplate template) {
        return CardRemoveTask.newInstance().execute(template);
    }

    @Override
    public AbstractSingle<TransitCardTemplate> findTemplate(TransitCardTemplate cardTemplate, String transCardRefId) {
        return TransferCardManager.getInstance().findTemplate(cardTemplate, transCardRefId);
    }

    /**
     * All four arguments are forwarded in their declared order, and no default is applied to
     * changeNotGranted here.
     */
    @Override
    public AbstractSingle<TransitPaymentInfo> preparePayment(TransitCardTemplate cardTemplate, ETransitPaymentType payType, TransitPrice price, boolean changeNotGranted) {
        return PaymentPrepareTask.newInstance().execute(cardTemplate, payType, price, changeNotGranted);
    }

    @Override
    public AbstractSingle<Boolean> setDefaultCard(TransitCardTemplate template, String cardRefId) {
        return DefaultCardTask.newInstance().execute(template, cardRefId);
    }

    /**
     * Takes no arguments. The list comes from AbnormalTransitOrderRepository.fetchAbnormalOrders
     * and holds the TransitCard items that repository builds.
     */
    @Override
    public AbstractSingle<List<TransitCard>> getAbnormalCards() {
        return AbnormalTransitOrderRepository.create().fetchAbnormalOrders();
    }

    /**
     * getOrderToken and getOrderReceipt take the same template, order and balance triple but send
     * it to different helpers: TransitCardOperation here, and TransitRequestService.getInstance()
     * for the receipt.
     */
    @Override
    public AbstractSingle<String> getOrderToken(TransitCardTemplate cardTemplate, TransitOrder orderParam, String balance) {
        return TransitCardOperation.newInstance().executeTransitOperation(cardTemplate, orderParam, balance);
    }

    @Override
    public AbstractSingle<TransitCardInfo> getCardInfo(TransitCardTemplate remoteCardTemplate, int status) {
        return TransitCardInfoTask.newInstance().fetchCardInfo(remoteCardTemplate, status);
    }

    @Override
    public AbstractSingle<Boolean> setCardSyncStatus(TransitCardTemplate cardTemplate, String status) {
        return TransitCardSyncOperation.create().syncTransitCard(cardTemplate, status);
    }

    /**
     * The query argument is fixed to an empty string, so callers can't pass their own.
     * getTransitCardTemplate uses a separate task with no arguments.
     */
    @Override
    public AbstractSingle<List<TransitCardTemplate>> getCardTemplate() {
        return CardTemplateQueryTask.newInstance().execute("");
    }

    @Override
    public AbstractSingle<List<TransitMaintenanceInfo>> getMaintenanceInfo() {
        return MaintenanceInfoTask.newInstance().execute();
    }

    /**
     * The Boolean is the result of TransitCardCancel.cancelTransitCard, which receives the
     * template and newPin.
     */
    @Override
    public AbstractSingle<Boolean> getCardStatus(TransitCardTemplate cardTemplate, String newPin) {
        return TransitCardCancel.newInstance().cancelTransitCard(cardTemplate, newPin);
    }

    @Override
    public AbstractSingle<List<TransitCardTemplate>> getTransitCardTemplate() {
        return TransitCardTemplateListTask.newInstance().execute();
    }

    /**
     * Forwards only the template to TransitCardWearableUpdater.updateTransitCard; no PIN value is
     * passed.
     */
    @Override
    public AbstractSingle<Boolean> verifyPin(TransitCardTemplate cardTemplate) {
        return TransitCardWearableUpdater.newInstance().updateTransitCard(cardTemplate);
    }

    @Override
    public AbstractSingle<List<String>> getOrderSignatures(TransitCardTemplate template) {
        return TransitSignatureRequester.create().requestSignatures(template);
    }

    @Override
    public AbstractSingle<String> getOrderReceipt(TransitCardTemplate cardTemplate, TransitOrder order, String balance) {
        return TransitRequestService.getInstance().requestOrderReceipt(cardTemplate, order, balance);
    }

    /**
     * mapPin is a raw Map, so its key and value types are whatever CardSettingsUpdateTask expects.
     */
    @Override
    public AbstractSingle<Boolean> updateCardSettings(TransitCardTemplate cardTemplate, Map mapPin) {
        return CardSettingsUpdateTask.newInstance().execute(cardTemplate, mapPin);
    }

    @Override
    public AbstractSingle<String> getRemoteCardTemplate(TransitCardTemplate template) {
        return RemoteCardTemplateTask.newInstance().execute(template);
    }

    @Override
    public AbstractSingle<TransitCard> requestCard(TransitCardTemplate cardTemplate, ETransitOrderType orderType) {
        return TransitCardApi.create().requestCard(cardTemplate, orderType);
    }

    @Override
    public AbstractSingle<String> cancelOrder(TransitCardTemplate cardTemplate, TransitOrder order) {
        return TransitCardTask.create().execute(cardTemplate, order);
    }

    /**
     * The only order method without a TransitCardTemplate: the order and the card info string
     * alone choose the result.
     */
    @Override
    public AbstractSingle<String> getCardInfoByType(TransitOrder orderInfo, String transCardInfo) {
        return CardInfoByTypeTask.newInstance().execute(orderInfo, transCardInfo);
    }

    @Override
    public AbstractSingle<List<TransitPrice>> getTransitPrices(TransitCardTemplate remoteCardTemplate, ETransitOrderType orderType) {
        return TransitCardPriceRepository.create().fetchPriceList(remoteCardTemplate, orderType);
    }

    /**
     * The Boolean comes from RealNameAuthHandler.authenticate, called with template, signature and
     * cardRefId in that order; no reference id is returned.
     */
    @Override
    public AbstractSingle<Boolean> getCardRefId(TransitCardTemplate remoteCardTemplate, String signature, String cardRefId) {
        return RealNameAuthHandler.newInstance().authenticate(remoteCardTemplate, signature, cardRefId);
    }

    @Override
    public AbstractSingle<List<TransferCard>> getCardListByState() {
        return TransferCardListTask.newInstance().execute();
    }

    /**
     * The reason, flag and error code go straight to WearableBalanceReminderTask.execute, and its
     * Boolean is returned.
     */
    @Override
    public AbstractSingle<Boolean> extendCardValidity(String reason, boolean userAuthInfo, int errorCode) {
        return WearableBalanceReminderTask.create().execute(reason, userAuthInfo, errorCode);
    }

    /**
     * Identifies the card by a plain cardId string rather than a template. The int value is passed
     * through with no range check here.
     */
    @Override
    public AbstractSingle<Boolean> syncTransitCard(String cardId, ETransitOrderType orderType, String status, int value) {
        return TransitOrderSyncTask.newInstance().execute(cardId, orderType, status, value);
    }

    /**
     * renameCard and setDefaultCard take the same template and cardRefId pair, but each sends it
     * to its own task.
     */
    @Override
    public AbstractSingle<Boolean> renameCard(TransitCardTemplate template, String cardRefId) {
        return CardRenameTask.newInstance().execute(template, cardRefId);
    }

    @Override
    public AbstractSingle<Boolean> changeCardPin(TransitCardTemplate cardTemplate, String cardRefId, String cardId) {
        return CardPinChangeTask.newInstance().execute(cardTemplate, cardRefId, cardId);
    }

    @Override
    public AbstractSingle<TransitOrderInfo> getOrderInfo(TransitCardTemplate cardTemplate, String cardInfo) {
        return TransitOrderLoader.create().getOrderInfo(cardTemplate, cardInfo);
    }

    /**
     * The ETransitOrderStatus comes from CheckTransitOrderStatus.execute, given the template
     * alone.
     */
    @Override
    public AbstractSingle<ETransitOrderStatus> getOrderStatus(TransitCardTemplate cardTemplate) {
        return CheckTransitOrderStatus.create().execute(cardTemplate);
    }
}
