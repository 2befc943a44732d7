/*
 * Wraps an agent identifier and turns it into a JSON object whose only key is AgentId.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentInfo {

    public String agentId;

    public AgentInfo(String id) {
        agentId = id;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AgentId", this.agentId);
        return json;
    }
}
