/*
 * Broadcasts a version-sync event to every registered listener. Each onVersionSynced call is
 * posted to the main thread, so the callbacks run after performCommand returns. The input array is
 * never read.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import android.os.Handler
import android.os.Looper
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import unnamed.Logger2

class PushEventVersionSyncedCommand:IPushEventCommand{

     /**
      * The handler is bound to the main looper explicitly, so the command can be built and run
      * from any thread.
      */
     val handler = Handler(Looper.getMainLooper())

    override fun performCommand(objects: Array<Any>?) {
        Logger2.logInfo(TAG, "PushEventVersionSyncedCommand")


        val registrationPackListenerArrayList = PushEventNotificationVariableHolder.getVersionSyncListener()

        // The live listener list is walked without a copy. Each posted Runnable captures its own
        // pack.
        for (pack in registrationPackListenerArrayList) {
            handler.post(Runnable {
                (pack.listener as PushEventToUIManagerInf.VersionSyncNoti).onVersionSynced()
            })
        }


    }
    companion object {
        private const val TAG="PushEventVersionSynced"
    }
}
