/*
 * Deletes the IDV rows of the card passed to the constructor, matching on its enrollment id; with
 * no card, it supplies no filter.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import unnamed.SPayContentUris;

public class IdvInfoDeleteHelper extends AbsDeleteHelper {
    public IdvInfoDeleteHelper(CardInfoVO cardInfo) {
        super(cardInfo);
    }

    @Override
    public String[] getSelectionArgs() {
        // With no card, the selection is null and the argument array is empty, so the two stay
        // paired. With a card, the single ? takes its enrollment id, for example "enrollmentId =
        // ?" with {"E1"}.
        CardInfoVO card = CardInfoVO.fromData(getData());
        if (card == null) {
            return new String[0];
        }
        return new String[] {
                card.enrollmentId
        };
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.IDV_INFO_URI;
    }

    @Override
    public String getSelection() {
        CardInfoVO card = CardInfoVO.fromData(getData());
        if (card == null) {
            return null;
        }
        return "enrollmentId = ?";
    }
}
