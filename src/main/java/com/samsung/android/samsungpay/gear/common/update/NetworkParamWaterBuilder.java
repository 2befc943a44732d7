/*
 * Narrows the watch builder for one device family. It returns fixed values for the ABI type and
 * SDK version, takes the model name from GearPreferences, and ties the pre-deploy store flag to
 * test update mode.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.DebugUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.GearPreferences;

public class NetworkParamWaterBuilder extends NetworkParamWatchBuilder {

    public NetworkParamWaterBuilder(Context ctx) {
        super(ctx);
    }

    @Override
    public String getDeviceAbiType() {
        StringBuilder sb = new StringBuilder();
        String encoded = null;
        try{
            // URL-encoding digits leaves them unchanged, so the value is "32"; if encoding threw,
            // createParam would receive null.
            encoded = URLEncoder.encode("32", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.append(createParam("abiType", encoded)).toString();
    }

    @Override
    public String getModelName() {
        return GearPreferences.getInstance().getModelName();
    }

    @Override
    public boolean isPreDeployStore() {
        return DebugUtil.isTestUpdateMode();
    }

    @Override
    public String getSDKVersion() {
        return "30";
    }
}
