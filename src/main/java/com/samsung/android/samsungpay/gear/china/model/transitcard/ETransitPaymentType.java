/*
 * Pairs each payment method name with a two-digit channel code and maps a method name back to its
 * constant.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public enum ETransitPaymentType {
    TRANSIT_PAYMENT_CHANNEL_SAMSUNGPAY("BANK", "09"),  //SPay
    TRANSIT_PAYMENT_CHANNEL_UNIONPAY("CUP", "61"),
    TRANSIT_PAYMENT_CHANNEL_ALIPAY("ALIPAY", "07"),
    TRANSIT_PAYMENT_CHANNEL_WECHATPAY("WEIXIN", "16"),
    TRANSIT_PAYMENT_CHANNEL_FREE("FREE", "97"),
    TRANSIT_PAYMENT_CHANNEL_NONE("", "");

    private final String method;
    private final String channel;

    ETransitPaymentType(String method, String channel) {
        this.method = method;
        this.channel = channel;
    }

    /**
     * Calls equals on the constant's method, so a null argument doesn't throw. A case-sensitive
     * miss such as "weixin" returns TRANSIT_PAYMENT_CHANNEL_NONE.
     */
    public static ETransitPaymentType getEnum(String method) {
        for (ETransitPaymentType type : values()) {
            if (type.getMethod().equals(method))
                return type;
        }
        return TRANSIT_PAYMENT_CHANNEL_NONE;
    }

    public String getChannel() {
        return channel;
    }

    public String getMethod() {
        return method;
    }
}
