/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): one HTTP
 * request as the server received it. The parameters are read from wherever the app puts them:
 * the query string, a form body ("a=1&b=x+y", what SignedRequest builds) or a JSON body (what
 * ServerRequest and JsonRequestBody send). An encrypted form body ("encData=…") stays as it came;
 * the stand-in holds no key to read it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StubRequest {
    /** GET, POST, PUT, DELETE … as sent. */
    public final String method;
    /** The path without the leading slash and without the query, e.g. "payment/v1.0/users/signin". */
    public final String path;
    public final String rawQuery;
    /** Header names in lower case; the first value of each. */
    public final Map<String, String> headers;
    public final String body;
    /** The query parameters, then the form parameters of the body (first value of each name). */
    public final Map<String, String> params;
    /** The body as JSON when it is JSON, else null. */
    public final JsonElement json;
    public final long receivedAt;

    StubRequest(String method, String rawPath, String rawQuery, Map<String, String> headers, String body) {
        this.method = method.toUpperCase(Locale.ROOT);
        String p = rawPath == null ? "" : rawPath;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        this.path = p;
        this.rawQuery = rawQuery;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body == null ? "" : body;
        this.receivedAt = System.currentTimeMillis();

        Map<String, String> all = new LinkedHashMap<>();
        parseForm(rawQuery, all);
        JsonElement parsed = null;
        String trimmed = this.body.trim();
        String type = header("content-type");
        if (trimmed.startsWith("{") || trimmed.startsWith("[") || (type != null && type.contains("json"))) {
            try {
                parsed = JsonParser.parseString(trimmed);
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        this.json = parsed;
        if (parsed == null && !trimmed.isEmpty() && trimmed.indexOf('=') > 0 && trimmed.indexOf('\n') < 0) {
            parseForm(trimmed, all);
        }
        if (parsed != null && parsed.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v != null && v.isJsonPrimitive() && !all.containsKey(e.getKey())) {
                    all.put(e.getKey(), v.getAsString());
                }
            }
        }
        this.params = Collections.unmodifiableMap(all);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!into.containsKey(name)) {
                into.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The parameter of that name, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter of that name, or "" when absent. */
    public String paramOrEmpty(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The JSON body as an object (empty when the body is not a JSON object). */
    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The path split at "/". */
    public List<String> segments() {
        List<String> out = new ArrayList<>();
        if (!path.isEmpty()) {
            Collections.addAll(out, path.split("/"));
        }
        return out;
    }

    /** A list parameter: the ids in "a,b", "a;b", "a|b", "a b" or a JSON array text. */
    public List<String> listParam(String name) {
        List<String> out = new ArrayList<>();
        String v = param(name);
        if (v == null) {
            JsonElement e = jsonObject().get(name);
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            }
            return out;
        }
        for (String part : v.replace("[", "").replace("]", "").replace("\"", "").split("[,;| ]")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return method + " /" + path + (rawQuery == null ? "" : "?" + rawQuery) + " " + params;
    }
}
