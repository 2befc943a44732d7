package com.samsung.android.samsungpay.gear.database.manager.spaycard

/**
 * Lists every operation that getSpayCardOpFactory can build. Because the factory's when has no
 * else branch, a new constant needs a matching branch there, or compilation fails.
 */
enum class SpayCardOpCommands {
    GET_CARD_INFO_RAW_LIST,
    GET_CARD_INFO,
    GET_CARD_INFO_BY_TOKEN_ID,
    GET_CARD_INFO_LIST,
    GET_UNREGISTERED_STATE_LIST,
    GET_ENROLLMENT_ID_LIST,
    RE_SYNC_RAW_DATA,
    CLEAR_CARD_CACHE,
    HAS_UN_COMPLETE_CARD_STATE,
    RETRY_CARD_ART_DOWNLOAD,
    IS_VERIFY_IDV_AVAILABLE,
    IS_SELECT_IDV_AVAILABLE,
    GET_COUNT_NOT_ACTIVE_CARD,
    GET_NETWORK_ISSUER,
}
