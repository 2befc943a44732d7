package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a status and a progress value read from a JSON string. Before parse succeeds, status is -1
 * and progress is 0.
 */
public class ProgressInfo {
    public int status = -1;
    public long progress = 0;

    public void parse(Object json) throws JSONException {
        // The argument must be a String, or the cast throws. If the progress key is missing,
        // JSONException is thrown after status has already been overwritten.
        JSONObject jsonObject = new JSONObject((String) json);
        this.status = jsonObject.getInt("");
        this.progress = jsonObject.getLong("progress");
    }

    public long getProgress() {
        return this.progress;
    }

    public int getStatus() {
        return this.status;
    }
}
