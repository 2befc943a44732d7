/*
 * The card is held as the base helper's data and converted back with CardInfoVO.toCardInfo on each
 * call. Both getSelection and getSelectionArgs therefore return null together when the data cannot
 * be converted. The card's cardId is matched against the tokenID column at
 * SPayContentUris.receiptInfoUri.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import unnamed.SPayContentUris;

/**
 * Deletes every receipt row of a card, matched on the card id the receipts are filed under.
 */
public class ReceiptInfoDeleteHelper
extends AbsDeleteHelper {
    public ReceiptInfoDeleteHelper(CardInfoVO cardInfoVO) {
        super(cardInfoVO);
    }

    @Override
    public String getSelection() {
        CardInfoVO cardInfoVO = CardInfoVO.toCardInfo(this.getData());
        if (cardInfoVO == null) {
            return null;
        }
        return "tokenID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        CardInfoVO cardInfoVO = CardInfoVO.toCardInfo(this.getData());
        if (cardInfoVO == null) {
            return null;
        }
        return new String[]{cardInfoVO.cardId};
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.receiptInfoUri;
    }
}
