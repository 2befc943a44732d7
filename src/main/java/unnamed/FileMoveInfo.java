package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMoveInfo {
    public int id = 0;
    public String sourcePath = "";
    public String destPath = "";

    /**
     * json must be a JSON string. All three keys are required, and a missing key or wrong type
     * throws JSONException. Fields set before the failure keep their new values.
     */
    public void parseJson(Object json) throws JSONException {
        JSONObject jSONObject = new JSONObject((String) json);
        this.id = jSONObject.getInt("id");
        this.sourcePath = jSONObject.getString("sourcePath");
        this.destPath = jSONObject.getString("destPath");
    }

    public String getDestPath() {
        return this.destPath;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public int getId() {
        return this.id;
    }
}
