/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the bank's
 * identification calls (v2 API of the Solaris partner: list, session, report) and the hosted
 * identification session that the identity SDK (de.fenvovo identhub) runs against.
 *
 *   GET  …/v2/persons/{person}/identifications          the person's identifications, as recorded here
 *   POST …/v2/persons/{person}/identifications/session  a new identification with its session URL
 *   POST …/v2/persons/{person}/identifications/report   the app's report: result SUCCESS marks it SUCCESS,
 *                                                        else FAILED with the reason sent
 *   GET  /identhub/sessions/{token}                     the session: its identification and next step
 *   POST /identhub/sessions/{token}/steps                {"step": …} the step a flow module finished;
 *                                                        answers the next step, or the identification
 *                                                        when the last step is done; a step that is not
 *                                                        the session's next one aborts the session
 * A session runs the bank-ID steps in order: the mobile number, the IBAN, the document and selfie
 * identification, the signing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class IdentHubApi {
    static final List<String> BANK_ID_STEPS =
            Arrays.asList("mobile_number", "bank_id/iban", "bank_id/fourthline", "bank_id/qes");

    /** An identification: id, person, status, session token, steps done. */
    static final class Identification {
        final String id;
        final String personId;
        final String token;
        String status = "CREATED";
        String failureReason;
        final List<JsonObject> stepsDone = new ArrayList<>();

        Identification(String id, String personId, String token) {
            this.id = id;
            this.personId = personId;
            this.token = token;
        }

        String nextStep() {
            return stepsDone.size() < BANK_ID_STEPS.size() ? BANK_ID_STEPS.get(stepsDone.size()) : null;
        }
    }

    private final Map<String, Identification> byId = new LinkedHashMap<>();
    private final Map<String, Identification> byToken = new LinkedHashMap<>();

    synchronized StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        int n = s.size();
        if (n >= 2 && s.get(0).equals("identhub") && s.get(1).equals("sessions")) {
            return session(req, s);
        }
        int v2 = s.indexOf("v2");
        if (v2 < 0 || n < v2 + 4 || !s.get(v2 + 1).equals("persons") || !s.get(v2 + 3).equals("identifications")) {
            return null;
        }
        String personId = s.get(v2 + 2);
        String action = n > v2 + 4 ? s.get(v2 + 4) : "";
        if (req.method.equals("GET") && action.isEmpty()) {
            JsonArray list = new JsonArray();
            for (Identification identification : byId.values()) {
                if (identification.personId.equals(personId)) {
                    list.add(toJson(identification));
                }
            }
            JsonObject out = new JsonObject();
            out.add("identifications", list);
            return StubResponse.json(200, out);
        }
        if (req.method.equals("POST") && action.equals("session")) {
            Identification identification = new Identification(UUID.randomUUID().toString(), personId,
                    UUID.randomUUID().toString().replace("-", ""));
            byId.put(identification.id, identification);
            byToken.put(identification.token, identification);
            JsonObject out = new JsonObject();
            out.add("identification", toJson(identification));
            return StubResponse.json(200, out);
        }
        if (req.method.equals("POST") && action.equals("report")) {
            JsonObject reported = req.jsonObject().getAsJsonObject("identification");
            Identification identification = reported == null || !reported.has("id") ? null
                    : byId.get(reported.get("id").getAsString());
            if (identification == null || !identification.personId.equals(personId)) {
                // A failed session is reported without an id: nothing to mark, the report is taken.
                if (reported != null && reported.has("result") && !"SUCCESS".equals(reported.get("result").getAsString())) {
                    return StubResponse.json(200, new JsonObject());
                }
                return StubResponse.fail(404, "IDENTIFICATION_NOT_FOUND", "no identification for person " + personId);
            }
            boolean success = reported.has("result") && "SUCCESS".equals(reported.get("result").getAsString());
            identification.status = success ? "SUCCESS" : "FAILED";
            identification.failureReason = reported.has("failureReason") ? reported.get("failureReason").getAsString() : null;
            JsonObject out = new JsonObject();
            out.add("identification", toJson(identification));
            return StubResponse.json(200, out);
        }
        return null;
    }

    private StubResponse session(StubRequest req, List<String> s) {
        Identification identification = s.size() > 2 ? byToken.get(s.get(2)) : null;
        if (identification == null) {
            return StubResponse.fail(404, "SESSION_NOT_FOUND", "no identification session " + (s.size() > 2 ? s.get(2) : ""));
        }
        if (req.method.equals("GET") && s.size() == 3) {
            return StubResponse.json(200, sessionState(identification));
        }
        if (req.method.equals("POST") && s.size() == 4 && s.get(3).equals("steps")) {
            JsonObject body = req.jsonObject();
            String step = body.has("step") ? body.get("step").getAsString() : null;
            if (step == null || !step.equals(identification.nextStep())) {
                identification.status = "FAILED";
                identification.failureReason = "step " + step + " out of order";
                JsonObject out = new JsonObject();
                out.addProperty("identification_id", identification.id);
                out.addProperty("next_step", "abort");
                return StubResponse.json(200, out);
            }
            identification.stepsDone.add(body);
            if (identification.nextStep() == null) {
                identification.status = "PENDING_SUCCESSFUL";
            }
            return StubResponse.json(200, sessionState(identification));
        }
        return null;
    }

    private static JsonObject sessionState(Identification identification) {
        JsonObject out = new JsonObject();
        out.addProperty("identification_id", identification.id);
        String next = identification.nextStep();
        if (next != null) {
            out.addProperty("next_step", next);
        }
        out.addProperty("status", identification.status);
        return out;
    }

    private static JsonObject toJson(Identification identification) {
        JsonObject out = new JsonObject();
        out.addProperty("id", identification.id);
        out.addProperty("status", identification.status);
        out.addProperty("completed", identification.nextStep() == null);
        JsonObject session = new JsonObject();
        session.addProperty("url", StubServer.baseUrl() + "/identhub/sessions/" + identification.token);
        out.add("session", session);
        if (identification.failureReason != null) {
            out.addProperty("failureReason", identification.failureReason);
        }
        return out;
    }
}
