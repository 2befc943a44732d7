/*
 * Maps each supported transit card to its city name, TSM id, instance id and template id, and
 * finds a type by instance id. TRANSIT_CARD_TYPE_UNKNOWN is the result for ids that don't match.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import android.text.TextUtils;

import unnamed.CityName;

public enum ETransitCardType {
    TRANSIT_CARD_TYPE_BEIJING(CityName.Beijing.name(), "303", "A00000063201010510009156000014A1", "0dfb051d347b11e783b9e811323afc54"), //beijing
    TRANSIT_CARD_TYPE_SHANGHAI(CityName.Shanghai.name(), "438", "A0000000035350415930315348540002", "42ded565d1e748a382f41d8ef8815167"), //shanghai
    /**
     * The three Lingnan entries share TSM id 906, so only their instance ids and template ids tell
     * them apart.
     */
    TRANSIT_CARD_TYPE_LINGNAN_MOC(CityName.Lingnantong_Moc.name(), "906", "5943542E55534552", "2fd0f9cea1f74d7697b45ab303f3c164"),//MoC
    TRANSIT_CARD_TYPE_LINGNAN_2IN1(CityName.Lingnantong_2in1.name(), "906", "A0000006320101055800022058100000", "0dfb051d347b11e783b9e811323afc56"),
    TRANSIT_CARD_TYPE_LINGNAN_MOT(CityName.Lingnantong_Mot.name(), "906", "A0000006320101055800", "0dfb051d347b11e783b9e811323afc68"),//MoT
    TRANSIT_CARD_TYPE_UNKNOWN("", "", "", "");

    private final String cityName;
    private final String tsmId;
    private final String instanceId;
    private final String templateId;

    ETransitCardType(String cityName, String tsmId, String instanceId, String templateId) {
        this.cityName = cityName;
        this.tsmId = tsmId;
        this.instanceId = instanceId;
        this.templateId = templateId;
    }

    public static ETransitCardType getCardTypeByInstance(String instanceId) {
        // A null or empty id returns UNKNOWN without scanning.
        if (TextUtils.isEmpty(instanceId)) {
            return TRANSIT_CARD_TYPE_UNKNOWN;
        }
        // The match is exact and case-sensitive, so a prefix doesn't count.
        // "A0000006320101055800022058100000" finds LINGNAN_2IN1, never LINGNAN_MOT, whose id is
        // that string's first 20 characters.
        for (ETransitCardType type : values()) {
            if (TextUtils.equals(type.getInstanceId(), instanceId))
                return type;
        }
        return TRANSIT_CARD_TYPE_UNKNOWN;
    }

    public String getCityName() {
        return cityName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTsmId() {
        return tsmId;
    }

}
