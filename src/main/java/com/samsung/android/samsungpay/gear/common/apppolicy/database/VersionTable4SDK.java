/*
 * Bundles the full policy that storeVersionTables writes: SDK and app support version lists plus
 * their per-service tables. Every list starts null, and storeVersions and storeTables skip a null
 * list, so an unset list leaves that part empty after the wipe.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionVO;

import java.util.List;

public class VersionTable4SDK {
    public List<VersionVO> sdkVersions = null;
    public List<VersionTable> sdkTables = null;
    public List<VersionVO> appVersions = null;
    public List<VersionTable> appTables = null;

    public List<VersionVO> getAppVersions() {
        return appVersions;
    }

    public List<VersionTable> getAppTables() {
        return appTables;
    }

    public List<VersionVO> getSdkVersions() {
        return sdkVersions;
    }

    public List<VersionTable> getSdkTables() {
        return sdkTables;
    }

    public void setAppVersions(List<VersionVO> appVersions) {
        this.appVersions = appVersions;
    }

    public void setAppTables(List<VersionTable> appTables) {
        this.appTables = appTables;
    }

    public void setSdkVersions(List<VersionVO> sdkVersions) {
        this.sdkVersions = sdkVersions;
    }

    public void setSdkTables(List<VersionTable> sdkTables) {
        this.sdkTables = sdkTables;
    }

}
