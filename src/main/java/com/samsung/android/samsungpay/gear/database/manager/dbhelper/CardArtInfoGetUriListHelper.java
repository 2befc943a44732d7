/*
 * Reads card-art rows whose cardArtUri equals the given value. The selection methods are
 * overridden, so the enrollment id passed to the parent plays no part in the query. A null value
 * leaves the query unfiltered.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;

import java.util.ArrayList;

public class CardArtInfoGetUriListHelper extends CardArtInfoGetHelper {
    public final String cardArtUri;

    public CardArtInfoGetUriListHelper(String cardArtUri, ArrayList<CardArtInfoVO> outList) {
        super("", outList);
        this.cardArtUri = cardArtUri;
    }

    @Override
    public String getSelection() {
        return ( cardArtUri == null ) ? null : "cardArtUri = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( cardArtUri == null ) ? null : new String[] { cardArtUri };
    }
}
