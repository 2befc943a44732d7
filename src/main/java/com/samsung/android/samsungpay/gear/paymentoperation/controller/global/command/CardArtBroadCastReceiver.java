/*
 * Forwards card-change broadcasts to one replaceable callback. register subscribes this object
 * through the local broadcast helper and stores the callback, and unregister undoes both.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.LocalBroadcastHelper;

class CardArtBroadCastReceiver extends BroadcastReceiver {
    public InnerReceiver receiver;
    public Context context = MediatorHolder.getApplicationContext();

    public CardArtBroadCastReceiver() {
    }

    public void unregister() {
        // A null callback means the receiver is not registered, so repeated unregister calls do
        // nothing.
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(this);
            receiver = null;
        }
    }

    public void register(InnerReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");

        LocalBroadcastHelper.getInstance(context).registerReceiver(this, intentFilter);

        // The callback is stored only after registration, replacing any earlier one.
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the field once, so an unregister that clears it between the null check and the
        // call cannot cause a NullPointerException.
        InnerReceiver receiver = this.receiver;
        if (receiver != null) {
            receiver.onReceive(context, intent);
        }
    }
}
