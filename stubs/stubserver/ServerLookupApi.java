/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the server
 * lookup (GLD) that tells the app which servers to use. Any request whose path starts with "gld"
 * gets a GLDResultInfo body (gear/common/serverinterface/data/GLDResultInfo): for every
 * environment (DEV, STG, PRE, PRD, DR, TIP, TIP_PRE) and every server kind (Pay, PF, Community,
 * ShopWeb, Lifestyle, CSP) the primary and the secondary entry name this server itself (host and
 * port of the address the request came to), so the app keeps talking to the loopback server.
 */
package stubserver;

import com.google.gson.JsonObject;

final class ServerLookupApi {
    private static final String[] ENVIRONMENTS = {"DEV", "STG", "PRE", "PRD", "DR", "TIP", "TIP_PRE"};
    private static final String[] KINDS = {"Pay", "PF", "Community", "ShopWeb", "Lifestyle", "CSP"};

    private final StubServer server;

    ServerLookupApi(StubServer server) {
        this.server = server;
    }

    StubResponse handle(StubRequest req) {
        if (!req.path.equals("gld") && !req.path.startsWith("gld/")) {
            return null;
        }
        JsonObject entry = new JsonObject();
        // With its scheme: this server speaks plain HTTP on loopback, and the app takes an address
        // without one as HTTPS.
        entry.addProperty("url", "http://" + server.host());
        entry.addProperty("port", String.valueOf(server.port()));
        JsonObject set = new JsonObject();
        set.add("pri", entry);
        set.add("sec", entry.deepCopy());
        JsonObject servers = new JsonObject();
        for (String kind : KINDS) {
            servers.add(kind, set.deepCopy());
        }
        JsonObject out = new JsonObject();
        for (String env : ENVIRONMENTS) {
            out.add(env, servers.deepCopy());
        }
        // What the app asked with (e.g. its country), given back as sent.
        for (String name : req.params.keySet()) {
            out.addProperty(name, req.param(name));
        }
        out.addProperty("protocol", "http");
        return StubResponse.ok(out);
    }
}
