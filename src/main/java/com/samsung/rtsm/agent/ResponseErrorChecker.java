package com.samsung.rtsm.agent;

import com.samsung.rtsm.iface.ResultCode;

public class ResponseErrorChecker {
    /** Whether an agent's or server's reply is the network error code (ResultCode.NETWORK_ERROR). */
    public static boolean isNetworkError(String result) {
        return String.valueOf(ResultCode.NETWORK_ERROR).equals(result);
    }
}
