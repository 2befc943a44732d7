/*
 * Turns transit-card broadcasts into launches of TransitInfoActivity, carrying the received action
 * on the started intent. Unlike the access-card receiver, each handler runs in a coroutine on
 * Dispatchers.IO. Because of this, onReceive returns before the activity start is issued.
 */
package com.samsung.android.samsungpay.gear.china.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import unnamed.WpLogger

internal class TransitCardReceiver : BroadcastReceiver(), CoroutineScope {

    companion object {
        private val logTag = TransitCardReceiver::class.java.simpleName
    }

    // A new job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    override fun onReceive(context: Context, intent: Intent?) {
        WpLogger.logVerbose(logTag, "onReceive - action: ${intent?.action}")

        // Each launch takes a fresh Job from the coroutineContext getter, so the coroutines have
        // no common parent and nothing cancels them. A null or unknown action launches nothing.
        when (intent?.action) {
            "com.samsung.android.samsungpay.gear.china.ACTION_ADD_TRANSIT_CARD" -> launch { handleAddCardAction(context, intent.action) }
            "com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD" -> launch { handleSyncDefaultCardAction(context, intent.action) }
        }
    }

    private fun handleAddCardAction(context: Context, action: String?) {
        WpLogger.logVerbose(logTag, "handleAddCardAction")

        val intent = Intent(context, TransitInfoActivity::class.java).apply {
            this.action = action
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Without this flag, the info screen would only receive the add action on the intent,
            // with no extra marking it as an add request.
            putExtras(Bundle().apply {
                putBoolean("ADD_TRANSIT_CARD_FLAG", true)
            })
        }
        context.startActivity(intent)
    }

    private fun handleSyncDefaultCardAction(context: Context, action: String?) {
        WpLogger.logVerbose(logTag, "handleSyncDefaultCardAction")

        val intent = Intent(context, TransitInfoActivity::class.java).apply {
            this.action = action
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }

}
