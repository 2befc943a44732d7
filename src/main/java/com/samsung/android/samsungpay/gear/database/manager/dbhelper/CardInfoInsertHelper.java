/*
 * Inserts one card at the card-info content URI and, if the insert returns code 2, announces it.
 * The constructor hands the CardInfoVO to the superclass as its data, and getValues converts that
 * data back with CardInfoVO.from and maps each field to a column. execute runs the superclass
 * insert and then passes the converted VO to VONotifier.notifyAdded. The columns written are the
 * ones CardInfoGetHelper reads plus privacyContent, privacyType, tncContent and tncType, which
 * that reader never requests.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.observe.VONotifier;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.CardInfoVOProxy;

import unnamed.SPayContentUris;

public class CardInfoInsertHelper extends AbsInsertHelper
{
    public CardInfoInsertHelper(final CardInfoVO dataBean) {
        super(dataBean);
    }
    
    @Override
    public RequestResult execute(final ContentResolver cr) {
        final RequestResult result = super.execute(cr);
        if (result.getCode() == 2) {
            final CardInfoVO vo = CardInfoVO.from(this.getData());
            if (vo != null) {
                VONotifier.notifyAdded(vo);
            }
        }
        return result;
    }
    
    @Override
    public ContentValues getValues() {
        final CardInfoVO vo = CardInfoVO.from(this.getData());
        if (vo == null) {
            return null;
        }
        final AbsVOProxy vp = CardInfoVOProxy.getInstance();
        final ContentValues values = this.getDefaultValues();
        // enrollmentID and tokenID are written raw, as readCardInfo reads columns 0 and 1 without
        // the proxy.
        values.put("enrollmentID", vo.enrollmentId);
        values.put("tokenID", vo.tokenId);
        vp.putString(values, "channel", vo.channel);
        vp.putString(values, "cardLastFour", vo.cardLastFour);
        vp.putInt(values, "cardState", vo.cardState);
        vp.putString(values, "cardName", vo.cardName);
        vp.putString(values, "cardNickName", vo.cardNickName);
        vp.putString(values, "cardType", vo.cardType);
        vp.putString(values, "expireDate", vo.expireDate);
        vp.putString(values, "tokenLastFour", vo.tokenLastFour);
        vp.putString(values, "issuerName", vo.issuerName);
        vp.putString(values, "issuerMemberID", vo.issuerMemberId);
        vp.putString(values, "issuerCode", vo.issuerCode);
        vp.putString(values, "issuerContactNumber", vo.issuerContactNumber);
        vp.putString(values, "issuerThumbUri", vo.issuerThumbUri);
        vp.putString(values, "issuerPkgName", vo.issuerPkgName);
        vp.putString(values, "issuerEmail", vo.issuerEmail);
        vp.putString(values, "issuerURL", vo.issuerUrl);
        vp.putString(values, "companyID", vo.companyId);
        values.put("reorderIndex", Integer.valueOf(vo.reorderIndex));
        vp.putString(values, "cardAlias", vo.cardAlias);
        vp.putString(values, "cardSeq", vo.cardSeq);
        vp.putString(values, "defaultFlag", vo.defaultFlag);
        vp.putString(values, "paymentAvailableType", vo.paymentAvailableType);
        vp.putString(values, "agreedTermsFlag", vo.agreedTermsFlag);
        vp.putString(values, "termsCode", vo.termsCode);
        vp.putString(values, "popupFlag", vo.popupFlag);
        vp.putString(values, "popupCode", vo.popupCode);
        values.put("isMasked", Integer.valueOf(vo.isMasked));
        vp.putString(values, "cardBrand", vo.cardBrand);
        vp.putString(values, "cardHolderName", vo.cardHolderName);
        vp.putString(values, "textColor", vo.textColor);
        vp.putString(values, "foregroundColor", vo.foregroundColor);
        vp.putString(values, "backgroundColor", vo.backgroundColor);
        vp.putString(values, "cardStateTimestamp", vo.cardStateTimestamp);
        values.put("updatedDate", vo.updatedDate);
        values.put("payReadyFlag", Integer.valueOf(vo.payReadyFlag));
        // Written straight from the VO, though the reader doesn't request these four columns and
        // sets them to empty strings.
        values.put("privacyContent", vo.privacyContent);
        values.put("privacyType", vo.privacyType);
        values.put("tncContent", vo.tncContent);
        values.put("tncType", vo.tncType);
        values.put("privacyUrl", vo.privacyUrl);
        values.put("tncUrl", vo.tncUrl);
        // Booleans are stored as 1 or 0, which readCardInfo maps back with == 1; transitSupport
        // below follows the same rule.
        values.put("isIdvSelectedExceptOTP", Integer.valueOf(vo.isIdvSelectedExceptOtp ? 1 : 0));
        values.put("idvMaxRequest", Integer.valueOf(vo.idvMaxRequest));
        values.put("idvRequestCount", Integer.valueOf(vo.idvRequestCount));
        values.put("idvMaxRetry", Integer.valueOf(vo.idvMaxRetry));
        values.put("idvRetryCount", Integer.valueOf(vo.idvRetryCount));
        values.put("idvRetryExpiryTime", vo.idvRetryExpiryTime);
        values.put("idvLastSelectedId", vo.idvLastSelectedId);
        values.put("storeSignature", Integer.valueOf(vo.storeSignature));
        vp.putString(values, "cardPresentationMode", vo.cardPresentationMode);
        vp.putString(values, "cardBalance", vo.cardBalance);
        vp.putString(values, "cardCurrencyCode", vo.cardCurrencyCode);
        vp.putString(values, "csAccountNumber", vo.csAccountNumber);
        vp.putString(values, "issuerCountryCode", vo.issuerCountryCode);
        vp.putString(values, "featureType", vo.featureType);
        vp.putString(values, "featureDesc", vo.featureDesc);
        vp.putString(values, "cardTrType", vo.cardTrType);
        values.put("cardTags", vo.cardTags);
        vp.putString(values, "tokenReferenceID", vo.tokenReferenceId);
        values.put("transitSupport", Integer.valueOf(vo.transitSupport ? 1 : 0));
        vp.putString(values, "referenceID", vo.referenceId);
        return values;
    }
    
    @Override
    public Uri getUri() {
        return SPayContentUris.cardInfoUri;
    }
}
