/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the partner
 * verification of the common server (CMNServerNetworkManager.verifyPartner) for a partner that
 * names its service id: GET …/payment/v1.0/cmn/services/verify. A partner is known once
 * registered with its service id, package, signing certificate, request type (CardManager's
 * ServiceType names) and issuers. The request must come from that package and carry the
 * certificate's fingerprint as the app computes it (Base64 of its SHA-256); an unknown partner is
 * answered OPM1N1001, a package or fingerprint that differs OPM1N1003.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class PartnerApi {
    private static final class Partner {
        String serviceId;
        String packageName;
        String fingerprint;
        String type;
        String[] issuerNames;
    }

    private final List<Partner> partners = new ArrayList<>();

    /** A partner the server knows: its service, package, signing certificate (DER), type and issuers. */
    public synchronized void register(String serviceId, String packageName, byte[] certificate, String type,
            String... issuerNames) throws Exception {
        Partner partner = new Partner();
        partner.serviceId = serviceId;
        partner.packageName = packageName;
        partner.fingerprint = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate));
        partner.type = type;
        partner.issuerNames = issuerNames;
        partners.add(partner);
    }

    StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        int n = s.size();
        if (n < 3 || !req.method.equals("GET") || !s.get(n - 3).equals("cmn") || !s.get(n - 2).equals("services")
                || !s.get(n - 1).equals("verify")) {
            return null;
        }
        String packageName = req.param("packageName");
        Partner partner = find(req.param("serviceId"));
        if (partner == null) {
            return StubResponse.fail(400, "OPM1N1001", "unknown partner");
        }
        String signature = req.param("signature");
        if (!partner.packageName.equals(packageName) || signature == null || !partner.fingerprint.equals(signature.trim())) {
            return StubResponse.fail(400, "OPM1N1003", "the caller is not the registered partner app");
        }
        JsonArray issuers = new JsonArray();
        for (String issuer : partner.issuerNames) {
            issuers.add(issuer);
        }
        JsonObject data = new JsonObject();
        data.add("issuerNames", issuers);
        data.addProperty("mst", false);
        JsonObject service = new JsonObject();
        service.addProperty("type", partner.type);
        service.add("data", data);
        JsonObject out = new JsonObject();
        out.add("service", service);
        return StubResponse.ok(out);
    }

    private synchronized Partner find(String serviceId) {
        for (Partner partner : partners) {
            if (partner.serviceId.equals(serviceId)) {
                return partner;
            }
        }
        return null;
    }
}
