/*
 * Decides whether the action bar badge is shown for unread notices or a pending app update.
 * newInstance supplies a NoticeManager and a SharedPrefsManager. updateBadgeCount walks the action
 * bar submenu, maps each item id to a notice type, and counts the visible items whose type needs a
 * badge. Types 1, 2, 4 and 5 check the stored most recent id against NoticeManager's read state,
 * while type 3 asks SpayUpdateManager instead.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.text.TextUtils
import android.view.View
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager
import unnamed.ActionBarHelper
import unnamed.NoticeManager
import unnamed.SharedPrefsManager
import unnamed.WpLogger

class BadgeIconUtil private constructor(
        private val noticeUtil: NoticeManager,
        private val preferenceForBadge: SharedPrefsManager) {

    // notice type 1: announce, 2: event, 3: app version, 4: account message, 5: account transaction
    private val noticeTypeByMenuId: Map<Int, Int> = mapOf(
            R.id.promotion to 2,
            R.id.notice to 1,
            R.id.setting to 3
    )

    /**
     * Type 3 and any unknown type give 0, since no counter is stored for them.
     */
    fun badgeCount(itemId: Int): Int = when (itemId) {

        1 -> preferenceForBadge.announceCount
        2 -> preferenceForBadge.eventCount
        4 -> preferenceForBadge.accountMessageCount
        5 -> preferenceForBadge.accountTransactionCount

        else -> 0
    }

    private fun getRecentId(noticeType: Int) = when (noticeType) {

        1 -> preferenceForBadge.recentAnnounceId
        2 -> preferenceForBadge.recentEventId
        4 -> preferenceForBadge.recentAccountMessageId
        5 -> preferenceForBadge.recentAccountTransactionId

        else -> null
    }

    fun isNoticeBadgeDisplay(noticeType: Int): Boolean {
        WpLogger.logInfo("BadgeUtil", "isNoticeBadgeDisplay noticeType : $noticeType")

        val recentId = getRecentId(noticeType)

        return when {
            // Type 3 is checked first because getRecentId has no id for it.
            noticeType == 3 -> isSettingBadgeDisplay()

            // getRecentId returns null for unknown types, so those types never show a badge. An id
            // of "0" is treated as no notice. The !! below relies on this empty check.
            TextUtils.isEmpty(recentId) || recentId == "0" -> false

            else -> !noticeUtil.isRead(recentId!!)
        }
    }

    fun isSettingBadgeDisplay(): Boolean {
        if (SpayUpdateManager.checkUpdateCase() != 0) {
            WpLogger.logInfo("BadgeUtil", "isSettingBadgeDisplay return true")

            return true
        }

        return false
    }

    fun updateBadgeCount(abh: ActionBarHelper?, checkBadge: Boolean) {
        if (abh == null) {
            return
        }

        val menu = abh.subMenu

        WpLogger.logInfo("BadgeUtil", "updateBadgeCount")

        var noticeCount = 0
        // With checkBadge false or no submenu, the count stays 0 and the badge is hidden. Menu
        // items whose id is not in the map are skipped.
        if (checkBadge && menu != null) {
            (0 until menu.size()).map { menu.getItem(it) }.forEach {
                val type = noticeTypeByMenuId[it.itemId]

                if (type != null && isNoticeBadgeDisplay(type) && it.isVisible) noticeCount++
            }

            setBadgeVisible(abh, noticeCount > 0)

            return
        }

        setBadgeVisible(abh, noticeCount > 0)
    }

    fun setBadgeVisible(abHelper: ActionBarHelper, visible: Boolean) {
        abHelper.badgeLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance(): BadgeIconUtil {

            return BadgeIconUtil(NoticeManager.getInstance(), SharedPrefsManager.getInstance())
        }
    }
}
