package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging;

/**
 * The card commands used to read a contactless payment card, with their class, instruction and
 * default parameter bytes (ISO 7816-4 and EMV).
 */
public enum CommandEnum {
    /** SELECT by name (AID or the payment system environment). */
    SELECT(0x00, 0xA4, 0x04, 0x00),
    /** GET PROCESSING OPTIONS, carrying the PDOL data. */
    GPO(0x80, 0xA8, 0x00, 0x00),
    /** READ RECORD; the record number and reference are given per command. */
    READ_RECORD(0x00, 0xB2, 0x00, 0x00);

    public final int cla;
    public final int ins;
    public final int p1;
    public final int p2;

    CommandEnum(int cla, int ins, int p1, int p2) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
    }
}
