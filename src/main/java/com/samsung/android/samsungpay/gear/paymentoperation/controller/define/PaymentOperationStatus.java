package com.samsung.android.samsungpay.gear.paymentoperation.controller.define;

/**
 * The commands a payment operation runs against the watch (EStatus) and how a run ended
 * (EResult). Listeners get both back with every answer.
 */
public class PaymentOperationStatus {

    /**
     * One constant per command. NONE stands for "no command", e.g. an unknown trigger action.
     */
    public enum EStatus {
        NONE,

        // Session
        HELLO,
        BYE,
        CA_IS_ALIVE,
        STATUS_UPDATED,
        GET_DEVICE_INFO,
        GET_FUNCTION_LIST,
        GET_APP_VERSION,
        GET_BMS_STATUS,
        GET_LOGS,
        CHECK_GEAR_PAYMENT_SUPPORTED,
        DATA_RESET,
        RESET_PAYMENT_FRAMEWORK,
        REQUEST_GET_CONFIG,
        REQUEST_SET_CONFIG,
        SET_JWT_TOKEN,

        // Card registration
        ENROLL_CARD,
        ENROLL_CARD_REF,
        ENROLL_CARD_SDK,
        ACCEPT_TNC,
        SELECT_IDV,
        VALIDATE_IDV,
        REFRESH_IDV,
        GET_CARD_ATTRIBUTE,
        GET_CARD_ATTRIBUTE_BRAND,
        GET_AVAILABLE_CARD_BRAND_LIST,
        UPDATE_BIN_ATTRIBUTE,
        REQUEST_STORE_USER_SIGNATURE,
        IMPORT_CARDS,
        DELETE_IMPORTABLE_CARDS,

        // Cards on the watch
        GET_CARD_LIST,
        GET_TOKEN_DATA,
        DELETE_CARD,
        DISPOSE_CARD,
        PROCESS_PUSH_MESSAGE,
        REFRESH_TOKEN_LOCK_STATUS,
        GET_TRANSACTION_DETAILS,
        GET_TRANSITION_HISTORY,
        GET_PAYMENT_PRESENTATION_MODE,
        GET_DEVICE_DATA_SOLARIS_CARD,
        SET_PIN,
        RECOVER_CASH_CARD,

        // Transit
        GET_TRANSIT_STATUS,
        SET_TRANSIT_STATUS,
        SET_TRANSIT_DEFAULT,

        // Watch settings and locks
        ACC_CHANGE_MST_CONFIG,
        SET_DEFAULT_PAY_APP,
        TURN_ON_NFC,
        PRIVACY_LOCK_ENABLE,
        CHECK_PRIVATE_LOCK,
        FMM_LOCK_STATUS,

        // Accessory (partner SDK) requests; the name is the message type sent to the watch
        ACC_HELLO,
        ACC_CHECK_STATE,
        ACC_ADD_CARD,
        ACC_DELETE_CARD,
        ACC_CHANGE_NICKNAME,
        ACC_SYNC_CLO_INFO,
        ACC_DATA_RESET,
        ACC_REQUEST_PUK,
        ACC_SET_PRIVACY_LOCK,
        ACC_TRANSACTION_COMPLETE,
        ACC_UPDATE,

        // Failures of the watch side
        DEVICE_INITIALIZED_FAILED,
        GEARENABLER_FAILED,
        GEAR_NOT_SUPPORT_SAMSUNG_PAY;

        /**
         * The command name as the watch protocol uses it.
         */
        public String getValue() {
            return name();
        }
    }

    /**
     * How a command ended.
     */
    public enum EResult {
        OK,
        FAILED,
        TIMEOUT,
    }
}
