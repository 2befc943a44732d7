package com.samsung.android.spaycf.core.wsm;

import android.util.Base64;

import unnamed.SpayLog;

/**
 * The last key exchange with the watch, step by step (commitments and challenges as they were
 * sent and received), kept so that a failed exchange can be written to the log afterwards.
 */
public class EmergencyDebugLog {
    private static final String TAG = "CompanionFramework ::EmergencyDebugLog ::";

    public static final EmergencyDebugLog INSTANCE = new EmergencyDebugLog();

    /**
     * One step: the session, the raw bytes and the text they travelled as.
     */
    public static class Message {
        public final long sessionId;
        public final byte[] raw;
        public final String text;

        public Message(long sessionId, byte[] raw, String text) {
            this.sessionId = sessionId;
            this.raw = raw != null ? raw.clone() : new byte[0];
            this.text = text;
        }

        @Override
        public String toString() {
            return "session " + sessionId + " raw " + Base64.encodeToString(raw, Base64.NO_WRAP) + " text " + text;
        }
    }

    private Message clientCommitment;
    private Message serverCommitment;
    private Message clientChallenge;
    private Message serverChallenge;

    private EmergencyDebugLog() {
    }

    public synchronized void setClientCommitment(Message message) {
        clientCommitment = message;
    }

    public synchronized void setServerCommitment(Message message) {
        serverCommitment = message;
    }

    public synchronized void setClientChallenge(Message message) {
        clientChallenge = message;
    }

    public synchronized void setServerChallenge(Message message) {
        serverChallenge = message;
    }

    public synchronized void printOut() {
        SpayLog.error(TAG, "client commitment: " + clientCommitment);
        SpayLog.error(TAG, "server commitment: " + serverCommitment);
        SpayLog.error(TAG, "client challenge: " + clientChallenge);
        SpayLog.error(TAG, "server challenge: " + serverChallenge);
    }
}
