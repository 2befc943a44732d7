/*
 * Base for card-art queries. It fills a list supplied by the caller. execute first checks and
 * empties the list, then runs the shared query from AbsGetHelper. readCursor appends one
 * CardArtInfoVO per row through readCardArt, while subclasses only narrow the selection.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public abstract class CardArtGetHelper extends AbsGetHelper {
    /**
     * Owned by the caller, who reads the results from it after execute returns.
     */
    public ArrayList<CardArtInfoVO> cardArts;

    public CardArtGetHelper(ArrayList<CardArtInfoVO> outList) {
        super(null);
        cardArts = outList;
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        if ( this.cardArts == null ) {
            return createResult(1, "Data container is null");
        }
        else if ( this.cardArts.size() > 0 ) {
            // Emptying the list first means a reused list holds only this query's rows.
            this.cardArts.clear();
        }
        return super.execute(cr);
    }

    @Override
    public boolean readCursor(Cursor c) {
        if ( cardArts == null ) {
            return false;
        }
        while ( c.moveToNext() ) {
            cardArts.add(readCardArt(c));
        }
        // Succeeds even when the cursor has no rows, so an empty list with code 2 means no match.
        return true;
    }

    // Columns: 1 enrollment id, 2 type, 3 uri, 4 url, 5 file name, 6 retry count
    public static CardArtInfoVO readCardArt(Cursor c) {
        // The indexes assume the table's column order, because the projection is null and all
        // columns are returned. Index 0 is skipped.
        String enrolmentId = c.getString(1);
        CardArtInfoVO value = new CardArtInfoVO(enrolmentId);
        // Enum.valueOf throws if the stored text is not an exact constant name, or
        // NullPointerException if it is null.
        value.type = CardArtInfoVO.CardArtType.valueOf(c.getString(2));
        value.uri = c.getString(3);
        value.url = c.getString(4);
        value.fileName = c.getString(5);
        value.retryCount = c.getInt(6);
        return value;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }

    @Override
    public String[] getProjection() {
        return null;
    }
}
