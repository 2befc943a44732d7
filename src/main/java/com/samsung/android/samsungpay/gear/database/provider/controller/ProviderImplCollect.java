/*
 * Holds the process-wide list of registered providers that the open helper walks to create and
 * upgrade tables.
 */
package com.samsung.android.samsungpay.gear.database.provider.controller;

import java.util.ArrayList;

public class ProviderImplCollect {
    public static final ArrayList<ProviderImplInfo> providers = new ArrayList<>();

    public static synchronized ArrayList<ProviderImplInfo> getProviders() {
        return providers;
    }
}
