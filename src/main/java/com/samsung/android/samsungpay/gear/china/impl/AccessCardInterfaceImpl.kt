/*
 * Connects the home screen's access-card module to the access-card screens and the app's main
 * activity. getHomeModuleCard builds the home module view, and setData and updateView forward to
 * the view it last built. onAddCard chooses a route from whichever activity MediatorHolder
 * reports: it ignores the call, sends a broadcast, or starts the main activity. The update-default
 * and write-blank calls send broadcasts whose actions match those handled by AccessCardReceiver.
 * startAddCard sets a preference flag and then opens the add screen directly.
 */
package com.samsung.android.samsungpay.gear.china.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity
import com.samsung.android.samsungpay.gear.china.ui.accesscard.home.HomeModuleAccessCard
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity
import unnamed.AccessCardPreferences
import unnamed.AccessCardUtils
import unnamed.ActivityClassProvider
import unnamed.CardPreferences
import unnamed.CommonPreferences
import unnamed.HomeModuleView
import unnamed.ViewUtils

internal class AccessCardInterfaceImpl : HomeModuleView {

    /**
     * Holds the last view built by getHomeModuleCard; setData and updateView do nothing until one
     * exists.
     */
    private var moduleCard: HomeModuleAccessCard? = null

    override fun getHomeModuleCard(context: Context): LinearLayout? {
        // The module is built only while the eSE data reset flag is set. Otherwise the call
        // returns null, and the previously stored moduleCard is kept rather than cleared.
        return if (CommonPreferences.getInstance().isEseDataResetFlag) {
            HomeModuleAccessCard(context).also { moduleCard = it }
        } else {
            null
        }
    }

    override fun onAddCard() {
        // The policy is checked only once a feature set version is stored. With an empty version
        // string the call proceeds without asking AccessCardUtils at all.
        if (CardPreferences.getFeatureSetVersion().isNotEmpty() && AccessCardUtils.isPolicyAllowed().not()) return

        // An add screen or eSE data check screen that is already in front swallows the request, so
        // the flow is not opened twice.
        when (val activity = MediatorHolder.getActivity()) {
            is AccessCardAddActivity, is ESEDataCheckActivity -> { /* Do nothing */ }
            is AccessCardInfoActivity -> {
                // When the receiver flag is set, the open info screen is asked by broadcast to
                // begin adding. Otherwise the main activity is started the same way as in the else
                // branch.
                if (AccessCardPreferences.getInstance().isReceiverRegistered) {
                    val intent = Intent().apply {
                        action = "com.samsung.android.samsungpay.gear.china.ACTION_ADD_ACCESS_CARD"
                    }
                    ViewUtils.sendBroadcast(intent)
                } else {
                    // Starting from the application context rather than an activity is why
                    // FLAG_ACTIVITY_NEW_TASK is required here.
                    MediatorHolder.getApplicationContext().run {
                        val intent = Intent(this, ActivityClassProvider.getSpayMainActivityClass()).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // The extra is added only while the eSE data reset flag holds, so the
                            // main activity cannot tell a gear add request apart from a plain
                            // launch otherwise.
                            if (CommonPreferences.getInstance().isEseDataResetFlag) {
                                putExtra("ReqAddAccessCardFromGear", true)
                            }
                        }
                        startActivity(intent)
                    }
                }
            }
            else -> {
                MediatorHolder.getApplicationContext().run {
                    val intent = Intent(this, ActivityClassProvider.getSpayMainActivityClass()).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        if (CommonPreferences.getInstance().isEseDataResetFlag) {
                            putExtra("ReqAddAccessCardFromGear", true)
                        }
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun onUpdateDefaultCard(aid: String) {
        val intent = Intent().apply {
            action = "com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD"
            putExtra("EXTRA_ACCESS_CARD_AID", aid)
        }
        ViewUtils.sendBroadcast(intent)
    }

    override fun onWriteBlankCard() {
        val intent = Intent().apply {
            action = "com.samsung.android.samsungpay.gear.china.ACTION_WRITE_BLANK_CARD"
            // The action type defaults to ACCESS_CARD_WRITE, which is also the fallback
            // AccessCardReceiver uses when the extra is absent.
            putExtra("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_WRITE.value)
        }
        ViewUtils.sendBroadcast(intent)
    }

    override fun startAddCard(activity: Activity?) {
        // The flag is set before the null check, so it stays true even when no activity is given
        // and nothing is started.
        AccessCardPreferences.getInstance().isAddCardFromGear = true
        activity?.run {
            val intent = Intent(this, AccessCardAddActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtras(Bundle().apply {
                    putBoolean("ADD_ACCESS_CARD_FLAG", true)
                })
            }
            startActivity(intent)
        }
    }

    /**
     * Returns null instead of Unit when no module card has been built yet.
     */
    override fun setData(activity: FragmentActivity?): Unit? = moduleCard?.setData(activity)

    override fun updateView(): Unit? = moduleCard?.updateView()

}
