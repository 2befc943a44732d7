package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerImp;

import unnamed.PushEvent;

/**
 * What the payment operations tell the screens and the notification area about a card: a new
 * state, a deletion, changed meta data or a transaction. Each goes to the push event command of
 * its kind through PushEventToUIManagerImp, on the caller's thread.
 */
public class PushEventNotifier {
    private static final PushEventNotifier instance = new PushEventNotifier();

    private final PushEventToUIManagerImp dispatcher = PushEventToUIManagerImp.getInstance();

    private PushEventNotifier() {
    }

    public static PushEventNotifier getInstance() {
        return instance;
    }

    private static PushEvent toEvent(String cardId, int state, String cardName) {
        PushEvent event = new PushEvent();
        event.setEnrollmentId(cardId);
        event.setCardState(state);
        event.setCardName(cardName);
        event.setUpdated(true);
        return event;
    }

    /**
     * The token of the card got a new state, e.g. 0 once it is active.
     */
    public void notifyTokenStatus(String cardId, int state, String cardName) {
        dispatcher.performCardStatusNotification(toEvent(cardId, state, cardName));
    }

    public void notifyCardStatusChanged(String cardId, int state, String cardName) {
        dispatcher.performCardStatusNotification(toEvent(cardId, state, cardName));
    }

    public void notifyStatusChanged(String cardId, int state, String cardName) {
        dispatcher.performCardStatusNotification(toEvent(cardId, state, cardName));
    }

    /**
     * The card was deleted; a silent deletion shows no notification.
     */
    public void notifyCardDeleted(String cardId, int state, String cardName, boolean silent) {
        PushEvent event = toEvent(cardId, state, cardName);
        event.setSilent(silent);
        dispatcher.performCardDeleteNotification(event);
    }

    /**
     * The card's meta data was updated.
     */
    public void notifyCardUpdate(String enrollmentId, Object unused) {
        dispatcher.performCardMetaInfoNotification(enrollmentId, true);
    }

    public void notifyTokenUpdate(String cardId) {
        dispatcher.performCardMetaInfoNotification(cardId, true);
    }

    /**
     * A transaction of the card; the command delivers it only with its secure data.
     */
    public void notifyTransaction(String cardId, Object secureData) {
        dispatcher.performCardTransactionNotification(cardId, secureData);
    }
}
