package com.samsung.android.spaycf.core.wsm;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.SpayLog;
import unnamed.WsmException;

/**
 * The cryptography of the secure messaging (WSM) with the watch; the phone is the client, the
 * watch the server.
 * <p>
 * Key exchange: the watch commits to its challenge (commitment = SHA-256 of it), the phone answers
 * with its challenge (an EC P-256 public key), the watch reveals its challenge (its public key and
 * a 32-byte nonce), and the phone checks it against the commitment and answers with an HMAC over
 * the exchange under the shared ECDH secret. Both sides then show the same six-digit confirmation
 * code for the user to compare, and derive the WSM (ESAP) key. Re-authentication proves knowledge
 * of that key with a fresh nonce from each side and can update it.
 * <p>
 * Encryption: data for the watch is encrypted with AES-GCM under the app key derived from the WSM
 * key for the consumers the watch allows, with an IV derived from the nonce the watch handed out.
 * Requests made before a nonce is there wait until processPendingRequest or cancelPendingRequest.
 */
public class WsmUtility {
    private static final String TAG = "CompanionFramework ::WsmUtility ::";
    private static final int NONCE_LENGTH = 32;
    private static final int GCM_TAG_BITS = 128;

    public static final int ERROR_NO_APP_KEY = -10001;
    public static final int ERROR_CANCELLED = -10005;
    public static final int ERROR_ENCRYPTION = -10006;

    /**
     * The WSM key of the paired watch, kept for the process as WsmStorage keeps it on disk.
     */
    private static byte[] sKey;

    private final String serverId;
    private final String clientId;
    private final SecureRandom random = new SecureRandom();

    private byte[] serverCommitment;
    private KeyPair clientKeyPair;
    private byte[] serverChallenge;
    private byte[] sharedSecret;
    private String confirmMessage;
    private byte[] confirmationKey;

    private boolean reauthenticating;
    private boolean keyUpdate;
    private byte[] clientNonce;
    private byte[] reauthSecret;

    private byte[] appKey;
    private byte[] nonce;
    private String appKeyId;
    private long counter;

    /**
     * Requests waiting for a nonce. WsmManager makes a new utility for each session it sets up, so
     * they wait process-wide and the utility that gets the nonce processes them.
     */
    private static final List<PendingRequest> pendingRequests = new ArrayList<>();

    private static final class PendingRequest {
        final byte[] data;
        final WsmEncryptionResponse callback;

        PendingRequest(byte[] data, WsmEncryptionResponse callback) {
            this.data = data;
            this.callback = callback;
        }
    }

    public WsmUtility(String serverId, String clientId) {
        this.serverId = serverId != null ? serverId : "";
        this.clientId = clientId != null ? clientId : "";
    }

    public static synchronized void setKey(byte[] key) {
        if (sKey != null) {
            Arrays.fill(sKey, (byte) 0);
        }
        sKey = key != null ? key.clone() : null;
    }

    private static synchronized byte[] storedKey() {
        return sKey != null ? sKey.clone() : null;
    }

    /**
     * The WSM key, or null before a key exchange or a stored key.
     */
    public byte[] getKey() {
        return storedKey();
    }

    /**
     * Takes up a session with the stored key, without a new key exchange.
     */
    public synchronized void generateServer() throws WsmException {
        if (storedKey() == null) {
            throw new WsmException("no WSM key to take the session up with");
        }
        reauthenticating = false;
        sharedSecret = null;
    }

    // region Key exchange

    /**
     * Keeps the watch's commitment and answers with the phone's public key.
     */
    public synchronized byte[] generateClientChallenge(byte[] commitment) throws WsmException {
        if (commitment == null || commitment.length == 0) {
            throw new WsmException("empty commitment");
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            clientKeyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new WsmException("cannot make the client key : " + e);
        }
        serverCommitment = commitment.clone();
        reauthenticating = false;
        return clientKeyPair.getPublic().getEncoded();
    }

    /**
     * Checks the watch's challenge (its public key followed by its nonce) against the commitment
     * and answers with the HMAC of the exchange; null when it does not match.
     */
    public synchronized byte[] checkAndGenerateClientResponse(byte[] challenge) throws WsmException {
        if (clientKeyPair == null || serverCommitment == null) {
            throw new WsmException("no client challenge was made");
        }
        if (challenge == null || challenge.length <= NONCE_LENGTH) {
            throw new WsmException("short server challenge");
        }
        if (!MessageDigest.isEqual(sha256(challenge), serverCommitment)) {
            SpayLog.error(TAG, "server challenge does not match its commitment");
            return null;
        }
        try {
            byte[] encodedKey = Arrays.copyOfRange(challenge, 0, challenge.length - NONCE_LENGTH);
            PublicKey serverKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encodedKey));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(clientKeyPair.getPrivate());
            agreement.doPhase(serverKey, true);
            sharedSecret = agreement.generateSecret();
        } catch (GeneralSecurityException e) {
            throw new WsmException("cannot agree on a key : " + e);
        }
        serverChallenge = challenge.clone();
        return hmac(sharedSecret, "client-response", clientKeyPair.getPublic().getEncoded(), serverChallenge);
    }

    /**
     * Derives the WSM key and the confirmation code, from the key exchange or, after a
     * re-authentication with key update, from the old key and both nonces.
     */
    public synchronized boolean generateKeyAndMessage() throws WsmException {
        byte[] key;
        byte[] transcript;
        if (reauthenticating) {
            byte[] oldKey = storedKey();
            if (oldKey == null || reauthSecret == null) {
                throw new WsmException("no re-authentication to derive a key from");
            }
            key = keyUpdate ? hmac(oldKey, "esap-key-update", reauthSecret) : oldKey;
            transcript = reauthSecret;
        } else {
            if (sharedSecret == null) {
                throw new WsmException("no shared secret");
            }
            key = hmac(sharedSecret, "esap-key", utf8(serverId), utf8(clientId));
            transcript = hmac(sharedSecret, "transcript", clientKeyPair.getPublic().getEncoded(), serverChallenge);
        }
        byte[] code = hmac(key, "confirm", transcript);
        int number = (ByteBuffer.wrap(code, 0, 4).getInt() & Integer.MAX_VALUE) % 1000000;
        confirmMessage = String.format(Locale.US, "%06d", number);
        confirmationKey = hmac(key, "confirmation-key");
        setKey(key);
        return true;
    }

    public synchronized String getConfirmMessage() {
        return confirmMessage;
    }

    public synchronized byte[] getConfirmationKey() {
        return confirmationKey != null ? confirmationKey.clone() : null;
    }

    // endregion

    // region Re-authentication

    /**
     * A fresh nonce of the phone; with keyUpdate the WSM key is replaced once the watch agreed.
     */
    public synchronized byte[] regenerateClientChallenge(boolean keyUpdate) throws WsmException {
        if (storedKey() == null) {
            throw new WsmException("no WSM key to re-authenticate with");
        }
        this.keyUpdate = keyUpdate;
        reauthenticating = true;
        reauthSecret = null;
        clientNonce = new byte[NONCE_LENGTH];
        random.nextBytes(clientNonce);
        return clientNonce.clone();
    }

    /**
     * The proof of the WSM key for the watch's challenge, or null without a key or a client nonce.
     */
    public synchronized byte[] recheckAndGenerateClientResponse(byte[] challenge) {
        byte[] key = storedKey();
        if (key == null || clientNonce == null || challenge == null) {
            return null;
        }
        reauthSecret = hmac(key, "reauth", clientNonce, challenge);
        return hmac(key, "reauth-response", clientNonce, challenge);
    }

    // endregion

    // region Encryption

    /**
     * Derives the app key for the consumers the watch allows.
     */
    public synchronized void initAppCipher(long appId, long[] consumerIds, byte[] key, byte[] salt, byte[] info) {
        if (key == null) {
            SpayLog.error(TAG, "initAppCipher without a key");
            return;
        }
        ByteBuffer ids = ByteBuffer.allocate(Long.BYTES * (1 + (consumerIds != null ? consumerIds.length : 0)));
        ids.putLong(appId);
        if (consumerIds != null) {
            for (long id : consumerIds) {
                ids.putLong(id);
            }
        }
        appKey = hmac(key, "app-key", ids.array(), salt != null ? salt : new byte[0], info != null ? info : new byte[0]);
    }

    /**
     * The nonce the watch handed out for the next encryptions, and the id of its app key.
     */
    public synchronized void updateNonce(byte[] nonce, String appKeyId) {
        this.nonce = nonce != null ? nonce.clone() : null;
        this.appKeyId = appKeyId;
        counter = 0;
    }

    /**
     * Encrypts now when the app key and a nonce are there; otherwise the request waits and a new
     * nonce is asked for. Returns 0, or the error of asking for the nonce. Either way the answer
     * comes later, never before this returns: the caller takes the request off its list once it
     * returned 0.
     */
    public int encrypt(byte[] data, WsmEncryptionResponse callback) {
        synchronized (this) {
            if (appKey != null && nonce != null) {
                Looper looper = Looper.myLooper();
                Handler answer = new Handler(looper != null ? looper : Looper.getMainLooper());
                encryptNow(data, new WsmEncryptionResponse() {
                    @Override
                    public void onSuccess(WsmEncryptionResponseData encryptedData) {
                        answer.post(() -> callback.onSuccess(encryptedData));
                    }

                    @Override
                    public void onError(int errorCode) {
                        answer.post(() -> callback.onError(errorCode));
                    }
                });
                return 0;
            }
            pendingRequests.add(new PendingRequest(data, callback));
        }
        int ret = WsmManager.getInstance().updateAppCipherAndNonce();
        if (ret != 0) {
            synchronized (this) {
                pendingRequests.removeIf(request -> request.callback == callback);
            }
        }
        return ret;
    }

    public synchronized boolean isEncryptionProcessActive() {
        return !pendingRequests.isEmpty();
    }

    public synchronized void processPendingRequest() {
        List<PendingRequest> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (PendingRequest request : requests) {
            if (appKey == null || nonce == null) {
                request.callback.onError(ERROR_NO_APP_KEY);
            } else {
                encryptNow(request.data, request.callback);
            }
        }
    }

    public synchronized void cancelPendingRequest() {
        List<PendingRequest> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (PendingRequest request : requests) {
            request.callback.onError(ERROR_CANCELLED);
        }
    }

    private void encryptNow(byte[] data, WsmEncryptionResponse callback) {
        try {
            ByteBuffer ivInput = ByteBuffer.allocate(nonce.length + Long.BYTES);
            ivInput.put(nonce).putLong(counter++);
            byte[] iv = Arrays.copyOf(sha256(ivInput.array()), 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appKey, "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
            if (appKeyId != null) {
                cipher.updateAAD(utf8(appKeyId));
            }
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            callback.onSuccess(new WsmEncryptionResponseData(appKeyId, out));
        } catch (GeneralSecurityException e) {
            SpayLog.error(TAG, "encryption failed : " + e);
            callback.onError(ERROR_ENCRYPTION);
        }
    }

    // endregion

    /**
     * Ends the session: pending requests are cancelled and the session's secrets forgotten; with
     * destroyConsumers the app key and the WSM key go too.
     */
    public synchronized boolean destroy(boolean destroyConsumers) {
        cancelPendingRequest();
        clientKeyPair = null;
        serverCommitment = null;
        serverChallenge = null;
        sharedSecret = null;
        reauthSecret = null;
        clientNonce = null;
        nonce = null;
        appKeyId = null;
        if (destroyConsumers) {
            appKey = null;
            setKey(null);
        }
        return true;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    private static byte[] hmac(byte[] key, String label, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(utf8(label));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
