/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the answer
 * to one request. The app's side reads a JSON body with "resultCode" ("0" on success) and
 * "resultMessage"; a failure goes out with an HTTP error status and the same two fields, which
 * ResponseHandler2 and the Gson listeners read from the error body.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class StubResponse {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public StubResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static StubResponse json(int status, JsonElement element) {
        return new StubResponse(status, "application/json;charset=UTF-8",
                element.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with the object, "resultCode" "0" and "resultMessage" added unless the object has them. */
    public static StubResponse ok(JsonObject object) {
        if (!object.has("resultCode")) {
            object.addProperty("resultCode", "0");
        }
        if (!object.has("resultMessage")) {
            object.addProperty("resultMessage", "success");
        }
        return json(200, object);
    }

    /** An error status with the server's result code and message (and any fields of extra). */
    public static StubResponse fail(int status, String resultCode, String message, JsonObject extra) {
        JsonObject object = extra == null ? new JsonObject() : extra;
        object.addProperty("resultCode", resultCode);
        object.addProperty("resultMessage", message);
        return json(status, object);
    }

    public static StubResponse fail(int status, String resultCode, String message) {
        return fail(status, resultCode, message, null);
    }

    public static StubResponse text(int status, String contentType, String text) {
        return new StubResponse(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
