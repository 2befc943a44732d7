package com.samsung.android.spaycf.utils;

/**
 * The Mastercard applet AIDs for a PAN. Mastercard cards use the same AID ranges (DMC/MCC and
 * Maestro) and the same choice by leading digits as IdemiaMcAidSelector.
 */
public class McAidSelector extends IdemiaMcAidSelector {
    public McAidSelector(String inputPan, boolean isValidBin) {
        super(inputPan, isValidBin);
    }
}
