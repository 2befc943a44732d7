/*
 * Reads card-art rows whose cardArtFileName equals the given name into the caller's list. A null
 * name leaves the query unfiltered, so every card-art row is read.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;

import java.util.ArrayList;

public class CardArtFileNameGetHelper extends CardArtGetHelper {
    public final String fileName;

    public CardArtFileNameGetHelper(String fileName, ArrayList<CardArtInfoVO> outList) {
        super(outList);
        this.fileName = fileName;
    }

    @Override
    public String getSelection() {
        return ( fileName == null ) ? null : "cardArtFileName = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( fileName == null ) ? null : new String[] { fileName };
    }
}
