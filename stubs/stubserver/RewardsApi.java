/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the rewards
 * server that GlobalRewardsApi calls. POST rwd/v1/users enrols the signed-in wallet user,
 * GET rwd/v1/users/{id} tells whether that user is a member and how many payment events were
 * reported today, POST pep/v2/payment-events records the reported events (each id once).
 * The server runs no campaign and no points policy, so the campaign list is empty, the policy is
 * absent, the balance is 0 and no points transaction exists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class RewardsApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StubStore store;
    private final ProvisioningApi users;

    RewardsApi(StubStore store, ProvisioningApi users) {
        this.store = store;
        this.users = users;
    }

    StubResponse handle(StubRequest req) {
        String path = req.path;
        List<String> s = req.segments();
        if (path.equals("rwd/v1/users") && req.method.equals("POST")) {
            StubStore.User user = users.currentUser(req);
            if (user == null) {
                return StubResponse.fail(404, "RWD2N4040", "no signed-in user");
            }
            synchronized (store) {
                user.rewardsMember = true;
            }
            JsonObject out = new JsonObject();
            out.addProperty("userId", user.masterId);
            return StubResponse.ok(out);
        }
        if (path.equals("pep/v2/payment-events")) {
            StubStore.User user = users.currentUser(req);
            if (user == null) {
                return StubResponse.fail(404, "RWD2N4040", "no signed-in user");
            }
            JsonElement events = req.jsonObject().get("events");
            if (events == null || !events.isJsonArray()) {
                return StubResponse.fail(400, "RWD1N1001", "events is missing");
            }
            JsonArray accepted = new JsonArray();
            synchronized (store) {
                for (JsonElement e : events.getAsJsonArray()) {
                    JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : null;
                    if (id != null && !id.isJsonNull() && !user.rewardsEvents.containsKey(id.getAsString())) {
                        user.lastRewardsEventAt = System.currentTimeMillis();
                        user.rewardsEvents.put(id.getAsString(), user.lastRewardsEventAt);
                        accepted.add(id.getAsString());
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("accepted", accepted);
            return StubResponse.ok(out);
        }
        if (path.equals("rwd/v1/campaigns")) {
            JsonObject out = new JsonObject();
            out.add("campaigns", new JsonArray());
            return StubResponse.ok(out);
        }
        if (path.equals("rwd/v1/policies") || path.startsWith("inrwd/v1/policy/addInfo")) {
            return StubResponse.ok(new JsonObject());
        }
        if (s.size() >= 4 && path.startsWith("rwd/v1/users/")) {
            StubStore.User user = store.userByMasterId(s.get(3));
            if (user == null) {
                return StubResponse.fail(404, "RWD2N4040", "no user " + s.get(3));
            }
            if (s.size() == 5 && s.get(4).equals("transactions")) {
                JsonObject out = new JsonObject();
                out.addProperty("totalTxnCount", 0);
                out.addProperty("nextKey", 0);
                out.addProperty("earnedSum", 0);
                out.addProperty("usedSum", 0);
                out.add("transactions", new JsonArray());
                return StubResponse.ok(out);
            }
            if (s.size() == 4) {
                return StubResponse.ok(userInfo(user));
            }
        }
        return null;
    }

    private JsonObject userInfo(StubStore.User user) {
        JsonObject out = new JsonObject();
        synchronized (store) {
            out.addProperty("isMember", user.rewardsMember);
            out.addProperty("isVersion2", true);
            JsonObject points = new JsonObject();
            points.addProperty("pointBalance", 0);
            out.add("pointInfo", points);
            JsonObject accumulation = new JsonObject();
            accumulation.addProperty("timezone", "UTC");
            if (user.lastRewardsEventAt > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                accumulation.addProperty("lastPointApprovalTimestamp", format.format(new Date(user.lastRewardsEventAt)));
            }
            long dayStart = System.currentTimeMillis() / DAY * DAY;
            int today = 0;
            for (long at : user.rewardsEvents.values()) {
                if (at >= dayStart) {
                    today++;
                }
            }
            accumulation.addProperty("dailyPaymentCount", today);
            out.add("accumulationInfo", accumulation);
        }
        return out;
    }
}
