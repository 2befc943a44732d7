/*
 * Loads demo-mode data from text files in DebugUtil.retailMediaDir, and importDBFromFile runs the
 * card, import-card and banner loaders in that order. Cards and transactions are written to the
 * database through inherited helpers, but only while the card store is empty. Import cards and
 * banners are cached in lists that are filled once and then returned by their getters. The shared
 * singleton also holds one selected CardInfoVO, which must be set before it is read.
 */
package com.samsung.android.samsungpay.gear.demo

import android.content.Context
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.common.util.DebugUtil
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.demo.common.enabler.EnablerUtilDEMO
import com.samsung.android.samsungpay.gear.demo.data.BannerInfo
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import unnamed.FeatureFlags
import unnamed.GearPreferences
import unnamed.Logger2
import unnamed.MessageKeys
import unnamed.SafeJsonObject

class DemoUtil: DemoUtilBase() {

    companion object {
        @Volatile
        private var INSTANCE: DemoUtil? = null

        @JvmStatic
        fun getInstance(): DemoUtil {
            // Double-checked locking: the first null check skips the lock once created, and the
            // second, inside synchronized, stops two threads from each building an instance;
            // @Volatile makes the stored instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DemoUtil().also { INSTANCE = it }
            }
        }
    }

    val tag: String = DemoUtil::class.java.simpleName

    private var mCardInfoVO: CardInfoVO? = null
    private val mImportCardInfoList = ArrayList<CardInfoVO>()
    private val mBannerInfoList = ArrayList<BannerInfo>()

    override fun importDBFromFile() {
        getCardList()
        getImportCardList()
        getBannerList()
    }

    override fun getBannerList() {
        // Returns early once filled so repeated calls add no duplicates; if the file yields no
        // banners the list stays empty and the file is read again on the next call.
        if (mBannerInfoList.isNotEmpty()) return

        Logger2.logInfo("${tag}", "DEMO MODE Get getBannerList")
        val msg = getListFromFile("bannerList.txt")

        Logger2.logInfo(tag, " : $msg")

        // Starting from empty objects means an empty file gives a count of 0 and adds nothing.
        var field = SafeJsonObject()
        var pson = SafeJsonObject()
        if ("" != msg) {
            // parse
            field = SafeJsonObject.from(msg)
            pson = field.getJsonObject(MessageKeys.MSG_DATA)
        }
        if (field.isEmpty) {
            Logger2.logInfo("${tag}", "end of message")
        }
        val count = pson.getInt("count", 0)
        // count only gates the loop; the loop runs over the array's own length, so count 2 with
        // three entries still adds three banners.
        if (0 < count) {
            val bannerList = pson.getJsonArray("banner_list")

            for (i in 0 until bannerList.length()) {
                val bannerObj: SafeJsonObject? = bannerList.getJsonObject(i)
                bannerObj?.let{
                    val banner = BannerInfo()
                    // The file holds a name relative to the media directory, so "a.png" becomes
                    // "<retailMediaDir>/a.png".
                    banner.imageUri = "${DebugUtil.retailMediaDir}/${bannerObj.getString("imageUri")}"
                    banner.deepLink = bannerObj.getString("deepLink")
                    banner.isImageDark = bannerObj.getBoolean("darkImage", false)
                    mBannerInfoList.add(banner)
                }
            }
        }
    }

    override fun getBannerInfoList(): ArrayList<BannerInfo> {
        return mBannerInfoList
    }

    override fun getCardList() {
        // Cards are loaded before they are counted; if any card is already stored, the whole demo
        // import, including the CSC and transactions, is skipped.
        SpayCardManager.getInstance().loadCards()

        val cardDbList = SpayCardManager.getInstance().getCards()
        var count = cardDbList.size
        if (count == 0) {
            Logger2.logInfo("${tag}", "DEMO MODE Get cardList")
            val msg = getListFromFile("cardList.txt")

            // In demo mode, the CSC is taken from the demo card list file and applied as the phone CSC
            var listInfo = putDummyCardsInDB(msg)
            var demo_CSC = listInfo.getString("demo_csc")
            if(!TextUtils.isEmpty(demo_CSC)) {
                var context = MediatorHolder.getApplicationContext()
                // The country selector, service state and feature flags are reset before the demo
                // CSC is parsed and stored as the phone CSC and the sales code.
                CountryISOSelector.reset()
                //reload phone csc
                ServiceUtil.clear()
                FeatureFlags.reload()
                ServiceUtil.phoneCsc = EnablerUtilDEMO.parseCSC(context, demo_CSC)
                ServiceUtil.setCsc(ServiceUtil.phoneCsc)
                GearPreferences.getInstance().setSalesCode(demo_CSC)
                Logger2.logInfo("${tag}", "DEMO CSC : " + demo_CSC)
            }

            // In demo mode, card transactions are read from the demo dummy folder
            Logger2.logInfo("${tag}", "DEMO MODE Get transactionList")
            val transactionmsg = getListFromFile("transactionList.txt")
            val transactions = getArrayPsonObjects(transactionmsg)
            // An empty or unreadable transaction file only logs; each parsed entry is written one
            // at a time.
            if (transactions.isEmpty()) {
                Logger2.logInfo("${tag}", "end of message")
            } else {
                for (transaction in transactions) {
                    putTransactionHistoryInDB(transaction)
                }
            }
        }
    }

    override fun getImportCardList() {
        // Same one-time cache guard as the banner list.
        if (mImportCardInfoList.isNotEmpty()) return

        Logger2.logInfo("${tag}", "DEMO MODE Get importCardList")
        val msg = getListFromFile("importCardList.txt")

        var field = SafeJsonObject()
        var pson = SafeJsonObject()
        if("" != msg) {
            // parse
            field = SafeJsonObject.from(msg)
            pson = field.getJsonObject(MessageKeys.MSG_DATA)
        }

        if(field.isEmpty) {
            Logger2.logInfo("${tag}", "end of message")
        }
        val count = pson.getInt("count", 0)
        if(0 < count) {
            val card_list = pson.getJsonArray("card_list")
            for(i in 0 until card_list.length()) {
                val cardListObj =  card_list.getJsonObject(i)
                cardListObj?.let {
                    // Entries get an empty id, and the issuer name doubles as the card name; a
                    // missing index defaults the display order to 0.
                    val cardInfo = CardInfoVO("")
                    cardInfo.cardName = cardListObj.getString("card_issuer_name")
                    cardInfo.issuerName = cardInfo.cardName
                    cardInfo.cardBrandName= cardListObj.getString("card_brand_name")
                    cardInfo.cardLastFour = cardListObj.getString("card_last_four")
                    cardInfo.updatedDate = cardListObj.getString("update_date")
                    cardInfo.displayOrder = cardListObj.getInt("index", 0)
                    mImportCardInfoList.add(cardInfo)
                }
            }
        }
    }

    override fun getImportCardInfoList(): java.util.ArrayList<CardInfoVO> {
        return mImportCardInfoList
    }

    override fun setCardInfoVO(cardInfoVO: CardInfoVO) {
        mCardInfoVO = cardInfoVO
    }

    override fun getCardInfoVO(): CardInfoVO {
        // Throws NullPointerException if setCardInfoVO has not been called first.
        return mCardInfoVO!!
    }

    /**
     * Resolves every demo file name against the retail media directory through the base-class
     * overload.
     */
    private fun getListFromFile(filename: String): String {
        return getListFromFile(DebugUtil.retailMediaDir, filename)
    }

}
