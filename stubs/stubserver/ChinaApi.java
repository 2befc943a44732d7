/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the China
 * service's calls that ServerRequestSender sends (gear/china/model/server/…): the access (door
 * key) cards of a watch — enrolment and deletion, list, status, name and picture, terms page —
 * the watch log-in record (device-login-info report / check-last), the push inbox and the feature
 * set. The watch is told by the "x-tsm-cplc" header its requests carry; its cards are kept per
 * CPLC in StubStore, so a card enrolled is then listed, and one deleted is no longer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class ChinaApi {
    private static final String DOORKEY = "payment/v1.0/pmt/doorkey/";

    private final StubStore store;
    private final StubServer server;
    private final ProvisioningApi users;

    ChinaApi(StubStore store, StubServer server, ProvisioningApi users) {
        this.store = store;
        this.server = server;
        this.users = users;
    }

    StubResponse handle(StubRequest req) {
        String path = req.path;
        if (path.startsWith(DOORKEY)) {
            return doorKey(req, path.substring(DOORKEY.length()));
        }
        if (path.equals("payment/v1.0/pmt/device-login-info/report")) {
            StubStore.User user = users.currentUser(req);
            if (user == null) {
                return StubResponse.fail(404, "CMN2N2002", "no signed-in user");
            }
            String before = store.reportLogin(cplc(req), user.masterId);
            JsonObject data = new JsonObject();
            data.addProperty("sameUserAsLastLogin", before == null || before.equals(user.masterId));
            JsonObject out = new JsonObject();
            out.add("resultData", data);
            return StubResponse.ok(out);
        }
        if (path.equals("payment/v1.0/pmt/device-login-info/check-last")) {
            StubStore.User user = users.currentUser(req);
            String last = store.lastLogin(cplc(req));
            JsonObject data = new JsonObject();
            data.addProperty("sameUserAsLastLogin", last == null || (user != null && last.equals(user.masterId)));
            JsonObject out = new JsonObject();
            out.add("resultData", data);
            return StubResponse.ok(out);
        }
        if (path.equals("payment/push/v1.0/inbox")) {
            // The server sends no push messages, so the inbox is empty and deleting from it is a no-op.
            JsonObject out = new JsonObject();
            out.addProperty("hasMore", false);
            out.add("messages", new JsonArray());
            if (req.param("msgids") != null) {
                out.addProperty("msgids", req.param("msgids"));
            }
            return StubResponse.ok(out);
        }
        if (path.equals("payment/v1.0/pmt/featureSet")) {
            // No newer feature set than the one the app has: its version is given back unchanged.
            JsonObject out = new JsonObject();
            out.addProperty("type", "true".equals(req.param("isWatch")) ? "WATCH" : "PHONE");
            out.addProperty("version", req.paramOrEmpty("version"));
            out.add("featureSet", new JsonObject());
            return StubResponse.ok(out);
        }
        return null;
    }

    private static String cplc(StubRequest req) {
        String c = req.header("x-tsm-cplc");
        return c == null ? req.header("x-smps-cplc") : c;
    }

    private StubResponse doorKey(StubRequest req, String op) {
        String cplc = cplc(req);
        if (cplc == null || cplc.isEmpty()) {
            return StubResponse.fail(400, "PMT1N1001", "x-tsm-cplc header is missing");
        }
        Map<String, StubStore.AccessCard> cards = store.accessCards(cplc);
        JsonObject body = req.jsonObject();
        String uid = str(body, "uid");
        synchronized (store) {
            switch (op) {
                case "getvclist": {
                    // GetAccessCardListServerResponse reads a bare list of cards.
                    JsonArray list = new JsonArray();
                    for (StubStore.AccessCard card : cards.values()) {
                        if (!"DELETED".equals(card.status)) {
                            list.add(cardJson(card));
                        }
                    }
                    return StubResponse.json(200, list);
                }
                case "getvcstatus": {
                    StubStore.AccessCard card = cards.get(uid);
                    if (card == null) {
                        return StubResponse.fail(404, "PMT2N4040", "no card " + uid);
                    }
                    JsonObject out = new JsonObject();
                    out.add("vc", cardJson(card));
                    return StubResponse.ok(out);
                }
                case "gettnc": {
                    JsonObject out = new JsonObject();
                    out.addProperty("tncurl", server.url() + "/" + DOORKEY + "tnc?vcType=" + req.paramOrEmpty("vcType"));
                    return StubResponse.ok(out);
                }
                case "tnc":
                    return StubResponse.text(200, "text/html;charset=UTF-8",
                            "<html><body><h1>Access card terms</h1><p>Terms for access cards of type "
                                    + req.paramOrEmpty("vcType") + ".</p></body></html>");
                case "vc-info": {
                    StubStore.AccessCard card = cards.get(uid);
                    if (card == null) {
                        return StubResponse.fail(404, "PMT2N4040", "no card " + uid);
                    }
                    card.name = has(body, "name") ? str(body, "name") : card.name;
                    card.place = has(body, "place") ? str(body, "place") : card.place;
                    card.imageResName = has(body, "imageResName") ? str(body, "imageResName") : card.imageResName;
                    card.updated = System.currentTimeMillis();
                    return StubResponse.ok(cardJson(card));
                }
                case "updatevcstatus": {
                    StubStore.AccessCard card = cards.get(uid);
                    if (card == null) {
                        return StubResponse.fail(404, "PMT2N4040", "no card " + uid);
                    }
                    String status = str(body, "vcStatus");
                    if (status == null || status.isEmpty()) {
                        return StubResponse.fail(400, "PMT1N1001", "vcStatus is missing");
                    }
                    card.status = status;
                    card.updated = System.currentTimeMillis();
                    return StubResponse.ok(cardJson(card));
                }
                default:
                    break;
            }
            // Enrolment and deletion (AddDeleteServerRequest, whose caller gives the path).
            if (req.method.equals("POST") && (op.contains("add") || op.contains("del") || op.contains("remove"))) {
                if (uid == null || uid.isEmpty()) {
                    return StubResponse.fail(400, "PMT1N1001", "uid is missing");
                }
                StubStore.AccessCard card = cards.get(uid);
                if (op.contains("add")) {
                    if (card != null && !"DELETED".equals(card.status)) {
                        return StubResponse.fail(409, "PMT2N4090", "card " + uid + " is already enrolled");
                    }
                    card = new StubStore.AccessCard(uid);
                    card.atqa = str(body, "atqa");
                    card.sak = str(body, "sak");
                    card.vcType = str(body, "vcType");
                    card.aid = "A0" + store.newId("") + "0101";
                    card.status = "CREATING";
                    cards.put(uid, card);
                } else {
                    if (card == null || "DELETED".equals(card.status)) {
                        return StubResponse.fail(404, "PMT2N4040", "no card " + uid);
                    }
                    card.status = "DELETING";
                }
                card.functionCallId = store.newId("FC");
                card.updated = System.currentTimeMillis();
                JsonObject out = cardJson(card);
                out.addProperty("func_call_id", card.functionCallId);
                return StubResponse.ok(out);
            }
        }
        return StubResponse.fail(404, "PMT1N4040", "no door key operation " + op);
    }

    private static JsonObject cardJson(StubStore.AccessCard card) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", card.uid);
        o.addProperty("atqa", card.atqa);
        o.addProperty("sak", card.sak);
        o.addProperty("vcType", card.vcType);
        o.addProperty("name", card.name);
        o.addProperty("place", card.place);
        o.addProperty("imageResName", card.imageResName);
        o.addProperty("vcStatus", card.status);
        o.addProperty("aid", card.aid);
        o.addProperty("regDt", card.registered);
        o.addProperty("updateDt", card.updated);
        return o;
    }

    private static boolean has(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    private static String str(JsonObject o, String name) {
        return has(o, name) ? o.get(name).getAsString() : null;
    }
}
