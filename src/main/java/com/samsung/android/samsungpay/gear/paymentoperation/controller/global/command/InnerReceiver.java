package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.content.Context;
import android.content.Intent;

/**
 * What a command does with a broadcast CardArtBroadCastReceiver forwards to it.
 */
interface InnerReceiver {
    void onReceive(Context context, Intent intent);
}
