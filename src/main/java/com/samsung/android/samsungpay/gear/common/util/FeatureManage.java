/*
 * Queries PackageManager for services and packages. It can turn an implicit service intent into an
 * explicit one, list the packages whose services handle a fixed action, and check whether one
 * named package is installed. The methods share no state; each takes the caller's Context.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

public class FeatureManage {
    public static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> packages = pm.queryIntentServices(implicitIntent, 0);

        // Only the first resolved service is considered, in PackageManager's order. The result is
        // null when nothing resolves, the package name is null or that service is disabled.
        // Otherwise the result is a copy of the intent, with its extras, aimed at that component.
        if (packages == null || packages.size() == 0) return null;
        Logger2.logInfo("FeatureManager", "packages.size : " + packages.size());

        ServiceInfo i = packages.get(0).serviceInfo;
        String packageName = i.packageName;
        String className = i.name;
        boolean isEnabled = i.isEnabled();
        Logger2.logInfo("FeatureManager", "packageName : " + packageName + "/className : " + className + "/enabled : " + isEnabled);
        if (packageName == null || !isEnabled) return null;


        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Returns the packages of all services that handle intents from the Samsung Pay Gear SDK.
     */
    public static ArrayList<String> getPayAppPackages(Context context) {
        Logger2.logInfo("FeatureManager", "hasPayAppWithSDK");
        ArrayList<String> packages = new ArrayList<>();
        // Each matching service adds its package name, so a package with two matching services
        // appears twice. The returned list is new and is empty when nothing matches.
        List<ResolveInfo> payAppServices = context.getPackageManager()
            .queryIntentServices(new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR"),
                PackageManager.GET_META_DATA);
        if (payAppServices.size() > 0) {
            for (ResolveInfo service : payAppServices) {
                packages.add(service.serviceInfo.packageName);
            }
        }

        if (!packages.isEmpty()) {
            Logger2.logInfo("FeatureManager", "registered receiver has items ");
        }
        return packages;
    }

    public static boolean isSamsungMembersInstalled(Context context) {
        boolean result;
        // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
        // false. Any successful lookup means installed.
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.voc", PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logDebug("FeatureManager", "isInstalledSamsungMembersApp. NameNotFoundException :" + "com.samsung.android.voc");
            result = false;
        }
        Logger2.logInfo("FeatureManager", "isInstalledSamsungMembersApp. " + result);
        return result;
    }
}
