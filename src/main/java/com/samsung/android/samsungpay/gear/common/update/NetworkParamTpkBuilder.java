package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;

import unnamed.GearPreferences;

/**
 * Update query for the watch app package (TPK): the watch's model is asked for.
 */
public class NetworkParamTpkBuilder extends NetworkParamWatchBuilder {
    public NetworkParamTpkBuilder(Context context) {
        super(context);
    }

    @Override
    public String getModelName() {
        return GearPreferences.getInstance().getModelName();
    }
}
