/*
 * Carries one version rule for a service type: an allowed range from minVersion to maxVersion, a
 * key and an optional block list. toVo and fillFrom copy the four text fields to and from the
 * VersionTableVO row that the manager stores. The block list travels separately as VersionVO rows.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionTableVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionVO;

import java.util.List;
import java.util.Objects;

public class VersionTable {
    public String serviceType;
    public String key;
    public String minVersion;
    public String maxVersion;
    public List<VersionVO> blockVersions = null;

    public VersionTable() {
        // Empty strings rather than nulls; the block list stays null until it is set.
        this("", "", "", "");
    }

    public VersionTableVO toVo() {
        // Block versions are not copied here; storeTables writes them separately.
        VersionTableVO versionTableVO = new VersionTableVO();
        versionTableVO.serviceType = serviceType;
        versionTableVO.key = key;
        versionTableVO.minVersion = minVersion;
        versionTableVO.maxVersion = maxVersion;
        return versionTableVO;
    }

    public void fillFrom(VersionTableVO versionTableVO) {
        Objects.requireNonNull(versionTableVO, "It is not expected that versionTableVO is null");
        serviceType = versionTableVO.serviceType;
        key = versionTableVO.key;
        minVersion = versionTableVO.minVersion;
        maxVersion = versionTableVO.maxVersion;
    }

    public List<VersionVO> getBlockVersions() {
        return blockVersions;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setBlockVersions(List<VersionVO> blockVersions) {
        this.blockVersions = blockVersions;
    }

    /**
     * The block list is not set here; createVersionTable adds it afterwards.
     */
    public VersionTable(String serviceType, String key, String minVersion, String maxVersion) {
        super();
        this.serviceType = serviceType;
        this.key = key;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

}
