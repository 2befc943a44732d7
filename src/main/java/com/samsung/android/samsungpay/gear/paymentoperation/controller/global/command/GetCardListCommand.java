/*
 * Requests the card list through the payment transaction. On success it syncs the received cards
 * into the local database and checks the restore cards in a background job. setArguments builds
 * the listener that doExecute hands to getCardList, so setArguments has to run before doExecute.
 * The success path starts the background job, marks in preferences that the command ran, and
 * reports a null result on the current thread; errors go to notifyError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.text.TextUtils;
import android.util.ArraySet;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.AbstractJobObject;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListListener;

import java.util.List;

import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.Logger;
import unnamed.OpenloopPreferences;
import unnamed.RestoreCardManager;
import unnamed.WpLogger;

class GetCardListCommand extends GlobalBaseCommand {
    public static final String TAG = GetCardListCommand.class.getSimpleName();
    /**
     * Shared singleton updater, used from the background job to sync the received cards.
     */
    public final PaymentOperationDbUpdater dbUpdater = PaymentOperationDbUpdater.getInstance();
    public GetCardListListenerImpl listener;

    public final RestoreCardManager restoreCardManager;

    public GetCardListCommand() {
        // The restore manager is obtained with the application context held by MediatorHolder.
        restoreCardManager = RestoreCardManager.getInstance(MediatorHolder.getApplicationContext());
    }

    /**
     * Returns the numeric value of the PtResultCode from starting the request; the card list
     * itself arrives later through the listener.
     */
    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getCardList(listener);
        Logger.logInfo(TAG, "getCardList, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    // Runs the given task as a separate job.
    public void runAsync(Runnable runnable) {
        new AbstractJobObject() {
            @Override
            public void doJob() {
                runnable.run();
            }
        }.start();
    }

    @Override
    public void setArguments(Object[] objects) {
        // The objects are ignored, and each call replaces the listener with a new one.
        listener = new GetCardListListenerImpl();
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_CARD_LIST;
    }

    public class GetCardListListenerImpl implements GetCardListListener {
        private GetCardListListenerImpl() {}

        @Override
        public void onSuccess(String action, List<PtCardInfo> cardList) {
            Logger.logInfo(TAG, "onSuccess()");
            // The database sync and the restore check run as a separate job. The preference flag
            // and the result below are handled right after the job is started, so callers can see
            // the result before the sync ends.
            runAsync(() -> handleCards(cardList));
            OpenloopPreferences.getInstance().setGetCardListCommandCalled(true);
            notifyResult(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        private void handleCards(List<PtCardInfo> list) {
            // The database is synced before restore cards are compared against the same received
            // list.
            dbUpdater.syncCardList(list);
            removeMissingCards(list);

            WpLogger.logInfo(TAG, "done");
        }

        // Reloads the restore cards when a stored one is no longer in the received card list.
        public final void removeMissingCards(final List<PtCardInfo> list) {
            // With the flag off, no restore cards are read or reloaded.
            if (!FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
                return;
            }
            List<CardInfoVO> restoreCards = restoreCardManager.getAllRestoreCards();

            // Entries with a null or empty enrollment id are skipped, so the set never holds null,
            // and a restore card whose id is null always counts as missing.
            ArraySet<String> enrollmentIds = new ArraySet<>();

            for (PtCardInfo info : list) {
                if (TextUtils.isEmpty(info.getEnrollmentId())) {
                    continue;
                }
                enrollmentIds.add(info.getEnrollmentId());
            }

            // Example: received ids {A, B} and restore cards A and C match on C, so restore cards
            // are reloaded once. An empty received list reloads whenever at least one restore card
            // exists; no restore cards never reloads.
            if (restoreCards.stream().anyMatch(vo -> isMissingFrom(enrollmentIds, vo))) {
                restoreCardManager.loadPoRestoreCards();
            }
        }

        /**
         * True when the card's enrollment id is not among the received ids.
         */
        public static boolean isMissingFrom(ArraySet<String> enrollmentIds, CardInfoVO vo) {
            return !enrollmentIds.contains(vo.enrollmentId);
        }

        @Override
        public void onError(String action, ErrorCode2 errorCode) {
            Logger.logInfo(TAG, "onError() errorCode : " + errorCode);
            notifyError(errorCode);
        }
    }
}
