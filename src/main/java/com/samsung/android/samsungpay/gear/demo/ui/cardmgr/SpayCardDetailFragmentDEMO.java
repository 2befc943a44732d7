/*
 * Card detail screen that sets up its card manager on demand and fills the transaction list with a
 * card's receipts. Every menu action except adding a card is answered with a toast.
 */
package com.samsung.android.samsungpay.gear.demo.ui.cardmgr;

import android.view.MenuItem;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

import java.util.ArrayList;
import java.util.Locale;

public class SpayCardDetailFragmentDEMO extends CardDetailFragment {
    /**
     * Creates the card manager if it is absent. When the listener reports a non-empty card list,
     * the transaction list is reset to an empty list rather than loaded; otherwise it is left as
     * it is.
     */
    @Override
    public void getCardDB() {
        if (mVariableHolder.cardManager == null)
            mVariableHolder.cardManager = SpayCardManager.getInstance();
        if(mVariableHolder.cardMgrListener.getCardList() != null &&
                mVariableHolder.cardMgrListener.getCardList().size()>0){
            mVariableHolder.transactionList = new ArrayList<>();
        }

    }
    /**
     * Replaces the transaction list with the card's receipts formatted for Locale.US; cardManager
     * must already be set, which getCardDB ensures.
     */
    @Override
    public void updateReceiptInfoListFromDB(CardInfoVO cardInfoVO) {
        mVariableHolder.transactionList = mVariableHolder.cardManager.getReceiptInfoList(cardInfoVO, Locale.US, -1,-1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only adding a card is supported in demo mode
        int id = item.getItemId();
        if (id == R.id.addcard_menu) {
            return super.onOptionsItemSelected(item);
        } else {
            // Any other item shows the not-supported toast and returns false, leaving the item
            // unconsumed.
            Toast.makeText(mActivity, R.string.demo_not_support_toast_popup, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
