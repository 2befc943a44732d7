/*
 * Builds, parses and serializes a JSON envelope with an outer object holding msg_type, msg_action
 * and msg_data, where msg_data is a flat map of string fields. Instances are filled through the
 * setters, or rebuilt by buildFrom from a JSON object or an Android Message. build() attaches the
 * data object to the outer one once type and action are both present, and toString and
 * getParcelableMessage run it before serializing. Type strings are resolved back to enum constants
 * by a linear table lookup, and action strings by comparing them with MessageAction strings.
 * getParcelableMessage and buildFrom(Message) form a round trip that carries the whole JSON text
 * in a Bundle.
 */
package com.samsung.android.spaycf.core.wsm;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpayLog;

/**
 * Both JSON objects are created lazily on first access, so a new instance is empty rather than
 * null. msg_data appears in the outer object only after build() has run with type and action set.
 */
public class CFMessage {
    public static final String CF_MESSAGE_RESULT_FAILED = "FAILED";
    public static final String CF_MESSAGE_RESULT_FAILED_NO_APP_KEY = "FAILED_NO_APP_KEY";
    public static final String CF_MESSAGE_RESULT_FAILED_NO_WSM_KEY = "FAILED_NO_WSM_KEY";
    public static final String CF_MESSAGE_RESULT_FAILED_WSM_KEY_NO_SYNC = "WSM_KEY_NO_SYNC";
    public static final String CF_MESSAGE_RESULT_SUCCESS = "SUCCESS";
    /**
     * Key inside msg_data for the inner action, separate from the outer msg_action;
     * buildWSMIncomingMsg copies it into msg_action, and getInternalMessageAction reads it back.
     */
    public static final String CF_MESSAGE_TAG_INTERNAL_MESSAGE_ACTION = "action";
    /**
     * The methods below use the literal strings "msg_action", "msg_type" and "msg_data" rather
     * than these constants, so a constant and its literal must change together.
     */
    public static final String CF_MESSAGE_TAG_MESSAGE_ACTION = "msg_action";
    public static final String CF_MESSAGE_TAG_MESSAGE_DATA = "msg_data";
    public static final String CF_MESSAGE_TAG_MESSAGE_TYPE = "msg_type";
    public static final String MESSAGE_BUNDLE_KEY_PAYLOAD = "message_bundle_key_payload";
    public static final String MESSAGE_DATA_TAG_APPKEYID = "appKeyId";
    public static final String MESSAGE_DATA_TAG_ATT_BLOB = "attestationBlob";
    public static final String MESSAGE_DATA_TAG_CHALLENGE = "challenge";
    public static final String MESSAGE_DATA_TAG_CLIENT_ID = "clientId";
    public static final String MESSAGE_DATA_TAG_COMMITMENT = "commitment";
    public static final String MESSAGE_DATA_TAG_CONSUMER_ID = "consumerId";
    public static final String MESSAGE_DATA_TAG_NONCE = "nonce";
    public static final String MESSAGE_DATA_TAG_PROVIDER_ID = "providerId";
    public static final String MESSAGE_DATA_TAG_RESPONSE = "response";
    public static final String MESSAGE_DATA_TAG_RESULT = "result";
    public static final String MESSAGE_DATA_TAG_SERVER_ID = "serverId";
    public static final String MESSAGE_DATA_TAG_SESSION_ID = "sessionId";
    /**
     * Key inside msg_data that getInternalMessageType reads to resolve an inner message type,
     * distinct from the outer msg_type.
     */
    public static final String MESSAGE_DATA_TAG_TYPE = "type";
    public static final String TAG = "CompanionFramework ::CFMessage ::";
    /**
     * Flat map of msg_data fields; buildFrom casts every value to String, so values must be
     * strings.
     */
    private JSONObject mMSGDataObject;
    /**
     * Outer envelope holding msg_type, msg_action and, after build(), msg_data.
     */
    private JSONObject mMSGObject;

    /* Maps a type name to the message type it stands for. */
    public abstract static class MessageTypeEntry {
        /**
         * Compared with equals against incoming type strings, so it must match the constant's
         * toString exactly, including case.
         */
        public String key;

        /**
         * Returns the fixed constant this entry stands for; getMessageType calls it only after the
         * key has matched.
         */
        public abstract CFMessageType resolveType();

        public MessageTypeEntry(String key) {
            this.key = key;
        }
    }

    /**
     * Codes 400 to 423 become Message.what in getParcelableMessage and do not overlap
     * GearMessageType's 500 to 508, so a what value alone identifies the type. Each msg string
     * equals its constant name, and that string is what gets written to msg_type.
     */
    public enum CFClientMessageType implements CFMessageType {
        INIT_WSM_KEY_EXCHANGE("INIT_WSM_KEY_EXCHANGE", 400),
        EXCHANGE_KEYS_REQ("EXCHANGE_KEYS_REQ", 401),
        EXCHANGE_KEYS_RESP("EXCHANGE_KEYS_RESP", 402),
        CHECK_CLIENT_RESPONSE_REQ("CHECK_CLIENT_RESPONSE_REQ", 403),
        CHECK_CLIENT_RESPONSE_RESP("CHECK_CLIENT_RESPONSE_RESP", 404),
        SHOW_CONFIRM_KEY_REQ("SHOW_CONFIRM_KEY_REQ", 405),
        SHOW_CONFIRM_KEY_RESP("SHOW_CONFIRM_KEY_RESP", 406),
        INIT_RE_AUTH("INIT_RE_AUTH", 407),
        INIT_RE_AUTH_KEY_UPDATE("INIT_RE_AUTH_KEY_UPDATE", 408),
        GET_COMMITMENT_REQ("GET_COMMITMENT_REQ", 409),
        GET_COMMITMENT_RESP("GET_COMMITMENT_RESP", 410),
        GET_NONCE_REQ("GET_NONCE_REQ", 411),
        GET_NONCE_RESP("GET_NONCE_RESP", 412),
        REAUTH_EXCHANGE_KEYS_REQ("REAUTH_EXCHANGE_KEYS_REQ", 413),
        REAUTH_EXCHANGE_KEYS_RESP("REAUTH_EXCHANGE_KEYS_RESP", 414),
        REAUTH_CHECK_CLIENT_RESPONSE_REQ("REAUTH_CHECK_CLIENT_RESPONSE_REQ", 415),
        REAUTH_CHECK_CLIENT_RESPONSE_RESP("REAUTH_CHECK_CLIENT_RESPONSE_RESP", 416),
        WSM_READY_STATUS("WSM_READY_STATUS", 417),
        EXCHANGE_APP_KEY_REQ("EXCHANGE_APP_KEY_REQ", 418),
        EXCHANGE_APP_KEY_RESP("EXCHANGE_APP_KEY_RESP", 419),
        GET_ATTESTATION_BLOB_REQ("GET_ATTESTATION_BLOB_REQ", 420),
        GET_ATTESTATION_BLOB_RESP("GET_ATTESTATION_BLOB_RESP", 421),
        TRY_PROCESS_NONCE("TRY_PROCESS_NONCE", 422),
        SEND_MESSAGE_TO_PEER_FAILED("SEND_MESSAGE_TO_PEER_FAILED", 423);
        
        private final int code;
        private final String msg;

        private CFClientMessageType(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }

        /**
         * getMessageType's entries take their keys from this method, so changing a msg string
         * changes both the name written to msg_type and the name expected when parsing it.
         */
        public String toString() {
            return this.msg;
        }

        public int toInt() {
            return this.code;
        }
    }

    /**
     * Common view of both enums, so a type from either can be stored in msg_type and resolved
     * back; toInt supplies Message.what.
     */
    public interface CFMessageType {
        int toInt();

        String toString();
    }

    /**
     * WSM is the type buildWSMIncomingMsg stamps on messages built from a bare data object.
     */
    public enum GearMessageType implements CFMessageType {
        WSM("WSM", 500),
        GET_COMMITMENT("GET_COMMITMENT", 501),
        EXCHANGE_KEYS("EXCHANGE_KEYS", 502),
        CHECK_CLIENT_RESPONSE("CHECK_CLIENT_RESPONSE", 503),
        GET_NONCE("GET_NONCE", 504),
        REAUTH_EXCHANGE_KEYS("REAUTH_EXCHANGE_KEYS", 505),
        REAUTH_CHECK_CLIENT_RESPONSE("REAUTH_CHECK_CLIENT_RESPONSE", 506),
        EXCHANGE_APP_KEY("EXCHANGE_APP_KEY", 507),
        GET_ATTESTATION_BLOB("GET_ATTESTATION_BLOB", 508);
        
        private final int code;
        private final String msg;

        private GearMessageType(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }

        public String toString() {
            return this.msg;
        }

        public int toInt() {
            return this.code;
        }
    }

    /**
     * Used for both the outer msg_action and the inner "action" field. Each string equals its
     * constant name, which lets buildFrom use valueOf while the getters compare with toString.
     */
    public enum MessageAction {
        REQ("REQ"),
        RESP("RESP"),
        ACK("ACK"),
        BYPASS("BYPASS");
        
        private final String msg;

        private MessageAction(String msg) {
            this.msg = msg;
        }

        public String toString() {
            return this.msg;
        }
    }

    /**
     * Copies msg_type, msg_action and each msg_data field from the given JSON into a fresh message
     * and then calls build(). Absent keys are skipped, so the result can lack type or action. In
     * that case build() returns null, but that result is ignored and the partly filled message is
     * still returned. Returns null only for a null input.
     */
    public static CFMessage buildFrom(JSONObject cfMessageTemplateJSON) {
        if (cfMessageTemplateJSON != null) {
            CFMessage message = new CFMessage();
            try {
                if (cfMessageTemplateJSON.has("msg_type")) {
                    // An unknown type name makes getMessageType return null, and setMessageType
                    // then throws NullPointerException. The catch below absorbs it, so action and
                    // data are not copied.
                    message.setMessageType(getMessageType((String) cfMessageTemplateJSON.get("msg_type")));
                }
                if (cfMessageTemplateJSON.has("msg_action")) {
                    // valueOf matches the constant name exactly, for example "RESP". Any other
                    // string throws IllegalArgumentException, which this catch does not handle, so
                    // it reaches the caller.
                    message.setMessageAction(MessageAction.valueOf((String) cfMessageTemplateJSON.get("msg_action")));
                }
                if (cfMessageTemplateJSON.has("msg_data")) {
                    JSONObject cfMessageMsgDataJSON = (JSONObject) cfMessageTemplateJSON.get("msg_data");
                    Iterator<String> keyValIterator = cfMessageMsgDataJSON.keys();
                    while (keyValIterator.hasNext()) {
                        String key = keyValIterator.next();
                        // Each value is cast to String, so a nested object, number or boolean in
                        // msg_data throws ClassCastException out of this method.
                        message.setMessageData(key, (String) cfMessageMsgDataJSON.get(key));
                    }
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // Attaches the copied data as msg_data only when both type and action were set.
            message.build();
            return message;
        }
        SpayLog.error(TAG, "build INVALID input");
        return null;
    }

    /**
     * Wraps a bare msg_data object in an envelope whose type is WSM and whose outer action copies
     * the data's own "action" field, then parses it with buildFrom. The whole data object,
     * including "action" and any "type", becomes msg_data, so getInternalMessageAction and
     * getInternalMessageType can read them later.
     */
    public static CFMessage buildWSMIncomingMsg(JSONObject cfMessageDataJSONObject) {
        SpayLog.verbose(TAG, " building WSM CFMessage from message data, where only msg_data part will be there in JSON");
        if (cfMessageDataJSONObject == null) {
            return null;
        }
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("msg_type", GearMessageType.WSM.toString());
            // getString throws JSONException when "action" is absent, so such input ends in the
            // catch below and yields null. A value that is not one of REQ, RESP, ACK or BYPASS
            // passes here but makes valueOf throw inside buildFrom.
            String actionVal = cfMessageDataJSONObject.getString(CF_MESSAGE_TAG_INTERNAL_MESSAGE_ACTION);
            if (actionVal != null) {
                msgObj.put("msg_action", actionVal);
            } else {
                SpayLog.verbose(TAG, " could not find the internal action tag");
            }
            msgObj.put("msg_data", cfMessageDataJSONObject);
            return buildFrom(msgObj);
        } catch (JSONException e) {
            SpayLog.error(TAG, "Exception while building CFMessage from BYPASS message");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lazily creates and caches the data object, so all callers share one instance and never get
     * null.
     */
    private JSONObject getDataJSON() {
        if (this.mMSGDataObject == null) {
            this.mMSGDataObject = new JSONObject();
        }
        return this.mMSGDataObject;
    }

    /**
     * Same lazy creation for the outer envelope; toJSON hands out this same instance.
     */
    private JSONObject getMsgJSON() {
        if (this.mMSGObject == null) {
            this.mMSGObject = new JSONObject();
        }
        return this.mMSGObject;
    }

    /**
     * Rebuilds a list of name-to-constant entries on each call and returns the constant of the
     * first entry whose key equals type. No match logs an error and returns null. Names across
     * both enums are distinct, so entry order does not change the result. A constant resolves only
     * if it has an entry in this list. A null type throws NullPointerException at the equals call
     * below.
     */
    private static CFMessageType getMessageType(String type) {
        List<MessageTypeEntry> messageTypeMap = new ArrayList<>();
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.WSM.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.WSM;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.GET_COMMITMENT.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.GET_COMMITMENT;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.EXCHANGE_KEYS.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.EXCHANGE_KEYS;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.CHECK_CLIENT_RESPONSE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.CHECK_CLIENT_RESPONSE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.GET_NONCE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.GET_NONCE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.INIT_WSM_KEY_EXCHANGE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.INIT_WSM_KEY_EXCHANGE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.EXCHANGE_KEYS_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.EXCHANGE_KEYS_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.EXCHANGE_KEYS_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.EXCHANGE_KEYS_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.CHECK_CLIENT_RESPONSE_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.CHECK_CLIENT_RESPONSE_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.CHECK_CLIENT_RESPONSE_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.CHECK_CLIENT_RESPONSE_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.SHOW_CONFIRM_KEY_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.SHOW_CONFIRM_KEY_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.SHOW_CONFIRM_KEY_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.SHOW_CONFIRM_KEY_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.INIT_RE_AUTH.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.INIT_RE_AUTH;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.INIT_RE_AUTH_KEY_UPDATE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.INIT_RE_AUTH_KEY_UPDATE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.GET_COMMITMENT_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.GET_COMMITMENT_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.GET_NONCE_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.GET_NONCE_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.GET_NONCE_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.GET_NONCE_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.REAUTH_EXCHANGE_KEYS.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.REAUTH_EXCHANGE_KEYS;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.REAUTH_EXCHANGE_KEYS_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.REAUTH_EXCHANGE_KEYS_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.REAUTH_EXCHANGE_KEYS_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.REAUTH_EXCHANGE_KEYS_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.REAUTH_CHECK_CLIENT_RESPONSE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.REAUTH_CHECK_CLIENT_RESPONSE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.REAUTH_CHECK_CLIENT_RESPONSE_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.REAUTH_CHECK_CLIENT_RESPONSE_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.REAUTH_CHECK_CLIENT_RESPONSE_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.REAUTH_CHECK_CLIENT_RESPONSE_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.EXCHANGE_APP_KEY.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.EXCHANGE_APP_KEY;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.EXCHANGE_APP_KEY_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.EXCHANGE_APP_KEY_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.EXCHANGE_APP_KEY_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.EXCHANGE_APP_KEY_RESP;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.WSM_READY_STATUS.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.WSM_READY_STATUS;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.SEND_MESSAGE_TO_PEER_FAILED.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.SEND_MESSAGE_TO_PEER_FAILED;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.TRY_PROCESS_NONCE.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.TRY_PROCESS_NONCE;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(GearMessageType.GET_ATTESTATION_BLOB.toString()) {
            @Override
            public CFMessageType resolveType() {
                return GearMessageType.GET_ATTESTATION_BLOB;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.GET_ATTESTATION_BLOB_REQ.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.GET_ATTESTATION_BLOB_REQ;
            }
        });
        messageTypeMap.add(new MessageTypeEntry(CFClientMessageType.GET_ATTESTATION_BLOB_RESP.toString()) {
            @Override
            public CFMessageType resolveType() {
                return CFClientMessageType.GET_ATTESTATION_BLOB_RESP;
            }
        });
        // Linear scan. For "EXCHANGE_KEYS", the third entry matches and
        // GearMessageType.EXCHANGE_KEYS, code 502, is returned.
        for (MessageTypeEntry entry : messageTypeMap) {
            if (type.equals(entry.key)) {
                return entry.resolveType();
            }
        }
        SpayLog.error(TAG, " probabale ERROR, no CFMessageType found");
        return null;
    }

    /**
     * Returns this only when the outer object holds both msg_type and msg_action, after putting
     * the data object under msg_data. Otherwise it returns null and leaves the outer object
     * unchanged. Repeating it only replaces msg_data with the same data object.
     */
    public CFMessage build() {
        if (getDataJSON() == null || getMsgJSON() == null || !getMsgJSON().has("msg_type") || !getMsgJSON().has("msg_action")) {
            return null;
        }
        try {
            // put stores the data object by reference, so fields set after this call also appear
            // in the outer JSON.
            getMsgJSON().put("msg_data", getDataJSON());
            return this;
        } catch (JSONException e) {
            SpayLog.error(TAG, "Exception while building Message");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the inner action from msg_data's "action" field, which buildWSMIncomingMsg copies in
     * or setInternalMessageAction sets. It maps the value back to MessageAction by string
     * comparison. Returns null when the field is missing or holds a string other than REQ, RESP,
     * ACK or BYPASS. A non-string value throws ClassCastException at the cast.
     */
    public MessageAction getInternalMessageAction() {
        MessageAction messageAction = null;
        String internalMessageAction = (String) getMessageData(CF_MESSAGE_TAG_INTERNAL_MESSAGE_ACTION);
        if (internalMessageAction == null) {
            SpayLog.error(TAG, " could not get the INTERNAL_MESSAGE_ACTION");
            return null;
        } else if (internalMessageAction.equals(MessageAction.REQ.toString())) {
            return MessageAction.REQ;
        } else {
            if (internalMessageAction.equals(MessageAction.RESP.toString())) {
                return MessageAction.RESP;
            }
            if (internalMessageAction.equals(MessageAction.ACK.toString())) {
                return MessageAction.ACK;
            }
            if (internalMessageAction.equals(MessageAction.BYPASS.toString())) {
                return MessageAction.BYPASS;
            }
            SpayLog.error(TAG, " Not a valid INTERNAL MESSAGE ACTION");
            return messageAction;
        }
    }

    public CFMessageType getInternalMessageType() {
        try {
            // A missing "type" field gives null from getMessageData. Any exception, such as a
            // non-string value failing the cast, is caught and also ends in null.
            String internalMessageType = (String) getMessageData(MESSAGE_DATA_TAG_TYPE);
            SpayLog.verbose(TAG, "retrieved internal msg type:" + internalMessageType);
            if (internalMessageType != null) {
                return getMessageType(internalMessageType);
            }
        } catch (Exception e) {
            SpayLog.error(TAG, "exception while getting the INTERNAL MESSAGE TYPE");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the outer msg_action back to a MessageAction by comparing it with each constant's
     * string. An absent key throws JSONException inside get and yields null, as does an
     * unrecognized string.
     */
    public MessageAction getMessageAction() {
        try {
            String action_val = (String) getMsgJSON().get("msg_action");
            if (action_val.equals(MessageAction.REQ.toString())) {
                return MessageAction.REQ;
            }
            if (action_val.equals(MessageAction.RESP.toString())) {
                return MessageAction.RESP;
            }
            if (action_val.equals(MessageAction.ACK.toString())) {
                return MessageAction.ACK;
            }
            if (action_val.equals(MessageAction.BYPASS.toString())) {
                return MessageAction.BYPASS;
            }
            return null;
        } catch (JSONException e) {
            SpayLog.error(TAG, " Exception while retrieving message Action");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw stored value, normally a String because setMessageData stores only strings.
     * A missing key is logged and gives null, as does a null key.
     */
    public Object getMessageData(String key) {
        if (key == null) {
            return null;
        }
        try {
            return getDataJSON().get(key);
        } catch (JSONException e) {
            SpayLog.error(TAG, " Exception while retrieving message data");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts this message to an Android Message whose what is the type code and whose obj is the
     * type constant, with the full JSON text in the Bundle under "cf_message_tag_actual_json_msg".
     * For example, an EXCHANGE_KEYS_REQ message gets what 401. The type must be set and
     * resolvable, otherwise dst is null and dst.toInt() throws NullPointerException.
     */
    public Message getParcelableMessage() {
        SpayLog.verbose(TAG, "getParcelableMessage :" + getMessageType() + " msgString:" + this);
        // Runs build() so the bundled JSON carries msg_data; the log line above already triggers
        // one build through toString.
        build();
        CFMessageType dst = getMessageType();
        Bundle bundle = new Bundle();
        bundle.putString("cf_message_tag_actual_json_msg", toString());
        // With a null Handler as target, sendToTarget cannot be used on this Message; whoever
        // sends it chooses the receiver.
        Message msg = Message.obtain(null, dst.toInt(), dst);
        msg.setData(bundle);
        return msg;
    }

    /**
     * actionType must not be null: only JSONException is caught, so a NullPointerException from
     * toString reaches the caller.
     */
    public void setMessageAction(MessageAction actionType) {
        try {
            getMsgJSON().put("msg_action", actionType.toString());
        } catch (JSONException e) {
            SpayLog.error(TAG, "Exception while adding MessageAction");
            e.printStackTrace();
        }
    }

    /**
     * A null tag is ignored silently. With org.json, putting a null value removes any existing
     * entry for the tag instead of storing null.
     */
    public void setMessageData(String tag, String data) {
        if (tag != null) {
            try {
                getDataJSON().put(tag, data);
            } catch (JSONException e) {
                SpayLog.error(TAG, "Exception while adding MessageData");
                e.printStackTrace();
            }
        }
    }

    /**
     * msgType must not be null. Its toString, the constant name, is written as msg_type, and
     * getMessageType later resolves it back.
     */
    public void setMessageType(CFMessageType msgType) {
        try {
            getMsgJSON().put("msg_type", msgType.toString());
        } catch (JSONException e) {
            SpayLog.error(TAG, "Exception while adding MessageType");
            e.printStackTrace();
        }
    }

    /**
     * Runs build() first so msg_data is present when type and action are set; without them the
     * output lacks msg_data.
     */
    public String toString() {
        build();
        return getMsgJSON().toString();
    }

    /**
     * Reverses getParcelableMessage by reading the JSON text from the Bundle key it wrote and
     * parsing it with buildFrom. Returns null for a null Message, a missing Bundle, a missing
     * payload or malformed JSON. The Message's what and obj are not read.
     */
    public static CFMessage buildFrom(Message msg) {
        if (msg == null) {
            SpayLog.error(TAG, "Message is null");
            return null;
        }
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String payload = bundle.getString("cf_message_tag_actual_json_msg");
            try {
                if (payload != null) {
                    return buildFrom(new JSONObject(payload));
                }
                SpayLog.verbose(TAG, " probabale Empty msg");
                return null;
            } catch (JSONException e) {
                SpayLog.error(TAG, " Exception while constructing CFMessage from Response");
                e.printStackTrace();
                return null;
            }
        }
        SpayLog.error(TAG, "Bundle is null");
        return null;
    }

    /**
     * Resolves the outer msg_type back to a constant. An absent key gives null through the
     * JSONException path, and an unknown name gives null from the lookup.
     */
    public CFMessageType getMessageType() {
        try {
            return getMessageType((String) getMsgJSON().get("msg_type"));
        } catch (JSONException e) {
            SpayLog.error(TAG, " Exception while retrieving message Type");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the action inside msg_data under "action", separate from the outer msg_action; a null
     * argument throws NullPointerException.
     */
    public void setInternalMessageAction(MessageAction internalMessage) {
        setMessageData(CF_MESSAGE_TAG_INTERNAL_MESSAGE_ACTION, internalMessage.toString());
    }

    /**
     * Returns the live outer object, not a copy, and does not call build(). msg_data is present
     * only if build() ran earlier, and changes made to the returned object alter this message.
     */
    public JSONObject toJSON() {
        return getMsgJSON();
    }
}
