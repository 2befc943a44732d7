package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account sign-in result the sign-in web page writes to the console: the JSON object
 * in the message (tokens, server urls, user id) is kept for ConnectionManager to store.
 */
public class AuthResponseParser {
    public JSONObject json;

    public AuthResponseParser() {
    }

    /**
     * The JSON object inside message, from its first '{' to its last '}'.
     */
    public JSONObject parse(String message) throws JSONException {
        int start = message.indexOf('{');
        int end = message.lastIndexOf('}');
        if (start < 0 || end < start) {
            throw new JSONException("no json object in message");
        }
        return new JSONObject(message.substring(start, end + 1));
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
