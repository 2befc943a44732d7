/*
 * Hands out help fragments by tag, creating each one on its first request. Later requests with the
 * same tag get that same instance until removeAll clears the cache. The shared manager is a lazily
 * created singleton. For "faq", "call" and "contact_us", getFragment also records the tag, a title
 * and a URI in public fields.
 */
package unnamed

import androidx.fragment.app.Fragment
import java.util.Hashtable

class HelpFragmentManager {
    /**
     * The cache is keyed by the requested tag, not by fragment class, so every unknown tag gets
     * its own entry and its own fragment.
     */
    private val mFragments = Hashtable<String, Fragment>()

    var fragmentTag = "home"
    var country: Country? = null
    @JvmField
    var currentTag = ""
    @JvmField
    var fragTitle = 0
    @JvmField
    var fragUri: String? = null

    enum class Country {
        GLOBAL, KOR
    }

    companion object {
        private const val TAG = "HelpFragmentMgr"
        @Volatile
        private var mInstance: HelpFragmentManager? = null

        @JvmStatic
        val instance: HelpFragmentManager
            get() {
                var manager = mInstance
                if (manager == null) {
                    Logger2.logAsVerbose(TAG, "HelpFragmentMgr getInstance()")
                    manager = HelpFragmentManager()
                    mInstance = manager
                }
                return manager
            }
    }

    private fun makeFragment(itemTag: String): Fragment {
        // Unknown tags fall back to the class used for "home". The three web tags share one class
        // and differ only by the fields set in getFragment.
        return when (itemTag) {
            "home" -> RewardsHelpFragment()

            "transit_test" -> GlobalRewardTestFragment("Transit")
            "global_reward_test" -> GlobalRewardTestFragment("GlobalReward")

            "how_to_use_samsungpay" -> HowToUseFragment()

            "faq" -> HelpWebViewsFragment()

            "call" -> HelpWebViewsFragment()
            "contact_us" -> HelpWebViewsFragment()

            "change_gear_info" -> HelpGearInfoChangeFragment()

            else -> RewardsHelpFragment()
        }
    }

    fun getFragment(itemTag: String, vararg obj: Any): Fragment {
        var fragment: Fragment?
        if (itemTag == "faq" || itemTag == "call" || itemTag == "contact_us") {
            if (itemTag == "faq") {
                currentTag = "faq"
            } else if (itemTag == "call") {
                currentTag = "call"
            } else {
                currentTag = "contact_us"
            }

            // These tags need an Int title at index 0 and a String URI at index 1; fewer arguments
            // or other types throw. The fields are overwritten on every such call, even when the
            // cached fragment is reused.
            fragTitle = obj[0] as Int
            fragUri = obj.get(1) as String

            Logger2.logAsVerbose(TAG, "getFragment mFragTitle : " + fragTitle + ", mFragUri :" + fragUri)
        }


        fragment = mFragments[itemTag]
        if (fragment == null) {
            Logger2.logAsVerbose(TAG, "getFragment new mFragments : " + mFragments.size)
            fragment = makeFragment(itemTag)
            mFragments[itemTag] = fragment
        }
        return fragment
    }

    fun removeAll() {
        mFragments.clear()
        Logger2.logAsVerbose(TAG, "removeAll : " + mFragments.size)
    }
}
