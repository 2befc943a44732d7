package com.samsung.rtsm.transcard;

/**
 * Each value equals the constant's position, 0 to 11; reordering constants changes ordinal() but
 * not getValue().
 */
public enum TransCardStatusEnum {
    // Normal
    CARD_STATUS_OK(0),
    // Applet no exist
    CARD_STATUS_APPLET_NO_EXIST(1),
    // Applet not personalized
    CARD_STATUS_APPLET_NO_PERSO(2),
    // Applet not activated
    CARD_STATUS_APPLET_NO_ACTIVE(3),
    // Invalid date
    CARD_STATUS_INVALID_DATE(4),
    // Blocklist card
    CARD_STATUS_BLOCKLIST(5),
    // Disable card
    CARD_STATUS_DISABLE(6),
    // Wallet error
    CARD_STATUS_WALLET_ERROR(7),
    // Unknown
    CARD_STATUS_UNKNOWN(8),
    // Not at valid period
    CARD_STATUS_UNENABLED_DATE(9),
    //the card expiry date is Earlier than the current date
    CARD_STATUS_OUT_DATE(10),
    // graylist card
    CARD_STATUS_GRAYLIST(11);
    
    public int value = 0;

    private TransCardStatusEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
