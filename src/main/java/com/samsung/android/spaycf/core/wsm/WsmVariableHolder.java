/*
 * Holds the mutable state of one WSM encryption flow: the wiring passed to initWsmManager, the
 * current State, progress flags, and the ESAP key and session id restored from WsmStorage.
 * initWsmManager must run before initWSMFromStorage, because only initWsmManager creates mStorage.
 * init resets the flags, state and session id but leaves the wiring and mESAPKay in place.
 * isWSMInitiated and isGearAttestationRequired read the fields that these calls fill in.
 */
package com.samsung.android.spaycf.core.wsm;

import android.content.Context;
import android.os.Messenger;

import com.samsung.android.spaycf.core.wsm.storage.WsmStorage;

import unnamed.BytesHolder;
import unnamed.GearManagerChecker;
import unnamed.SpayLog;

public class WsmVariableHolder {

    public static final String WSM_INTERNAL_EVENT_INIT = "initWsm";
    public static final String WSM_INTERNAL_EVENT_STATUS = "wsmStatus";

    public static final boolean CF_WSM_ATTESTATION_FLOW_ENABLED_BUILD_FLAG = true;
    public static final boolean CF_WSM_REAUTH_FLOW_ENABLED_BUILD_FLAG = true;
    public static final int RESULT_CODE_FAILED_BUT_ACTION_TAKEN = 1;

    /**
     * The WSM states to maintain the context of encryption process running based on event responses from
     * wallet.
     */
    public enum State {
        WSM_STATE_NOT_INITIATED,
        WSM_STATE_REQUESTED_COMMITMENT,
        WSM_STATE_GENERATED_CLIENT_CHALLENGE,
        WSM_STATE_GENERATED_CLIENT_RESPONSE,
        WSM_STATE_SHOWED_USER_CONFIRMATION,
        WSM_STATE_WSM_KEY_AVAILABLE,
        WSM_STATE_APP_KEY_AVAILABLE,
        WSM_STATE_EXCHANGE_APP_KEY_REQUESTED,
        WSM_STATE_ATTESTATION_REQUESTED,
        WSM_STATE_ATTESTATION_FAILED,
        WSM_STATE_ATTESTATION_SUCCESS,
        WSM_STATE_GET_NONCE_REQUESTED,
        WSM_STATE_NONCE_READY,
        WSM_STATE_GENERATED_REAUTH_CLIENT_CHALLENGE,
        WSM_STATE_GENERATED_REAUTH_CLIENT_RESPONSE
    }

    public static final int PROVIDER_ID = 10;
    public final String TAG;

    public byte[] mAttestationNonce;
    public boolean mIsGearAttestationDone;
    public CFRequestCallback mCFRequestCallback;
    public Context mContext;
    public BytesHolder mESAPKay;
    public long mGearId;
    public long mSessionId;
    public boolean mIsWSMRecoveryProcessRunning;
    public boolean mIsWsmEncryptionProcessActive;
    public boolean mIsReAuthneeded;
    public State mInitState;
    public Messenger mCFResponseMessenger;
    public WsmStorage mStorage;
    public String mClientId;
    public String mServerId;
    public WsmUtility mWSMUtility;

    /**
     * Resets the flow to its start values; zeroing mSessionId alone makes isWSMInitiated return
     * false afterwards, even though mESAPKay is kept.
     */
    public void init() {
        mInitState = State.WSM_STATE_NOT_INITIATED;
        mIsWsmEncryptionProcessActive = false;
        mIsWSMRecoveryProcessRunning = false;
        mIsReAuthneeded = false;
        mIsGearAttestationDone = false;
        mSessionId = 0;
    }

    public WsmVariableHolder(String tag) {
        TAG = tag;
    }

    public void initWSMFromStorage() {

        // Null here when the key file is empty or missing, the keystore wrapper could not load, or
        // decryption failed; the session read returns 0 when its file is empty.
        byte[] esapKey = mStorage.getWSM_ESAPKey();
        mSessionId = mStorage.getWSMSession();

        if (esapKey != null) {
            SpayLog.verbose(TAG, "ESAPKey length: " + esapKey.length);
        }
        // An empty array is treated like null, so a zero-length key can never make isWSMInitiated
        // report true.
        if(esapKey == null || esapKey.length == 0) {
            mESAPKay = null;
        } else {
            mESAPKay = new BytesHolder(esapKey);
        }
    }

    public void initWsmManager(Context context, String serverId, String clientId, int gearId,
            CFRequestCallback cfRequestCallback, Messenger cfResponseMessenger) {

        SpayLog.verbose(TAG, " initWsmManager :");
        mContext = context;
        mServerId = serverId;
        mClientId = clientId;
        // The int gear id is widened into the long field.
        mGearId = gearId;
        mCFRequestCallback = cfRequestCallback;
        mCFResponseMessenger = cfResponseMessenger;
        // Building WsmStorage here also loads the keystore wrapper; initWSMFromStorage and
        // isWSMInitiated-dependent flows need this call to have run first.
        mStorage = new WsmStorage(context);
    }

    public boolean isGearAttestationRequired() {
        SpayLog.verbose(TAG, "mIsGearAttestationDone: " + mIsGearAttestationDone +
                ", FLAG: true");
        // While the Wear OS plugin is active, attestation is never reported as required, whatever
        // mIsGearAttestationDone holds.
        if(GearManagerChecker.isActivatedWearOSPlugin()){
            // We don't need to take care of Gear Attestation during operations in Wear OS
            return false;
        }

        return !mIsGearAttestationDone;
    }

    public boolean isWSMInitiated() {
        // Both parts are needed: for example, a restored key with session 0 (empty session file)
        // still counts as not initiated.
        return mESAPKay != null && mSessionId != 0;
    }
}
