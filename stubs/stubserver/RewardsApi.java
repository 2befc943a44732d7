/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the rewards
 * server that GlobalRewardsApi calls. POST rwd/v1/users enrols the signed-in wallet user,
 * GET rwd/v1/users/{id} tells whether that user is a member, whether the programme is version 2
 * (version2) and how many payment events were reported today, POST pep/v2/payment-events records the reported events (each id once).
 * GET rwd/v1/policies answers the server's one rewards programme (POLICY_*): grades by payment
 * count and how many payments a day and a month earn points. Each reported payment earns
 * POINTS_PER_PAYMENT points, for at most POLICY_DAILY_MAX payments a day; the balance is worked out
 * from the reported events. The server runs no campaign and no programme for India, so the
 * campaign list is empty, the India policy is absent and no points transaction is listed.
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

public final class RewardsApi {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Whether the programme runs as version 2 (the members app's rewards) or the wallet's own. */
    public static volatile boolean version2 = true;
    static final int POLICY_DAILY_MAX = 3;
    static final int POLICY_MONTHLY_MAX = 30;
    static final int POLICY_EXPIRE_DAYS = 365;
    /** Grades: level, and the payment counts from and to which a user holds it. */
    static final int[][] POLICY_GRADES = {{1, 0, 9}, {2, 10, 29}, {3, 30, 9999}};
    static final int POINTS_PER_PAYMENT = 10;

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
        if (path.equals("rwd/v1/policies")) {
            JsonObject out = new JsonObject();
            out.add("policy", policy());
            return StubResponse.ok(out);
        }
        if (path.startsWith("inrwd/v1/policy/addInfo")) {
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

    private static JsonObject policy() {
        JsonObject policy = new JsonObject();
        JsonArray grades = new JsonArray();
        for (int[] g : POLICY_GRADES) {
            JsonObject grade = new JsonObject();
            grade.addProperty("level", g[0]);
            grade.addProperty("minPaymentCount", g[1]);
            grade.addProperty("maxPaymentCount", g[2]);
            grades.add(grade);
        }
        policy.add("grades", grades);
        policy.addProperty("dailyMaxAccumulateCount", POLICY_DAILY_MAX);
        policy.addProperty("monthlyMaxAccumulateCount", POLICY_MONTHLY_MAX);
        policy.addProperty("defaultExpireTerm", POLICY_EXPIRE_DAYS);
        return policy;
    }

    /** POINTS_PER_PAYMENT for each reported payment, at most POLICY_DAILY_MAX of them a day (UTC). */
    private static int pointBalance(StubStore.User user) {
        java.util.Map<Long, Integer> perDay = new java.util.HashMap<>();
        for (long at : user.rewardsEvents.values()) {
            perDay.merge(at / DAY, 1, Integer::sum);
        }
        int balance = 0;
        for (int count : perDay.values()) {
            balance += Math.min(count, POLICY_DAILY_MAX) * POINTS_PER_PAYMENT;
        }
        return balance;
    }

    private JsonObject userInfo(StubStore.User user) {
        JsonObject out = new JsonObject();
        synchronized (store) {
            out.addProperty("isMember", user.rewardsMember);
            out.addProperty("isVersion2", version2);
            JsonObject points = new JsonObject();
            points.addProperty("pointBalance", pointBalance(user));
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
