/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the VAS log
 * server that the VAS log SDK (com.samsung.android.sdk.vas.network.LogNetworkHandler) sends its
 * logs to. POST …/feedback/pay/v1.0/{deviceToken} (v2.0 on the China log server) carries the gzip
 * body (StubServer unpacks it):
 * the log as JSON, AES-encoded with the device token as key (the SDK's SecurityUtil). The log is
 * decoded and must name its service ("svc"), type and sender ("sid"); the answer's "msg" is the
 * daily log quota in MB that the SDK keeps. The paths are matched at their end, whatever base the
 * SDK puts before them.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class VasLogApi {
    /** The daily log quota, in MB, given to every sender. */
    static final String DAILY_QUOTA_MB = "1";

    private final List<JsonObject> logs = new ArrayList<>();

    StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        int n = s.size();
        if (n < 4 || !req.method.equals("POST") || !s.get(n - 4).equals("feedback") || !s.get(n - 3).equals("pay")
                || !(s.get(n - 2).equals("v1.0") || s.get(n - 2).equals("v2.0"))) {
            return null;
        }
        String token = s.get(n - 1);
        JsonObject log;
        try {
            JsonElement parsed = JsonParser.parseString(decode(req.body, token));
            log = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (Exception e) {
            return StubResponse.fail(400, "VAS4000", "log cannot be decoded with its device token: " + e);
        }
        if (log == null || !log.has("svc") || !log.has("type") || !log.has("sid")) {
            return StubResponse.fail(400, "VAS4001", "log lacks svc, type or sid");
        }
        synchronized (logs) {
            logs.add(log);
        }
        JsonObject out = new JsonObject();
        out.addProperty("msg", DAILY_QUOTA_MB);
        return StubResponse.ok(out);
    }

    /** The logs received so far, decoded, oldest first. */
    List<JsonObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    private static String decode(String body, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(body.trim())), StandardCharsets.UTF_8);
    }
}
