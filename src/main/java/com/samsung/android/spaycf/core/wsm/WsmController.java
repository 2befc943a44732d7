/*
 * Drives the phone side of a key-agreement handshake with a paired Gear device as a state machine
 * kept in a shared WsmVariableHolder. A commitment is answered with a client challenge and a
 * server challenge with a client response; the derived key is then confirmed and stored, an app
 * key is exchanged, optional attestation runs and a nonce is requested. Outgoing steps go through
 * sendMessageToGear, which wraps the payload as a CFMessage and hands its msg_data to the request
 * callback. Control messages such as INIT_WSM_KEY_EXCHANGE and TRY_PROCESS_NONCE are posted to the
 * response messenger instead. Incoming replies are screened by the checkState* methods, which
 * return false only when the Gear reported SUCCESS, and only then should the matching process_*
 * method run; init must be called on the singleton before any method that reads the holder.
 */
package com.samsung.android.spaycf.core.wsm;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.spaycf.core.wsm.CFMessage.CFClientMessageType;
import com.samsung.android.spaycf.core.wsm.CFMessage.CFMessageType;
import com.samsung.android.spaycf.core.wsm.CFMessage.GearMessageType;
import com.samsung.android.spaycf.core.wsm.CFMessage.MessageAction;
import com.samsung.android.spaycf.core.wsm.WsmVariableHolder.State;
import com.samsung.android.spaycf.utils.AttestationHelper;
import com.samsung.android.spaycf.utils.Utility;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BytesHolder;
import unnamed.SpayLog;
import unnamed.WsmException;

public class WsmController {
    private static final String TAG = "CompanionFramework ::WsmController ::";
    /**
     * Shared handshake state (current State, key, WsmUtility, storage, messengers); assigned only
     * by init and read by nearly every method here.
     */
    private WsmVariableHolder mVariableHolder;
    /**
     * Set by getInstance on its first call and reused by every later call.
     */
    private static WsmController mInstance = null;

    /**
     * Screens a Gear reply against the expected type and returns true when the caller should stop,
     * false only when the type matched and the result was SUCCESS. Example: expecting GET_NONCE
     * with action allowed, a "FAILED_NO_APP_KEY" result restarts the app key exchange,
     * processResultCode returns 1 and this returns true without posting anything else. A plain
     * "FAILED" gives -10005, so TRY_PROCESS_NONCE is posted and true is returned.
     */
    private boolean checkStateInternal(CFMessage msg, CFMessage.GearMessageType requiredMsgType, boolean takeActionInCaseOfFailure) {
        boolean hasProcessedState = true;
        CFMessage.CFMessageType msgType = msg.getInternalMessageType();

        // A null or different type counts as handled (true), so the caller drops it and waits for
        // the next message; the state is not touched.
        if (msgType != null && msgType.equals(requiredMsgType)) {
            SpayLog.verbose(TAG, requiredMsgType.toString());
            int ret = processResultCode(msg, takeActionInCaseOfFailure);
            if (takeActionInCaseOfFailure && (ret == 1)) {
                SpayLog.verbose(TAG, requiredMsgType + " failed but suitable action taken");
                hasProcessedState = true;
            } else if (ret != 0) {
                SpayLog.error(TAG, " processing ResultCode failed, Gear Responded with FAILURE message");
                updateWsmStatus();
                hasProcessedState = true;
            } else {
                hasProcessedState = false;
            }
        } else {
            SpayLog.error(TAG, " this message is not expected now, just returning so that further messages can be processed");
        }
        return hasProcessedState;
    }

    /**
     * Returns the shared WsmController instance, creating it on first use.
     */
    public static WsmController getInstance() {
        if (mInstance == null)
            mInstance = new WsmController();
        return mInstance;
    }

    /*
        init wsm key exchange process again, to get WSM_KEY sync with gear
        */
    private int initWSMSyncRecoveryProcessIfNeeded() {
        SpayLog.verbose(TAG, "initWSMSyncRecoveryProcessIfNeeded");

        // Guard so that a second WSM_KEY_NO_SYNC during a running recovery does not wipe storage
        // and restart again; that case returns -10003.
        if (mVariableHolder.mIsWSMRecoveryProcessRunning) {
            SpayLog.verbose(TAG, " fall back process already in progress , stop !!");
        } else {
            SpayLog.verbose(TAG, "Initating the fall back process to recover the WSM key sync");
            // Order matters: uninitializeSession clears mIsWSMRecoveryProcessRunning when destroy
            // succeeds, so the flag can only be set after it, and only once the
            // INIT_WSM_KEY_EXCHANGE post returned 0.
            uninitializeSession(false);
            mVariableHolder.mStorage.wipeOutAllStorage();

            if (requestKeyExchange(String.valueOf(10)) == 0) {
                // Cleared again by processMessageNonce or by a later successful
                // uninitializeSession.
                mVariableHolder.mIsWSMRecoveryProcessRunning = true;
                return 0;
            }
        }

        SpayLog.error(TAG, " FAILED to initiate fall back process");
        return -10003;
    }

    /**
     * Handles the Gear's app key exchange reply, which needs a RESP action, the WSM type and the
     * EXCHANGE_APP_KEY_REQUESTED state; it builds consumer ids from the consumerId field and sets
     * up the app cipher with the stored WSM key. Returns 0 on success, -5 for a null message,
     * missing consumer ids or no WSM key, and -10003 for a wrong message or state.
     */
    private int processAppKeyExchangeResponse(CFMessage msg) {
        SpayLog.verbose(TAG, "processAppKeyExchangeResponse");
        int ret = 0;
        if (msg == null) {
            SpayLog.error(TAG, "given CFMessage is empty");
            ret = -5;
        } else if (MessageAction.RESP.equals(msg.getInternalMessageAction()) &&
                GearMessageType.WSM.equals(msg.getMessageType()) &&
                mVariableHolder.mInitState == State.WSM_STATE_EXCHANGE_APP_KEY_REQUESTED) {

            String str_commitAllowedValuesFromServer = (String) msg.getMessageData("consumerId");
            if (str_commitAllowedValuesFromServer != null && false == str_commitAllowedValuesFromServer.isEmpty()) {
                long consumerIds[] = WsmManagerUtil.constructConsumerIds(str_commitAllowedValuesFromServer);
                if (mVariableHolder.mESAPKay == null) {
                    SpayLog.error(TAG, "ESAPKay is null");
                    ret = -5;
                } else {
                    mVariableHolder.mWSMUtility.initAppCipher(10L, consumerIds, mVariableHolder.mESAPKay.getBytes(), null, null);
                }
            } else {
                SpayLog.error(TAG, " did not get proper consumerIds");
                ret = -5;
            }
        } else {
            SpayLog.error(TAG, "Improper Message or State");
            ret = -10003;
        }
        return ret;
    }

    /**
     * Verifies the Gear's Base64 attestation blob against the nonce saved by initGearAttestation
     * and the confirmation key from WsmUtility, which is null when there is no utility. Returns 0
     * when verified, -5 for a null message or blob, -10003 unless the state is
     * ATTESTATION_REQUESTED, and -10007 when verification fails.
     */
    private int processGetAttestationResponse(CFMessage msg) {
        SpayLog.verbose(TAG, "processGetAttestationResponse");
        int ret = 0;
        if (msg == null) {
            SpayLog.error(TAG, "given CFMessage is empty");
            ret = -5;
        } else if (MessageAction.RESP.equals(msg.getInternalMessageAction()) &&
                GearMessageType.WSM.equals(msg.getMessageType()) &&
                mVariableHolder.mInitState == State.WSM_STATE_ATTESTATION_REQUESTED) {

            String attestationBlob_base64 = (String) msg.getMessageData("attestationBlob");
            if (attestationBlob_base64 == null) {
                SpayLog.error(TAG, " attBlob is NULL");
                ret = -5;
            } else {
                byte attestationBlob[] = Base64.decode(attestationBlob_base64, Base64.NO_WRAP);
                byte[] confirmationKey = null;
                WsmUtility wUtil = mVariableHolder.mWSMUtility;
                if (wUtil != null)
                    confirmationKey = wUtil.getConfirmationKey();
                AttestationHelper pdH = new AttestationHelper(mVariableHolder.mContext);

                if (false == pdH.verifyBlob(attestationBlob, mVariableHolder.mAttestationNonce, confirmationKey)) {
                    SpayLog.error(TAG, "Attestation Verification failed");
                    ret = -10007;
                }
            }
        } else {
            SpayLog.error(TAG, "Improper Message or State");
            ret = -10003;
        }
        return ret;
    }

    /**
     * A missing "result" entry is passed on as null and lands in the unknown-code branch of the
     * string overload, giving -10005.
     */
    private int processResultCode(CFMessage msg, boolean takeActionInCaseOfFailure) {
        SpayLog.verbose(TAG, "processResultCode");
        String resultCode = (String) msg.getMessageData("result");
        return processResultCode(resultCode, takeActionInCaseOfFailure);
    }

    /**
     * Delivers a built Message: the eight handshake request types have their msg_data object
     * forwarded to the Gear through mCFRequestCallback, while SHOW_CONFIRM_KEY_REQ is never sent
     * to the Gear but answered locally. Messages whose type is not a CFClientMessageType are
     * ignored.
     */
    private void sendMessageToGear_wrapper(Message msg) {
        SpayLog.verbose(TAG, "sendMessageToGear_wrapper");
        // obj holds the CFMessageType that sendMessageToGear put there with Message.obtain.
        CFMessageType msgType = (CFMessageType) msg.obj;
        SpayLog.verbose(TAG, "  sendMessageToGear_wrapper: " + msgType.toString());

        if (msgType instanceof CFClientMessageType) {
            CFClientMessageType cfClientMsgType = (CFClientMessageType) msgType;

            switch (cfClientMsgType) {
                case GET_COMMITMENT_REQ:
                case EXCHANGE_KEYS_REQ:
                case CHECK_CLIENT_RESPONSE_REQ:
                case GET_NONCE_REQ:
                case EXCHANGE_APP_KEY_REQ:
                case REAUTH_EXCHANGE_KEYS_REQ:
                case REAUTH_CHECK_CLIENT_RESPONSE_REQ:
                case GET_ATTESTATION_BLOB_REQ:
                    String actualMsg = msg.getData().getString("cf_message_tag_actual_json_msg");
                    JSONObject json = null;
                    try {
                        // Only the msg_data part of the JSON envelope is passed on; on a parse
                        // error nothing is sent, yet the caller still moves to its next state
                        // afterwards.
                        json = new JSONObject(actualMsg).getJSONObject("msg_data");
                    } catch (JSONException e) {
                        SpayLog.error(TAG, "sendMessageToGear_wrapper:: Exception while constructing JSONObject");
                        SpayLog.error(TAG, e.getMessage());
                    }
                    if (json != null) {
                        mVariableHolder.mCFRequestCallback.sendMessageToGear(json);
                    } else {
                        SpayLog.error(TAG, "sendMessageToGear_wrapper:: could not construct JSON");
                    }
                    break;
                case SHOW_CONFIRM_KEY_REQ:
                    actualMsg = msg.getData().getString("cf_message_tag_actual_json_msg");
                    json = null;
                    try {
                        json = new JSONObject(actualMsg);
                    } catch (JSONException e) {
                        SpayLog.error(TAG, "sendMessageToGear_wrapper:: Exception while constructing JSONObject");
                        SpayLog.error(TAG, e.getMessage());
                    }
                    String confirmMessage = "";
                    // Here the whole envelope is parsed and the confirm key text read from
                    // message_bundle_key_payload; an empty value stops the flow with only a log.
                    CFMessage cfMessage = CFMessage.buildFrom(json);
                    if (cfMessage != null) {
                        confirmMessage = (String) cfMessage.getMessageData("message_bundle_key_payload");
                    }

                    if (TextUtils.isEmpty(confirmMessage)) {
                        SpayLog.error(TAG, " sendMessageToGear_wrapper:: confirm key is NOT VALID");
                    } else {
                        SpayLog.verbose(TAG, "CA:: getUserConfirmation");
                        SpayLog.verbose(TAG, "\n\n\n***************************\n ConfirmKey to UI [" + confirmMessage + "] \n*************************\n\n\n");

                        // A SHOW_CONFIRM_KEY_RESP with result SUCCESS is posted straight back on
                        // mCFResponseMessenger, so this step completes immediately as if
                        // confirmed.
                        CFMessage msgReply = new CFMessage();
                        CFClientMessageType msg_type = CFClientMessageType.SHOW_CONFIRM_KEY_RESP;
                        msgReply.setMessageType(msg_type);
                        msgReply.setMessageAction(MessageAction.BYPASS);
                        msgReply.setInternalMessageAction(MessageAction.RESP);
                        msgReply.setMessageData("result", "SUCCESS");
                        msgReply.build();

                        // Same layout as sendMessageToGear: what is the type's int code, obj is
                        // the type itself, and the JSON travels in the bundle.
                        Message messageReply = Message.obtain(null, msg_type.toInt(), msg_type);
                        Bundle data = new Bundle();
                        data.putString("cf_message_tag_actual_json_msg", msgReply.toString());
                        messageReply.setData(data);

                        try {
                            mVariableHolder.mCFResponseMessenger.send(messageReply);
                        } catch (RemoteException e) {
                            SpayLog.error(TAG, e.getMessage());
                        }

                    }
                    break;
                default:
                    SpayLog.verbose(TAG, "   ???????  got not expected Message");
                    break;
            }
        }
    }

    /**
     * Starts Gear attestation when the app key is available or a nonce is requested or ready: it
     * generates a nonce, keeps it in mAttestationNonce for processGetAttestationResponse, and
     * sends it Base64 encoded as GET_ATTESTATION_BLOB_REQ. Returns 0, -10002 if sending throws,
     * -10006 with no nonce, and -10003 for any other state.
     */
    public int initGearAttestation() {
        SpayLog.verbose(TAG, "initGearAttestation ");

        int ret = 0;
        WsmVariableHolder.State tempState = mVariableHolder.mInitState;
        if ((tempState == State.WSM_STATE_APP_KEY_AVAILABLE)
                || (tempState == State.WSM_STATE_GET_NONCE_REQUESTED)
                || (tempState == State.WSM_STATE_NONCE_READY)) {
            SpayLog.verbose(TAG, " WSM state is good, initializing attestation");

            AttestationHelper pdh = new AttestationHelper(mVariableHolder.mContext);
            mVariableHolder.mAttestationNonce = pdh.generateNonce();
            if (mVariableHolder.mAttestationNonce != null) {
                try {
                    String nonce_base64 = Base64.encodeToString(mVariableHolder.mAttestationNonce, Base64.NO_WRAP);
                    SpayLog.verbose(TAG, " generated nonce (Base64):" + nonce_base64);
                    sendMessageToGear(nonce_base64.getBytes(StandardCharsets.UTF_8), CFClientMessageType.GET_ATTESTATION_BLOB_REQ);
                    // The state moves only after the send returned, so an exception leaves the
                    // previous state in place.
                    mVariableHolder.mInitState = State.WSM_STATE_ATTESTATION_REQUESTED;
                } catch (Exception e) {
                    SpayLog.error(TAG, "Exception while sending the Attestation req to gear");
                    SpayLog.error(TAG, e.getMessage());
                    ret = -10002;
                }
            } else {
                SpayLog.error(TAG, "could not generate nonce");
                ret = -10006;
            }
        } else {
            SpayLog.error(TAG, "WSM state was improper, attestation initialization failed");
            ret = -10003;
        }
        return ret;
    }

    /**
     * Settles the encryption request waiting on a nonce, using the given holder rather than the
     * one from init. Both activity flags are cleared first; the pending request then runs only in
     * NONCE_READY and is cancelled in any other state, which the returned state lets the caller
     * tell apart.
     */
    public State processMessageNonce(WsmVariableHolder varHolder) {
        varHolder.mIsWsmEncryptionProcessActive = false;
        varHolder.mIsWSMRecoveryProcessRunning = false;
        // invoke the pending request
        if (varHolder.mInitState == State.WSM_STATE_NONCE_READY) {
            varHolder.mWSMUtility.processPendingRequest();
        } else {
            SpayLog.warn(TAG, "NONCE not ready, could not process the Encryption req, cancelling the request");
            varHolder.mWSMUtility.cancelPendingRequest();
        }
        return varHolder.mInitState;
    }

    /**
     * Action allowed: a FAILED_NO_WSM_KEY or FAILED_NO_APP_KEY reply restarts the matching
     * exchange instead of only reporting failure.
     */
    public boolean checkStateNonceRequested(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.GET_NONCE, true);
    }

    /**
     * Answers a re-authentication challenge with the existing WSM key; the hex conversion only
     * feeds the logs, while the Base64-decoded bytes go to recheckAndGenerateClientResponse. A
     * response is sent as REAUTH_CHECK_CLIENT_RESPONSE_REQ, and a null one is taken as a key
     * mismatch and starts recovery. Returns 0, -5 for null input, -10005 if recovery could not
     * start, and -10002 on any exception.
     */
    public int processReAuthExchangeKeyResponse(String str_serverChallenge) {
        SpayLog.verbose(TAG, "processReAuthExchangeKeyResponse");
        int ret = 0;
        if (str_serverChallenge == null) {
            SpayLog.error(TAG, " given server_challenge is null");
            ret = -5;
        } else {
            byte src_srvrReauthChallenge[] = Utility.hexStringToByteArray(str_serverChallenge);
            SpayLog.verbose(TAG, "  received serverChallenge :" + str_serverChallenge);
            SpayLog.verbose(TAG, "  received serverChallenge BASE64 bytes :" + Utility.byteToString(src_srvrReauthChallenge));
            byte[] srvrReauthChallenge = Base64.decode(str_serverChallenge, Base64.NO_WRAP);
            SpayLog.verbose(TAG, "  received serverChallenge decoded bytes :" + Utility.byteToString(srvrReauthChallenge));

            try {
                byte[] clientResponse = mVariableHolder.mWSMUtility.recheckAndGenerateClientResponse(srvrReauthChallenge);
                if (clientResponse != null) {
                    SpayLog.verbose(TAG, " generated clentResponse :" + Utility.byteToString(clientResponse));
                    String clientResponse_base64 = Base64.encodeToString(clientResponse, Base64.NO_WRAP);
                    SpayLog.verbose(TAG, " generated clentResponse (Base64):" + clientResponse_base64);
                    sendMessageToGear(clientResponse_base64.getBytes(StandardCharsets.UTF_8), CFClientMessageType.REAUTH_CHECK_CLIENT_RESPONSE_REQ);
                    mVariableHolder.mInitState = State.WSM_STATE_GENERATED_REAUTH_CLIENT_RESPONSE;
                } else {
                    SpayLog.warn(TAG, "processReAuthExchangeKeyResponse: clientResponse is NULL, possible WSM Key mismatch");
                    SpayLog.verbose(TAG, "initiating WSM recovery process");
                    // a failure that was handled by starting the recovery counts as success
                    if (processResultCode("WSM_KEY_NO_SYNC", true) != 1) {
                        ret = -10005;
                    }
                }
            } catch (Exception e) {
                SpayLog.error(TAG, "Exception while sending client challenge");
                SpayLog.error(TAG, e.getMessage());
                ret = -10002;
            }
        }
        return ret;
    }

    /**
     * Returns false only when attestation verified and GET_NONCE_REQ was sent; a failed check sets
     * ATTESTATION_FAILED and returns true without sending anything further.
     */
    public boolean process_attestation_blob_response(CFMessage msg) {
        boolean processed = true;
        if (processGetAttestationResponse(msg) != 0) {
            SpayLog.error(TAG, " processGetAttestationResponse return error");
            mVariableHolder.mInitState = State.WSM_STATE_ATTESTATION_FAILED;
        } else {
            mVariableHolder.mInitState = State.WSM_STATE_ATTESTATION_SUCCESS;
            mVariableHolder.mIsGearAttestationDone = true;
            String data = String.valueOf(10);
            requestGetNonce(data);
            processed = false;
        }
        return processed;
    }

    public boolean checkStateAttestationRequested(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.GET_ATTESTATION_BLOB, true);
    }

    /**
     * Called once the Gear has checked the client response: it derives the key and confirmation
     * message, sends SHOW_CONFIRM_KEY_REQ (answered locally by sendMessageToGear_wrapper) and
     * moves to SHOWED_USER_CONFIRMATION. A false flag, failed derivation or null message returns
     * true and leaves the state unchanged.
     */
    public boolean process_client_response(boolean bIsClientChallengeChecked) throws WsmException {
        boolean processed = true;
        if (bIsClientChallengeChecked) {
            boolean bRet = mVariableHolder.mWSMUtility.generateKeyAndMessage();
            if (bRet) {
                String confirmMessage = mVariableHolder.mWSMUtility.getConfirmMessage();
                if (confirmMessage != null) {
                    sendMessageToGear(confirmMessage.getBytes(StandardCharsets.UTF_8), CFClientMessageType.SHOW_CONFIRM_KEY_REQ);
                    mVariableHolder.mInitState = State.WSM_STATE_SHOWED_USER_CONFIRMATION;
                    processed = false;
                } else {
                    SpayLog.error(TAG, "Confirmation Message is null");
                }
            } else {
                SpayLog.error(TAG, "generateKeyAndMessage failed");
            }
        } else {
            SpayLog.error(TAG, " CHECKED CLIENT RESPONSE is false");
        }
        return processed;
    }

    /**
     * Action not allowed: any failure result posts TRY_PROCESS_NONCE and returns true; only
     * WSM_KEY_NO_SYNC also starts recovery.
     */
    public boolean checkStateGeneratedClientResponse(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.CHECK_CLIENT_RESPONSE, false);
    }

    /**
     * The commitment is Base64-decoded and given to generateClientChallenge, whose result is sent
     * Base64 encoded as EXCHANGE_KEYS_REQ with state GENERATED_CLIENT_CHALLENGE. The hex
     * conversion and the EmergencyDebugLog records are side records, and an exception there is
     * logged without stopping the step. Returns false only when the challenge was sent.
     */
    public boolean process_commitment(String commitment) throws WsmException {
        boolean processed = true;
        if (commitment != null) {
            byte src_commitment[] = Utility.hexStringToByteArray(commitment);
            SpayLog.verbose(TAG, "  received commitment :" + commitment);
            SpayLog.verbose(TAG, "  received commitment BASE64 bytes :" + Utility.byteToString(src_commitment));
            byte[] bCommitment = Base64.decode(commitment, Base64.NO_WRAP);
            SpayLog.verbose(TAG, "  received commitment decoded bytes :" + Utility.byteToString(bCommitment));

            try {
                EmergencyDebugLog.Message message = new EmergencyDebugLog.Message(mVariableHolder.mSessionId, src_commitment, commitment);
                EmergencyDebugLog.INSTANCE.setServerCommitment(message);
            } catch (Exception e) {
                SpayLog.error(TAG, e);
            }

            byte[] clientChallenge = mVariableHolder.mWSMUtility.generateClientChallenge(bCommitment);
            if (clientChallenge != null) {
                SpayLog.verbose(TAG, " generated clientChallenge :" + Utility.byteToString(clientChallenge));
                String clientChallenge_base64 = Base64.encodeToString(clientChallenge, Base64.NO_WRAP);
                SpayLog.verbose(TAG, " generated clentChallenge (Base64):" + clientChallenge_base64);

                try {
                    EmergencyDebugLog.Message message = new EmergencyDebugLog.Message(mVariableHolder.mSessionId, clientChallenge, clientChallenge_base64);
                    EmergencyDebugLog.INSTANCE.setClientChallenge(message);
                } catch (Exception e) {
                    SpayLog.error(TAG, e);
                }

                sendMessageToGear(clientChallenge_base64.getBytes(StandardCharsets.UTF_8), CFClientMessageType.EXCHANGE_KEYS_REQ);
                mVariableHolder.mInitState = State.WSM_STATE_GENERATED_CLIENT_CHALLENGE;
                processed = false;
            } else {
                SpayLog.error(TAG, "Client challenge is null");
            }
        } else {
            SpayLog.error(TAG, "  commitment is NULL");
        }
        return processed;
    }

    /**
     * On success the state becomes APP_KEY_AVAILABLE and the flow continues with attestation when
     * the holder requires it, otherwise straight to GET_NONCE_REQ. Returns true if the reply was
     * rejected or attestation could not start.
     */
    public boolean process_exchange_key(CFMessage msg) {
        SpayLog.verbose(TAG, "EXCHANGE APP KEY RESP");
        boolean processed = true;
        if (processAppKeyExchangeResponse(msg) != 0) {
            SpayLog.error(TAG, " processAppKeyExchangeResponse return error");
        } else {
            mVariableHolder.mInitState = State.WSM_STATE_APP_KEY_AVAILABLE;
            if (mVariableHolder.isGearAttestationRequired()) {
                SpayLog.verbose(TAG, " Gear Attestation required, so initiating Attestation flow");
                if (initGearAttestation() != 0) {
                    SpayLog.error(TAG, " requestAppKeyExchange returns error");
                } else {
                    processed = false;
                }
            } else {
                String data = String.valueOf(10);
                requestGetNonce(data);
                processed = false;
            }
        }
        return processed;
    }

    public boolean checkStateGeneratedReauthClientResponse(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.REAUTH_CHECK_CLIENT_RESPONSE, false);
    }

    public boolean checkStateGeneratedReauthClientChallenge(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.REAUTH_EXCHANGE_KEYS, true);
    }

    /**
     * The Base64-decoded challenge goes to checkAndGenerateClientResponse, and the result goes
     * back as CHECK_CLIENT_RESPONSE_REQ with state GENERATED_CLIENT_RESPONSE. Unlike the re-auth
     * path, a null response starts no recovery; it returns true with the state unchanged.
     */
    public boolean process_server_challenge(String serverChallenge) throws WsmException {
        boolean processed = true;
        if (serverChallenge != null) {
            byte src_clientChallenge[] = Utility.hexStringToByteArray(serverChallenge);
            SpayLog.verbose(TAG, "  received serverChallenge :" + serverChallenge);
            SpayLog.verbose(TAG, "  received serverChallenge BASE64 bytes :" + Utility.byteToString(src_clientChallenge));
            byte[] clientChallenge = Base64.decode(serverChallenge, Base64.NO_WRAP);
            SpayLog.verbose(TAG, "  received serverChallenge decoded bytes :" + Utility.byteToString(clientChallenge));

            try {
                EmergencyDebugLog.Message message = new EmergencyDebugLog.Message(mVariableHolder.mSessionId, src_clientChallenge, serverChallenge);
                EmergencyDebugLog.INSTANCE.setServerChallenge(message);
            } catch (Exception e) {
                SpayLog.error(TAG, e);
            }

            byte[] clientResponse = mVariableHolder.mWSMUtility.checkAndGenerateClientResponse(clientChallenge);
            if (clientResponse != null) {
                SpayLog.verbose(TAG, " generated clentResponse :" + Utility.byteToString(clientResponse));
                String clientResponse_base64 = Base64.encodeToString(clientResponse, Base64.NO_WRAP);
                SpayLog.verbose(TAG, " generated clentResponse (Base64):" + clientResponse_base64);
                sendMessageToGear(clientResponse_base64.getBytes(StandardCharsets.UTF_8), CFClientMessageType.CHECK_CLIENT_RESPONSE_REQ);
                mVariableHolder.mInitState = State.WSM_STATE_GENERATED_CLIENT_RESPONSE;
                processed = false;
            } else {
                SpayLog.error(TAG, "processMessage: clientResponse is NULL");
            }
        } else {
            SpayLog.error(TAG, " server challenge is NULL");
        }
        return processed;
    }

    public boolean checkStateCommitment(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.GET_COMMITMENT, false);
    }

    public boolean checkStateGeneratedClientChallenge(CFMessage msg) {
        return checkStateInternal(msg, GearMessageType.EXCHANGE_KEYS, false);
    }

    /**
     * Runs after the key confirmation: takes the derived key from WsmUtility, records it in the
     * holder and in storage with the session id, and asks for the app key exchange. Since
     * requestAppKeyExchange returns 0 for the non-null "10", this returns false whenever the flag
     * is true.
     */
    public boolean process_user_confirmation(boolean bUserConfirmationKey) {
        boolean processed = true;
        if (bUserConfirmationKey) {
            SpayLog.verbose(TAG, "Generate WSM Key");
            byte[] eSAPKay = mVariableHolder.mWSMUtility.getKey();
            // processAppKeyExchangeResponse later reads mESAPKay to set up the app cipher, so it
            // must be set before the app key request goes out.
            mVariableHolder.mESAPKay = new BytesHolder(eSAPKay);
            SpayLog.verbose(TAG, "ESAPKey generated");
            mVariableHolder.mInitState = State.WSM_STATE_WSM_KEY_AVAILABLE;
            int ret = -1;
            if (eSAPKay != null) {
                // clear the stored ESAPKey and session, a new key is being generated
                mVariableHolder.mStorage.wipeout_WSM_ESAPKey();
                mVariableHolder.mStorage.wipeoutSession();
            }

            // We also need to save the new WSM key in the storage
            mVariableHolder.mStorage.setWSM_ESAPKey(eSAPKay);
            mVariableHolder.mStorage.setWSMSession(mVariableHolder.mSessionId);
            // we now have the new WSM key, so start exchange app key
            String data = String.valueOf(10);
            ret = requestAppKeyExchange(data);
            if (ret != 0) {
                SpayLog.error(TAG, " requestAppKeyExchange returns error");
            } else {
                processed = false;
            }
        } else {
            SpayLog.error(TAG, " User key confirmation is false");
        }
        return processed;
    }

    /**
     * Sends EXCHANGE_APP_KEY_REQ with the provider id as UTF-8 payload and records
     * EXCHANGE_APP_KEY_REQUESTED, the state processAppKeyExchangeResponse requires. Returns -5
     * only for a null id; a send that fails inside the wrapper is only logged, so 0 does not prove
     * delivery.
     */
    public int requestAppKeyExchange(String providerId) {
        SpayLog.verbose(TAG, " requestAppKeyExchange");
        int ret = 0;
        if (providerId == null) {
            SpayLog.error(TAG, " given providerId is empty");
            ret = -5;
        } else {
            sendMessageToGear(providerId.getBytes(StandardCharsets.UTF_8), CFClientMessageType.EXCHANGE_APP_KEY_REQ);
            mVariableHolder.mInitState = State.WSM_STATE_EXCHANGE_APP_KEY_REQUESTED;
        }
        return ret;
    }

    /**
     * Same pattern for GET_NONCE_REQ; the resulting GET_NONCE_REQUESTED state is also one that
     * initGearAttestation accepts.
     */
    public int requestGetNonce(String providerId) {
        SpayLog.verbose(TAG, " getNonce");
        int gearState = 0;
        if (providerId == null) {
            SpayLog.error(TAG, " given providerId is empty");
            gearState = -5;
        } else {
            sendMessageToGear(providerId.getBytes(StandardCharsets.UTF_8), CFClientMessageType.GET_NONCE_REQ);
            mVariableHolder.mInitState = State.WSM_STATE_GET_NONCE_REQUESTED;
        }
        return gearState;
    }

    /**
     * Starts a fresh key exchange by posting INIT_WSM_KEY_EXCHANGE on the response messenger
     * rather than to the Gear; the provider id is only checked for null and is not sent. Returns
     * 0, -5 for a null id or messenger, and -10002 if the post throws; recovery and
     * FAILED_NO_WSM_KEY handling treat its 0 as success.
     */
    public int requestKeyExchange(String providerId) {
        SpayLog.verbose(TAG, "requestKeyExchange");
        int gearState = 0;
        if (providerId != null && mVariableHolder.mCFResponseMessenger != null) {
            try {
                CFMessage msg = new CFMessage();
                msg.setMessageType(CFClientMessageType.INIT_WSM_KEY_EXCHANGE);
                msg.build();
                Message message = msg.getParcelableMessage();
                mVariableHolder.mCFResponseMessenger.send(message);
            } catch (RemoteException e) {
                SpayLog.error(TAG, " Exception while sending requestKeyExchange message to GEAR");
                SpayLog.error(TAG, e.getMessage());
                gearState = -10002;
            }
        } else {
            if (providerId == null) {
                SpayLog.error(TAG, " given providerId is empty");
            } else {
                SpayLog.error(TAG, " mCFResponseMessenger is empty");
            }
            gearState = -5;
        }
        return gearState;
    }

    /**
     * Builds the outgoing Message: what is the type's int code, obj the type itself, and the
     * bundle carries the CFMessage JSON under cf_message_tag_actual_json_msg, which
     * sendMessageToGear_wrapper reads back. If getCFMessage returns null, the bundle holds no
     * JSON.
     */
    public void sendMessageToGear(byte[] payload, CFMessageType msgType) {
        SpayLog.verbose(TAG, "sendMessageToGear :msgType: " + msgType);

        Message message = Message.obtain(null, msgType.toInt(), msgType);
        SpayLog.verbose(TAG, " initial msg: " + message);
        CFMessage cfMsg = WsmManagerUtil.getCFMessage(msgType, payload, mVariableHolder);
        SpayLog.verbose(TAG, " MessageTraffic :: outgoiing: CFMessage msg: " + cfMsg);
        Bundle data = new Bundle();
        if (cfMsg != null) {
            data.putString("cf_message_tag_actual_json_msg", cfMsg.toString());
        }
        message.setData(data);
        SpayLog.verbose(TAG, " constructed msg:" + message);
        sendMessageToGear_wrapper(message);
    }

    /**
     * Tears the session down only if WsmUtility.destroy succeeds: the bytes from the key holder
     * are zero-filled and the holder dropped, the state returns to NOT_INITIATED and both activity
     * flags are cleared. With no utility or a failed destroy it returns false and leaves state and
     * key in place.
     */
    public boolean uninitializeSession(boolean destroyConsumers) {
        SpayLog.verbose(TAG, "Unintializing");

        boolean bRet = false;

        if (mVariableHolder.mWSMUtility != null) {
            bRet = mVariableHolder.mWSMUtility.destroy(destroyConsumers);
            if (bRet) {
                byte[] eSAPKay = (mVariableHolder.mESAPKay != null) ? mVariableHolder.mESAPKay.getBytes() : null;
                if (eSAPKay != null) {
                    Arrays.fill(eSAPKay, (byte) 0);
                }
                mVariableHolder.mESAPKay = null;
                mVariableHolder.mInitState = State.WSM_STATE_NOT_INITIATED;
                mVariableHolder.mIsWsmEncryptionProcessActive = false;
                mVariableHolder.mIsWSMRecoveryProcessRunning = false;
            }
        }

        return bRet;
    }

    /**
     * Posts TRY_PROCESS_NONCE on the response messenger; checkStateInternal calls this after a
     * failure result. Returns -10002 if the post throws.
     */
    public int updateWsmStatus() {
        SpayLog.verbose(TAG, "  updateWsmStatus");
        int ret = 0;
        try {
            CFMessage msg = new CFMessage();
            msg.setMessageType(CFClientMessageType.TRY_PROCESS_NONCE);
            msg.build();

            Message message = msg.getParcelableMessage();
            SpayLog.verbose(TAG, "  updateWsmStatus: post TRY_PROCESS_NONCE ");
            mVariableHolder.mCFResponseMessenger.send(message);
        } catch (RemoteException e) {
            SpayLog.error(TAG, " Exception while sending updateWsmStatus message ");
            SpayLog.error(TAG, e.getMessage());
            ret = -10002;
        }
        return ret;
    }

    /**
     * Maps the Gear's result string to 0 for SUCCESS, 1 when a failure was met by starting a new
     * exchange, and -10005 otherwise, including null or unknown text. Example: "FAILED_NO_APP_KEY"
     * with action allowed resets the state to WSM_KEY_AVAILABLE and sends EXCHANGE_APP_KEY_REQ,
     * giving 1; without action it gives -10005.
     */
    private int processResultCode(String resultCode, boolean takeActionInCaseOfFailure) {
        SpayLog.verbose(TAG, "processResultCode :" + resultCode);
        int result_code = 0;
        if ("SUCCESS".equals(resultCode)) { // peer says SUCCESS, so we are good
            SpayLog.verbose(TAG, " Peer responded SUCCESS");
        } else if ("FAILED".equals(resultCode)) {
            SpayLog.error(TAG, " Peer responded with result code FAILED, but could not know reason");
            result_code = -10005;
        } else if ("FAILED_NO_WSM_KEY".equals(resultCode)) { // Peer says failed, and the reason is he dont have WSM_ENCRYPTION KEY, so we need to START KEY EXCHANGE
            SpayLog.error(TAG, " Peer responded with result code FAILED and the reason is he does not have the WSM_KEY, so starting the WSM_KEY_EXCHANGE");
            if (takeActionInCaseOfFailure) {
                SpayLog.verbose(TAG, " taking required action, initiating WSM KEY EXCG");
                uninitializeSession(false);
                int ret = requestKeyExchange(String.valueOf(10));
                if (ret == 0)
                    result_code = 1;
                else {
                    SpayLog.error(TAG, " requestKeyExchange returns error");
                    result_code = -10005;
                }
            } else {
                SpayLog.verbose(TAG, " not asked to take action");
                result_code = -10005;
            }
        } else if ("FAILED_NO_APP_KEY".equals(resultCode)) { // Peer says failed, and the reason is he dont have APP KEY, so we need to start APP KEY EXCHANGE
            SpayLog.error(TAG, " Peer responded with result code FAILED and the reason is he does not have the APP_KEY, so starting the APP_KEY_EXCHANGE");
            if (takeActionInCaseOfFailure) {
                SpayLog.verbose(TAG, " taking required action, initiating WSM KEY EXCG");
                mVariableHolder.mInitState = State.WSM_STATE_WSM_KEY_AVAILABLE;
                int ret = requestAppKeyExchange(String.valueOf(10));
                if (ret == 0)
                    result_code = 1;
                else {
                    SpayLog.error(TAG, " requestAppKeyExchange returns error");
                    result_code = -10005;
                }
            } else {
                SpayLog.verbose(TAG, " not asked tot ake action");
                result_code = -10005;
            }
        } else if ("WSM_KEY_NO_SYNC".equals(resultCode)) {// reason WSM key seems out of SYNC between the 2 peers
            SpayLog.error(TAG, " WSM key seems out of SYNC between Gear and CF, initiating fall back process to recover the WSM key sync");
            int ret = initWSMSyncRecoveryProcessIfNeeded();
            if (ret == 0)
                result_code = 1;
            else
                result_code = -10005;
        } else {
            SpayLog.error(TAG, " Peer responded with UNKNOWN resultCode");
            result_code = -10005;
        }
        return result_code;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private WsmController() {
    }

    /**
     * Must run before the handshake methods; the holder is kept by reference and shared with
     * whoever passed it in.
     */
    public void init(WsmVariableHolder wsmVariableHolder) {
        mVariableHolder = wsmVariableHolder;
    }

    /**
     * Public entry to the recovery path; when a recovery is already running it only logs, and its
     * result code is discarded.
     */
    public void runRecovery() {
        initWSMSyncRecoveryProcessIfNeeded();
    }
}
