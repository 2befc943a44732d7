/*
 * Connects the home screen's transit-card module to the transit screens and the app's main
 * activity, mirroring the access-card interface. getHomeModuleCard builds the module view, and
 * setData and updateView forward to the view it last built. onAddCard picks between doing nothing,
 * broadcasting to an open info screen, or starting the main activity. onReloadCard opens the
 * transit info screen directly with the card's aid. onUpdateDefaultCard and the add action send
 * broadcasts whose actions match those handled by TransitCardReceiver.
 */
package com.samsung.android.samsungpay.gear.china.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity
import com.samsung.android.samsungpay.gear.china.ui.transitcard.home.HomeModuleTransitCard
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivity
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity
import unnamed.ActivityClassProvider
import unnamed.CommonPreferences
import unnamed.CardPreferences
import unnamed.TransitCardInterface
import unnamed.TransitCardPreferences
import unnamed.TransitCardUtils
import unnamed.ViewUtils

internal class TransitCardInterfaceImpl : TransitCardInterface {

    /**
     * Set only by getHomeModuleCard. Until then, setData and updateView return null and do
     * nothing.
     */
    private var moduleCard: HomeModuleTransitCard? = null

    override fun getHomeModuleCard(context: Context): LinearLayout? {
        // Outside the eSE data reset state, null is returned and any previously built moduleCard
        // is left in place.
        return if (CommonPreferences.getInstance().isEseDataResetFlag) {
            HomeModuleTransitCard(context).also { moduleCard = it }
        } else {
            null
        }
    }

    override fun onAddCard() {
        // An empty feature set version skips the TransitCardUtils policy check entirely; only a
        // non-empty version combined with a denied policy stops the call.
        if (CardPreferences.getFeatureSetVersion().isNotEmpty() && TransitCardUtils.isPolicyAllowed().not()) return

        when (val activity = MediatorHolder.getActivity()) {
            is TransitAddActivity, is ESEDataCheckActivity -> { /* Do nothing */ }
            is TransitInfoActivity -> {
                // With the receiver flag set, the open info screen is reached by broadcast.
                // Without it, the call falls back to launching the main activity like the else
                // branch.
                if (TransitCardPreferences.getInstance().isReceiverRegistered) {
                    val intent = Intent().apply {
                        action = "com.samsung.android.samsungpay.gear.china.ACTION_ADD_TRANSIT_CARD"
                    }
                    ViewUtils.sendBroadcast(intent)
                } else {
                    MediatorHolder.getApplicationContext().run {
                        val intent = Intent(this, ActivityClassProvider.getSpayMainActivityClass()).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            if (CommonPreferences.getInstance().isEseDataResetFlag) {
                                // The gear request extra is attached only while the eSE data reset
                                // flag holds.
                                putExtra("ReqAddTransitCardFromGear", true)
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
                            putExtra("ReqAddTransitCardFromGear", true)
                        }
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun onReloadCard(aid: String) {
        MediatorHolder.getApplicationContext().run {
            // The info screen is started from the application context, hence
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP means an info screen already in the task is
            // brought forward and activities above it are removed, instead of stacking a second
            // copy.
            val intent = Intent(this, TransitInfoActivity::class.java).apply {
                action = "com.samsung.android.samsungpay.gear.china.ACTION_RELOAD_TRANSIT_CARD"
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("EXTRA_TRANSIT_CARD_AID", aid)
            }
            startActivity(intent)
        }
    }

    override fun onUpdateDefaultCard(aid: String) {
        val intent = Intent().apply {
            action = "com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD"
        }
        ViewUtils.sendBroadcast(intent)
    }

    override fun startAddCard(activity: Activity?) {
        // The flag is written before the null check, so it is set even when activity is null and
        // no screen opens.
        TransitCardPreferences.getInstance().isAddCardFromGear = true
        activity?.run {
            val intent = Intent(this, TransitAddActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtras(Bundle().apply {
                    putBoolean("ADD_TRANSIT_CARD_FLAG", true)
                })
            }
            startActivity(intent)
        }
    }

    override fun setData(activity: FragmentActivity?): Unit? = moduleCard?.setData(activity)

    override fun updateView(): Unit? = moduleCard?.updateView()

}
