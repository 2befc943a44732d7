/*
 * Runs the transit card lifecycle as chains of asynchronous single-result steps: issuing, top-up,
 * deletion, backup, restore, app-to-app deletion and retries of unfinished orders. The steps call
 * a remote card service, a local template store, a payment settings client and card preferences.
 * Most public entry points first fetch something, such as an abnormal order, card info or the
 * template list. They then pass it to a private helper that picks the next step from the TSM id,
 * the card status, the order type or status, or a boolean server result. The TransitCard inside
 * each TransitCardTemplate is changed in place along a chain, so later steps see earlier changes
 * to status, balance, order and number. APDU rounds for TSM "438" end in one receipt call where
 * "0000" means success; other TSMs loop through exchangeApdu until "EOF".
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransferCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrderInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

public class TransitCardManager2 {
    /**
     * Log tag shared by every log line in this class.
     */
    public static final String TAG = "kw4";

    /**
     * Target of every server call here: templates, orders, APDUs, card info and deletion checks.
     */
    public final TransitCardService2 remoteService;

    /**
     * Persistent template store; every write goes through a callable scheduled on the io
     * scheduler.
     */
    public final CardLocalStore localStore;

    public TransitCardManager2(CardLocalStore localStore, TransitCardService2 remoteService) {
        this.localStore = localStore;
        this.remoteService = remoteService;
    }

    /**
     * Adds the topped-up amount to the balance and saves the card locally.
     */
    private SingleSource<TransitCardTemplate> finishTopUp(TransitCard transitCard, TransitCardTemplate localCard, TransitOrderInfo orderInfo) {
        // In topUp this card is the one held by localCard, so the new balance and CREATED status
        // are part of what updateLocalCard saves. For example, a balance of 500 and a top-up
        // amount of 1000 give 1500.
        transitCard.setBalance(transitCard.getBalance() + orderInfo.getPrice().getTopUpAmount());
        transitCard.setCardStatus(ETransitCardStatus.CREATED.getValue());
        return updateLocalCard(localCard);
    }

    /**
     * Check top-up response code.
     *
     * @param template template
     * @param responseCode response code
     * @return Single
     */
    private SingleSource<TransitCard> onRechargeResponse(TransitCardTemplate template, String responseCode) {
        // TSM "438" signals success with "0000" and the others with "EOF". An "EOF" under "438"
        // counts as a failure and only marks RECHARGE_FAILED in memory, because updateProgress
        // does not persist.
        if ("438".equals(template.getTsmId())) {
            return "0000".equals(responseCode) ? topUp(template) : updateProgress(template, ETransitCardStatus.RECHARGE_FAILED);
        }
        return "EOF".equals(responseCode) ? topUp(template) : updateProgress(template, ETransitCardStatus.RECHARGE_FAILED);
    }

    /**
     * Process 'top-up' card if the order check passed.
     *
     * @param localCard local card
     * @param cardSigned order check result
     * @return Single
     */
    private SingleSource<TransitCard> handleTopUpCheck(TransitCardTemplate localCard, Boolean cardSigned) {
        // A false order check ends the chain with a ServerError built from an empty ResponseJs, so
        // no APDU is sent for an order that is not finished.
        if (!cardSigned) {
            ResponseJs responseJs = new ResponseJs();
           return AbstractSingle.error(new ServerError(responseJs));
        }
        // processApdu yields the final response code of the APDU rounds, and onRechargeResponse
        // turns it into a balance update or a failure status.
        return processApdu(localCard).flatMap(responseCode ->
            onRechargeResponse(localCard, responseCode));
    }

    /**
     * Updates the stored template if it exists, inserts it otherwise.
     */
    private TransitCardTemplate saveLocalTemplate(String instanceId, TransitCardTemplate template) {
        // The key is the template id passed from updateLocalCard, so saving the same card again
        // updates its entry instead of inserting a second one.
        if (localStore.exists(instanceId)) {
            localStore.update(template);
        } else {
            localStore.insert(template);
        }
        return template;
    }

    /**
     * Chooses the app-to-app delete step from the stored card status.
     */
    private SingleSource<TransitCard> handleApp2AppDeleteStatus(TransitCardTemplate localCard, String aid, TransitCard wpCard) {
        // The stored card replaces the in-memory card before branching, so every later step works
        // on the persisted status and order.
        localCard.setTransitCard(wpCard);
        ETransitCardStatus status = ETransitCardStatus.getEnum(wpCard.getCardStatus());
        // With status UNKNOWN, TSM "438" just reports UNKNOWN, while other TSMs wait and then
        // check remoteService.isEnabled through notifyDeletion.
        if (ETransitCardStatus.UNKNOWN.equals(status)) {
            return "438".equals(localCard.getTsmId()) ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) :
                    notifyDeletion(localCard);
        } else {
            // DELETING or DELETE_FAILED resumes through the abnormal delete order. Any other
            // status starts a fresh deletion that reads card info and uses the aid.
            return ETransitCardStatus.DELETING.equals(status) || ETransitCardStatus.DELETE_FAILED.equals(status) ?
                    app2appRetryDeleteCard(localCard) :
                    app2appStartDeleteCard(localCard, aid);
        }
    }

    /**
     * True only if the wearable update succeeded and the card is gone.
     */
    public static SingleSource<Boolean> checkUnknownCard(TransitCard wpCard, Boolean signed) {
        // Both conditions must hold: a false signed, or any status other than UNKNOWN, gives
        // false.
        if (signed) {
            if (ETransitCardStatus.UNKNOWN.getValue() == wpCard.getCardStatus()) {
                return AbstractSingle.just(true);
            }
        }
        return AbstractSingle.just(false);
    }

    /**
     * Clears or marks the card after an app-to-app deletion and syncs it to the wearable.
     */
    private SingleSource<Boolean> finishApp2AppDelete(TransitCardTemplate localCard, TransitCard wpCard) {
        // The status returned by the delete flow decides the record. UNKNOWN clears the card's id,
        // number, balance and order; any other status is stored as DELETE_FAILED.
        if (ETransitCardStatus.UNKNOWN.getValue() == wpCard.getCardStatus()) {
            wpCard.setCardId("");
            wpCard.setCardNumber("");
            wpCard.setBalance(-10000);
            wpCard.setTransitOrder(null);
        } else {
            wpCard.setCardStatus(ETransitCardStatus.DELETE_FAILED.getValue());
        }
        localCard.setTransitCard(wpCard);
        // The card is saved locally first and then sent through updateCardInfoWearable. The final
        // value is true only if that call returned true and the card was cleared to UNKNOWN.
        return updateLocalCard(localCard).flatMap(this::updateCardInfoWearable)
                .flatMap(aBoolean -> checkUnknownCard(wpCard, aBoolean));
    }

    /**
     * Retries an app-to-app deletion using the abnormal order.
     */
    private SingleSource<TransitCard> retryApp2AppDelete(TransitCardTemplate localCard, TransitCard tramCard) {
        localCard.setTransitCard(tramCard);
        // The order comes from the card returned by getAbnormalOrder, not from the local template.
        TransitOrder transitOrder = tramCard.getTransitOrder();
        WpLogger.logVerbose(TAG, "app2appRetryDeleteCard order:" + transitOrder);
        // An abnormal order without an order number has nothing to resume. TSM "438" is marked
        // UNKNOWN; other TSMs go through the delayed notifyDeletion check.
        if (TextUtils.isEmpty(transitOrder.getOrderNo())) {
            return "438".equals(localCard.getTsmId()) ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) :
                    notifyDeletion(localCard);
        } else {
            // The type is forced to DELETE_CARD so that deleteEseCard, reached later through
            // delete(), places a delete order and handleDeleteEseResult takes its delete-order
            // branches.
            transitOrder.setOrderType(ETransitOrderType.ORDER_TYPE_DELETE_CARD);
            tramCard.setTransitOrder(transitOrder);
            return delete(localCard);
        }
    }

    /**
     * Takes the order number from the payment and deletes the card.
     */
    private SingleSource<TransitCard> setOrderNoFromPayment(TransitOrder transitOrder, TransitCard transitCard, TransitCardTemplate localCard, TransitPaymentInfo paymentInfo) {
        // TSM "906" path: the order number comes from the prepared payment, not from an unbind
        // response.
        transitOrder.setOrderNo(paymentInfo.getOrderNo());
        transitCard.setTransitOrder(transitOrder);
        return delete(localCard);
    }

    /**
     * Uses the given string as order number and deletes the card if unbinding succeeded.
     */
    private SingleSource<TransitCard> setOrderNoAndDelete(TransitOrder transitOrder, String aid, TransitCard transitCard, TransitCardTemplate localCard, Boolean signed) {
        // For TSMs other than "906", the aid string itself becomes the order number once
        // unbindCard returns true. False fails with IllegalArgumentException.
        if (signed) {
            transitOrder.setOrderNo(aid);
            transitCard.setTransitOrder(transitOrder);
            return delete(localCard);
        }
        return AbstractSingle.error(new IllegalArgumentException());
    }

    /**
     * Creates a delete order from the card info and starts the deletion.
     */
    private SingleSource<TransitCard> startAppDeleteCard(TransitCard transitCard, TransitCardTemplate localCard, String aid, TransitCardInfo info) {
        // Number and balance are refreshed from card info before the new order is built. The order
        // carries only its DELETE_CARD type until an order number is filled in.
        transitCard.setCardNumber(info.getLogicNumber());
        transitCard.setBalance(info.getCardBalance());
        TransitOrder transitOrder = new TransitOrder();
        transitOrder.setOrderType(ETransitOrderType.ORDER_TYPE_DELETE_CARD);
        transitCard.setTransitOrder(transitOrder);
        // TSM "906" obtains the order number from preparePayment, called with the channel
        // constant, an empty TransitPrice and false. Every other TSM calls unbindCard with the
        // aid.
        return ("906".equals(localCard.getTsmId())) ?
                remoteService.preparePayment(localCard, ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY, new TransitPrice(), false)
                        .flatMap(paymentInfo -> setOrderNoFromPayment(transitOrder, transitCard, localCard, paymentInfo)) :
                remoteService.unbindCard(localCard, aid).flatMap(signed -> setOrderNoAndDelete(transitOrder, aid, transitCard, localCard, signed));
    }

    /**
     * True unless the order is still pending, failed, cancelled or refunded.
     */
    public static SingleSource<Boolean> isOrderFinished(ETransitOrderStatus orderStatus) {
        // True for any status outside this list, including null and ORDER_STATUS_COMPLETE. For
        // example, ORDER_STATUS_PAYMENT_COMPLETE gives true and ORDER_STATUS_REFUNDING gives
        // false.
        return AbstractSingle.just(!ETransitOrderStatus.ORDER_STATUS_INITIALIZED.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_PAYMENT_FAIL.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_CANCEL.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_REFUNDING.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_REFUND_COMPLETE.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_REFUND_PARTIAL.equals(orderStatus) &&
                !ETransitOrderStatus.ORDER_STATUS_REFUND_FAIL.equals(orderStatus));
    }

    /**
     * Resets the balance reminder and checks the delete APDU response code.
     */
    private SingleSource<TransitCard> handleDeleteResponse(TransitCardTemplate localCard, String responseCode) {
        // The balance reminder index for this instance goes back to 0 before the response is
        // checked, so it is reset even when the delete APDUs did not complete.
        TransitCardPreferences.getInstance().setBalanceReminderIndex(localCard.getInstanceId(), 0);
        // A completion code places the eSE delete order. Otherwise the card stays DELETING in
        // memory, a status that handleApp2AppDeleteStatus routes to a retry.
        if ("438".equals(localCard.getTsmId())) {
            return "0000".equals(responseCode) ? deleteEseCard(localCard) : updateProgress(localCard, ETransitCardStatus.DELETING);
        } else {
            return "EOF".equals(responseCode) ? deleteEseCard(localCard) : updateProgress(localCard, ETransitCardStatus.DELETING);
        }
    }

    /**
     * Clears the default card if needed, marks the card as deleting and runs the delete APDUs.
     */
    private SingleSource<TransitCard> deleteCardAfterCheck(TransitCard transitCard, TransitCardTemplate localCard, Boolean signed) {
        // signed is the result of updateSetting(aid, false) issued by delete().
        if (signed) {
            // If the default card setting holds this card's aid, it is cleared before deletion.
            if (CardPreferences.getDefaultCard().equals(transitCard.getAid())) {
                CardPreferences.setDefaultCard("", "");
            }
            // DELETING is persisted before any APDU is requested, so an interrupted deletion is
            // found as DELETING next time.
            transitCard.setCardStatus(ETransitCardStatus.DELETING.getValue());
            return updateLocalCardStatus(localCard).flatMap(localCard1 ->
                requestApdu(localCard1)).flatMap(responseCode -> handleDeleteResponse(localCard, responseCode));
        } else {
            return AbstractSingle.error(new ResponseHolder());
        }
    }

    /**
     * Marks the card as deleting and deletes it from the eSE, or returns it unchanged.
     */
    private SingleSource<TransitCard> processDeletingCard(TransitCard transitCard, TransitCardTemplate localCard, Boolean signed) {
        if (signed) {
            transitCard.setCardStatus(ETransitCardStatus.DELETING.getValue());
            // DELETING is saved and the eSE order placed only after linkCard returns true. A false
            // result emits the card unchanged instead of failing.
            return updateLocalCardStatus(localCard).flatMap(tramCard -> deleteEseCard(tramCard));
        }
        return AbstractSingle.just(transitCard);
    }

    /**
     * Clears the default card if needed and asks the server to delete the card.
     */
    private SingleSource<TransitCard> deleteCardWithAid(TransitCardTemplate localCard, String cardId, String aid, TransitCard transitCard, Boolean signed) {
        if (signed) {
            // The comparison uses the aid of the template's own card, not that of the transitCard
            // argument.
            if (CardPreferences.getDefaultCard().equals(localCard.getTransitCard().getAid())) {
                CardPreferences.setDefaultCard("", "");
            }
            // linkCard with the caller's card id and aid is the server step, and its boolean
            // decides whether the local deletion goes on.
            return remoteService.linkCard(localCard, cardId, aid).flatMap(signed1 -> processDeletingCard(transitCard, localCard, signed1));
        } else {
            return AbstractSingle.error(new ResponseHolder());
        }
    }

    /**
     * Stores the balance and deletes the card.
     */
    private SingleSource<TransitCard> deleteCardWithInfo(TransitCard transitCard, TransitCardTemplate localCard, String cardId, String aid, TransitCardInfo cardInfo) {
        // The balance comes from the card info fetched in deleteCard with argument 4.
        transitCard.setBalance(cardInfo.getCardBalance());
        // Only TSM "303" takes the settings-then-linkCard path. Every other TSM calls delete(),
        // which performs its own settings update and APDU rounds.
        return "303".equals(localCard.getTsmId()) ? PayServiceClient.getInstance().updateSetting(localCard.getTransitCard().getAid(), false)
                .flatMap(signed -> deleteCardWithAid(localCard, cardId, aid, transitCard, signed)) : delete(localCard);
    }

    /**
     * Finishes the eSE deletion depending on the order type and TSM.
     */
    private SingleSource<TransitCard> handleDeleteEseResult(ETransitOrderType orderType, String serverId, TransitCardTemplate localCard, Boolean signed) {
        // signed is the result of placeOrder with action "DELETE".
        if (signed) {
            // Only a DELETE_CARD order under TSM "303" or "906" waits for a delayed server
            // confirmation (syncDeletion or notifyDeletion). Any other combination, such as a
            // SHIFT_OUT order or TSM "438", ends with UNKNOWN straight away.
            if (ETransitOrderType.ORDER_TYPE_DELETE_CARD.equals(orderType)) {
                if ("303".equals(serverId)) {
                    return syncDeletion(localCard);
                } else if ("906".equals(serverId)) {
                    return notifyDeletion(localCard);
                }
            }
            return updateProgress(localCard, ETransitCardStatus.UNKNOWN);
        } else {
            return AbstractSingle.error(new ResponseHolder());
        }
    }

    /**
     * Checks the enroll APDU response code.
     */
    private SingleSource<TransitCard> handleEnrollResponse(TransitCardTemplate localCard, String responseCode) {
        // Success provisions the card from a fresh template fetch. Anything else leaves it
        // CREATING in memory.
        if ("438".equals(localCard.getTsmId())) {
            return "0000".equals(responseCode) ? provisionCard(localCard) : updateProgress(localCard, ETransitCardStatus.CREATING);
        } else {
            return "EOF".equals(responseCode) ? provisionCard(localCard) : updateProgress(localCard, ETransitCardStatus.CREATING);
        }
    }

    /**
     * Keeps exchanging APDUs until "EOF" is returned.
     */
    private SingleSource<String> handleExchangeResult(TransitCardTemplate localCard, String responseCode) {
        // Each code other than "EOF" is passed back into exchangeApdu as the next input, so the
        // chain recurses once per round trip until "EOF" arrives.
        return "EOF".equals(responseCode) ? AbstractSingle.just(responseCode) : exchangeApdu(localCard, responseCode);
    }

    /**
     * Loads city info for multi-city cards that are not unknown.
     */
    private ObservableSource<TransitCardTemplate> syncTemplateIfNeeded(TransitCardTemplate localCard) {
        // UNKNOWN cards and cards that are not multi-city pass through untouched. Others are
        // replaced by the city-info template only if that template has a non-empty instance id.
        return (ETransitCardStatus.UNKNOWN.getValue() == localCard.getTransitCard().getCardStatus()) ||
                !TransitCardUtils.isMultiCityCard(localCard.getTsmId(), localCard.getInstanceId()) ?
                Observable2.just(localCard) :
                getCityInfo(localCard, "").map(newCard -> pickTemplateWithInstance(localCard, newCard)).toObservable();
    }

    private SingleSource<List<TransitCardTemplate>> syncTemplates(List<TransitCardTemplate> localCards) {
        // concatMap handles the templates one at a time in list order, then gathers them back into
        // a list.
        return Observable2.fromIterable(localCards).concatMap(this::syncTemplateIfNeeded).toList();
    }

    /**
     * Loads city info for transfer cards with a multi-city aid.
     */
    private ObservableSource<TransferCard> syncTransferCard(TransferCard oldCard) {
        // Only transfer cards with a multi-city aid are reloaded. The reloaded card is kept only
        // if it has a non-empty aid.
        return !TransitCardUtils.isMultiCityAid(oldCard.getAid()) ?
                Observable2.just(oldCard) :
                getCloudCityInfo(oldCard).map(newCard -> pickTransferCardWithAid(oldCard, newCard)).toObservable();
    }

    private SingleSource<List<TransferCard>> syncTransferCards(List<TransferCard> oldCards) {
        return Observable2.fromIterable(oldCards).concatMap(this::syncTransferCard).toList();
    }

    /**
     * Applies the matching abnormal order and the resulting failure status to the template's card.
     */
    private ObservableSource<TransitCardTemplate> matchCloudCards(List signedCards, TransitCardTemplate localCard) {
        int ret;
        TransitCard transitCard = localCard.getTransitCard();
        Iterator iterator = signedCards.iterator();
        // The status starts as the template's current one, so a matching cloud card whose order
        // has no type leaves that status in place.
        ret = transitCard.getCardStatus();
        while (true) {
            if (iterator.hasNext()) {
                TransitCard card = (TransitCard) iterator.next();
                TransitOrder transitOrder = card.getTransitOrder();
                int ret2 = ret;
                // The order type maps to a failure status: issue, issue-and-top-up and shift-in
                // give CREATE_FAILED; top-up gives RECHARGE_FAILED; shift-out and delete give
                // DELETE_FAILED. Other types keep the current status.
                if (!(transitOrder == null || transitOrder.getOrderType() == null)) {
                    switch (transitOrder.getOrderType()) {
                        case ORDER_TYPE_ISSUE_CARD:
                        case ORDER_TYPE_ISSUE_AND_TOPUP:
                        case ORDER_TYPE_SHIFT_IN:
                            ret2 = ETransitCardStatus.CREATE_FAILED.getValue();
                            break;
                        case ORDER_TYPE_TOPUP:
                            ret2 = ETransitCardStatus.RECHARGE_FAILED.getValue();
                            break;
                        case ORDER_TYPE_SHIFT_OUT:
                        case ORDER_TYPE_DELETE_CARD:
                            ret2 = ETransitCardStatus.DELETE_FAILED.getValue();
                            break;
                    }
                }
                // An exact aid match ends the scan. For a multi-city template, the first cloud
                // card with a multi-city aid also ends it, so later entries are not examined.
                if (TextUtils.equals(transitCard.getAid(), card.getAid())) {
                    transitCard.setTransitOrder(transitOrder);
                    transitCard.setCardStatus(ret2);
                    break;
                } else if (TransitCardUtils.isMultiCityAid(card.getAid()) && TransitCardUtils.isMultiCityCard(localCard.getTsmId(), localCard.getInstanceId())) {
                    transitCard.setTransitOrder(transitOrder);
                    // A multi-city template still UNKNOWN takes the cloud card's aid and city
                    // code, then reloads city info. The reloaded template wins only with a
                    // non-empty instance id; otherwise the locally updated one is emitted.
                    if (ETransitCardStatus.UNKNOWN.getValue() == transitCard.getCardStatus()) {
                        transitCard.setCardStatus(ret2);
                        transitCard.setCityCode(card.getCityCode());
                        transitCard.setAid(card.getAid());
                        return getCityInfo(localCard, "").map(newCard -> pickUpdatedTemplate(localCard, newCard)).toObservable();
                    }
                    transitCard.setCardStatus(ret2);
                    break;
                }
            } else {
                break;
            }
        }
        // Without a match, the template is emitted with its card untouched.
        return Observable2.just(localCard);
    }

    private SingleSource<List<TransitCardTemplate>> matchAllTemplates(List<TransitCardTemplate> localCards, List localCardList) {
        // Each template is matched against the whole abnormal-order list.
        return Observable2.fromIterable(localCards).concatMap(card -> matchCloudCards(localCardList, card)).toList();
    }

    private SingleSource<List<TransitCardTemplate>> matchAbnormalOrders(List localCards) {
        // All abnormal orders are fetched once and shared by every template in the list.
        return getAllAbnormalOrder().flatMap(signedCards -> matchAllTemplates(localCards, signedCards));
    }

    /**
     * Places the create order and enrolls the card if the order check passed.
     */
    private SingleSource<TransitCard> requestIssueCard(TransitCard localCard, ETransitOrderType orderType, int ret, TransitCardTemplate newCard, Boolean signed) {
        // signed comes from checkOrderStatus. False fails with ServerError before any order is
        // placed.
        if (!signed) {
            ResponseJs responseJs = new ResponseJs();
            return AbstractSingle.error(new ServerError(responseJs));
        } else {
            // placeOrder receives the aid, the captured order type, action "CREATE" and the TSM
            // type from getTsmType. True continues into enroll.
            return remoteService.placeOrder(localCard.getAid(), orderType, "CREATE", ret).flatMap(signed1 -> retryEnrollIfSuccess(newCard, signed1));
        }
    }

    private SingleSource<TransitCard> handleNotifyDeletion(TransitCardTemplate localCard, Boolean bitmap) {
        // True marks UNKNOWN without saving. False fails with IllegalArgumentException.
        return bitmap ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) : AbstractSingle.error(new IllegalArgumentException());
    }

    private SingleSource<TransitCard> notifyDeletionAfterDelay(TransitCardTemplate localCard, Long aVoid) {
        // Runs once the startTimeout delay has fired. The timer value itself is ignored.
        return remoteService.isEnabled(localCard).flatMap(bitmap -> handleNotifyDeletion(localCard, bitmap));
    }

    private SingleSource<String> setCardNumberAndRequest(TransitCard localCard, TransitCardTemplate transitCard, String responseCode) {
        // The string from remoteService.getOrderDetail is stored as the card number before the
        // APDUs are requested.
        localCard.setCardNumber(responseCode);
        return requestApdu(transitCard);
    }

    private SingleSource<TransitCard> handleActivation(TransitCardTemplate localCard, Boolean isActive) {
        // The renameCard result chooses CREATED or ACTIVATING. Neither status is saved here.
        return isActive ? updateProgress(localCard, ETransitCardStatus.CREATED) :
                updateProgress(localCard, ETransitCardStatus.ACTIVATING);
    }

    /**
     * Stores card number and balance and activates the card on the server.
     */
    private SingleSource<TransitCard> provisionWithInfo(TransitCardTemplate newCard, TransitCard localCard, TransitCard transitCard1, TransitCardInfo cardInfo) {
        String number;
        // TSM "303" keeps the number from the fetched template's card; other TSMs use the logic
        // number from card info.
        if ("303".equals(newCard.getTsmId())) {
            number = localCard.getCardNumber();
        } else {
            number = cardInfo.getLogicNumber();
        }
        transitCard1.setCardNumber(number);
        transitCard1.setBalance(cardInfo.getCardBalance());
        // The chosen number is sent with renameCard, and its boolean decides the activation
        // status.
        return remoteService.renameCard(newCard, number).flatMap(signed -> handleActivation(newCard, signed));
    }

    /**
     * Finds the fetched template for the local card and provisions it.
     */
    private SingleSource<TransitCard> provisionFromList(TransitCardTemplate localCard, List<TransitCardTemplate> transitCards) {
        // The first fetched template with the same instance id decides the result.
        Iterator iterator = transitCards.iterator();
        while (true) {
            if (iterator.hasNext()) {
                TransitCardTemplate template = (TransitCardTemplate) iterator.next();
                if (TextUtils.equals(template.getInstanceId(), localCard.getInstanceId())) {
                    TransitCard cloudCard = template.getTransitCard();
                    // A card already CREATED in the fetched list only needs the local card marked
                    // CREATED.
                    if (ETransitCardStatus.CREATED.getValue() == cloudCard.getCardStatus()) {
                        WpLogger.logVerbose(TAG, "provisionCard, card: " + cloudCard);
                        return updateProgress(localCard, ETransitCardStatus.CREATED);
                    }
                    TransitCard transitCard1 = localCard.getTransitCard();
                    // Without a local card there is nothing to fill in, so the card is reported as
                    // CREATING.
                    if (transitCard1 == null) {
                        WpLogger.logDebug(TAG, "provisionCard, transitCard is null");
                        return updateProgress(localCard, ETransitCardStatus.CREATING);
                    }
                    // The cloud card id is copied onto the local card before card info is read
                    // with argument 6.
                    transitCard1.setCardId(cloudCard.getCardId());
                    WpLogger.logVerbose(TAG, "provisionCard transitCard: " + transitCard1);
                    return getCardInfo(localCard, 6).flatMap(cardInfo -> provisionWithInfo(localCard, cloudCard, transitCard1, cardInfo));
                }
            } else {
                break;
            }
        }
        // No fetched template with this instance id fails with NoSuchElementException.
        return AbstractSingle.error(new NoSuchElementException());
    }

    private SingleSource<String> handleApduResponse(TransitCardTemplate localCard, TransitOrder transitOrder, String responseCode) {
        // TSM "438" ends with one getOrderReceipt call whose code is returned as it is. Other TSMs
        // return at once on "EOF" or start the exchangeApdu loop with the code.
        return "438".equals(localCard.getTsmId()) ? remoteService.getOrderReceipt(localCard, transitOrder, responseCode) :
                "EOF".equals(responseCode) ? AbstractSingle.just(responseCode) : exchangeApdu(localCard, responseCode);
    }

    private SingleSource<TransitCard> retryBackUpWithOrder(TransitCardTemplate localCard, TransitCard transitCard) {
        // Without an order number there is no shift-out to resume, so the card is marked UNKNOWN.
        // With one, backUpCard runs the normal delete flow.
        TransitOrder order = transitCard.getTransitOrder();
        WpLogger.logVerbose(TAG, "retryBackUpCard: " + order);
        return TextUtils.isEmpty(order.getOrderNo()) ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) :
                backUpCard(localCard);
    }

    /**
     * Clears the default card if needed, marks the card as deleting and deletes it from the eSE.
     */
    private SingleSource<TransitCard> deleteAfterAidCheck(TransitCardTemplate localCard, TransitCard cloudCard, Boolean signed) {
        // signed is updateSetting(aid, false) from retryDeleteCard. Unlike deleteCardAfterCheck,
        // no APDUs are requested: the eSE delete order follows the DELETING save directly.
        if (signed) {
            if (CardPreferences.getDefaultCard().equals(localCard.getTransitCard().getAid())) {
                CardPreferences.setDefaultCard("", "");
            }
            cloudCard.setCardStatus(ETransitCardStatus.DELETING.getValue());
            return updateLocalCardStatus(localCard).flatMap(cloudCard1 -> deleteEseCard(cloudCard1));
        }
        return AbstractSingle.error(new ResponseHolder());
    }

    private SingleSource<TransitCard> retryDeleteWithOrder(TransitCardTemplate localCard, TransitCard tramCard) {
        // An empty order number marks UNKNOWN; otherwise delete() reruns the full deletion.
        TransitOrder order = tramCard.getTransitOrder();
        WpLogger.logVerbose(TAG, "retryDeleteCard: " + order);
        return TextUtils.isEmpty(order.getOrderNo()) ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) :
                delete(localCard);
    }

    private SingleSource<TransitCard> restoreStatus(TransitCardTemplate localCard, TransitCard restored) {
        // The status left by the eSE deletion is copied onto the template's card, then the card is
        // issued again with the order check skipped.
        localCard.getTransitCard().setCardStatus(restored.getCardStatus());
        return issueCard(localCard, true);
    }

    /**
     * Continues an unfinished download depending on the abnormal order status.
     */
    private SingleSource<TransitCard> retryDownloadWithOrder(TransitCardTemplate localCard, TransitCard cloudCard) {
        TransitOrder tramOrder = cloudCard.getTransitOrder();
        // No order number on the abnormal order leads straight to provisioning.
        if (TextUtils.isEmpty(tramOrder.getOrderNo())) {
            return provisionCard(localCard);
        }

        WpLogger.logVerbose(TAG, "retryDownloadCard: " + tramOrder);
        ETransitOrderStatus orderStatus = tramOrder.getOrderStatus();
        // A null status fails with IllegalArgumentException before the switch.
        if (orderStatus == null) {
            WpLogger.logDebug(TAG, "retryDownloadCard, order status is null");
            return AbstractSingle.error(new IllegalArgumentException());
        }

        switch (orderStatus) {
            case ORDER_STATUS_INITIALIZED:
                // From INITIALIZED, only a SHIFT_IN order is re-issued with the order check
                // skipped; other types go through checkOrderStatus first.
                return issueCard(localCard, ETransitOrderType.ORDER_TYPE_SHIFT_IN.equals(tramOrder.getOrderType()));

            case ORDER_STATUS_PAYMENT_PROGRESS:
                // A payment still in progress only marks the card CREATING in memory.
                return updateProgress(localCard, ETransitCardStatus.CREATING);

            case ORDER_STATUS_SHIFTIN_FAIL:
            case ORDER_STATUS_PAYMENT_COMPLETE:
            case ORDER_STATUS_PERSO_FAIL:
                // The payment is done or personalization failed, so the card is re-issued with the
                // order check skipped.
                return issueCard(localCard, true);

            case ORDER_STATUS_IN_PROGRESS:
            case ORDER_STATUS_IN_PROGRESS_FAIL:
                // For TSM "438", a cloud card still CREATING resumes enrollment, while any other
                // status re-issues with the order check. Other TSMs first delete the eSE card,
                // copy its resulting status and then re-issue.
                return "438".equals(localCard.getTsmId()) ?
                        ETransitCardStatus.CREATING.getValue() == cloudCard.getCardStatus() ?
                                enroll(localCard) :
                                issueCard(localCard, false) :
                        deleteEseCard(localCard).flatMap(restored -> restoreStatus(localCard, restored));

            case ORDER_STATUS_PAYMENT_FAIL:
            case ORDER_STATUS_REFUNDING:
            case ORDER_STATUS_REFUND_FAIL:
            case ORDER_STATUS_REFUND_COMPLETE:
            case ORDER_STATUS_CANCEL:
                // For failed, refunded or cancelled payments, TSM "303" only marks UNKNOWN, and
                // other TSMs delete the card from the eSE.
                return "303".equals(localCard.getTsmId()) ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) :
                        deleteEseCard(localCard);

            case ORDER_STATUS_TOPUP_FAIL:
            case ORDER_STATUS_TOPUP_NOTSURE:
            case ORDER_STATUS_PERSO_COMPLETE:
                // After a failed or uncertain top-up, or completed personalization, the top-up
                // resumes without re-checking the order.
                return topUpCard(localCard, true);

            case ORDER_STATUS_REFUND_PARTIAL:
            case ORDER_STATUS_COMPLETE:
                // Completed or partly refunded orders go straight to provisioning.
                return provisionCard(localCard);

            default:
                // Any status not listed above fails with IllegalArgumentException.
                return AbstractSingle.error(new IllegalArgumentException());
        }
    }

    private SingleSource<TransitCard> retryTopUpWithOrder(TransitCardTemplate localCard, TransitCard transitCard) {
        TransitOrder order = transitCard.getTransitOrder();
        // No order number means no top-up is pending, so the card goes back to CREATED.
        if (TextUtils.isEmpty(order.getOrderNo())) {
            return updateProgress(localCard, ETransitCardStatus.CREATED);
        }

        WpLogger.logVerbose(TAG, "retryTopUpCard: " + order);
        ETransitOrderStatus orderStatus = order.getOrderStatus();
        if (orderStatus == null) {
            WpLogger.logDebug(TAG, "retryTopUpCard, order status is null");
            return AbstractSingle.error(new IllegalArgumentException());
        }
        // Only an INITIALIZED order is re-checked with the server. Every other status skips the
        // check; for example, PAYMENT_COMPLETE goes straight to the APDU step.
        return topUpCard(localCard, !ETransitOrderStatus.ORDER_STATUS_INITIALIZED.equals(orderStatus));
    }

    /**
     * Attaches the matching cloud transfer card to the template.
     */
    public static ObservableSource<TransitCardTemplate> attachTransferCards(List<TransferCard> transferCards, TransitCardTemplate localCard) {
        TransferCard nextCard;
        TransitCard transitCard = localCard.getTransitCard();
        // The loop does not stop on a match, so the last matching transfer card in the list is the
        // one left on the template.
        Iterator findTemplate = transferCards.iterator();
        while (true) {
            if (!findTemplate.hasNext()) {
                break;
            }
            nextCard = (TransferCard) findTemplate.next();
            // A multi-city transfer card is never compared by aid. It is attached to any
            // multi-city template, without copying name or image, and skipped for all other
            // templates.
            if (TransitCardUtils.isMultiCityAid(nextCard.getAid())) {
                if (!TransitCardUtils.isMultiCityCard(localCard.getTsmId(), localCard.getInstanceId())) {
                    continue;
                }
                localCard.setTransferCard(nextCard);
                continue;
            }

            // On an exact aid match, the local card's name and image are copied onto the transfer
            // card before it is attached.
            if (TextUtils.equals(transitCard.getAid(), nextCard.getAid())) {
                nextCard.setCardName(transitCard.getCardName());
                nextCard.setImageUrl(transitCard.getImageUrl());
                localCard.setTransferCard(nextCard);
            }
        }
        return Observable2.just(localCard);
    }

    public static SingleSource<List<TransitCardTemplate>> attachCloudCards(List<TransitCardTemplate> localCards, List<TransferCard> transferCards) {
        // Each template is matched against the full transfer card list.
        return Observable2.fromIterable(localCards).concatMap(card -> attachTransferCards(transferCards, card)).toList();
    }

    /**
     * Attach cloud cards and local cards.
     *
     * @param localCards local cards
     * @return Single
     */
    private SingleSource<List<TransitCardTemplate>> fetchAndAttachCloud(List<TransitCardTemplate> localCards) {
        // Transfer cards are fetched and city-synced once, then attached to every template.
        return fetchCloudCards().flatMap(cloudCards -> attachCloudCards(localCards, cloudCards));
    }

    private SingleSource<TransitCard> handleUnknownStatus(TransitCardTemplate localCard, Boolean signed) {
        // True marks UNKNOWN without saving. False fails with IllegalArgumentException.
        return signed ? updateProgress(localCard, ETransitCardStatus.UNKNOWN) : AbstractSingle.error(new IllegalArgumentException());
    }

    private SingleSource<TransitCard> syncDeletionAfterDelay(TransitCardTemplate localCard, Long aVoid) {
        // Runs once the startTimeout delay has fired and asks remoteService.isDeletionSynced.
        return remoteService.isDeletionSynced(localCard).flatMap(signed -> handleUnknownStatus(localCard, signed));
    }

    public AbstractSingle<List<TransitCardTemplate>> getLocalCards() {
        WpLogger.logVerbose(TAG, "getLocalCards");
        // Loading runs on the io scheduler.
        return localStore.loadAll().subscribeOn(Schedulers.io());
    }

    public final AbstractSingle<TransitOrderInfo> getOrderDetail(TransitCardTemplate transitCardTemplate, String orderNo) {
        WpLogger.logVerbose(TAG, "getOrderDetail");
        return remoteService.getOrderInfo(transitCardTemplate, orderNo);
    }

    public AbstractSingle<List<String>> getSignatureList(TransitCardTemplate transitCardTemplate) {
        WpLogger.logVerbose(TAG, "getSignatureList");
        return remoteService.getOrderIds(transitCardTemplate);
    }

    public AbstractSingle<List<TransitCardTemplate>> initCards() {
        WpLogger.logVerbose(TAG, "initCards");
        // Templates are fetched with city sync, then each is given its matching abnormal order and
        // failure status.
        return fetchCards().flatMap(this::matchAbnormalOrders);
    }

    /**
     * Marks the card as creating, saves it and places the create order.
     */
    public AbstractSingle<TransitCard> issueCard(TransitCardTemplate localCard, boolean orderDetail) {
        WpLogger.logVerbose(TAG, "issueCard");
        TransitCard transitCard = localCard.getTransitCard();
        // The order type and TSM type are captured up front for the create order placed at the end
        // of the chain.
        ETransitOrderType orderType = transitCard.getTransitOrder().getOrderType();
        int ret = TransitCardUtils.getTsmType(localCard.getTsmId());
        // CREATING is saved before the order check, so a failed check still leaves a stored
        // CREATING card.
        transitCard.setCardStatus(ETransitCardStatus.CREATING.getValue());
        // The saved template is not used further. checkOrderAfterIssue only runs checkOrderStatus
        // with orderDetail as the skip flag.
        return updateLocalCard(localCard).flatMap(ret2 -> checkOrderAfterIssue(localCard, orderDetail, ret2))
                .flatMap(signed -> requestIssueCard(transitCard, orderType, ret, localCard, signed));
    }

    public final AbstractSingle<TransitCard> notifyDeletion(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "notifyDeletion");
        // Waits 8 seconds, then checks remoteService.isEnabled: true marks UNKNOWN and false
        // fails.
        return startTimeout().flatMap(aVoid -> notifyDeletionAfterDelay(localCard, aVoid));
    }

    /**
     * Fetches the card number first if it is still missing, then requests the APDUs.
     */
    public final AbstractSingle<String> processApdu(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "processApdu");
        TransitCard localCard2 = localCard.getTransitCard();
        TransitOrder orderInfo = localCard2.getTransitOrder();
        // Only TSM "438" may need the card number first; other TSMs request APDUs directly.
        if (!"438".equals(localCard.getTsmId())) {
            return requestApdu(localCard);
        }
        // A known number together with CREATING, RECHARGING or RECHARGE_FAILED requests APDUs
        // directly. Otherwise, for example an empty number while CREATING, the number is fetched
        // from getOrderDetail first.
        return !TextUtils.isEmpty(localCard2.getCardNumber()) &&
                (ETransitCardStatus.CREATING.getValue() == localCard2.getCardStatus() ||
                        ETransitCardStatus.RECHARGING.getValue() == localCard2.getCardStatus() ||
                        ETransitCardStatus.RECHARGE_FAILED.getValue() == localCard2.getCardStatus()) ? requestApdu(localCard)
                : remoteService.getOrderDetail(orderInfo, localCard.getTsmId()).flatMap(aVoid -> setCardNumberAndRequest(localCard2, localCard, aVoid));
    }

    public final AbstractSingle<TransitCard> provisionCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "provisionCard");
        // A fresh template list is fetched so provisioning compares against the server's current
        // view.
        return fetchCards().flatMap(cards -> provisionFromList(localCard, cards));
    }

    public final AbstractSingle<String> requestApdu(TransitCardTemplate transitCardTemplate) {
        WpLogger.logVerbose(TAG, "requestApdu");
        TransitCard transitCard = transitCardTemplate.getTransitCard();
        TransitOrder transitOrder = transitCard.getTransitOrder();
        // The APDU rounds start with remoteService.refundOrder for the card's order, and its code
        // drives the TSM-specific continuation.
        return remoteService.refundOrder(transitCardTemplate, transitOrder)
                .flatMap(responseCode -> handleApduResponse(transitCardTemplate, transitOrder, responseCode));
    }

    public AbstractSingle<TransitCard> restoreCard(TransitCardTemplate transitCardTemplate) {
        WpLogger.logVerbose(TAG, "restoreCard");
        // Restoring re-issues the card with the order check skipped.
        return issueCard(transitCardTemplate, true);
    }

    public AbstractSingle<TransitCard> retryBackUpCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "retryBackUpCard");
        // Looks up the abnormal shift-out order, then resumes or marks UNKNOWN.
        return getAbnormalOrder(localCard, ETransitOrderType.ORDER_TYPE_SHIFT_OUT)
                .flatMap(signed -> retryBackUpWithOrder(localCard, signed));
    }

    public AbstractSingle<TransitCard> retryDeleteCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "retryDeleteCard");
        // TSM "303" skips the abnormal-order lookup and reruns the settings update and eSE
        // deletion directly.
        if ("303".equals(localCard.getTsmId())) {
            TransitCard transitCard = localCard.getTransitCard();
            return PayServiceClient.getInstance().updateSetting(localCard.getTransitCard().getAid(), false).flatMap((aBoolean -> deleteAfterAidCheck(localCard, transitCard, aBoolean)));
        }
        return getAbnormalOrder(localCard, ETransitOrderType.ORDER_TYPE_DELETE_CARD)
                .flatMap(transitCard -> retryDeleteWithOrder(localCard, transitCard));
    }

    /**
     * Retry a card with ETransitOrderType.
     */
    public final AbstractSingle<TransitCard> retryDownloadCard(TransitCardTemplate localCard, ETransitOrderType orderType) {
        WpLogger.logVerbose(TAG, "retryDownloadCard");
        // The caller's order type selects which abnormal order is fetched; its status then picks
        // the resume step.
        return getAbnormalOrder(localCard, orderType).flatMap(signed -> retryDownloadWithOrder(localCard, signed));
    }

    public AbstractSingle<TransitCard> retryIssueCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "retryIssueCard");
        return retryDownloadCard(localCard, ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP);
    }

    public AbstractSingle<TransitCard> retryRestoreCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "retryRestoreCard");
        return retryDownloadCard(localCard, ETransitOrderType.ORDER_TYPE_SHIFT_IN);
    }

    public AbstractSingle<TransitCard> retryTopUpCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "retryTopUpCard");
        return getAbnormalOrder(localCard, ETransitOrderType.ORDER_TYPE_TOPUP).flatMap(transitCard -> retryTopUpWithOrder(localCard, transitCard));
    }

    public AbstractSingle<List<TransitCardTemplate>> syncCards() {
        WpLogger.logVerbose(TAG, "syncCards");
        // Templates are fetched with city sync, then transfer cards are attached to them.
        return fetchCards().flatMap(this::fetchAndAttachCloud);
    }

    public final AbstractSingle<TransitCard> syncDeletion(TransitCardTemplate transitCardTemplate) {
        WpLogger.logVerbose(TAG, "syncDeletion");
        // Waits 8 seconds, then checks remoteService.isDeletionSynced: true marks UNKNOWN and
        // false fails.
        return startTimeout().flatMap(aVoid -> syncDeletionAfterDelay(transitCardTemplate, aVoid));
    }

    /**
     * Loads the order detail, adds the top-up amount and saves the card.
     */
    public final AbstractSingle<TransitCard> topUp(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "topUp");
        TransitCard transitCard = localCard.getTransitCard();
        TransitOrder transitOrder = transitCard.getTransitOrder();
        // The order detail supplies the top-up amount. The saved template is then reduced to its
        // card.
        return getOrderDetail(localCard, transitOrder.getOrderNo()).flatMap(
                transitOrderInfo -> finishTopUp(transitCard, localCard, transitOrderInfo))
                .map(TransitCardManager2::extractTransitCard);
    }

    public AbstractSingle<TransitCard> topUpCard(TransitCardTemplate localCard, boolean skipOrderStatusCheck) {
        WpLogger.logVerbose(TAG, "topUpCard");
        // The order check runs first unless skipped, and only a true result leads to APDUs.
        return checkOrderStatus(localCard, skipOrderStatusCheck).flatMap(signed -> handleTopUpCheck(localCard, signed));
    }

    public AbstractSingle<Boolean> updateCardInfoWearable(TransitCardTemplate template) {
        WpLogger.logVerbose(TAG, "updateCardInfoWearable");
        return remoteService.checkCardActive(template);
    }

    public AbstractSingle<TransitCardTemplate> updateLocalCard(TransitCardTemplate localCard) {
        TransitCard transitCard = localCard.getTransitCard();
        // A template without a card fails before any store access.
        if (transitCard == null) {
            return AbstractSingle.error(new IllegalArgumentException());
        }
        WpLogger.logVerbose(TAG, "updateLocalCard: " + transitCard);
        // The template id is the store key, and saveLocalTemplate chooses update or insert based
        // on it.
        String templateId = transitCard.getTemplateId();
        return AbstractSingle.fromCallable(() -> saveLocalTemplate(templateId, localCard)).subscribeOn(Schedulers.io());
    }

    public AbstractSingle<TransitCardTemplate> updateLocalCardInfo(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "updateLocalCardInfo: " + localCard);
        return AbstractSingle.fromCallable(() -> saveLocalCardInfo(localCard)).subscribeOn(Schedulers.io());
    }

    public AbstractSingle<TransitCardTemplate> updateLocalCardStatus(TransitCardTemplate localCard) {
        TransitCard transitCard = localCard.getTransitCard();
        if (transitCard == null) {
            return AbstractSingle.error(new IllegalArgumentException());
        } else {
            WpLogger.logVerbose(TAG, "updateLocalCardStatus: " + ETransitCardStatus.getEnum(transitCard.getCardStatus()).name());
            // Saves only the status through updateCardStatus, on the io scheduler.
            return AbstractSingle.fromCallable(() -> saveLocalCardStatus(localCard)).subscribeOn(Schedulers.io());
        }
    }

    public AbstractSingle<List<TransitCardTemplate>> updateLocalCards(List<TransitCardTemplate> localCards) {
        WpLogger.logVerbose(TAG, "updateLocalCards");
        // Writes the whole list in one updateAll call on the io scheduler.
        return AbstractSingle.fromCallable(() -> saveLocalCards(localCards)).subscribeOn(Schedulers.io());
    }

    /**
     * Sets the given status on the card and emits the card.
     */
    public final AbstractSingle<TransitCard> updateProgress(TransitCardTemplate localCard, ETransitCardStatus status) {
        WpLogger.logVerbose(TAG, "updateProgress: " + status.getName());
        TransitCard transitCard = localCard.getTransitCard();
        // The card is changed in place without saving, so callers that need the status stored must
        // call updateLocalCard or updateLocalCardStatus themselves.
        transitCard.setCardStatus(status.getValue());
        return AbstractSingle.just(transitCard);
    }

    /**
     * Delete card recv aid.
     *
     * @param transitCD TransitCardTemplate
     * @return Single, TransitCard
     */
    public AbstractSingle<TransitCard> app2appDeleteCard(TransitCardTemplate transitCD, String aid) {
        WpLogger.logVerbose(TAG, "app2appDeleteCard");
        // The stored card, not the in-memory one, decides which deletion branch runs.
        return getLocalCard(transitCD).flatMap(wpCard -> handleApp2AppDeleteStatus(transitCD, aid, wpCard));
    }

    public AbstractSingle<Boolean> app2appDeleteCardResult(TransitCardTemplate transitCAID, String aid) {
        WpLogger.logVerbose(TAG, "app2appDeleteCardResult");
        // Runs the whole app-to-app deletion, records its outcome, and emits true only for a card
        // cleared to UNKNOWN whose update call returned true.
        return app2appDeleteCard(transitCAID, aid).flatMap(tramCard -> finishApp2AppDelete(transitCAID, tramCard));
    }

    public AbstractSingle<TransitCard> app2appRetryDeleteCard(TransitCardTemplate transitCD) {
        WpLogger.logVerbose(TAG, "app2appRetryDeleteCard");
        // Looks up the abnormal delete order, then resumes the deletion or settles the card.
        return getAbnormalOrder(transitCD, ETransitOrderType.ORDER_TYPE_DELETE_CARD).flatMap(tramCard -> retryApp2AppDelete(transitCD, tramCard));
    }

    public AbstractSingle<TransitCard> app2appStartDeleteCard(TransitCardTemplate transitCD, String envDevId) {
        WpLogger.logVerbose(TAG, "app2appStartDeleteCard");
        TransitCard transitCard = transitCD.getTransitCard();
        // Card info is read with argument 6 before the delete order is created. The second
        // argument is passed on as the aid.
        return getCardInfo(transitCD, 6).flatMap(cardInfo -> startAppDeleteCard(transitCard, transitCD, envDevId, cardInfo));
    }

    public AbstractSingle<Boolean> appSignCheck(TransitCardTemplate template, Map map) {
        WpLogger.logVerbose(TAG, "appSignCheck");
        return remoteService.updateCardSettings(template, map);
    }

    public AbstractSingle<TransitCard> backUpCard(TransitCardTemplate envDevId) {
        WpLogger.logVerbose(TAG, "backUpCard");
        // Backup uses the same flow as delete().
        return delete(envDevId);
    }

    /**
     * Emits true right away when the check is skipped, else asks the server for the order status.
     */
    public final AbstractSingle<Boolean> checkOrderStatus(TransitCardTemplate localCard, boolean skipOrderStatusCheck) {
        WpLogger.logVerbose(TAG, "checkOrderStatus");
        // When not skipped, the server order status goes through isOrderFinished; for example,
        // INITIALIZED gives false.
        return skipOrderStatusCheck ? AbstractSingle.just(true) : remoteService.getOrderStatus(localCard).flatMap(TransitCardManager2::isOrderFinished);
    }

    public final AbstractSingle<TransitCard> delete(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "delete");
        TransitCard transitCard = localCard.getTransitCard();
        // updateSetting(aid, false) must return true before any local change or APDU request.
        return PayServiceClient.getInstance().updateSetting(transitCard.getAid(), false).flatMap(signed -> deleteCardAfterCheck(transitCard, localCard, signed));
    }

    public AbstractSingle<TransitCard> deleteCard(TransitCardTemplate localCard, String cardId, String aid) {
        WpLogger.logVerbose(TAG, "deleteCard");
        TransitCard transitCard = localCard.getTransitCard();
        // Card info is read with argument 4 and supplies the balance stored before deletion.
        return getCardInfo(localCard, 4).flatMap(cardInfo -> deleteCardWithInfo(transitCard, localCard, cardId, aid, cardInfo));
    }

    /**
     * Places the delete order for the card on the eSE.
     */
    public final AbstractSingle<TransitCard> deleteEseCard(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "deleteEseCard");
        String serverId = localCard.getTsmId();
        // TSM "301" places no delete order and is marked UNKNOWN at once.
        if ("301".equals(serverId)) {
            return updateProgress(localCard, ETransitCardStatus.UNKNOWN);
        }
        TransitCard transitCard = localCard.getTransitCard();
        ETransitOrderType orderType = transitCard.getTransitOrder().getOrderType();
        int ret = TransitCardUtils.getTsmType(serverId);
        // The order type is read from the card's current order, which the retry paths set to
        // DELETE_CARD.
        return remoteService.placeOrder(transitCard.getAid(), orderType, "DELETE", ret)
                .flatMap(signed -> handleDeleteEseResult(orderType, serverId, localCard, signed));
    }

    public final AbstractSingle<TransitCard> enroll(TransitCardTemplate localCard) {
        WpLogger.logVerbose(TAG, "enroll");
        // The final APDU code decides between provisioning and staying CREATING.
        return processApdu(localCard).flatMap(responseCode -> handleEnrollResponse(localCard, responseCode));
    }

    public final AbstractSingle<String> exchangeApdu(TransitCardTemplate localCard, String responseCode) {
        WpLogger.logVerbose(TAG, "exchangeApdu");
        TransitCard transitCard = localCard.getTransitCard();
        TransitOrder transitOrder = transitCard.getTransitOrder();
        // Each server reply is checked by handleExchangeResult, which either ends on "EOF" or
        // calls back into this method.
        return remoteService.getOrderToken(localCard, transitOrder, responseCode).flatMap(responseCode2 -> handleExchangeResult(localCard, responseCode2));
    }

    public AbstractSingle<List<TransitCardTemplate>> fetchCards() {
        WpLogger.logVerbose(TAG, "fetchCards");
        // Every supported template passes through city sync before being emitted.
        return remoteService.getSupportedTemplates().flatMap(this::syncTemplates);
    }

    public AbstractSingle<List<TransferCard>> fetchCloudCards() {
        WpLogger.logVerbose(TAG, "fetchCloudCards");
        return remoteService.getTransferCards().flatMap(this::syncTransferCards);
    }

    public AbstractSingle<TransitCard> getAbnormalOrder(TransitCardTemplate transitCardTemplate, ETransitOrderType orderType) {
        WpLogger.logVerbose(TAG, "getAbnormalOrder");
        // Returns a card carrying the abnormal order of the given type for this template.
        return remoteService.issueCard(transitCardTemplate, orderType);
    }

    public AbstractSingle<List<TransitCard>> getAllAbnormalOrder() {
        WpLogger.logVerbose(TAG, "getAllAbnormalOrder");
        // The list holds cards whose orders matchCloudCards reads.
        return remoteService.getCards();
    }

    public AbstractSingle<TransitCardInfo> getCardInfo(TransitCardTemplate transitCardTemplate, int tsmId) {
        WpLogger.logVerbose(TAG, "getCardInfo");
        return remoteService.getCardInfo(transitCardTemplate, tsmId);
    }

    public AbstractSingle<TransferCard> getCloudCityInfo(TransferCard cloudCardTran) {
        WpLogger.logVerbose(TAG, "getCityInfo");
        return remoteService.transferCard(cloudCardTran);
    }

    public AbstractSingle<TransitCardTemplate> getCityInfo(TransitCardTemplate transitCardTemplate, String transId) {
        WpLogger.logVerbose(TAG, "getCityInfo");
        return remoteService.findTemplate(transitCardTemplate, transId);
    }

    /**
     * Loads the stored card for the template's template id.
     */
    public AbstractSingle<TransitCard> getLocalCard(TransitCardTemplate localCard) {
        TransitCard transitCard = localCard.getTransitCard();
        if (transitCard == null) {
            return AbstractSingle.error(new IllegalArgumentException());
        } else {
            WpLogger.logVerbose(TAG, "getLocalCard: " + transitCard);
            String templateId = localCard.getTransitCard().getTemplateId();
            if (!TextUtils.isEmpty(templateId)) {
                // Reads the stored template by template id and returns its card, so the result
                // reflects persisted state rather than the in-memory card.
                return localStore.load(templateId).map(TransitCardTemplate::getTransitCard).subscribeOn(Schedulers.io());
            }
            // An empty template id fails with NoSuchElementException.
            return AbstractSingle.error(new NoSuchElementException("card is not existed."));
        }
    }

    public static TransitCard extractTransitCard(TransitCardTemplate localCard) {
        return localCard.getTransitCard();
    }

    private TransitCardTemplate saveLocalCardInfo(TransitCardTemplate localCard) {
        localStore.updateCardInfo(localCard);
        return localCard;
    }

    private TransitCardTemplate saveLocalCardStatus(TransitCardTemplate localCard) {
        localStore.updateCardStatus(localCard);
        return localCard;
    }

    private List<TransitCardTemplate> saveLocalCards(List<TransitCardTemplate> localCards) {
        localStore.updateAll(localCards);
        return localCards;
    }

    /**
     * Prefers the new template if it has an instance id.
     */
    public static TransitCardTemplate pickTemplateWithInstance(TransitCardTemplate oldCard, TransitCardTemplate newCard) {
        // For example, a fetched template with an empty instance id leaves the old template in
        // place.
        return !TextUtils.isEmpty(newCard.getInstanceId()) ? newCard : oldCard;
    }

    /**
     * Prefers the new transfer card if it has an aid.
     */
    public static TransferCard pickTransferCardWithAid(TransferCard oldCard, TransferCard newCard) {
        // For example, a reloaded transfer card with an empty aid leaves the old card in place.
        return !TextUtils.isEmpty(newCard.getAid()) ? newCard : oldCard;
    }

    /**
     * Prefers the new template if it has an instance id.
     */
    public static TransitCardTemplate pickUpdatedTemplate(TransitCardTemplate oldCard, TransitCardTemplate newCard) {
        // Used after matchCloudCards has already updated the old template, so falling back keeps
        // those updates.
        return !TextUtils.isEmpty(newCard.getInstanceId()) ? newCard : oldCard;
    }

    private SingleSource<Boolean> checkOrderAfterIssue(TransitCardTemplate localCard, boolean silent, TransitCardTemplate newCard) {
        // Only the order check runs here; the template from the previous save is not read.
        return checkOrderStatus(localCard, silent);
    }

    private SingleSource<TransitCard> retryEnrollIfSuccess(TransitCardTemplate localCard, Boolean signed) {
        // False fails with ResponseHolder; true continues into enroll.
        return !signed ? AbstractSingle.error(new ResponseHolder()) : enroll(localCard);
    }

    /**
     * Emits after a fixed delay.
     */
    public AbstractSingle<Long> startTimeout() {
        // The 8-second delay that notifyDeletion and syncDeletion wait before asking the server.
        final long TIMEOUT_SEC = 8L;
        return AbstractSingle.timer(TIMEOUT_SEC, TimeUnit.SECONDS);
    }
}
