/*
 * Reads card-art rows for one enrollment id into the caller's list. A null id gives an unfiltered
 * query, so every card-art row is read.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;

import java.util.ArrayList;

public class CardArtInfoGetHelper extends CardArtGetHelper {
    public final String enrollmentId;

    public CardArtInfoGetHelper(String enrollmentId, ArrayList<CardArtInfoVO> outList) {
        super(outList);
        this.enrollmentId = enrollmentId;
    }

    @Override
    public String getSelection() {
        return ( enrollmentId == null ) ? null : "enrollmentId = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( enrollmentId == null ) ? null : new String[] { enrollmentId };
    }
}
