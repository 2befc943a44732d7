/*
 * Turns a comma-separated list of consumer ids into numbers, and builds the outgoing CFMessage for
 * a message type and its payload. Eight client request types map to a watch message type; each
 * becomes a WSM request carrying the session details and the payload under that type's key. Every
 * other type, and a client type with no mapping, is sent as a BYPASS message of its own type with
 * the payload under the default key.
 */
package com.samsung.android.spaycf.core.wsm;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.SpayLog;

/**
 * Builds the secure messaging requests for the watch and reads the values the watch sends back.
 */
public class WsmManagerUtil {
    private static final String TAG = "CompanionFramework ::WsmManagerUtil ::";

    /**
     * The consumer ids the watch allows, sent as a comma separated list of numbers, e.g. "10,11".
     * Entries that are not numbers are skipped.
     */
    public static long[] constructConsumerIds(String consumerIds) {
        // The number of valid entries is only known after parsing, so ids are collected in a list
        // first and copied into the array below.
        List<Long> ids = new ArrayList<>();
        // Null input gives an empty array; an empty string splits into one empty part, which fails
        // to parse and is skipped, so it gives an empty array too.
        if (consumerIds != null) {
            for (String part : consumerIds.split(",")) {
                try {
                    // Trimming lets spaces sit around the commas: " 10, x ,11" gives [10, 11], and
                    // "x" is logged and dropped.
                    ids.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException e) {
                    SpayLog.error(TAG, "not a consumer id: " + part);
                }
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * A request of the given type. Requests for the watch are WSM messages whose data names the
     * watch's message type, the session and both ends, and carries the payload under the key that
     * type uses; other types carry the payload under "message_bundle_key_payload".
     */
    public static CFMessage getCFMessage(CFMessage.CFMessageType msgType, byte[] payload, WsmVariableHolder holder) {
        // A null type gives a null message rather than an exception, so callers must check the
        // result.
        if (msgType == null) {
            return null;
        }
        // The payload travels as UTF-8 text; a null payload adds no payload entry at all.
        String text = payload != null ? new String(payload, StandardCharsets.UTF_8) : null;
        CFMessage message = new CFMessage();
        CFMessage.GearMessageType gearType = null;
        // GET_COMMITMENT_REQ and every bypass message keep this default key; the other mapped
        // requests replace it with their own tag.
        String payloadKey = CFMessage.MESSAGE_BUNDLE_KEY_PAYLOAD;
        // Only client message types are checked here; any other type leaves gearType null.
        if (msgType instanceof CFMessage.CFClientMessageType) {
            switch ((CFMessage.CFClientMessageType) msgType) {
                case GET_COMMITMENT_REQ:
                    gearType = CFMessage.GearMessageType.GET_COMMITMENT;
                    break;
                case EXCHANGE_KEYS_REQ:
                    gearType = CFMessage.GearMessageType.EXCHANGE_KEYS;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_CHALLENGE;
                    break;
                case CHECK_CLIENT_RESPONSE_REQ:
                    gearType = CFMessage.GearMessageType.CHECK_CLIENT_RESPONSE;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_RESPONSE;
                    break;
                case GET_NONCE_REQ:
                    gearType = CFMessage.GearMessageType.GET_NONCE;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_PROVIDER_ID;
                    break;
                case REAUTH_EXCHANGE_KEYS_REQ:
                    gearType = CFMessage.GearMessageType.REAUTH_EXCHANGE_KEYS;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_CHALLENGE;
                    break;
                case REAUTH_CHECK_CLIENT_RESPONSE_REQ:
                    gearType = CFMessage.GearMessageType.REAUTH_CHECK_CLIENT_RESPONSE;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_RESPONSE;
                    break;
                case EXCHANGE_APP_KEY_REQ:
                    gearType = CFMessage.GearMessageType.EXCHANGE_APP_KEY;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_PROVIDER_ID;
                    break;
                case GET_ATTESTATION_BLOB_REQ:
                    gearType = CFMessage.GearMessageType.GET_ATTESTATION_BLOB;
                    payloadKey = CFMessage.MESSAGE_DATA_TAG_NONCE;
                    break;
                default:
                    break;
            }
        }
        if (gearType != null) {
            message.setMessageType(CFMessage.GearMessageType.WSM);
            message.setMessageAction(CFMessage.MessageAction.REQ);
            message.setInternalMessageAction(CFMessage.MessageAction.REQ);
            message.setMessageData(CFMessage.MESSAGE_DATA_TAG_TYPE, gearType.toString());
            // Without a holder the request names only the watch message type, with no session,
            // server or client id.
            if (holder != null) {
                message.setMessageData(CFMessage.MESSAGE_DATA_TAG_SESSION_ID, String.valueOf(holder.mSessionId));
                message.setMessageData(CFMessage.MESSAGE_DATA_TAG_SERVER_ID, holder.mServerId);
                message.setMessageData(CFMessage.MESSAGE_DATA_TAG_CLIENT_ID, holder.mClientId);
            }
        } else {
            // Bypass messages keep their own type, but their internal action is REQ, as in the WSM
            // branch.
            message.setMessageType(msgType);
            message.setMessageAction(CFMessage.MessageAction.BYPASS);
            message.setInternalMessageAction(CFMessage.MessageAction.REQ);
        }
        if (text != null) {
            message.setMessageData(payloadKey, text);
        }
        return message.build();
    }
}
