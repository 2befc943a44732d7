/*
 * Inserts an identity-verification record, first choosing its label when the record is of the
 * online-banking type. For that type, the card is found in the card manager's raw list by the
 * record's id. The label becomes the brand's VCAT mode when the issuer country matches the
 * device's current country, and the default "01" otherwise. Records of other types, and records
 * whose card is not found, are stored with the label they arrived with. The method returns true
 * only when the insert yields code 2.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.common.apppolicy.CardNetworkPolicyUpdater
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IdvInfoInsertHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger
import java.util.Locale

class InsertIdvInfoCommand : ISpayCardDBCommand {
    /**
     * Each of these cases ends in the default label: any blank input, an issuer code that matches
     * no Country entry, a mismatch with the current country, or an empty mode from the policy
     * updater.
     */
    private fun set4CentModeBasedOnCountry(idvInfo: IdvInfoVO, issuerCountryCode: String, cardBrand: String) {
        var label: String? = null
        val defaultLabel = "01"
        val currentCountry = CountryISOSelector.getCurrentCountry().isoAlpha2
        if (TextUtils.isEmpty(currentCountry)
            || TextUtils.isEmpty(issuerCountryCode)
            || TextUtils.isEmpty(cardBrand)) {
            idvInfo.label = defaultLabel
            return
        }

        // numeric country codes are compared in three-digit form
        var issuerCountryCode = issuerCountryCode
        // Example: "7" becomes "007" and "40" becomes "040", so short codes can match the
        // three-digit codes in Country.
        if (issuerCountryCode.length < 3) {
            issuerCountryCode = String.format(Locale.US, "%03d", issuerCountryCode.toInt())
        }

        val countries = CountryISOSelector.Country.values()
        for (i in countries.indices) {
            if (TextUtils.equals(countries[i].code, issuerCountryCode)) {
                label = countries[i].isoAlpha2
                break
            }
        }

        // The variable label is reused. It first holds the issuer's two-letter code, which is
        // compared case-insensitively with the current country. It then holds the VCAT mode looked
        // up with the lowercased brand.
        label = if (!TextUtils.isEmpty(label) && currentCountry.equals(label, true)) {
            CardNetworkPolicyUpdater.getVcatMode(cardBrand.lowercase(Locale.getDefault()))
        } else {
            null
        }
        idvInfo.label = if (!TextUtils.isEmpty(label)) label else defaultLabel
    }

    private fun setVCATMode(idvInfo: IdvInfoVO, cardManagerForDb: SpayCardManagerImpl) {
        if (idvInfo.idvType == IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING) {
            val cardInfo = cardManagerForDb.getCardInfoFromRawList(idvInfo.idvId) ?: return
            WpLogger.logInfo(TAG, "CardInfo , IssuerCountryCode : ${cardInfo.issuerCountryCode}")
            set4CentModeBasedOnCountry(idvInfo, cardInfo.issuerCountryCode, cardInfo.cardBrand)
        }
    }

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "InsertIdvInfoCommand")

        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument")
            return java.lang.Boolean.FALSE
        }

        val idvInfo = objects[0] as? IdvInfoVO ?: return java.lang.Boolean.FALSE
        // This is a hard cast, so the second argument must be the SpayCardManagerImpl whose raw
        // list is searched for the card.
        val cardManagerForDb = objects[1] as SpayCardManagerImpl

        setVCATMode(idvInfo, cardManagerForDb)

        val result = SpayDBManager.getInstance().request(IdvInfoInsertHelper(idvInfo))
        return result.code == 2
    }

    companion object {
        private const val TAG = "InsertIdvInfoCommand"
    }
}
