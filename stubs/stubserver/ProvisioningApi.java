/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the wallet's
 * own API that the start and the provisioning use — app initialisation and version check
 * (ProvApis, AppVersionApis), terms lists and agreement, sign-up and sign-in of the wallet user,
 * the user's record and devices, device wipe-out, marketing consent, notice titles, the events
 * (StubStore.events: titles and pages) (ProvisioningRequests, MyDevicesApi), the feature policies'
 * transit block list (FeaturePolicyManager), the countries a multi-country device may choose among
 * (CMNServerApiRequester), and Find My Mobile's app lock (its result and release, HttpRequester;
 * the locks kept in StubStore). Each answer is made from the request and the records of
 * StubStore: ids are issued at sign-up and given back at sign-in, agreements are kept per user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class ProvisioningApi {
    private static final String P = "payment/v1.0/";

    private final StubStore store;
    private String pushPublicKey;

    ProvisioningApi(StubStore store) {
        this.store = store;
    }

    /** The answer, or null when the path is not one of this API's. */
    StubResponse handle(StubRequest req) {
        String path = req.path;
        if (path.equals("app/initialization") || path.equals(P + "app/initialization")) {
            return initialize(req);
        }
        if (path.equals(P + "app/version")) {
            return version(req);
        }
        if (path.equals(P + "app/feature-policies")) {
            JsonObject out = new JsonObject();
            out.add("transitBlockList", store.transitBlockList);
            return StubResponse.ok(out);
        }
        if (path.equals(P + "cmn/supportedCountries")) {
            return supportedCountries();
        }
        if (path.equals(P + "cmn/enablerCheck")) {
            return enablerCheck(req);
        }
        if (path.equals(P + "cmn/termsList") || path.equals(P + "pmt/terms/list")) {
            return termsList(req);
        }
        if (path.equals(P + "cmn/terms/agree") || path.equals(P + "pmt/terms/agree")) {
            return agree(req);
        }
        if (path.equals(P + "pmt/terms/not-agreed-list")) {
            return notAgreed(req);
        }
        if (path.equals(P + "users/signin")) {
            return signIn(req);
        }
        if (path.equals(P + "users/signup")) {
            return signUp(req);
        }
        if (path.equals(P + "cmn/user/myDevices")) {
            return myDevices(req);
        }
        if (path.equals(P + "cmn/wipeout/myDevice")) {
            return wipeout(req);
        }
        if (path.equals(P + "terms/marketing")) {
            return marketingTerms(req, false);
        }
        if (path.equals(P + "terms/marketing/agreement")) {
            return marketingTerms(req, true);
        }
        if (path.equals(P + "cmn/event/titles")) {
            return eventTitles();
        }
        if (path.equals(P + "cmn/event/content")) {
            return eventContent(req.param("eventId"));
        }
        if (path.endsWith("/notice/titles")) {
            // The server holds no notices: the list is empty.
            JsonObject out = new JsonObject();
            out.add("contents", new JsonArray());
            out.add("resultData", new JsonArray());
            return StubResponse.ok(out);
        }
        if (path.endsWith("/notice/content")) {
            return StubResponse.fail(404, "CMN2N4040", "no notice with id " + req.param("noticeId"));
        }
        if (path.equals("fmm/v1/applock/result")) {
            return appLockApplied(req);
        }
        if (path.equals("fmm/v1/applock/release")) {
            return appLockRelease(req);
        }
        if (path.startsWith(P + "users/") && req.segments().size() == 4) {
            return userInfo(req, req.segments().get(3));
        }
        return null;
    }

    // ---- start ----

    private StubResponse initialize(StubRequest req) {
        JsonObject out = new JsonObject();
        out.addProperty("osType", req.param("osType"));
        out.addProperty("appVersion", req.param("appVersion"));
        out.addProperty("modelName", req.param("modelName"));
        out.addProperty("appStatus", req.param("appStatus"));
        out.addProperty("serverTime", String.valueOf(System.currentTimeMillis()));
        // The app's key for end-to-end encrypted bodies, answered with the server's.
        String cpk = req.param("cpk");
        if (cpk != null && !cpk.isEmpty()) {
            store.e2e.clientInitialized(cpk);
            out.addProperty("spuk", store.e2e.serverPublicKey());
            out.addProperty("ivParam", store.e2e.ivParam());
        }
        return StubResponse.ok(out);
    }

    /** The countries the device may choose among (StubStore.multiCountries), with their count. */
    private StubResponse supportedCountries() {
        JsonArray list = new JsonArray();
        for (String iso : store.multiCountries) {
            JsonObject country = new JsonObject();
            country.addProperty("CountryISO", iso);
            list.add(country);
        }
        JsonObject out = new JsonObject();
        out.add("supportedCountryList", list);
        out.addProperty("supportedCountryListCount", store.multiCountries.size());
        return StubResponse.ok(out);
    }

    /**
     * The current version is the store's latestAppVersion, else the version the app sent; the
     * mandatory version is the one the app sent, so an update is never forced; the server holds no
     * announcements (count 0); the event id and count are the newest event's and the running ones'.
     */
    private StubResponse version(StubRequest req) {
        String appVersion = req.param("appVersion");
        if (appVersion == null || appVersion.isEmpty()) {
            return StubResponse.fail(400, "CMN1N1001", "appVersion is missing");
        }
        JsonObject out = new JsonObject();
        out.addProperty("osType", req.param("osType"));
        out.addProperty("modelName", req.param("modelName"));
        out.addProperty("appVersion", store.latestAppVersion != null ? store.latestAppVersion : appVersion);
        out.addProperty("mandatoryAppVersion", appVersion);
        out.addProperty("announcementId", "0");
        out.addProperty("announcementCount", "0");
        // The newest event and the count of events running.
        List<StubStore.Event> events = store.events();
        int running = 0;
        for (StubStore.Event event : events) {
            running += event.endDate < System.currentTimeMillis() ? 0 : 1;
        }
        out.addProperty("eventId", events.isEmpty() ? "0" : events.get(events.size() - 1).id);
        out.addProperty("eventCount", String.valueOf(running));
        return StubResponse.ok(out);
    }

    /**
     * A watch that names its model may use Pay ("01"; "00" without a model). The latest platform
     * and software versions are the ones the watch reported, so no watch update is asked for.
     */
    private StubResponse enablerCheck(StubRequest req) {
        String model = req.paramOrEmpty("model");
        JsonObject out = new JsonObject();
        out.addProperty("supportCode", model.isEmpty() ? "00" : "01");
        out.addProperty("code", model);
        out.addProperty("label", "0");
        out.addProperty("detail", req.paramOrEmpty("platformVersion"));
        out.addProperty("status", req.paramOrEmpty("swVersion"));
        return StubResponse.ok(out);
    }

    // ---- terms ----

    private StubResponse termsList(StubRequest req) {
        List<String> codes = req.listParam("termCodes");
        if (codes.isEmpty()) {
            return StubResponse.fail(400, "CMN1N1001", "termCodes is missing");
        }
        StubStore.User user = currentUser(req);
        String serviceType = req.param("termServiceType");
        JsonArray groups = new JsonArray();
        for (String code : codes) {
            JsonObject group = new JsonObject();
            group.addProperty("termsCode", code);
            group.add("termsList", termsJson(store.terms(code), user, serviceType));
            groups.add(group);
        }
        JsonObject out = new JsonObject();
        String masterId = user == null ? req.param("masterId") : user.masterId;
        if (masterId != null) {
            out.addProperty("masterId", masterId);
        }
        out.add("terms", groups);
        out.add("resultData", groups);
        return StubResponse.ok(out);
    }

    private StubResponse agree(StubRequest req) {
        StubStore.User user = currentUser(req);
        if (user == null) {
            return StubResponse.fail(404, "CMN2N2002", "no user with masterId " + req.param("masterId"));
        }
        List<String> agreed = req.listParam("agreeTermIds");
        List<String> disagreed = req.listParam("disagreeTermIds");
        for (String id : concat(agreed, disagreed)) {
            if (store.findTerm(id) == null) {
                return StubResponse.fail(400, "CMN2N3003", "unknown term id " + id);
            }
        }
        store.agree(user, agreed, disagreed);
        JsonObject out = new JsonObject();
        out.addProperty("masterId", user.masterId);
        out.add("agreeTermIds", toArray(new ArrayList<>(user.agreedTerms)));
        out.add("disagreeTermIds", toArray(new ArrayList<>(user.disagreedTerms)));
        return StubResponse.ok(out);
    }

    private StubResponse notAgreed(StubRequest req) {
        StubStore.User user = currentUser(req);
        if (user == null) {
            return StubResponse.fail(404, "CMN2N2002", "no signed-in user");
        }
        JsonObject group = new JsonObject();
        group.add("termsList", termsJson(store.missingRequiredTerms(user), user, null));
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject out = new JsonObject();
        out.addProperty("masterId", user.masterId);
        out.add("terms", groups);
        out.add("resultData", groups);
        return StubResponse.ok(out);
    }

    private JsonArray termsJson(List<StubStore.TermDoc> docs, StubStore.User user, String serviceType) {
        JsonArray list = new JsonArray();
        for (StubStore.TermDoc doc : docs) {
            JsonObject t = new JsonObject();
            t.addProperty("id", doc.id);
            t.addProperty("order", String.valueOf(doc.order));
            t.addProperty("name", doc.name);
            t.addProperty("option", doc.option);
            if (user != null && user.agreedTerms.contains(doc.id)) {
                t.addProperty("agree", "Y");
            } else if (user != null && user.disagreedTerms.contains(doc.id)) {
                t.addProperty("agree", "N");
            }
            JsonArray details = new JsonArray();
            JsonObject detail = new JsonObject();
            detail.addProperty("id", doc.id + "1");
            detail.addProperty("order", "1");
            detail.addProperty("title", doc.name);
            detail.addProperty("contents", "<p>" + doc.name + " (terms code " + doc.code
                    + (serviceType == null || serviceType.isEmpty() ? "" : ", service " + serviceType)
                    + ", document " + doc.id + ").</p>");
            details.add(detail);
            t.add("termsDetailList", details);
            list.add(t);
        }
        return list;
    }

    // ---- sign-up / sign-in ----

    /**
     * Makes the wallet user of the account (guId), or finds the one made before, registers the
     * watch (serialNumber) and records the agreed terms. Every required document of the terms
     * asked for must be among agreeTermIds.
     */
    private StubResponse signUp(StubRequest req) {
        String guId = req.param("guId");
        if (guId == null || guId.isEmpty()) {
            return StubResponse.fail(400, "CMN1N1001", "guId is missing");
        }
        List<String> agreed = req.listParam("agreeTermIds");
        for (String id : agreed) {
            if (store.findTerm(id) == null) {
                return StubResponse.fail(400, "CMN2N3003", "unknown term id " + id);
            }
        }
        List<String> missing = new ArrayList<>();
        for (StubStore.TermDoc doc : store.allTerms()) {
            if ("N".equals(doc.option) && !agreed.contains(doc.id)) {
                StubStore.User existing = store.userByGuId(guId);
                if (existing == null || !existing.agreedTerms.contains(doc.id)) {
                    missing.add(doc.id);
                }
            }
        }
        if (!missing.isEmpty()) {
            return StubResponse.fail(400, "CMN2N3001", "required terms not agreed: " + String.join(",", missing));
        }
        StubStore.User user = store.userByGuId(guId);
        if (user == null) {
            user = store.createUser(guId);
        }
        store.agree(user, agreed, new ArrayList<>());
        StubStore.Device device = register(user, req);
        store.setLastSignedIn(user);
        return StubResponse.ok(userAnswer(user, device, null));
    }

    /**
     * Signs in the wallet user of the account (guId). An account without a wallet user gets
     * CMN2N2002 with the terms to accept for the sign-up; a user that has not agreed to every
     * required document (or asked for a terms reset) gets CMN2N3002 with those documents, unless
     * the app skips the terms (isSkipTerm=Y).
     */
    private StubResponse signIn(StubRequest req) {
        String guId = req.param("guId");
        if (guId == null || guId.isEmpty()) {
            return StubResponse.fail(400, "CMN1N1001", "guId is missing");
        }
        StubStore.User user = store.userByGuId(guId);
        if (user == null) {
            JsonObject out = new JsonObject();
            out.addProperty("termsCode", "01");
            out.add("termsList", termsJson(store.terms("01"), null, null));
            return StubResponse.fail(404, "CMN2N2002", "no wallet user for this account; sign up first", out);
        }
        if ("01".equals(req.param("termReset"))) {
            user.agreedTerms.clear();
            user.disagreedTerms.clear();
        }
        String previous = null;
        for (StubStore.Device d : user.devices.values()) {
            if (!d.serialNumber.equals(req.paramOrEmpty("serialNumber"))) {
                previous = d.dmid;
            }
        }
        StubStore.Device device = register(user, req);
        store.setLastSignedIn(user);
        String last = req.param("lastDeviceMasterId");
        if (last == null || last.isEmpty()) {
            last = previous;
        }
        if (!"Y".equals(req.param("isSkipTerm"))) {
            List<StubStore.TermDoc> missing = missingRequired(user);
            if (!missing.isEmpty()) {
                JsonObject out = userAnswer(user, device, last);
                out.addProperty("termsCode", missing.get(0).code);
                out.add("termsList", termsJson(missing, user, null));
                return StubResponse.fail(403, "CMN2N3002", "new terms to agree to", out);
            }
        }
        return StubResponse.ok(userAnswer(user, device, last));
    }

    /** The required documents the user has not agreed to; the sign-in terms (code 01) always count. */
    private List<StubStore.TermDoc> missingRequired(StubStore.User user) {
        store.terms("01");
        return store.missingRequiredTerms(user);
    }

    /** Records the device of the request for the user and issues new tokens. */
    private StubStore.Device register(StubStore.User user, StubRequest req) {
        StubStore.Device device = store.deviceFor(user, req.param("serialNumber"));
        synchronized (store) {
            device.modelName = firstOf(req.param("deviceId"), device.modelName);
            device.appVersion = firstOf(req.param("clientVersionName"), device.appVersion);
            device.pushRegId = firstOf(req.param("pushRegId"), device.pushRegId);
            device.gcmRegId = firstOf(req.param("gcmRegId"), device.gcmRegId);
            device.physicalAddress = firstOf(req.param("saDevicePhysicalAddressText"), device.physicalAddress);
            user.saUrl = firstOf(req.param("saUrl"), user.saUrl);
            user.phoneNo = firstOf(req.param("phoneNo"), user.phoneNo);
            user.accessToken = StubStore.newToken();
            user.refreshToken = StubStore.newToken();
        }
        return device;
    }

    private JsonObject userAnswer(StubStore.User user, StubStore.Device device, String lastDevice) {
        JsonObject out = new JsonObject();
        out.addProperty("primaryId", user.masterId);
        out.addProperty("devicePrimaryId", device.dmid);
        if (lastDevice != null && !lastDevice.isEmpty()) {
            out.addProperty("lastDevicePrimaryId", lastDevice);
        }
        out.addProperty("accessToken", user.accessToken);
        out.addProperty("refreshToken", user.refreshToken);
        JsonArray keys = new JsonArray();
        JsonObject key = new JsonObject();
        key.addProperty("push", pushPublicKey());
        keys.add(key);
        out.add("pubKeys", keys);
        return out;
    }

    /** The public key push messages of this server would be signed with (made once). */
    private synchronized String pushPublicKey() {
        if (pushPublicKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                pushPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return pushPublicKey;
    }

    // ---- the user and devices ----

    private StubResponse userInfo(StubRequest req, String masterId) {
        StubStore.User user = store.userByMasterId(masterId);
        if (user == null) {
            return StubResponse.fail(404, "CMN2N2002", "no user with masterId " + masterId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("masterId", user.masterId);
        out.addProperty("primaryId", user.masterId);
        out.addProperty("guId", user.guId);
        out.addProperty("phoneNo", user.phoneNo);
        out.addProperty("createDate", date(user.createdAt));
        out.add("devices", devicesJson(user));
        return StubResponse.ok(out);
    }

    private StubResponse myDevices(StubRequest req) {
        StubStore.User user = currentUser(req);
        if (user == null) {
            return StubResponse.fail(404, "CMN2N2002", "no signed-in user");
        }
        JsonObject out = new JsonObject();
        out.add("devices", devicesJson(user));
        return StubResponse.ok(out);
    }

    private StubResponse wipeout(StubRequest req) {
        String dmid = req.param("dmid");
        StubStore.User user = currentUser(req);
        if (user == null || dmid == null) {
            return StubResponse.fail(400, "CMN1N1001", "no user or dmid");
        }
        if (!store.removeDevice(user, dmid)) {
            return StubResponse.fail(404, "CMN2N2004", "no device " + dmid + " for user " + user.masterId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("dmid", dmid);
        return StubResponse.ok(out);
    }

    private JsonArray devicesJson(StubStore.User user) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (StubStore.Device d : user.devices.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("dmid", d.dmid);
                o.addProperty("countryCode", d.countryCode);
                o.addProperty("deviceTypeCode", "W");
                o.addProperty("deviceModelName", d.modelName);
                o.addProperty("deviceName", d.modelName);
                o.addProperty("appVersion", d.appVersion);
                o.addProperty("createDate", date(d.createdAt));
                list.add(o);
            }
        }
        return list;
    }

    // ---- events ----

    /** The events the server announces (StubStore.events), newest first; an ended one says "END". */
    private StubResponse eventTitles() {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (StubStore.Event event : store.events()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", event.id);
            o.addProperty("title", event.title);
            o.addProperty("startDate", String.valueOf(event.startDate));
            o.addProperty("endDate", String.valueOf(event.endDate));
            o.addProperty("updateDate", date(event.updated));
            if (event.endDate < now) {
                o.addProperty("endStatus", "END");
            }
            list.add(o);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("contents", newestFirst);
        return StubResponse.ok(out);
    }

    /** One event's page: its title and HTML content. */
    private StubResponse eventContent(String eventId) {
        for (StubStore.Event event : store.events()) {
            if (event.id.equals(eventId)) {
                JsonObject out = new JsonObject();
                out.addProperty("title", event.title);
                out.addProperty("content", event.content);
                return StubResponse.ok(out);
            }
        }
        return StubResponse.fail(404, "CMN2N4040", "no event with id " + eventId);
    }

    // ---- Find My Mobile's app lock ----

    /** The app reports the lock with this execution id ({"token": execId}) applied. */
    private StubResponse appLockApplied(StubRequest req) {
        JsonObject body = req.jsonObject();
        String execId = body == null || !body.has("token") ? null : body.get("token").getAsString();
        synchronized (store) {
            StubStore.AppLock lock = execId == null ? null : store.appLockByExecId(execId);
            if (lock == null) {
                return StubResponse.fail(404, "FMM2N4040", "no app lock " + execId);
            }
            lock.applied = true;
        }
        return StubResponse.ok(new JsonObject());
    }

    /**
     * The user unlocked the app with the account ({"token": account access token}): the lock
     * held on the signed-in user's device is released.
     */
    private StubResponse appLockRelease(StubRequest req) {
        JsonObject body = req.jsonObject();
        String token = body == null || !body.has("token") ? "" : body.get("token").getAsString();
        if (token.isEmpty()) {
            return StubResponse.fail(401, "FMM1N4010", "no account token");
        }
        StubStore.User user = store.userByAnyId(token);
        if (user == null) {
            user = store.lastSignedIn();
        }
        synchronized (store) {
            if (user != null) {
                for (StubStore.Device device : user.devices.values()) {
                    StubStore.AppLock lock = store.appLock(device.dmid);
                    if (lock != null && !lock.released) {
                        lock.released = true;
                        JsonObject out = new JsonObject();
                        out.addProperty("execId", lock.execId);
                        return StubResponse.ok(out);
                    }
                }
            }
        }
        return StubResponse.fail(404, "FMM2N4041", "no app lock held for the user");
    }

    // ---- marketing consent ----

    private StubResponse marketingTerms(StubRequest req, boolean update) {
        String guid = req.paramOrEmpty("guid");
        String saUrl = req.paramOrEmpty("saUrl");
        StubStore.User user = currentUser(req);
        String key = guid + "|" + saUrl;
        String agree = null;
        if (user != null) {
            synchronized (store) {
                if (update) {
                    String yn = req.param("agreementYn");
                    if (!"Y".equals(yn) && !"N".equals(yn)) {
                        return StubResponse.fail(400, "CMN1N1001", "agreementYn must be Y or N");
                    }
                    user.marketing.put(key, yn);
                }
                agree = user.marketing.get(key);
            }
        } else if (update) {
            return StubResponse.fail(404, "CMN2N2002", "no signed-in user");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", "M" + Math.abs(key.hashCode()));
        out.addProperty("order", "1");
        out.addProperty("name", "Marketing information (" + guid + (saUrl.isEmpty() ? "" : ", " + saUrl) + ")");
        out.addProperty("option", "Y");
        out.addProperty("agree", agree);
        out.addProperty("agreeYN", agree);
        return StubResponse.ok(out);
    }

    // ---- helpers ----

    /** The user a request is about: its masterId, a header that names a user, else the last one signed in. */
    StubStore.User currentUser(StubRequest req) {
        StubStore.User user = store.userByMasterId(req.param("masterId"));
        if (user != null) {
            return user;
        }
        for (String value : req.headers.values()) {
            user = store.userByAnyId(value);
            if (user != null) {
                return user;
            }
        }
        return store.lastSignedIn();
    }

    private static String firstOf(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
