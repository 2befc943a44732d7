/*
 * Reads every card row from the card-info content URI into a list the caller supplies. execute
 * rejects a null list, empties the list, then defers to the superclass execute. getProjection,
 * getUri and readCursor supply the columns, the URI and the row parsing for that query. readCursor
 * turns each row into a CardInfoVO through readCardInfo, and the caller finds the rows in its own
 * list afterwards. readCardInfo reads columns by position, so it and getProjection must name the
 * same columns in the same order.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.CardInfoVOProxy;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class CardInfoGetHelper extends AbsGetHelper
{
    /**
     * Output list shared with the caller: readCursor appends to it and execute empties it first,
     * so after a run it holds only that run's rows. If it is null, execute returns code 1 without
     * querying and readCursor returns false.
     */
    public ArrayList<CardInfoVO> cards;
    
    public CardInfoGetHelper(final ArrayList<CardInfoVO> vo) {
        // The superclass gets null; the only input is the list, and this helper keeps the very
        // list object passed in.
        super(null);
        this.cards = vo;
    }
    
    /**
     * Builds one CardInfoVO from the row the cursor is on now, so the caller must position the
     * cursor first; readCursor does that with moveToNext. Most columns go through CardInfoVOProxy,
     * which gets the column name and the raw string so it can convert each column its own way. The
     * remaining columns are read directly with getString or getInt. These are the same columns
     * CardInfoInsertHelper writes without the proxy.
     */
    public static CardInfoVO readCardInfo(final Cursor cursor) {
        final AbsVOProxy vp = CardInfoVOProxy.getInstance();
        // Column 0 is enrollmentID. It becomes the VO's identity through the constructor, and it
        // is the column CardInfoUpdateHelper matches on.
        final CardInfoVO cardInfo = new CardInfoVO(cursor.getString(0));
        cardInfo.tokenId = cursor.getString(1);
        cardInfo.channel = vp.getString(cursor.getColumnName(2), cursor.getString(2));
        cardInfo.cardLastFour = vp.getString(cursor.getColumnName(3), cursor.getString(3));
        // cardState is read as a string and turned into an int by the proxy, which is the
        // counterpart of putInt in the insert and update helpers.
        cardInfo.cardState = vp.getInt(cursor.getColumnName(4), cursor.getString(4));
        cardInfo.cardName = vp.getString(cursor.getColumnName(5), cursor.getString(5));
        cardInfo.cardNickName = vp.getString(cursor.getColumnName(6), cursor.getString(6));
        cardInfo.cardType = vp.getString(cursor.getColumnName(7), cursor.getString(7));
        cardInfo.expireDate = vp.getString(cursor.getColumnName(8), cursor.getString(8));
        cardInfo.tokenLastFour = vp.getString(cursor.getColumnName(9), cursor.getString(9));
        cardInfo.issuerName = vp.getString(cursor.getColumnName(10), cursor.getString(10));
        cardInfo.issuerMemberId = vp.getString(cursor.getColumnName(11), cursor.getString(11));
        cardInfo.issuerCode = vp.getString(cursor.getColumnName(12), cursor.getString(12));
        cardInfo.issuerContactNumber = vp.getString(cursor.getColumnName(13), cursor.getString(13));
        cardInfo.issuerThumbUri = vp.getString(cursor.getColumnName(14), cursor.getString(14));
        cardInfo.issuerPkgName = vp.getString(cursor.getColumnName(15), cursor.getString(15));
        cardInfo.issuerEmail = vp.getString(cursor.getColumnName(16), cursor.getString(16));
        cardInfo.issuerUrl = vp.getString(cursor.getColumnName(17), cursor.getString(17));
        cardInfo.companyId = vp.getString(cursor.getColumnName(18), cursor.getString(18));
        // Read raw with no proxy, matching the plain Integer write in CardInfoInsertHelper.
        cardInfo.reorderIndex = cursor.getInt(19);
        cardInfo.cardAlias = vp.getString(cursor.getColumnName(20), cursor.getString(20));
        cardInfo.cardSeq = vp.getString(cursor.getColumnName(21), cursor.getString(21));
        cardInfo.defaultFlag = vp.getString(cursor.getColumnName(22), cursor.getString(22));
        cardInfo.paymentAvailableType = vp.getString(cursor.getColumnName(23), cursor.getString(23));
        cardInfo.agreedTermsFlag = vp.getString(cursor.getColumnName(24), cursor.getString(24));
        cardInfo.termsCode = vp.getString(cursor.getColumnName(25), cursor.getString(25));
        cardInfo.popupFlag = vp.getString(cursor.getColumnName(26), cursor.getString(26));
        cardInfo.popupCode = vp.getString(cursor.getColumnName(27), cursor.getString(27));
        cardInfo.isMasked = cursor.getInt(28);
        cardInfo.cardBrand = vp.getString(cursor.getColumnName(29), cursor.getString(29));
        cardInfo.cardHolderName = vp.getString(cursor.getColumnName(30), cursor.getString(30));
        cardInfo.textColor = vp.getString(cursor.getColumnName(31), cursor.getString(31));
        cardInfo.foregroundColor = vp.getString(cursor.getColumnName(32), cursor.getString(32));
        cardInfo.backgroundColor = vp.getString(cursor.getColumnName(33), cursor.getString(33));
        cardInfo.cardStateTimestamp = vp.getString(cursor.getColumnName(34), cursor.getString(34));
        cardInfo.updatedDate = cursor.getString(35);
        cardInfo.payReadyFlag = cursor.getInt(36);
        // These four columns are not in getProjection, so they are never read back and are always
        // set to empty strings here, even though the insert helper writes them.
        cardInfo.privacyContent = "";
        cardInfo.privacyType = "";
        cardInfo.tncContent = "";
        cardInfo.tncType = "";
        cardInfo.privacyUrl = cursor.getString(37);
        cardInfo.tncUrl = cursor.getString(38);
        // The column is stored as 0 or 1; only exactly 1 gives true, so a stored 2 reads as false.
        cardInfo.isIdvSelectedExceptOtp = cursor.getInt(39) == 1;
        cardInfo.idvMaxRequest = cursor.getInt(40);
        cardInfo.idvRequestCount = cursor.getInt(41);
        cardInfo.idvMaxRetry = cursor.getInt(42);
        cardInfo.idvRetryCount = cursor.getInt(43);
        cardInfo.idvRetryExpiryTime = cursor.getString(44);
        cardInfo.idvLastSelectedId = cursor.getString(45);
        cardInfo.storeSignature = cursor.getInt(46);
        cardInfo.cardPresentationMode = vp.getString(cursor.getColumnName(47), cursor.getString(47));
        cardInfo.cardBalance = vp.getString(cursor.getColumnName(48), cursor.getString(48));
        cardInfo.cardCurrencyCode = vp.getString(cursor.getColumnName(49), cursor.getString(49));
        cardInfo.csAccountNumber = vp.getString(cursor.getColumnName(50), cursor.getString(50));
        cardInfo.issuerCountryCode = vp.getString(cursor.getColumnName(51), cursor.getString(51));
        cardInfo.featureType = vp.getString(cursor.getColumnName(52), cursor.getString(52));
        cardInfo.featureDesc = vp.getString(cursor.getColumnName(53), cursor.getString(53));
        cardInfo.cardTrType = vp.getString(cursor.getColumnName(54), cursor.getString(54));
        cardInfo.cardTags = cursor.getString(55);
        cardInfo.tokenReferenceId = vp.getString(cursor.getColumnName(56), cursor.getString(56));
        // Same 0/1 rule as isIdvSelectedExceptOtp: any value other than 1 reads as false.
        cardInfo.transitSupport = cursor.getInt(57) == 1;
        cardInfo.referenceId = vp.getString(cursor.getColumnName(58), cursor.getString(58));
        return cardInfo;
    }
    
    @Override
    public RequestResult execute(final ContentResolver cr) {
        if (this.cards == null) {
            return this.createResult(1, "Data container is null");
        }
        if (this.cards.size() > 0) {
            this.cards.clear();
        }
        return super.execute(cr);
    }
    
    @Override
    public String[] getProjection() {
        // There are 59 names here, read as indexes 0 to 58 in readCardInfo. That method depends on
        // this exact order.
        return new String[] { "enrollmentID", "tokenID", "channel", "cardLastFour", "cardState", "cardName",
                "cardNickName", "cardType", "expireDate", "tokenLastFour", "issuerName", "issuerMemberID", "issuerCode",
                "issuerContactNumber", "issuerThumbUri", "issuerPkgName", "issuerEmail", "issuerURL", "companyID",
                "reorderIndex", "cardAlias", "cardSeq", "defaultFlag", "paymentAvailableType", "agreedTermsFlag",
                "termsCode", "popupFlag", "popupCode", "isMasked", "cardBrand", "cardHolderName", "textColor",
                "foregroundColor", "backgroundColor", "cardStateTimestamp", "updatedDate", "payReadyFlag", "privacyUrl",
                "tncUrl", "isIdvSelectedExceptOTP", "idvMaxRequest", "idvRequestCount", "idvMaxRetry", "idvRetryCount",
                "idvRetryExpiryTime", "idvLastSelectedId", "storeSignature", "cardPresentationMode", "cardBalance",
                "cardCurrencyCode", "csAccountNumber", "issuerCountryCode", "featureType", "featureDesc", "cardTrType",
                "cardTags", "tokenReferenceID", "transitSupport", "referenceID" };
    }
    
    @Override
    public Uri getUri() {
        // Same content URI as CardInfoInsertHelper and CardInfoUpdateHelper, so all three act on
        // the same rows.
        return SPayContentUris.cardInfoUri;
    }
    
    @Override
    public boolean readCursor(final Cursor cursor) {
        if (this.cards == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            this.cards.add(readCardInfo(cursor));
        }
        return true;
    }
}
