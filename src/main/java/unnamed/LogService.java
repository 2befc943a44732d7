/*
 * send exchanges a SyncRequest for a SyncResponse, and logCollect takes one log string and returns
 * a boolean.
 */
package unnamed;

import org.json.JSONException;

public interface LogService {
    SyncResponse send(SyncRequest syncRequest) throws InterruptedException;

    boolean logCollect(String logStr) throws JSONException;
}
