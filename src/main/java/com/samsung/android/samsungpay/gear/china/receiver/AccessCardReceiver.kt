/*
 * Turns access-card broadcasts into launches of AccessCardInfoActivity. Each handler starts the
 * activity with the received action copied onto the intent, so the activity sees which request
 * arrived. The add and write handlers also pass a flag or an action type in the extras. Everything
 * runs synchronously inside onReceive, on whatever thread delivers the broadcast.
 */
package com.samsung.android.samsungpay.gear.china.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import unnamed.WpLogger

internal class AccessCardReceiver : BroadcastReceiver(), CoroutineScope {

    companion object {
        private val logTag = AccessCardReceiver::class.java.simpleName
    }

    // A new job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    override fun onReceive(context: Context, intent: Intent?) {
        WpLogger.logVerbose(logTag, "onReceive - action: ${intent?.action}")

        // A null intent or any other action falls through the when and is ignored.
        when (intent?.action) {
            "com.samsung.android.samsungpay.gear.china.ACTION_ADD_ACCESS_CARD" -> handleAddCardAction(context, intent.action)
            "com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD" -> handleSyncDefaultCardAction(context, intent.action)
            "com.samsung.android.samsungpay.gear.china.ACTION_WRITE_BLANK_CARD" -> handleWriteCardAction(
                context,
                intent.getIntExtra("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_WRITE.value),
                intent.action
            )
        }
    }

    private fun handleAddCardAction(context: Context, action: String?) {
        WpLogger.logVerbose(logTag, "handleAddCardAction")

        val intent = Intent(context, AccessCardInfoActivity::class.java).apply {
            this.action = action
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(Bundle().apply {
                putBoolean("ADD_ACCESS_CARD_FLAG", true)
            })
        }
        context.startActivity(intent)
    }

    private fun handleSyncDefaultCardAction(context: Context, action: String?) {
        WpLogger.logVerbose(logTag, "handleSyncDefaultCardAction")

        val intent = Intent(context, AccessCardInfoActivity::class.java).apply {
            this.action = action
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }

    /**
     * The type comes from the broadcast's EXTRA_ACTION_TYPE, falling back to ACCESS_CARD_WRITE,
     * and is passed on under the same key.
     */
    private fun handleWriteCardAction(context: Context, type: Int, action: String?) {
        WpLogger.logVerbose(logTag, "handleWriteCardAction")

        val intent = Intent(context, AccessCardInfoActivity::class.java).apply {
            this.action = action
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(Bundle().apply {
                putInt("EXTRA_ACTION_TYPE", type)
            })
        }
        context.startActivity(intent)
    }

}
