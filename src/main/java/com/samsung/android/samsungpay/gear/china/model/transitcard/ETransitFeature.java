/*
 * Links each supported transit card instance id to two flag-name strings, one for city support and
 * one for feature support. Each lookup scans the constants in declaration order and returns null
 * when no id matches. The instance ids repeat those in ETransitCardType, but nothing in code links
 * the two enums.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public enum ETransitFeature {
    TRANSIT_CITY_BEIJING("A00000063201010510009156000014A1", "support_transit_beijing_mot", "transit_feature_beijing_mot"),
    TRANSIT_CITY_SHANGHAI("A0000000035350415930315348540002", "support_transit_shanghai_mot", "transit_feature_shanghai_mot"), //上海公交卡
    TRANSIT_CITY_LINGNAN_MOC("5943542E55534552", "support_transit_lingnantong", "transit_feature_lingnantong_moc"),//岭南通 MoC
    TRANSIT_CITY_LINGNAN_2IN1("A0000006320101055800022058100000", "support_transit_lingnantong_mot", "transit_feature_lingnantong_mot"),  // 岭南通 双标
    TRANSIT_CITY_LINGNAN_MOT("A0000006320101055800", "support_transit_lingnantong_mot_v2", "transit_feature_lingnantong_mot_v2"); //岭南通 MoT
    private final String instanceId;
    private final String citySupport;
    private final String featureSupport;

    ETransitFeature(String instanceId, String citySupport, String featureSupport) {
        this.instanceId = instanceId;
        this.citySupport = citySupport;
        this.featureSupport = featureSupport;
    }

    /**
     * Calls equals on the constant's id, so a null argument never throws and yields null. An id in
     * different letter case also yields null.
     */
    public static String getCitySupportByInstanceId(String instanceId) {
        String citySupport = null;
        ETransitFeature[] values = values();
        int length = values.length;
        int i = 0;
        // The index moves on only after a mismatch, and a match breaks out of the loop, so the
        // first matching constant wins.
        while (i < length) {
            ETransitFeature type = values[i];
            if (!type.getInstanceId().equals(instanceId)) {
                i++;
            } else {
                citySupport = type.getCitySupport();
                break;
            }
        }
        return citySupport;
    }

    /**
     * Runs the same scan as getCitySupportByInstanceId but returns featureSupport. For example,
     * "5943542E55534552" gives "transit_feature_lingnantong_moc".
     */
    public static String getFeatureSupportByInstanceId(String instanceId) {
        String featureSupport = null;
        ETransitFeature[] values = values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            ETransitFeature type = values[i];
            if (!type.getInstanceId().equals(instanceId)) {
                i++;
            } else {
                featureSupport = type.getFeatureSupport();
                break;
            }
        }
        return featureSupport;
    }

    public String getCitySupport() {
        return citySupport;
    }

    public String getFeatureSupport() {
        return featureSupport;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
