/*
 * Builds one card-art row from the CardArtInfoVO row data and inserts it into the card-art table.
 * Row data that cannot be converted gives null values, so the insert fails without touching the
 * provider.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

import unnamed.SPayContentUris;

public class CardArtInfoInsertHelper extends AbsInsertHelper {
    public CardArtInfoInsertHelper(RowData data) {
        super(data);
    }

    @Override
    public ContentValues getValues() {
        CardArtInfoVO data = CardArtInfoVO.toCardArtInfo(getData());
        if ( data == null ) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("enrollmentId", data.enrollmentId);
        // The type is stored by enum name, which readCardArt parses back with valueOf. A null type
        // throws here.
        values.put("cardArtType", data.type.name());
        values.put("cardArtUri", data.uri);
        values.put("cardArtUrl", data.url);
        // The key must match the one used by CardArtInfoUpdateHelper.setRetryCount, or the two
        // helpers would write different columns.
        values.put("donwloadRetryCount", Integer.valueOf(data.retryCount));
        values.put("cardArtFileName", data.fileName);
        return values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }
}
