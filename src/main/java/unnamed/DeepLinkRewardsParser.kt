/*
 * Turns an incoming rewards deep-link intent into an intent that opens a rewards screen, or
 * returns null. The checks run in a fixed order: a supported action, then the feature flag, then
 * any recorded unsupported error, then the version 2 path. Only the older path builds the onward
 * intent itself, routing through getClassForRewards.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeepLinkRewardsParser : DeeplinkParser2 {

    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent? {
        WpLogger.logInfo(TAG, "getDeeplinkIntent")
        // An intent without an action ends with null before any flag is checked.
        val action = intent.action ?: return null

        // check supported actions:
        when (action) {
            "rewards_join",
            "rewards_transactions",
            "rewards_gift_receive",
            "rewards_detail",
            "rewards_redeem" -> {
                // supported action. continue processing
            }
            else -> { return null }
        }

        // The data URI may be null; the version 2 path passes it on as is, while the onward intent
        // copies it only when present.
        val deepLink = intent.data
        // check if rewards feature is enabled.
        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            WpLogger.logInfo(TAG, "rewards feature disabled")
            return null
        }

        if (GlobalRewardsUtil.isUnsupportedErrorReceived()) return null

        // Version 2 hands routing to GlobalRewardsUtil, with the link resolved from the action and
        // URI; when isEosRewards is true, no intent is produced.
        if (GlobalRewardsUtil.isVersion2()) {
            if (!GlobalRewardsUtil.isEosRewards()) {
                // version 2 rewards without EOS
                return GlobalRewardsUtil.getSamsungMembersIntent(DeepLinkBuilder.resolveLink(action, deepLink))
            }
            return null
        }

        val onwardIntent = Intent()
        // Both branches store the action in the extras, but only actions other than rewards_join
        // are redirected when the user has not joined.
        if ("rewards_join" == action) {
            onwardIntent.putExtra(DeepLinkConstants.enterFromDeeplinkAction, action)
            onwardIntent.setClass(context, ActivityRouter.getGlobalRewardsActivityClass())
        } else {
            onwardIntent.putExtra(DeepLinkConstants.enterFromDeeplinkAction, action)

            var activityClass = ActivityRouter.getGlobalRewardsActivityClass()
            activityClass = getClassForRewards(activityClass)
            onwardIntent.setClass(context, activityClass)
        }
        if (deepLink != null) {
            onwardIntent.data = deepLink
        }
        return onwardIntent
    }

    /**
     * For example, rewards_redeem with isJoined false opens the start activity instead of the main
     * rewards activity.
     */
    private fun getClassForRewards(targetClass: Class<*>): Class<*> {
        return if (!GlobalRewardsUtil.isJoined()) {
            ActivityRouter.getGlobalRewardsStartActivityClass()
        } else {
            targetClass
        }
    }

    companion object {
        private const val TAG = "DeepLinkRewardsParser"
    }
}
