package com.samsung.android.samsungpay.gear.vas.openloop.ui.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import unnamed.LocalBroadcastHelper

/**
 * Registers a local receiver for the filter that hands each received intent to handler. The
 * receiver is returned so the caller can unregister it later.
 */
fun LocalBroadcastHelper.registerReceiver(filter: IntentFilter, handler: (Intent?) -> Unit): BroadcastReceiver {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handler(intent)
        }
    }
    registerReceiver(receiver, filter)
    return receiver
}
