/*
 * Keeps CardInfoVO's equality, reset and copy logic outside the model, plus a checked narrowing
 * from RowData. equals builds one value pair per compared field and fails on the first unequal
 * pair; init writes defaults into the given object; update overwrites it from another instance.
 * init and update assign the same fields in the same order, and equals compares those same fields
 * except cardStateTimestamp, plus enrollmentId. The three field lists are kept parallel by hand,
 * so a property added to CardInfoVO is reset, copied or compared only where it is written in. The
 * methods read or change only the instances passed in.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model

import android.util.Pair
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData

/**
 * Holds no state; every method works only on its arguments.
 */
object CardInfoVOUtils {
    /**
     * Returns false at once for null or any object that is not a CardInfoVO; otherwise it returns
     * true only if every listed pair matches, each value compared through its own equals.
     */
    @JvmStatic
    fun equals(cardInfoVO: CardInfoVO, obj: Any?): Boolean {
        if (obj is CardInfoVO) {
            // All pairs are built before any is checked, so the work is the same whether the first
            // or the last field differs; Pair.create boxes Int and Boolean values, which still
            // compare by value.
            val compareList: MutableList<Pair<Any?, Any?>> = ArrayList()
            // init and update leave enrollmentId alone, so after update two objects are equal only if
            // their enrollmentId already matched.
            compareList.add(Pair.create(cardInfoVO.enrollmentId, obj.enrollmentId))
            compareList.add(Pair.create(cardInfoVO.tokenId, obj.tokenId))
            compareList.add(Pair.create(cardInfoVO.channel, obj.channel))
            compareList.add(Pair.create(cardInfoVO.cardLastFour, obj.cardLastFour))
            // cardStateTimestamp has no pair in this list, so two objects that differ only in it
            // compare equal, even though init and update both write it.
            compareList.add(Pair.create(cardInfoVO.cardState, obj.cardState))
            compareList.add(Pair.create(cardInfoVO.cardName, obj.cardName))
            compareList.add(Pair.create(cardInfoVO.cardNickName, obj.cardNickName))
            compareList.add(Pair.create(cardInfoVO.cardType, obj.cardType))
            compareList.add(Pair.create(cardInfoVO.cardBrand, obj.cardBrand))
            compareList.add(Pair.create(cardInfoVO.textColor, obj.textColor))
            compareList.add(Pair.create(cardInfoVO.foregroundColor, obj.foregroundColor))
            compareList.add(Pair.create(cardInfoVO.backgroundColor, obj.backgroundColor))
            compareList.add(Pair.create(cardInfoVO.expireDate, obj.expireDate))
            compareList.add(Pair.create(cardInfoVO.tokenLastFour, obj.tokenLastFour))
            compareList.add(Pair.create(cardInfoVO.issuerName, obj.issuerName))
            compareList.add(Pair.create(cardInfoVO.issuerMemberId, obj.issuerMemberId))
            compareList.add(Pair.create(cardInfoVO.issuerCode, obj.issuerCode))
            compareList.add(Pair.create(cardInfoVO.issuerContactNumber, obj.issuerContactNumber))
            compareList.add(Pair.create(cardInfoVO.issuerThumbUri, obj.issuerThumbUri))
            compareList.add(Pair.create(cardInfoVO.issuerPkgName, obj.issuerPkgName))
            compareList.add(Pair.create(cardInfoVO.issuerEmail, obj.issuerEmail))
            compareList.add(Pair.create(cardInfoVO.issuerUrl, obj.issuerUrl))
            compareList.add(Pair.create(cardInfoVO.companyId, obj.companyId))
            // Example: with every other field equal, reorderIndex 0 against 1 makes this pair
            // unequal and equals returns false.
            compareList.add(Pair.create(cardInfoVO.reorderIndex, obj.reorderIndex))
            compareList.add(Pair.create(cardInfoVO.cardAlias, obj.cardAlias))
            compareList.add(Pair.create(cardInfoVO.cardSeq, obj.cardSeq))
            compareList.add(Pair.create(cardInfoVO.defaultFlag, obj.defaultFlag))
            compareList.add(Pair.create(cardInfoVO.paymentAvailableType, obj.paymentAvailableType))
            compareList.add(Pair.create(cardInfoVO.agreedTermsFlag, obj.agreedTermsFlag))
            compareList.add(Pair.create(cardInfoVO.termsCode, obj.termsCode))
            compareList.add(Pair.create(cardInfoVO.popupFlag, obj.popupFlag))
            compareList.add(Pair.create(cardInfoVO.popupCode, obj.popupCode))
            compareList.add(Pair.create(cardInfoVO.isMasked, obj.isMasked))
            compareList.add(Pair.create(cardInfoVO.cardHolderName, obj.cardHolderName))
            // updatedDate is compared too, so two otherwise identical records with different
            // update dates are not equal.
            compareList.add(Pair.create(cardInfoVO.updatedDate, obj.updatedDate))
            compareList.add(Pair.create(cardInfoVO.payReadyFlag, obj.payReadyFlag))
            compareList.add(Pair.create(cardInfoVO.privacyContent, obj.privacyContent))
            compareList.add(Pair.create(cardInfoVO.privacyType, obj.privacyType))
            compareList.add(Pair.create(cardInfoVO.tncContent, obj.tncContent))
            compareList.add(Pair.create(cardInfoVO.tncType, obj.tncType))
            compareList.add(Pair.create(cardInfoVO.privacyUrl, obj.privacyUrl))
            compareList.add(Pair.create(cardInfoVO.tncUrl, obj.tncUrl))
            // The IDV fields, counters included, take part in equality, so a change in
            // idvRequestCount or idvRetryCount alone makes two objects unequal.
            compareList.add(Pair.create(cardInfoVO.isIdvSelectedExceptOtp, obj.isIdvSelectedExceptOtp))
            compareList.add(Pair.create(cardInfoVO.idvMaxRequest, obj.idvMaxRequest))
            compareList.add(Pair.create(cardInfoVO.idvRequestCount, obj.idvRequestCount))
            compareList.add(Pair.create(cardInfoVO.idvMaxRetry, obj.idvMaxRetry))
            compareList.add(Pair.create(cardInfoVO.idvRetryCount, obj.idvRetryCount))
            compareList.add(Pair.create(cardInfoVO.idvRetryExpiryTime, obj.idvRetryExpiryTime))
            compareList.add(Pair.create(cardInfoVO.idvLastSelectedId, obj.idvLastSelectedId))
            compareList.add(Pair.create(cardInfoVO.storeSignature, obj.storeSignature))
            compareList.add(Pair.create(cardInfoVO.cardPresentationMode, obj.cardPresentationMode))
            compareList.add(Pair.create(cardInfoVO.cardBalance, obj.cardBalance))
            compareList.add(Pair.create(cardInfoVO.cardCurrencyCode, obj.cardCurrencyCode))
            compareList.add(Pair.create(cardInfoVO.csAccountNumber, obj.csAccountNumber))
            compareList.add(Pair.create(cardInfoVO.issuerCountryCode, obj.issuerCountryCode))
            compareList.add(Pair.create(cardInfoVO.featureDesc, obj.featureDesc))
            compareList.add(Pair.create(cardInfoVO.cardTags, obj.cardTags))
            compareList.add(Pair.create(cardInfoVO.tokenReferenceId, obj.tokenReferenceId))
            compareList.add(Pair.create(cardInfoVO.cardTrType, obj.cardTrType))
            compareList.add(Pair.create(cardInfoVO.featureType, obj.featureType))
            compareList.add(Pair.create(cardInfoVO.transitSupport, obj.transitSupport))
            // != on Any? calls equals and counts two nulls as equal, so a field that is null on
            // one side and set on the other is a mismatch.
            for (compareItem in compareList) {
                if (compareItem.first != compareItem.second) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Puts the object into a default state in place and returns nothing: string fields become
     * empty, numeric fields get fixed values and Boolean fields become false.
     */
    @JvmStatic
    fun init(cardInfoVO: CardInfoVO) {
        // This list mirrors update's field for field; a property missing here keeps its old value
        // across a reset.
        cardInfoVO.tokenId = ""
        cardInfoVO.channel = ""
        cardInfoVO.cardLastFour = ""
        // cardState, reorderIndex, isMasked, storeSignature and the four idv counters all start at
        // 0.
        cardInfoVO.cardState = 0
        cardInfoVO.cardName = ""
        cardInfoVO.cardNickName = ""
        cardInfoVO.cardType = ""
        cardInfoVO.expireDate = ""
        cardInfoVO.tokenLastFour = ""
        cardInfoVO.issuerName = ""
        cardInfoVO.issuerMemberId = ""
        cardInfoVO.issuerCode = ""
        cardInfoVO.issuerContactNumber = ""
        cardInfoVO.issuerThumbUri = ""
        cardInfoVO.issuerPkgName = ""
        cardInfoVO.issuerEmail = ""
        cardInfoVO.issuerUrl = ""
        cardInfoVO.companyId = ""
        cardInfoVO.reorderIndex = 0
        cardInfoVO.cardAlias = ""
        cardInfoVO.cardSeq = ""
        cardInfoVO.defaultFlag = ""
        cardInfoVO.paymentAvailableType = ""
        cardInfoVO.agreedTermsFlag = ""
        cardInfoVO.termsCode = ""
        cardInfoVO.popupFlag = ""
        cardInfoVO.popupCode = ""
        cardInfoVO.isMasked = 0
        cardInfoVO.cardBrand = ""
        cardInfoVO.cardHolderName = ""
        cardInfoVO.textColor = ""
        cardInfoVO.foregroundColor = ""
        cardInfoVO.backgroundColor = ""
        cardInfoVO.cardStateTimestamp = ""
        cardInfoVO.updatedDate = ""
        // payReadyFlag defaults to 1, unlike the other numeric fields.
        cardInfoVO.payReadyFlag = 1
        cardInfoVO.privacyContent = ""
        cardInfoVO.privacyType = ""
        cardInfoVO.tncContent = ""
        cardInfoVO.tncType = ""
        cardInfoVO.privacyUrl = ""
        cardInfoVO.tncUrl = ""
        cardInfoVO.isIdvSelectedExceptOtp = false
        cardInfoVO.idvMaxRequest = 0
        cardInfoVO.idvRequestCount = 0
        cardInfoVO.idvMaxRetry = 0
        cardInfoVO.idvRetryCount = 0
        // idvRetryExpiryTime and idvLastSelectedId are strings, so they reset to empty rather than
        // 0.
        cardInfoVO.idvRetryExpiryTime = ""
        cardInfoVO.idvLastSelectedId = ""
        cardInfoVO.storeSignature = 0
        cardInfoVO.cardPresentationMode = ""
        cardInfoVO.cardBalance = ""
        cardInfoVO.cardCurrencyCode = ""
        cardInfoVO.csAccountNumber = ""
        cardInfoVO.issuerCountryCode = ""
        cardInfoVO.featureDesc = ""
        cardInfoVO.cardTags = ""
        cardInfoVO.tokenReferenceId = ""
        cardInfoVO.cardTrType = ""
        cardInfoVO.featureType = ""
        // transitSupport and isIdvSelectedExceptOtp are the Boolean fields; both reset to false.
        cardInfoVO.transitSupport = false
    }

    /**
     * Overwrites cardInfoVO's listed fields with source's values in place; source is only read.
     */
    @JvmStatic
    fun update(cardInfoVO: CardInfoVO, source: CardInfoVO?) {
        // A null source is a silent no-op: cardInfoVO keeps its previous values and is not reset,
        // so call init first if defaults are wanted.
        if (source == null) {
            return
        }
        cardInfoVO.tokenId = source.tokenId
        cardInfoVO.channel = source.channel
        cardInfoVO.cardLastFour = source.cardLastFour
        cardInfoVO.cardState = source.cardState
        cardInfoVO.cardName = source.cardName
        cardInfoVO.cardNickName = source.cardNickName
        cardInfoVO.cardType = source.cardType
        cardInfoVO.expireDate = source.expireDate
        cardInfoVO.tokenLastFour = source.tokenLastFour
        cardInfoVO.issuerName = source.issuerName
        cardInfoVO.issuerMemberId = source.issuerMemberId
        cardInfoVO.issuerCode = source.issuerCode
        cardInfoVO.issuerContactNumber = source.issuerContactNumber
        cardInfoVO.issuerThumbUri = source.issuerThumbUri
        cardInfoVO.issuerPkgName = source.issuerPkgName
        cardInfoVO.issuerEmail = source.issuerEmail
        cardInfoVO.issuerUrl = source.issuerUrl
        cardInfoVO.companyId = source.companyId
        cardInfoVO.reorderIndex = source.reorderIndex
        cardInfoVO.cardAlias = source.cardAlias
        cardInfoVO.cardSeq = source.cardSeq
        cardInfoVO.defaultFlag = source.defaultFlag
        cardInfoVO.paymentAvailableType = source.paymentAvailableType
        cardInfoVO.agreedTermsFlag = source.agreedTermsFlag
        cardInfoVO.termsCode = source.termsCode
        cardInfoVO.popupFlag = source.popupFlag
        cardInfoVO.popupCode = source.popupCode
        cardInfoVO.isMasked = source.isMasked
        cardInfoVO.cardBrand = source.cardBrand
        cardInfoVO.cardHolderName = source.cardHolderName
        cardInfoVO.textColor = source.textColor
        cardInfoVO.foregroundColor = source.foregroundColor
        cardInfoVO.backgroundColor = source.backgroundColor
        cardInfoVO.cardStateTimestamp = source.cardStateTimestamp
        cardInfoVO.updatedDate = source.updatedDate
        // payReadyFlag takes the source's value, replacing the 1 that init would leave.
        cardInfoVO.payReadyFlag = source.payReadyFlag
        cardInfoVO.privacyContent = source.privacyContent
        cardInfoVO.privacyType = source.privacyType
        cardInfoVO.tncContent = source.tncContent
        cardInfoVO.tncType = source.tncType
        cardInfoVO.privacyUrl = source.privacyUrl
        cardInfoVO.tncUrl = source.tncUrl
        cardInfoVO.isIdvSelectedExceptOtp = source.isIdvSelectedExceptOtp
        cardInfoVO.idvMaxRequest = source.idvMaxRequest
        cardInfoVO.idvRequestCount = source.idvRequestCount
        cardInfoVO.idvMaxRetry = source.idvMaxRetry
        cardInfoVO.idvRetryCount = source.idvRetryCount
        cardInfoVO.idvRetryExpiryTime = source.idvRetryExpiryTime
        cardInfoVO.idvLastSelectedId = source.idvLastSelectedId
        cardInfoVO.storeSignature = source.storeSignature
        cardInfoVO.cardPresentationMode = source.cardPresentationMode
        cardInfoVO.cardBalance = source.cardBalance
        cardInfoVO.cardCurrencyCode = source.cardCurrencyCode
        cardInfoVO.csAccountNumber = source.csAccountNumber
        cardInfoVO.issuerCountryCode = source.issuerCountryCode
        cardInfoVO.featureDesc = source.featureDesc
        cardInfoVO.cardTags = source.cardTags
        cardInfoVO.tokenReferenceId = source.tokenReferenceId
        cardInfoVO.cardTrType = source.cardTrType
        cardInfoVO.featureType = source.featureType
        cardInfoVO.transitSupport = source.transitSupport
    }

    /**
     * Narrows a RowData to CardInfoVO; callers must handle null, which comes back both for null
     * input and for any other RowData subtype.
     */
    @JvmStatic
    fun getCardInfoData(data: RowData?): CardInfoVO? {
        // The is test below would also give null for null input; this early return only makes that
        // case explicit.
        if (data == null) {
            return null
        }
        // Returns data itself, only cast, so changes made through the result affect the original
        // RowData object.
        return if (data is CardInfoVO) {
            data
        } else {
            null
        }
    }
}
