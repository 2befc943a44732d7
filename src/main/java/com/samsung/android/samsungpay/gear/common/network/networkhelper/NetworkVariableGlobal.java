package com.samsung.android.samsungpay.gear.common.network.networkhelper;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;

/**
 * The server level as a number (1 DEV, 2 STG, 3 PRE, 4 PRD), see {@link CommonNetworkUtil}.
 */
public class NetworkVariableGlobal {
    public static int getServerMode() {
        return CommonNetworkUtil.getServerMode();
    }

    public static int getServerType() {
        return CommonNetworkUtil.getServerMode();
    }

    public static int getNetworkStage() {
        return CommonNetworkUtil.getServerMode();
    }
}
