/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the push
 * registration server of the push SDK (com.samsung.android.sdk.smp.data.SmpIdRequest and
 * DeleteRequest). POST …/{appId}/smpid/issue with {"did", "smpid"} registers the client and
 * answers with its smpid (the one sent, the one the device id already has, or a new one);
 * DELETE …/{appId}/clients/{smpid} and …/{appId}/users/{uid} remove the registration. The paths
 * are matched at their end, whatever base the SDK puts before them.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class PushApi {
    private final StubStore store;

    PushApi(StubStore store) {
        this.store = store;
    }

    StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        int n = s.size();
        if (n >= 3 && s.get(n - 2).equals("smpid") && s.get(n - 1).equals("issue")) {
            String appId = s.get(n - 3);
            JsonObject body = req.jsonObject();
            String did = body.has("did") ? body.get("did").getAsString() : req.param("did");
            String smpId = body.has("smpid") ? body.get("smpid").getAsString() : req.param("smpid");
            String issued = store.issueSmpId(appId, did, smpId);
            JsonObject out = new JsonObject();
            out.addProperty("appId", appId);
            out.addProperty("smpid", issued);
            if (did != null) {
                out.addProperty("did", did);
            }
            return StubResponse.ok(out);
        }
        if (req.method.equals("DELETE") && n >= 3 && (s.get(n - 2).equals("clients") || s.get(n - 2).equals("users"))) {
            String appId = s.get(n - 3);
            String id = s.get(n - 1);
            boolean removed = false;
            if (s.get(n - 2).equals("clients")) {
                removed = store.removeSmpClient(appId, id);
            } else {
                // A user id in user opt-in mode: every client registered with that id as device id.
                for (Map.Entry<String, String> e : store.smpClients(appId).entrySet()) {
                    if (id.equals(e.getValue()) || id.equals(e.getKey())) {
                        removed |= store.removeSmpClient(appId, e.getKey());
                    }
                }
            }
            if (!removed) {
                return StubResponse.fail(404, "SMP4040", "no registration " + id + " for app " + appId);
            }
            JsonObject out = new JsonObject();
            out.addProperty("appId", appId);
            out.addProperty("deleted", id);
            return StubResponse.ok(out);
        }
        return null;
    }
}
