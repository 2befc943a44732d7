/*
 * Stand-in for the watch's end of the secure messaging (WSM) with the phone (part of the watch
 * stand-in, see WatchPeer): the server side of the phone's WsmUtility. The phone's requests come as
 * BYPASS messages of type WSM whose data names the step ("type") and carries its value; each is
 * answered with the watch's BYPASS of the same type, action RESP, "result" and the step's value:
 * GET_COMMITMENT (SHA-256 of the watch's challenge: its EC P-256 public key and a 32-byte nonce),
 * EXCHANGE_KEYS (the phone's public key in, the watch's challenge out), CHECK_CLIENT_RESPONSE (the
 * HMAC of the exchange under the ECDH secret is checked, then the WSM key is derived),
 * EXCHANGE_APP_KEY (the app key for the provider, the consumers allowed), GET_ATTESTATION_BLOB (a
 * certificate chain, leaf first, each as a 4-byte length and its DER bytes; the leaf key's
 * attestation extension holds SHA-256 of the phone's nonce and the confirmation key) and GET_NONCE
 * (a fresh nonce and the id of the app key). decrypt() opens what the phone encrypted for it.
 */
package standin.watch;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.watch.WatchPeer.put;

public class WatchSecureMessaging {
    private static final int NONCE_LENGTH = 32;
    private static final String KEY_ATTESTATION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final String ECDSA_SHA256_OID = "1.2.840.10045.4.3.2";

    private final SecureRandom mRandom = new SecureRandom();
    private final KeyPair mRootKey = newKeyPair();

    private KeyPair mKeyPair;
    private byte[] mChallenge;
    private byte[] mClientKey;
    private byte[] mWsmKey;
    private byte[] mConfirmationKey;
    private byte[] mAppKey;
    private String mAppKeyId;

    /** The answer to a WSM message of the phone, or null when it is not one of its requests. */
    synchronized JSONObject take(JSONObject in) {
        if (!"REQ".equals(in.optString("action"))) {
            return null;
        }
        String type = in.optString("type");
        JSONObject out = new JSONObject();
        put(out, "action", "RESP");
        put(out, "type", type);
        String result;
        try {
            result = step(type, in, out);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            result = "FAILED";
        }
        if (result == null) {
            return null;
        }
        put(out, "result", result);
        return out;
    }

    private String step(String type, JSONObject in, JSONObject out) throws GeneralSecurityException, IOException {
        switch (type) {
            case "GET_COMMITMENT": {
                mKeyPair = newKeyPair();
                byte[] nonce = random(NONCE_LENGTH);
                byte[] key = mKeyPair.getPublic().getEncoded();
                mChallenge = Arrays.copyOf(key, key.length + NONCE_LENGTH);
                System.arraycopy(nonce, 0, mChallenge, key.length, NONCE_LENGTH);
                mClientKey = null;
                put(out, "commitment", b64(MessageDigest.getInstance("SHA-256").digest(mChallenge)));
                return "SUCCESS";
            }
            case "EXCHANGE_KEYS":
                if (mChallenge == null) {
                    return "FAILED";
                }
                mClientKey = unb64(in.optString("challenge"));
                put(out, "challenge", b64(mChallenge));
                return "SUCCESS";
            case "CHECK_CLIENT_RESPONSE": {
                if (mClientKey == null) {
                    return "FAILED";
                }
                PublicKey client = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(mClientKey));
                KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                agreement.init(mKeyPair.getPrivate());
                agreement.doPhase(client, true);
                byte[] secret = agreement.generateSecret();
                byte[] expected = hmac(secret, "client-response", mClientKey, mChallenge);
                mChallenge = null;
                if (!MessageDigest.isEqual(expected, unb64(in.optString("response")))) {
                    return "FAILED";
                }
                mWsmKey = hmac(secret, "esap-key", utf8(in.optString("serverId")), utf8(in.optString("clientId")));
                mConfirmationKey = hmac(mWsmKey, "confirmation-key");
                mAppKey = null;
                return "SUCCESS";
            }
            case "EXCHANGE_APP_KEY": {
                if (mWsmKey == null) {
                    return "FAILED_NO_WSM_KEY";
                }
                // The watch allows the provider that asks as the one consumer of its app key.
                long provider = Long.parseLong(in.optString("providerId").trim());
                mAppKey = hmac(mWsmKey, "app-key", ByteBuffer.allocate(2 * Long.BYTES).putLong(provider)
                        .putLong(provider).array(), new byte[0], new byte[0]);
                mAppKeyId = WatchPeer.hex(MessageDigest.getInstance("SHA-256").digest(mAppKey), 8);
                put(out, "consumerId", Long.toString(provider));
                return "SUCCESS";
            }
            case "GET_ATTESTATION_BLOB": {
                if (mConfirmationKey == null) {
                    return "FAILED_NO_WSM_KEY";
                }
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(unb64(in.optString("nonce")));
                digest.update(mConfirmationKey);
                put(out, "attestationBlob", b64(attestationChain(digest.digest())));
                return "SUCCESS";
            }
            case "GET_NONCE":
                if (mAppKey == null) {
                    return "FAILED_NO_APP_KEY";
                }
                put(out, "nonce", b64(random(NONCE_LENGTH)));
                put(out, "appKeyId", mAppKeyId);
                return "SUCCESS";
            default:
                return null;
        }
    }

    /**
     * Opens data the phone encrypted under the app key (12-byte IV, then AES-GCM with the app key
     * id as associated data); null when there is no app key, the id is another or it does not open.
     */
    public synchronized byte[] decrypt(String base64, String appKeyId) {
        if (mAppKey == null || base64 == null || appKeyId == null || !appKeyId.equals(mAppKeyId)) {
            return null;
        }
        try {
            byte[] data = unb64(base64);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mAppKey, "AES"),
                    new GCMParameterSpec(128, data, 0, 12));
            cipher.updateAAD(utf8(appKeyId));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // Attestation: a new key of the watch, certified by the watch's root key for this challenge

    private byte[] attestationChain(byte[] challenge) throws GeneralSecurityException, IOException {
        KeyPair attested = newKeyPair();
        // KeyDescription: versions and security levels, the challenge, no unique id, no lists.
        byte[] description = der(0x30, cat(integer(3), der(0x0A, new byte[]{1}), integer(4), der(0x0A, new byte[]{1}),
                der(0x04, challenge), der(0x04, new byte[0]), der(0x30, new byte[0]), der(0x30, new byte[0])));
        byte[] extensions = der(0xA3, der(0x30, der(0x30, cat(oid(KEY_ATTESTATION_OID), der(0x04, description)))));
        byte[] leaf = certificate(attested.getPublic(), "Watch attested key", extensions);
        byte[] root = certificate(mRootKey.getPublic(), "Watch attestation root", new byte[0]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] cert : new byte[][]{leaf, root}) {
            out.writeInt(cert.length);
            out.write(cert);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** An X.509 v3 certificate of key for subject, issued and signed by the root key. */
    private byte[] certificate(PublicKey key, String subject, byte[] extensions) throws GeneralSecurityException {
        byte[] algorithm = der(0x30, oid(ECDSA_SHA256_OID));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, cat(time(now - 86_400_000L), time(now + 365L * 86_400_000L)));
        byte[] tbs = der(0x30, cat(der(0xA0, integer(2)), der(0x02, new BigInteger(63, mRandom).add(BigInteger.ONE).toByteArray()),
                algorithm, name("Watch attestation root"), validity, name(subject), key.getEncoded(), extensions));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(mRootKey.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        return der(0x30, cat(tbs, algorithm, der(0x03, cat(new byte[]{0}, signature))));
    }

    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, cat(oid("2.5.4.3"), der(0x0C, utf8(commonName))))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] integer(long value) {
        return der(0x02, BigInteger.valueOf(value).toByteArray());
    }

    private static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
            for (int group = shift / 7; group > 0; group--) {
                out.write((int) ((arc >> (7 * group)) & 0x7f) | 0x80);
            }
            out.write((int) (arc & 0x7f));
        }
        return der(0x06, out.toByteArray());
    }

    /** A DER element: tag, length, content. */
    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int count = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xff);
            }
        }
        out.write(content, 0, length);
        return out.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    // Helpers

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("EC P-256 is not available", e);
        }
    }

    private byte[] random(int length) {
        byte[] bytes = new byte[length];
        mRandom.nextBytes(bytes);
        return bytes;
    }

    private static byte[] hmac(byte[] key, String label, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(utf8(label));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] unb64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
