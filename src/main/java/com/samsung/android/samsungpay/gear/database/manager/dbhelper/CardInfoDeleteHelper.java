/*
 * Deletes a card row, keyed by its enrollment id, from the card table. Only after a successful
 * delete does it tell VONotifier, so observers hear of removals that actually happened.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.observe.VONotifier;

import unnamed.SPayContentUris;

public class CardInfoDeleteHelper extends AbsDeleteHelper {
    public CardInfoDeleteHelper(CardInfoVO data) {
        super(data);
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        RequestResult result = super.execute(cr);
        // Code 2 is returned only when at least one row was deleted, so a delete that matches
        // nothing sends no notification.
        if ( result.getCode() == 2 ) {
            CardInfoVO ci = CardInfoVO.toCardInfo(getData());
            if ( ci != null ) {
                VONotifier.notifyDeleted(ci);
            }
        }
        return result;
    }

    @Override
    public String getSelection() {
        // The column name is written enrollmentID here, unlike enrollmentId in the card-art
        // helpers.
        return ( CardInfoVO.toCardInfo(getData()) == null ) ? null : "enrollmentID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        CardInfoVO data = CardInfoVO.toCardInfo(getData());
        return ( data == null ) ? null : new String[] { data.enrollmentId };
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardInfoUri;
    }
}
