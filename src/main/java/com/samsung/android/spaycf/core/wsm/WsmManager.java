/*
 * Drives the phone side of a key-exchange and session protocol with a paired watch ("gear") as a
 * state machine whose current step lives in the shared WsmVariableHolder. Callers start or resume
 * a session through updateAppCipherAndNonce, which picks the next request (key exchange,
 * re-authentication, app-key exchange, attestation or nonce) from the stored state and the stored
 * key. Each reply then arrives through processMessage, which parses the bundled JSON and hands it
 * to the first worker in FSMWorkers whose accepts test matches the message type, action and
 * current state. Workers call WsmController, move mInitState forward and record failures in the
 * shared isError flag. Unmatched messages mark an error, cancel any pending request and update the
 * session status.
 */
package com.samsung.android.spaycf.core.wsm;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Base64;

import com.samsung.android.spaycf.utils.Utility;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BytesHolder;
import unnamed.SessionIdGenerator;
import unnamed.SpayLog;
import unnamed.WsmException;

public class WsmManager {
    private static final String TAG = "CompanionFramework ::WsmManager ::";
    /**
     * Holds all session state (current step, session id, stored key, storage, utility object). The
     * same instance is handed to WsmController in the constructor, so both classes read and change
     * the same state.
     */
    private final WsmVariableHolder mVariableHolder = new WsmVariableHolder(TAG);
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static WsmManager mWsmManager = null;
    /**
     * Controller that sends messages to the watch and runs the protocol computations. It receives
     * this manager's variable holder in the constructor.
     */
    private final WsmController mWsmController = WsmController.getInstance();

    /**
     * Order matters: processMessage stops at the first worker whose accepts returns true.
     * NonceTriggerWorker is checked first and matches on message type alone, in any state. Most of
     * the others also require internal action RESP, the WSM gear message type and one specific
     * mInitState, so in practice only one of them matches a given state.
     */
    private final FsmWorker[] FSMWorkers = new FsmWorker[]{
            new NonceTriggerWorker(),
            new InitKeyExchangeWorker(),

            new CommitmentWorker(),
            new ServerChallengeWorker(),
            new ClientResponseWorker(),
            new UserConfirmationWorker(),
            new ExchangeAppKeyWorker(),
            new AttestationWorker(),

            new NonceResponseWorker(),

            new ReauthChallengeWorker(),
            new ReauthResponseWorker()
    };

    /**
     * Error flag for the message being processed. processMessage clears it, and the parser, the
     * workers and the fallback branch set it; the inner worker classes write it directly.
     */
    private boolean isError = false;

    /**
     * Starts the key exchange: records an empty client commitment for the current session in the
     * debug log, asks the watch for its commitment, then waits in WSM_STATE_REQUESTED_COMMITMENT.
     */
    private boolean sendMsgToWatchAndSetState(boolean isError) {
        try {
            // A failure while logging is only reported and does not stop the request from being
            // sent.
            EmergencyDebugLog.Message msg = new EmergencyDebugLog.Message(mVariableHolder.mSessionId, new byte[0], "");
            EmergencyDebugLog.INSTANCE.setClientCommitment(msg);
        } catch (Exception e) {
            SpayLog.error(TAG, e);
        }
        // The request carries no payload (null); the message type alone tells the watch what is
        // asked.
        mWsmController.sendMessageToGear(null, CFMessage.CFClientMessageType.GET_COMMITMENT_REQ);
        mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_REQUESTED_COMMITMENT;
        // Returns the flag it was given unchanged, so the caller's error status is preserved.
        return isError;
    }

    /**
     * Turns the JSON text from the bundle into a CFMessage. A null text leaves the given message
     * as it was, which is null when called from processMessage.
     */
    private CFMessage getCfMessageFromBundle(String msgStr, CFMessage cfMessage) {
        try {
            // A null string is treated as an empty or internal event, not as an error.
            if (msgStr != null) {
                cfMessage = CFMessage.buildFrom(new JSONObject(msgStr));
                SpayLog.verbose(TAG, " MessageTraffic :: incoming: CFMessage msg:" + cfMessage);
            } else {
                SpayLog.verbose(TAG, " probabale Empty msg. might be internal event");
            }
        } catch (JSONException e1) {
            SpayLog.error(TAG, " Exception while constructing CFMessage from Response");
            e1.printStackTrace();
            isError = true;
        }
        // Returns either the newly parsed message or the argument as it came in.
        return cfMessage;
    }

    /**
     * Singleton instance getter
     *
     * @return singleton instance
     */
    public static WsmManager getInstance() {
        // The instance is created on the first call and reused on every later call.
        if (mWsmManager == null) {
            mWsmManager = new WsmManager();
        }
        return mWsmManager;
    }

    /**
     * WSMManager constructor
     */
    public WsmManager() {
        // The holder must be initialised before the controller receives it, because the controller
        // works on that same holder.
        mVariableHolder.init();
        mWsmController.init(mVariableHolder);
    }

    /**
     * Initialize the wsmManager
     */
    public void initWsmManager(Context context, String gearId, String appId, int messageType, CFRequestCallback cb, Messenger messenger) {
        SpayLog.verbose(TAG, " initWsmManager :");
        // Stores the context, watch id, app id, message type, callback and messenger in the shared
        // holder for later requests.
        mVariableHolder.initWsmManager(context, gearId, appId, messageType, cb, messenger);
    }

    /**
     * returns if the encryption process is going on currently.
     *
     * @return is wsm encryption process active
     */
    public boolean isEncryptionProcessActive() {
        SpayLog.verbose(TAG, "isEncryptionProcessActive");
        // Set to true by updateAppCipherAndNonce once a request has been started. It is cleared
        // elsewhere, through the shared holder.
        return mVariableHolder.mIsWsmEncryptionProcessActive;
    }

    /**
     * Process the incoming WSM message
     */
    public void processMessage(Bundle msgBundle) {
        SpayLog.verbose(TAG, "processMessage");
        // The JSON payload is read from this fixed bundle key. A missing key yields null.
        String msgStr = msgBundle.getString("cf_message_tag_actual_json_msg");
        CFMessage cfMessage = null;
        // The flag is cleared per message, so an error from an earlier message cannot trigger the
        // status update at the end of this one.
        isError = false; //reset error status and then process

        // Get cf-message
        cfMessage = getCfMessageFromBundle(msgStr, cfMessage);

        // Process message
        for (FsmWorker w : FSMWorkers) {
            // Dispatch to the first matching worker. On a match the method returns at once, so
            // updateWsmStatusWhenIsError is not reached for messages a worker handled.
            if (w.accepts(cfMessage)) {
                w.handle(cfMessage);
                // Logs which message type a worker handled.
                SpayLog.info(TAG, "FSM state " + cfMessage.getMessageType().toString() + " is proceed");
                return;
            }
        }
        // A failed send to the watch is reported as a status update directly. isError stays false
        // here, so the status is not updated a second time below.
        if (CFMessage.CFClientMessageType.SEND_MESSAGE_TO_PEER_FAILED.equals(cfMessage.getMessageType()) && CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())) {
            SpayLog.error(TAG, " processWsmMessage:  SEND_MESSAGE_TO_PEER_FAILED");
            mWsmController.updateWsmStatus();
        } else {
            // Any other message is not valid for the current state. The error flag makes the call
            // below cancel the pending request and update the status.
            isError = true;
            CFMessage.CFMessageType msgTypeEnum = cfMessage.getMessageType();
            // The type and action may be null, so they are logged as empty strings in that case.
            String msgType = msgTypeEnum != null ? msgTypeEnum.toString() : "";
            CFMessage.MessageAction messageAction = cfMessage.getMessageAction();
            String msgAction = messageAction != null ? messageAction.toString() : "";
            SpayLog.error(TAG, " Not a processable Message for the instance");
            SpayLog.verbose(TAG, "MsgType: " + msgType);
            SpayLog.verbose(TAG, "MsgInternalAction: " + cfMessage.getInternalMessageAction());
            SpayLog.verbose(TAG, "MessageAction: " + msgAction);
            SpayLog.verbose(TAG, " mInitState: " + mVariableHolder.mInitState);
        }
        // Acts only when isError was set, by a JSON failure or by the unmatched branch above.
        updateWsmStatusWhenIsError();
    }

    /**
     * resets the Gear Attestation Verdict
     */
    public void resetGearAttestationVerdict() {
        SpayLog.verbose(TAG, "resetGearAttestationVerdict");
        // Clearing the verdict is what makes the shared holder's isGearAttestationRequired check
        // relevant again for the next session start.
        mVariableHolder.mIsGearAttestationDone = false;
    }

    /**
     * perform WSM session update
     */
    public int updateAppCipherAndNonce() {
        // Returns 0 or a controller result on success. It returns -10001 while a session is
        // already running.
        SpayLog.verbose(TAG, "initiateWsmSession:");

        // Only one exchange may run at a time. A second call returns -10001 without changing any
        // state.
        if (mVariableHolder.mIsWsmEncryptionProcessActive) {
            SpayLog.warn(TAG, "WSM session already active.wait for the session to complete ");
            return -10001;
        }

        int ret;
        // On the first run, load or create the session. For example, with a stored key initSession
        // returns 5, the state becomes WSM_STATE_WSM_KEY_AVAILABLE and re-authentication is
        // flagged. Without one it returns 4, the state stays NOT_INITIATED and the final else
        // branch starts a full key exchange.
        if (mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_NOT_INITIATED) {
            SpayLog.verbose(TAG, " WSM state is " + mVariableHolder.mInitState + " , i.e. no eSAPKey, so initializing key  ");

            int initialized = initSession();
            // Code 4 needs no extra step here: the state is still NOT_INITIATED, so the full key
            // exchange is started below.
            if (initialized == 4) {
                // Initiate Key exchange
            } else if (initialized == 5) {
                SpayLog.verbose(TAG, " ESAPKey was able to read from storage");
                setReauthNeeded(true);
            }
        }

        SpayLog.verbose(TAG, "initiateWsmSession:mInitState:  " + mVariableHolder.mInitState);
        // With an app key already in place, or a nonce requested or ready, only a new nonce is
        // needed, unless the watch must first be attested.
        if ((mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_APP_KEY_AVAILABLE)
                || (mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GET_NONCE_REQUESTED)
                || (mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_NONCE_READY)) {
            if (mVariableHolder.isGearAttestationRequired()) {
                SpayLog.verbose(TAG, " Gear Attestation required, so initiating Attestation flow");
                ret = mWsmController.initGearAttestation();
            } else {
                SpayLog.verbose(TAG, "initiateWsmSession:start get nonce flow:  ");
                // Service id 10 is used for this request, the same as for every other request in
                // this class.
                ret = mWsmController.requestGetNonce(String.valueOf(10));
            }
        } else if (mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_WSM_KEY_AVAILABLE) {
            // A key loaded from storage goes through re-authentication, which on success moves on
            // to the app-key exchange itself (see processReauthStatus).
            if (mVariableHolder.mIsReAuthneeded) {
                ret = initReAuthentication(true);
                if (ret != 0) {
                    SpayLog.error(TAG, " initReAuthentication returns error");
                }
            } else {
                // A key that is already confirmed goes straight to the app-key exchange.
                ret = mWsmController.requestAppKeyExchange(String.valueOf(10));
                if (ret != 0) {
                    SpayLog.error(TAG, " requestAppKeyExchange returns error");
                }
            }
        } else {
            // Any other state, including a step left unfinished, is reset to NOT_INITIATED and the
            // exchange starts again from the beginning.
            mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_NOT_INITIATED;
            SpayLog.verbose(TAG, "initiateWsmSession:start key exchange flow:  ");
            ret = mWsmController.requestKeyExchange(String.valueOf(10));
        }
        // Every result except -10003 marks the session active, so a later call returns -10001
        // until the flag is cleared elsewhere.
        if (ret != -10003)
            mVariableHolder.mIsWsmEncryptionProcessActive = true;

        return ret;
    }

    public WsmUtility getWSMUtil() {
        // Returns the utility object created by initSession. It is null until then.
        return mVariableHolder.mWSMUtility;
    }

    public void setReauthNeeded(boolean reauth) {
        // Read by updateAppCipherAndNonce when the state is WSM_STATE_WSM_KEY_AVAILABLE, to choose
        // re-authentication over a direct app-key exchange.
        mVariableHolder.mIsReAuthneeded = reauth;
    }

    /**
     * Handles the watch's reply to the key-confirmation prompt shown to the user.
     */
    public class UserConfirmationWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            String strResult = (String) cfMessage.getMessageData("result");
            // Only the exact string "SUCCESS" counts as confirmed. A missing or different result
            // is treated as a refusal.
            boolean result = "SUCCESS".equals(strResult);
            // The controller decides the next step and returns the error flag.
            isError = mWsmController.process_user_confirmation(result);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.CFClientMessageType.SHOW_CONFIRM_KEY_RESP.equals(cfMessage.getMessageType())
                    && CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_SHOWED_USER_CONFIRMATION;
        }
    }

    public class NonceTriggerWorker extends FsmWorker {

        @Override
        public void handle(CFMessage msg) {
            SpayLog.verbose(TAG, "TRY_PROCESS_NONCE");
            // Runs nonce processing on the shared holder. This worker has no state condition, so
            // it handles TRY_PROCESS_NONCE in any state.
            WsmController.getInstance().processMessageNonce(mVariableHolder);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            // This is the only worker that matches on message type alone.
            return cfMessage.getMessageType().equals(CFMessage.CFClientMessageType.TRY_PROCESS_NONCE);
        }
    }

    public class InitKeyExchangeWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // The flag is passed through unchanged, so this step does not set an error itself.
            isError = sendMsgToWatchAndSetState(isError);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            // Starts a key exchange only when none has begun. In any other state the request goes
            // to the unmatched branch of processMessage and is reported as an error.
            return mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_NOT_INITIATED &&
                    cfMessage.getMessageType().equals(CFMessage.CFClientMessageType.INIT_WSM_KEY_EXCHANGE);
        }
    }

    public class CommitmentWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // If the controller's state check returns true, the message is dropped without further
            // processing.
            if (mWsmController.checkStateCommitment(cfMessage)) {
                return;
            }
            String commitment = (String) cfMessage.getMessageData("commitment");
            try {
                // Passes the watch's commitment on. The controller returns the error flag for this
                // step.
                isError = mWsmController.process_commitment(commitment);
            } catch (WsmException we) {
                SpayLog.error(TAG, " Exception while generating client challenge");
                SpayLog.error(TAG, we);
                // A protocol failure starts recovery instead of setting isError, so processMessage
                // does not run its own error handling for this message.
                mWsmController.runRecovery();
            }
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_REQUESTED_COMMITMENT;
        }
    }

    public class ServerChallengeWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // If the state check returns true, the message is dropped.
            if (mWsmController.checkStateGeneratedClientChallenge(cfMessage)) {
                return;
            }
            String challenge = (String) cfMessage.getMessageData("challenge");
            try {
                isError = mWsmController.process_server_challenge(challenge);
            } catch (WsmException we) {
                SpayLog.error(TAG, "Exception while generating client response");
                SpayLog.error(TAG, we);
                // Dumps the collected debug log before recovery, for this step only.
                EmergencyDebugLog.INSTANCE.printOut();
                mWsmController.runRecovery();
            }
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GENERATED_CLIENT_CHALLENGE;
        }
    }

    public class ClientResponseWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // If the state check returns true, the reply is dropped.
            if (mWsmController.checkStateGeneratedClientResponse(cfMessage)) {
                return;
            }
            String strResult = (String) cfMessage.getMessageData("result");
            // As elsewhere, only "SUCCESS" is treated as a positive result.
            boolean result = "SUCCESS".equals(strResult);
            try {
                isError = mWsmController.process_client_response(result);
            } catch (WsmException e) {
                SpayLog.error(TAG, e);
                mWsmController.runRecovery();
            }
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GENERATED_CLIENT_RESPONSE;
        }
    }

    public class NonceResponseWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // The boolean from handleGetNonceResponse (true when the state check stopped it) is
            // not used here.
            handleGetNonceResponse(cfMessage);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GET_NONCE_REQUESTED;
        }

        public final boolean handleGetNonceResponse(CFMessage cfMessage) {
            // If the state check returns true, the reply is dropped.
            if (mWsmController.checkStateNonceRequested(cfMessage)) {
                return true;
            }
            SpayLog.verbose(TAG, "GET_NONCE RESP");
            // Any non-zero result, such as -5 for a missing field, only sets the error flag.
            if (parseNonceResponse(cfMessage) != 0) {
                SpayLog.error(TAG, " processGetNonceResp return error");
                isError = true;
            }
            // The state moves to NONCE_READY and the status is updated even when parsing failed.
            // The error itself shows only through isError.
            mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_NONCE_READY;
            mWsmController.updateWsmStatus();
            return false;
        }

        public final int parseNonceResponse(CFMessage cfMessage) {
            int ret;
            SpayLog.verbose(TAG, "processGetNonceResp");
            // A null message returns -5. The same code is used for a missing nonce or a missing
            // app key id.
            if (cfMessage == null) {
                SpayLog.error(TAG, "given CFMessage is empty");
                return -5;
            }
            // Repeats the accepts conditions. A mismatch returns -10003.
            if (CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GET_NONCE_REQUESTED) {
                // get nonce from message
                String hexNonce = (String) cfMessage.getMessageData("nonce");
                if (hexNonce == null) {
                    SpayLog.error(TAG, " nonce is NULL");
                    return -5;
                }
                // The hex-decoded bytes are used only for the log line below.
                byte[] nonce1 = Utility.hexStringToByteArray(hexNonce);
                SpayLog.verbose(TAG, "  received nonce :" + hexNonce);
                SpayLog.verbose(TAG, "  received nonce BASE64 bytes :" + Utility.byteToString(nonce1));
                // The same text is Base64-decoded, and these decoded bytes are what is stored as
                // the nonce.
                final byte[] decodedNonce = Base64.decode(hexNonce, Base64.NO_WRAP);
                SpayLog.verbose(TAG, "  received nonce decoded bytes :" + Utility.byteToString(decodedNonce));
                // get appkeyId from message
                String appKeyId = (String) cfMessage.getMessageData("appKeyId");
                // Both fields are required. A missing app key id returns -5 before anything is
                // stored.
                if (appKeyId == null) {
                    SpayLog.error(TAG, " appKeyId is NULL");
                    return -5;
                }
                SpayLog.verbose(TAG, "  received appKeyId :" + appKeyId);
                // update values to wsm utility
                mVariableHolder.mWSMUtility.updateNonce(decodedNonce, appKeyId);
                // The nonce and the app key id were stored together on the utility object, and
                // success is reported as 0.
                ret = 0;
            } else {
                SpayLog.error(TAG, "Improper Message or State");
                // Returned when the message or the state does not fit, and nothing is stored.
                return -10003;
            }
            return ret;
        }
    }

    public class ReauthChallengeWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            handleReauthChallenge(cfMessage);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GENERATED_REAUTH_CLIENT_CHALLENGE;
        }

        public final boolean handleReauthChallenge(CFMessage cfMessage) {
            // If the state check returns true, the challenge is dropped.
            if (mWsmController.checkStateGeneratedReauthClientChallenge(cfMessage)) {
                return true;
            }
            SpayLog.verbose(TAG, "REAUTH_CLIENT_CHALLENGE");
            String challenge = (String) cfMessage.getMessageData("challenge");
            // The controller handles the watch's re-authentication challenge. A non-zero result
            // only sets the error flag.
            if (mWsmController.processReAuthExchangeKeyResponse(challenge) != 0) {
                SpayLog.error(TAG, " processReAuthExchangeKeyResponse return error");
                isError = true;
            }
            // False means the message was handled, whatever the result.
            return false;
        }
    }

    public class ReauthResponseWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            try {
                // Protocol exceptions thrown while storing the key start recovery rather than
                // setting isError.
                handleReauthResponse(cfMessage);
            } catch (WsmException e) {
                SpayLog.error(TAG, e);
                mWsmController.runRecovery();
            }
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_GENERATED_REAUTH_CLIENT_RESPONSE;
        }

        public final boolean handleReauthResponse(CFMessage cfMessage) throws WsmException {
            // If the state check returns true, the reply is dropped.
            if (mWsmController.checkStateGeneratedReauthClientResponse(cfMessage)) {
                return true;
            }
            SpayLog.verbose(TAG, "REAUTH_CLIENT_RESPONSE");
            String status = (String) cfMessage.getMessageData("result");
            // -5 for a missing status and a non-zero app-key request result both set the error
            // flag.
            if (processReauthStatus(status) != 0) {
                SpayLog.error(TAG, " processReAuthCheckClientResponse return error");
                isError = true;
            }
            return false;
        }

        public int processReauthStatus(final String status) throws WsmException {
            int ret;
            SpayLog.verbose(TAG, "processReAuthCheckClientResponse :: status :" + status);
            // A null or empty status returns -5, and nothing changes.
            if ((status == null) || (status.isEmpty())) {
                SpayLog.error(TAG, " give status is invalid");
                ret = -5;
            } else {
                // Only "SUCCESS" confirms the key. Any other value logs a failure and still
                // returns 0, leaving the state unchanged.
                if ("SUCCESS".equals(status)) {
                    // A fresh key is derived first, and getKey then returns it.
                    mVariableHolder.mWSMUtility.generateKeyAndMessage();
                    SpayLog.verbose(TAG, "\n\n\n\n\n\n\n\n  ========");
                    byte[] key1 = mVariableHolder.mWSMUtility.getKey();
                    // Keeps the key in the holder before the array is zeroed further down.
                    mVariableHolder.mESAPKay = new BytesHolder(key1);
                    // the key material itself is never written to the log
                    SpayLog.verbose(TAG, "ESAPKey: " + (key1 != null ? key1.length + " bytes" : "null"));

                    // store esap key to storage
                    if (key1 != null) {
                        // The old key and session are erased only when a new key exists, so a null
                        // key does not clear the stored values.
                        mVariableHolder.mStorage.wipeout_WSM_ESAPKey();
                        mVariableHolder.mStorage.wipeoutSession();
                    }
                    // The new key and the current session id are saved together, so both can be
                    // reloaded by initWSMFromStorage.
                    mVariableHolder.mStorage.setWSM_ESAPKey(key1);
                    mVariableHolder.mStorage.setWSMSession(mVariableHolder.mSessionId);

                    // change current state to WSM_STATE_WSM_KEY_AVAILABLE
                    mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_WSM_KEY_AVAILABLE;

                    // wipe out the key once storage is done.
                    if (key1 != null) {
                        // Zeroes this array once it has been stored, so this reference no longer
                        // holds the key material.
                        Arrays.fill(key1, (byte) 0);
                    }

                    // The key is now confirmed, so the next updateAppCipherAndNonce call with this
                    // key goes straight to the app-key exchange.
                    mVariableHolder.mIsReAuthneeded = false;
                    String serviceId = String.valueOf(10);

                    // Re-authentication continues directly into the app-key exchange. Its error
                    // code, if non-zero, is returned and causes isError to be set.
                    int requestAppKeyExchange = mWsmController.requestAppKeyExchange(serviceId);
                    if (requestAppKeyExchange != 0) {
                        SpayLog.error(TAG, " requestAppKeyExchange returns error");
                        return requestAppKeyExchange;
                    }
                } else {
                    SpayLog.error(TAG, " client check response went FAILURE at gear");
                }
                // Reached on success and on a non-SUCCESS status from the watch alike.
                ret = 0;
            }
            return ret;
        }
    }

    public class AttestationWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            // If the state check returns true, the attestation reply is dropped.
            if (mWsmController.checkStateAttestationRequested(cfMessage)) {
                return;
            }
            // The controller checks the attestation data and returns the error flag.
            isError = mWsmController.process_attestation_blob_response(cfMessage);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_ATTESTATION_REQUESTED;
        }
    }

    public class ExchangeAppKeyWorker extends FsmWorker {

        @Override
        public void handle(CFMessage cfMessage) {
            handleExchangeAppKey(cfMessage);
        }

        @Override
        public boolean accepts(CFMessage cfMessage) {
            return CFMessage.MessageAction.RESP.equals(cfMessage.getInternalMessageAction())
                    && CFMessage.GearMessageType.WSM.equals(cfMessage.getMessageType())
                    && mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_EXCHANGE_APP_KEY_REQUESTED;
        }

        public final boolean handleExchangeAppKey(CFMessage cfMessage) {
            CFMessage.CFMessageType msgType = cfMessage.getInternalMessageType();
            // Replies of any other internal type are skipped without setting an error, so the
            // state stays EXCHANGE_APP_KEY_REQUESTED for the expected reply.
            if (msgType == null || !msgType.equals(CFMessage.GearMessageType.EXCHANGE_APP_KEY)) {
                SpayLog.error(TAG, " this message is not expected now, just returning so that further messages can be processed");
                return true;
            }
            // The controller processes the app-key reply and returns the error flag.
            isError = mWsmController.process_exchange_key(cfMessage);
            return false;
        }
    }

    /**
     * Contract for one state-machine step: accepts decides from the message and the shared state
     * whether this worker owns the message, and handle is then called exactly once for it.
     */
    public abstract static class FsmWorker {
        public abstract void handle(CFMessage msg);

        public abstract boolean accepts(CFMessage msg);
    }

    private void updateWsmStatusWhenIsError() {
        // Does nothing unless isError was set for the current message.
        if (isError) {
            SpayLog.error(TAG, " processWsmMessage:  error occured ");
            if (mVariableHolder.mWSMUtility != null) {
                // Any outstanding request on the utility object is cancelled before the status is
                // reported.
                mVariableHolder.mWSMUtility.cancelPendingRequest();
            }
            mWsmController.updateWsmStatus();
        }
    }

    /**
     * perform wsm session init
     */
    public int initSession() {
        SpayLog.verbose(TAG, "gearId:" + mVariableHolder.mGearId);
        // Only a session that has not started is loaded or created. In any other state the method
        // reports 5 without touching anything.
        if (mVariableHolder.mInitState == WsmVariableHolder.State.WSM_STATE_NOT_INITIATED) {
            return initWsmUtility();
        }
        // 5 means a key is available. 4 means a new session without a key.
        return 5;
    }

    private int initWsmUtility() {
        //check weather if already initialized
        mVariableHolder.initWSMFromStorage();
        // A new utility object is created on every call and replaces any earlier one in the
        // holder.
        mVariableHolder.mWSMUtility = new WsmUtility(mVariableHolder.mServerId, mVariableHolder.mClientId);
        // If storage held a key, that key is applied (result 5, or 4 if it fails).
        if (mVariableHolder.isWSMInitiated()) {
            return updateWsmProperty();
        } else {
            // Otherwise the shared key is cleared and a new session id is made for a full key
            // exchange.
            WsmUtility.setKey(null);
            mVariableHolder.mSessionId = SessionIdGenerator.generate();
            return 4;
        }
    }

    private int updateWsmProperty() {
        int ret;
        try {
            // Uses the key that initWSMFromStorage loaded into the holder.
            byte[] esapKey = mVariableHolder.mESAPKay.getBytes();
            WsmUtility.setKey(esapKey);
            mVariableHolder.mWSMUtility.generateServer();
            // Only reached after generateServer succeeds. This state makes updateAppCipherAndNonce
            // choose between re-authentication and the app-key exchange.
            mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_WSM_KEY_AVAILABLE;
            ret = 5;
        } catch (WsmException e) {
            SpayLog.error(TAG, "initWSMUtility e: " + e.getMessage());
            // On failure a new session id is issued and 4 is returned, leaving the state at
            // NOT_INITIATED so a full key exchange follows.
            mVariableHolder.mSessionId = SessionIdGenerator.generate();
            ret = 4;
        }
        return ret;
    }

    /**
     * perform reAuthentication
     */
    public int initReAuthentication(boolean reAuth) {
        // Returns 0 when the challenge was sent, -10004 for a null challenge, -10002 for any
        // exception and -10001 without a utility object.
        SpayLog.verbose(TAG, "initReAuthentication :: doKeyUpdate :" + reAuth);
        int ret;
        // The utility object exists only after initSession has run.
        if (mVariableHolder.mWSMUtility != null) {
            try {
                // The flag passed in is forwarded unchanged to regenerateClientChallenge.
                byte[] clientChallenge = mVariableHolder.mWSMUtility.regenerateClientChallenge(reAuth);
                if (clientChallenge != null) {
                    SpayLog.verbose(TAG, " generated clentChallenge :" + Utility.byteToString(clientChallenge));
                    // The challenge is sent as Base64 text without line breaks, as UTF-8 bytes.
                    String clientChallengeInB64 = Base64.encodeToString(clientChallenge, Base64.NO_WRAP);
                    SpayLog.verbose(TAG, " generated clentChallenge (Base64):" + clientChallengeInB64);
                    mWsmController.sendMessageToGear(clientChallengeInB64.getBytes(StandardCharsets.UTF_8), CFMessage.CFClientMessageType.REAUTH_EXCHANGE_KEYS_REQ);
                    // The state moves only after the send call returns, so ReauthChallengeWorker
                    // then accepts the watch's reply.
                    mVariableHolder.mInitState = WsmVariableHolder.State.WSM_STATE_GENERATED_REAUTH_CLIENT_CHALLENGE;

                    ret = 0;
                } else {
                    SpayLog.error(TAG, "Client Challenge is null");
                    ret = -10004;
                }
            } catch (Exception e) {
                SpayLog.error(TAG, "Exception while sending client challenge");
                e.printStackTrace();
                ret = -10002;
            }
        } else {
            SpayLog.error(TAG, "WSMUtility is not initialized");
            ret = -10001;
        }
        return ret;
    }

    /**
     * Resets the WSM session values
     */
    public boolean uninitializeSession(boolean unregisterAppCipher) {
        // Delegates reset of the session values to the controller, which holds the same variable
        // holder.
        return mWsmController.uninitializeSession(unregisterAppCipher);
    }
}
