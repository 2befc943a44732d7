/*
 * Updates card-art rows from a ContentValues set that is filled at construction and can be changed
 * through chained setters. The default selection targets one row by enrollment id and card-art
 * type. Its subclasses reuse the values but replace the selection with their own key.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;

import unnamed.SPayContentUris;

public class CardArtInfoUpdateHelper extends AbsUpdateHelper {
    /**
     * Shared with subclasses, whose getValues return this same object.
     */
    public ContentValues values = new ContentValues();

    public CardArtInfoUpdateHelper(CardArtInfoVO data) {
        super(data);
        // Copies all five fields from the value object, so an update writes type, URI, URL, file
        // name and retry count together. A null type throws in setType.
        setType(data.type);
        setUri(data.uri);
        setUrl(data.url);
        setFileName(data.fileName);
        setRetryCount(data.retryCount);
    }

    // Sets a new uri and resets the retry count, without row data
    public CardArtInfoUpdateHelper(String uri) {
        // This constructor stores no row data, so the methods of this class return null. The two
        // subclasses that use it override getValues and the selection.
        super(null);
        setUri(uri);
        setRetryCount(0);
    }

    @Override
    public ContentValues getValues() {
        CardArtInfoVO cardArtInfo = CardArtInfoVO.toCardArtInfo(getData());
        // Without convertible row data, a null return makes AbsUpdateHelper fail before any
        // provider call.
        if ( cardArtInfo == null ) {
            return null;
        }
        return values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }

    @Override
    public String getSelection() {
        return CardArtInfoVO.toCardArtInfo(getData()) == null ? null : "enrollmentId = ? AND cardArtType = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        CardArtInfoVO cardArtInfo = CardArtInfoVO.toCardArtInfo(getData());
        // The arguments follow the placeholder order: enrollment id first, then the type's enum
        // name.
        return cardArtInfo == null ? null : new String[] { cardArtInfo.enrollmentId, cardArtInfo.type.name() };
    }

    public CardArtInfoUpdateHelper setType(CardArtInfoVO.CardArtType type) {
        // ContentValues.put replaces an earlier value under the same key, so the last setter call
        // wins.
        values.put("cardArtType", type.name());
        return this;
    }

    public CardArtInfoUpdateHelper setUri(String uri) {
        values.put("cardArtUri", uri);
        return this;
    }

    public CardArtInfoUpdateHelper setUrl(String url) {
        values.put("cardArtUrl", url);
        return this;
    }

    public CardArtInfoUpdateHelper setFileName(String filename) {
        values.put("cardArtFileName", filename);
        return this;
    }

    public CardArtInfoUpdateHelper setRetryCount(int cnt) {
        values.put("donwloadRetryCount", Integer.valueOf(cnt));
        return this;
    }
}
