/*
 * Queues card art and partner icon images for another download attempt and writes the results back
 * to stored card and partner data. handleCommand expects the card manager as its only argument. It
 * walks every raw card's art entries and the partner list, queues images that still have no stored
 * URI and have been tried fewer than three times, and starts the downloader. The companion flag
 * downloadRetryActive is shared by all instances: it is set before queuing and cleared either when
 * nothing was queued or from the callback, so a call made in between returns false.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.database.manager.CardArtManager
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import com.samsung.android.samsungpay.gear.database.util.CardImageDownloader
import unnamed.LogUtil

class RetryCardArtDownloadCommand: ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "RetryCardArtDownloadCommand")

        // Any other argument shape, including null, falls through to the "wrong argument" log and
        // returns false.
        if (objs != null && objs.size == 1) {
            val spayCardManager = objs[0] as SpayCardManagerImpl

            // This check runs before the flag is set, so an empty card list leaves
            // downloadRetryActive untouched.
            if (holder.cardInfoRawList.size == 0) {
                return false
            }

            val cardImgDownloader = CardImageDownloader(
                CardArtRetryDownloaderCallback(spayCardManager))

            val cardArtTypes = CardArtInfoVO.CardArtType.values()
            // Acts as a single-run guard: the first caller sets the flag, and later callers return
            // false until it is cleared below or in the callback.
            if (!downloadRetryActive) {
                downloadRetryActive = true
            } else {
                LogUtil.logVerbose(TAG, "CardArt download retry already ongoing")
                return false
            }

            LogUtil.logVerbose(TAG, "CardArt download retry ready")

            var cardArtMgr: CardArtManager
            var needUpdate: Boolean
            for (vo in holder.cardInfoRawList) {
                cardArtMgr = CardArtManagerFactory.create(vo)
                needUpdate = false
                for (type in cardArtTypes) {
                    val artInfo = cardArtMgr.getCardArtInfo(type)
                    if (artInfo != null) {
                        val label = artInfo.uri
                        // retryCount counts attempts: an entry with an empty URI and retryCount 2
                        // is queued and bumped to 3, and the next call skips it.
                        if ((label == null || "" == label) && artInfo.retryCount < 3) {
                            LogUtil.logVerbose(TAG, "CardArt download retry : ( " + artInfo.retryCount + "th )"
                                + type.name + " " + artInfo.url)
                            // The "cardArt/" prefix is what updateCardExtraInfo uses to route the
                            // result back to card art.
                            cardImgDownloader.addUrl(vo.enrollmentId,
                                "cardArt/" + vo.enrollmentId + type.name, artInfo.url)
                            artInfo.retryCount += 1
                            needUpdate = true
                        }
                    } else {
                        LogUtil.logVerbose(TAG, "cardArt is null")
                    }
                }
                // Only cards with something queued are saved, which persists their raised retry
                // counters.
                if (needUpdate) {
                    cardArtMgr.saveChanges()
                }
            }

            var partnerInfoArrayList = ArrayList<PartnerInfoVO>()
            spayCardManager.getPartnerInfoByType(null, null, partnerInfoArrayList)
            val imageUriMap: HashMap<String, String> = HashMap()
            for (vo in partnerInfoArrayList) {
                val partnerUri = vo.phone
                if (partnerUri == null || "" == partnerUri) {
                    // sortOrder serves here as the attempt counter for partner icons, with the
                    // same limit of three as card art.
                    var sortOrder = vo.sortOrder
                    if (sortOrder < 3) {
                        vo.sortOrder = ++sortOrder
                        spayCardManager.updatePartnerInfo(vo)
                        // imageUriMap is keyed by logo URL, so partners that share one logo are
                        // downloaded once under the first partnerId seen, though each of them
                        // still has its sortOrder incremented.
                        if (imageUriMap.size == 0 || !imageUriMap.containsKey(vo.logoUrl)) {
                            imageUriMap.put(vo.logoUrl, vo.partnerId)
                        }
                    }
                }
            }

            for (key in imageUriMap.keys) {
                cardImgDownloader.addUrl(imageUriMap[key], "partnerIcon/" + imageUriMap[key],
                    key)
            }

            // When items are queued, downloadNext starts the downloader and the flag stays set;
            // completion arrives through CardArtRetryDownloaderCallback.
            return if (cardImgDownloader.pendingCount > 0) {
                LogUtil.logVerbose(TAG, "CardArt start downloading")
                cardImgDownloader.downloadNext()
                true
            } else {
                LogUtil.logVerbose(TAG, "CardArt download retry not triggered " +
                    "(no item to download or max retry reached)")
                // Nothing will call back in this case, so the guard is released here.
                downloadRetryActive = false
                false
            }
        }
        LogUtil.logDebug(TAG, "wrong argument")
        return false
    }

    /**
     * Applies download results through the card manager and clears downloadRetryActive once no
     * retry remains.
     */
    internal class CardArtRetryDownloaderCallback(
        private val spayCardManager: SpayCardManagerImpl): CardImageDownloader.CallBack {

        override fun onCompleted(resultCardImageList: ArrayList<CardImageDownloader.ResultCardImage>,
                                 hasRetryItem: Boolean) {
            LogUtil.logVerbose(TAG, "mCardArtRetryDownloaderCallback onCompleted. Has retry items : " +
                hasRetryItem)
            updateCardExtraInfo(resultCardImageList)
            // When the downloader reports retry items, the flag stays set until onRetryCompleted
            // runs.
            if (!hasRetryItem) {
                downloadRetryActive = false
            }
        }

        override fun onRetryCompleted(resultCardImageList: ArrayList<CardImageDownloader.ResultCardImage>?) {
            // A null or empty retry result returns early and leaves the flag set.
            if (resultCardImageList == null || resultCardImageList.isEmpty()) {
                return
            }
            LogUtil.logVerbose(TAG, "mCardArtRetryDownloaderCallback onRetryCompleted. " +
                resultCardImageList.size + "images downloaded")

            updateCardExtraInfo(resultCardImageList)
            downloadRetryActive = false
        }

        fun onFailed(resultCardImageList: ArrayList<CardImageDownloader.ResultCardImage>) { //do nothing
        }

        /**
         * Routes each result that has a non-empty imageUri by its prefix: card art results update
         * card art and partner icon results update partner info, both keyed by the item's
         * checksum; results without a URI are skipped.
         */
        private fun updateCardExtraInfo(resultCardImageList: ArrayList<CardImageDownloader.ResultCardImage>) {
            var hasAnySuccess = false
            val sb = StringBuilder("Succeed : Prefix : ")
            for (item in resultCardImageList) {
                if (!TextUtils.isEmpty(item.imageUri)) {
                    hasAnySuccess = true
                    sb.append(item.prefix)
                    sb.append(' ')
                    val prefix = item.prefix
                    if (prefix != null && prefix.contains("cardArt/")) {
                        spayCardManager.updateCardArtUriByUrl(item.checksum, item.imageUri)
                    } else if (prefix != null && prefix.contains("partnerIcon/")) {
                        spayCardManager.updatePartnerInfoUriByUrl(item.checksum,  item.imageUri)
                    }
                }
            }
            LogUtil.logInfo(TAG, sb.toString())
            if (hasAnySuccess) {
                // A broadcast is scheduled only when at least one image arrived.
                SpayCardManagerInternal.scheduleBroadcast("", 826, null)
            }
        }
    }

    companion object {
        private val TAG = "RetryCardArtDownloadCommand"
        /**
         * Shared by every instance and by the callback, because it lives in the companion object.
         */
        var downloadRetryActive = false
    }
}
