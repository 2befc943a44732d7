package com.samsung.rtsm.apdu.bean;

/** AIDs the RTsm library selects on the secure element. */
public class AidConstants {
    /** The issuer security domain (card manager) of GlobalPlatform. */
    public static final String AID_DATA = "A000000151000000";
    /** The card manager the CPLC is read from (GET DATA 9F7F), as bytes. */
    public static final byte[] CPLC_AID = {(byte) 0xA0, 0x00, 0x00, 0x01, 0x51, 0x00, 0x00, 0x00};
    /** The older card manager, tried when CPLC_AID can't be selected. */
    public static final byte[] FALLBACK_AID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00};
    /** Transit applets read by TransCardHelperFactory's helpers. */
    public static final String STANDARD_AID = "A00000063201010510009156000014A1";
    public static final String ALTERNATE_AID = "A0000000035350415930315348540002";
    /** The group AID whose card instances each need a helper built for the instance. */
    public static final String MODEL_SPECIFIC_AID = "A0000006320101055800";
}
