package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import unnamed.PushEvent;

/**
 * The listeners a screen can register with PushEventToUIManager, one per kind of event. A screen
 * implements the ones it wants to hear.
 */
public interface PushEventToUIManagerInf {

    interface CardStatusNoti {
        void onCardStatusChanged(PushEvent event);
    }

    interface CardDeleteNoti {
        void onCardDeleted(PushEvent event);
    }

    interface CardMetadataNoti {
        void onCardMetadataChanged(String enrollmentId, boolean isUpdated);
    }

    interface CardTransactionNoti {
        void onCardTransaction(String transaction, Object secureData);
    }

    interface CardTandCNoti {
        void onCardTandCUpdated(String termsAndConditions);
    }

    interface ResetNoti {
        void onReset(ResetCause cause);

        void resetConfirmDialog(ResetCause cause);

        void resetWaitingDialog(ResetCause cause);

        void paymentOperationDialog(ResetCause cause);
    }

    interface VersionSyncNoti {
        void onVersionSynced();
    }

    /**
     * Marks a requester of the watch's payment mode; it takes no callback.
     */
    interface PaymentModeCheckNoti {
    }
}
