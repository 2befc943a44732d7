/*
 * Shows a test screen with four buttons that request a dummy card list or a dummy transaction for
 * one network code. The type stored in the arguments decides whether each click goes to
 * DemoDataUtil or DemoUtil. onCreateView loads the cards first and enables the card-list button
 * only when none exist. onResume records the help fragment tag and then sets the action bar title.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.demo.DemoUtil
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity

/**
 * A type of "GlobalReward" routes every button to DemoDataUtil; any other value routes to
 * DemoUtil.
 */
class GlobalRewardTestFragment() : Fragment() {
    // Kept in the arguments, so the fragment the system recreates routes its buttons the same way.
    var type: String
        get() = arguments?.getString("type").orEmpty()
        set(value) {
            // Replaces the whole arguments Bundle, so any other arguments set earlier are lost.
            arguments = Bundle().apply { putString("type", value) }
        }

    /**
     * The no-argument constructor remains for system recreation, which restores type from the
     * arguments.
     */
    constructor(type: String) : this() {
        this.type = type
    }

    var mActivity: Activity? = null
    var mView: View? = null

    var mGetCardListBtn: Button? = null
    var mGetAmexTransBtn: Button? = null
    var mGetMasterTransBtn: Button? = null
    var mGetVisaTransBtn: Button? = null

    /**
     * The cast throws if the host is not a SpayBaseActivity, and the title is skipped when there
     * is no action bar helper.
     */
    private fun customizeActionBar() {
        val activity = mActivity as SpayBaseActivity
        val actionBar = activity.actionBarHelper
        actionBar?.setActionBarTitleText("Global Rewards Test")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        mActivity = activity
        // A fragment with no host activity gets no view.
        if (mActivity == null) return null

        mView = inflater.inflate(R.layout.help_global_rewards_test, container, false)
        mGetCardListBtn = mView!!.findViewById<View>(R.id.get_card_list_btn) as Button
        mGetAmexTransBtn = mView!!.findViewById<View>(R.id.amex_btn) as Button
        mGetMasterTransBtn = mView!!.findViewById<View>(R.id.master_btn) as Button
        mGetVisaTransBtn = mView!!.findViewById<View>(R.id.visa_btn) as Button

        // Loading before counting makes the count reflect the current cards rather than a stale
        // list.
        SpayCardManager.getInstance().loadCards()
        val count = SpayCardManager.getInstance().getCards().size
        // With 0 cards the button is enabled and activated, and with 3 cards both are off.
        if (count == 0) {
            mGetCardListBtn!!.isEnabled = true
            mGetCardListBtn!!.isActivated = true
        } else {
            mGetCardListBtn!!.isEnabled = false
            mGetCardListBtn!!.isActivated = false
        }

        mGetCardListBtn!!.setOnClickListener {
            // type is read at click time, and the match is exact and case-sensitive, so an empty
            // type falls to DemoUtil.
            if (TextUtils.equals("GlobalReward", type)) {
                DemoDataUtil.getInstance().getDummyCardList()
            } else {
                DemoUtil.getInstance().getDummyCardList()
            }
        }

        mGetAmexTransBtn!!.setOnClickListener {
            if (TextUtils.equals("GlobalReward", type)) {
                DemoDataUtil.getInstance().getDummyTransaction("AX")
            } else {
                DemoUtil.getInstance().getDummyTransaction("AX")
            }
        }

        mGetMasterTransBtn!!.setOnClickListener {
            if (TextUtils.equals("GlobalReward", type)) {
                DemoDataUtil.getInstance().getDummyTransaction("MC")
            } else {
                DemoUtil.getInstance().getDummyTransaction("MC")
            }
        }

        mGetVisaTransBtn!!.setOnClickListener {
            if (TextUtils.equals("GlobalReward", type)) {
                DemoDataUtil.getInstance().getDummyTransaction("VI")
            } else {
                DemoUtil.getInstance().getDummyTransaction("VI")
            }
        }

        return mView
    }

    override fun onResume() {
        // The tag is set before super.onResume so it is already current while the fragment
        // resumes.
        HelpFragmentManager.instance.fragmentTag = "global_reward_test"
        super.onResume()
        customizeActionBar()
    }
}
