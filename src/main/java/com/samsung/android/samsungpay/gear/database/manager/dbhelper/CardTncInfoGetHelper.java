/*
 * Reads the privacy and terms text of one card from the card info content URI. execute checks that
 * a result list and an enrollment id are present, empties the list, and then hands off to the
 * inherited execute. The overrides below supply the URI, the five columns and an enrollment-id
 * filter. readCursor turns each row into a CardInfoVO holding only those columns.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class CardTncInfoGetHelper extends AbsGetHelper {
    public ArrayList<CardInfoVO> results;
    public String enrollmentId;

    /**
     * Column positions follow getProjection: column 0 is the enrollment id given to the
     * constructor, and columns 1 to 4 fill the privacy and terms fields. Every other CardInfoVO
     * field keeps whatever the constructor sets.
     */
    public static CardInfoVO readCardInfo(Cursor cursor) {
        CardInfoVO mCardInfo = new CardInfoVO(cursor.getString(0));

        mCardInfo.privacyContent = cursor.getString(1);
        mCardInfo.privacyType = cursor.getString(2);
        mCardInfo.tncContent = cursor.getString(3);
        mCardInfo.tncType = cursor.getString(4);

        return mCardInfo;
    }

    public CardTncInfoGetHelper(String enrollmentId, ArrayList<CardInfoVO> results) {
        super(null);
        this.results = results;
        this.enrollmentId = enrollmentId;
    }

    @Override
    public RequestResult execute(ContentResolver resolver) {
        // Both checks return code 1 with a message before any query runs.
        if (results == null) {
            return createResult(1, "Data container is null");
        }

        if (enrollmentId == null) {
            return createResult(1, "Key is null");

        }

        // The caller's list is reused rather than replaced, so it is emptied first to hold only
        // rows from this query.
        if (results.size() > 0) {
            results.clear();
        }

        return super.execute(resolver);
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (results != null) {
            // Adds one VO per row in cursor order; an empty cursor still returns true and leaves
            // an empty list.
            while (cursor.moveToNext()) {
                results.add(readCardInfo(cursor));
            }
            return true;
        }
        return false;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.CARD_INFO_URI;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                "enrollmentID",   // 0
                "privacyContent", // 1
                "privacyType",    // 2
                "tncContent",     // 3
                "tncType"         // 4
        };
    }

    @Override
    public String getSelection() {
        // A null id gives a null selection and null args together. execute already stops before a
        // query in that case.
        if (enrollmentId == null) {
            return null;
        }
        return "enrollmentID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return enrollmentId == null ? null : new String[]{enrollmentId};
    }
}
