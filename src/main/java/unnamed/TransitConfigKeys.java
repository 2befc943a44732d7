/*
 * Lists configuration key names in two static string arrays. transitFeatureKeys holds seventeen
 * keys, covering support flags, a maximum count, an environment and feature keys.
 * transitSupportKeys holds two keys, one for NFC card app support and one for transit support.
 */
package unnamed;

public class TransitConfigKeys {
    public static String[] transitFeatureKeys = new String[]{"support_dummy_key", "support_encrypt_card_copy", "transit_max_count", "transit_env",
            "support_sems", "support_auto_switch_default_card", "support_bj_real_name_auth",
            "support_transit_beijing_mot", "transit_feature_beijing_mot", "support_transit_shanghai_mot",
            "transit_feature_shanghai_mot", "support_transit_lingnantong", "transit_feature_lingnantong_moc",
            "support_transit_lingnantong_mot", "transit_feature_lingnantong_mot", "support_transit_lingnantong_mot_v2",
            "transit_feature_lingnantong_mot_v2"};
    public static String[] transitSupportKeys = new String[]{"support_nfc_card_app", "support_transit"};
}
