/*
 * Holds an operation code and its parameter object and serialises them as a JSON object with
 * "OpCode" and "Parameters" keys.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class OpRequest {
    public int opCode;
    public JSONObject parameters;

    public OpRequest(int opCode, JSONObject parameters) {
        this.opCode = opCode;
        this.parameters = parameters;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("OpCode", opCode);
        // A null parameters value removes the key, so the output then has only "OpCode".
        jsonObject.put("Parameters", parameters);
        return jsonObject;
    }
}
