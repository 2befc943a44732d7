/*
 * Keeps the card detail screen in step with two broadcasts. A card-data change first tells the
 * loader and the shared card manager. Then, only if the fragment is attached and the "data" bundle
 * holds a positive actionID, it refreshes the screen: either a full reload of presenter and
 * controller or a plain fragment update. A connection-info change redraws only when the connection
 * check result differs from the one stored in the shared session state.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;

import unnamed.CardDataLoader;
import unnamed.CardDetailContext;
import unnamed.CardDetailController;
import unnamed.CardSessionState;
import unnamed.LogUtil;

public class SpayCardDetailFragmentReceiverImpl extends BroadcastReceiver {
    private static final String TAG = "SpayCardDetailFragmentReceiverImpl";
    public CardDetailContext detailContext;
    public CardDetailFragment detailFragment;
    public CardSessionState detailViewState;
    public CardDetailController cardController;

    public SpayCardDetailFragmentReceiverImpl(CardSessionState cardSessionState, CardDetailContext detailContext, CardDetailFragment cardDetailFragment, CardDetailController cardController) {
        this.detailViewState = cardSessionState;
        this.detailContext = detailContext;
        this.detailFragment = cardDetailFragment;
        this.cardController = cardController;
    }

    /**
     * The card manager sees every such broadcast, even when the fragment is detached or the bundle
     * is missing.
     */
    public final void handleDbBroadcast(Intent intent) {
        SpayCardManager.getInstance().handleBroadcast(intent);
        if (this.detailFragment.isAdded()) {
            Bundle bundleExtra = intent.getBundleExtra("data");
            if (bundleExtra != null) {
                int i = bundleExtra.getInt("actionID");
                if (i > 0) {
                    LogUtil.logInfo(TAG, "broadcast from DB. action:" + i);
                    // These three action IDs reload presenter data and controller and reset the
                    // display mode; any other positive ID only updates the fragment.
                    if (i == 861 || i == 862 || i == 864) {
                        this.detailContext.presenter.reload();
                        this.cardController.refresh();
                        if (this.detailViewState.isLoaded) {
                            this.detailFragment.setDetailDisplayMode(false);
                        }
                        this.detailFragment.applyDisplayMode();
                        return;
                    }
                    if (i == 803) {
                        LogUtil.logInfo(TAG, "Transaction update");
                    }
                    this.detailFragment.updateDetailFragment();
                }
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            action.hashCode();
            if (!action.equals("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED")) {
                if (action.equals("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED")) {
                    int checkBTConnectionWithoutPopup = BTConnectionUtil.checkBTConnectionWithoutPopup();
                    // Comparing with the stored result skips redraws for broadcasts that leave the
                    // connection state unchanged.
                    if (this.detailViewState.lastResult != checkBTConnectionWithoutPopup) {
                        LogUtil.logInfo(TAG, "BROADCAST_CONNECTION_INFO_CHANGED : " + checkBTConnectionWithoutPopup);
                        this.detailFragment.updateDetailFragment();
                    }
                    // Stored every time, so the first broadcast after creation sets the baseline.
                    this.detailViewState.lastResult = checkBTConnectionWithoutPopup;
                }
            } else {
                CardDataLoader dataLoader = this.detailContext.dataLoader;
                if (dataLoader != null) {
                    dataLoader.onCardsChanged();
                }
                handleDbBroadcast(intent);
            }
        }
    }
}
