package com.samsung.android.samsungpay.gear.database.provider.controller;

/**
 * One registered database owner and the range of uri match codes it serves. SPayContentProvider
 * hands a code to the owner whose bounds strictly enclose it.
 */
public class ProviderImplInfo {
    private final IDBProvider provider;
    private final int lowerBound;
    private final int upperBound;

    public ProviderImplInfo(IDBProvider provider, int lowerBound, int upperBound) {
        this.provider = provider;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public IDBProvider getProvider() {
        return provider;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }
}
