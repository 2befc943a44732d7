/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the China
 * service's calls that ServerRequestSender sends (gear/china/model/server/…): the access (door
 * key) cards of a watch — enrolment and deletion, list, status, name and picture, terms page —
 * the watch log-in record (device-login-info report / check-last), the push inbox and the feature
 * set. The watch is told by the "x-tsm-cplc" header its requests carry; its cards are kept per
 * CPLC in StubStore, so a card enrolled is then listed, and one deleted is no longer.
 * Transit cards: the server's catalogue of the transit cards it issues (one Lingnantong card, on
 * the common transit platform), their cities, prices and maintenance windows, and the cards that
 * each watch (by CPLC) holds.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ChinaApi {
    private static final String DOORKEY = "payment/v1.0/pmt/doorkey/";
    private static final String TRANSIT_OK = "TRANSCARD_CMN_0000";
    private static final String FEATURE_SET_VERSION = "CN-1";
    private static final int TRANSIT_MAX_COUNT = 5;

    /**
     * A transit card the server issues: {tsmId, instanceId, templateId, cardName, cityCode,
     * cityName, the feature-set key that turns its city on, the issuer id partner apps know it by}.
     */
    private String[][] transitCatalogue = {
            {"906", "A0000006320101055800022058100000", "0dfb051d347b11e783b9e811323afc56",
                    "Lingnan Pass", "440100", "Guangzhou", "support_transit_lingnantong_mot", "LNT_MOT"},
    };
    /** The Beijing card (its balance refunded to an Alipay account when it is removed), offered on request. */
    private static final String[] BEIJING_CARD = {"303", "A00000063201010510009156000014A1",
            "0dfb051d347b11e783b9e811323afc54", "Beijing Transit", "110000", "Beijing", "support_transit_beijing_mot", "BJ_MOT"};
    /** Issue prices the server offers for a card, in fen: {enrolment, top-up}. */
    private static final int[][] TRANSIT_PRICES = {{0, 2000}, {0, 5000}};

    private final StubStore store;
    private final StubServer server;
    private final ProvisioningApi users;
    /** The transit cards issued to each watch (by CPLC), by card id: the server's perso card records. */
    private final Map<String, Map<String, JsonObject>> transitCards = new java.util.HashMap<>();
    /** The one-time codes sent and not yet used, by "phone|instanceId". */
    private final Map<String, String> otps = new java.util.HashMap<>();
    private static final java.util.Random RANDOM = new java.security.SecureRandom();
    /** The transit orders placed, by order number. */
    private final Map<String, JsonObject> transitOrders = new java.util.HashMap<>();
    /** The refunds owed for removed cards, by card number: {amount (fen), alipayAccount, name}. */
    private final Map<String, JsonObject> refunds = new java.util.HashMap<>();
    /** The partner apps allowed to ask the wallet about a card: card instance id -> their certificate hashes. */
    private final Map<String, java.util.List<String>> partnerApps = new java.util.HashMap<>();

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
        StubResponse transit = transit(req, path);
        if (transit != null) {
            return transit;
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
            // The server's feature set for China watches (version FEATURE_SET_VERSION): transit
            // cards, with the city of the card it issues (a later version once the Beijing card is
            // offered, with its refund). An app that has this version gets no set.
            JsonObject out = new JsonObject();
            out.addProperty("type", "true".equals(req.param("isWatch")) ? "WATCH" : "PHONE");
            String version = FEATURE_SET_VERSION + (transitCatalogue.length > 1 ? ".BJ" : "");
            out.addProperty("version", version);
            if (!version.equals(req.paramOrEmpty("version"))) {
                JsonObject set = new JsonObject();
                set.addProperty("support_transit", true);
                set.addProperty("support_nfc_card_app", true);
                set.addProperty("transit_max_count", String.valueOf(TRANSIT_MAX_COUNT));
                for (String[] t : transitCatalogue) {
                    set.addProperty(t[6], "Y");
                }
                if (transitCatalogue[transitCatalogue.length - 1] == BEIJING_CARD) {
                    set.addProperty("transit_feature_beijing_mot", "refund");
                }
                out.add("featureSet", set);
            }
            return StubResponse.ok(out);
        }
        return null;
    }

    /**
     * The server issued a catalogue card to the watch with this device id earlier: its perso card
     * record, active, under a new card id.
     */
    public void transitCardIssued(String deviceId, String instanceId, String cardNumber) {
        String[] t = catalogue(instanceId);
        JsonObject card = new JsonObject();
        card.addProperty("cardId", store.newId("TC"));
        card.addProperty("cardTemplateId", t[2]);
        card.addProperty("cardNumber", cardNumber);
        card.addProperty("status", "ACTIVED");
        card.addProperty("dispName", t[5]);
        card.addProperty("cityCode", t[4]);
        synchronized (store) {
            transitCards(deviceId).put(card.get("cardId").getAsString(), card);
        }
    }

    /**
     * The server offers the Beijing card beside the Lingnan one (its city, its card and its
     * refund on removal), as a later feature set version.
     */
    public void offerBeijingCard() {
        synchronized (store) {
            transitCatalogue = new String[][]{transitCatalogue[0], BEIJING_CARD};
        }
    }

    /** The refund owed for the removed card with this number, or null. */
    public JsonObject refundOf(String cardNumber) {
        synchronized (store) {
            return refunds.get(cardNumber);
        }
    }

    /** The card's issuer signed up a partner app, known by the hash of its signing certificate. */
    public void partnerAppAllowed(String instanceId, String certHash) {
        synchronized (store) {
            partnerApps.computeIfAbsent(instanceId, k -> new java.util.ArrayList<>()).add(certHash);
        }
    }

    /**
     * The server enrolled the door card with this uid for the watch with this CPLC earlier; the
     * aid it gave the card.
     */
    public String doorCardEnrolled(String cplc, String uid) {
        StubStore.AccessCard card = new StubStore.AccessCard(uid);
        card.aid = "A0" + store.newId("") + "0101";
        card.status = "CREATED";
        synchronized (store) {
            store.accessCards(cplc).put(uid, card);
        }
        return card.aid;
    }

    /** The status of the transit order that the payment app's transaction number tn was made for. */
    public String transitOrderStatus(String tn) {
        synchronized (store) {
            JsonObject order = orderOfTn(tn);
            return order == null ? null : str(order, "status");
        }
    }

    /** UnionPay tells the server that the order its transaction number tn was made for is paid. */
    public void unionPayPaid(String tn) {
        synchronized (store) {
            JsonObject order = orderOfTn(tn);
            if (order != null && "INITIALIZED".equals(str(order, "status"))) {
                order.addProperty("status", "PAYMENT_COMPLETE");
            }
        }
    }

    private JsonObject orderOfTn(String tn) {
        for (JsonObject order : transitOrders.values()) {
            if (!"16".equals(str(order, "paymentChannel"))
                    && tn.equals(tnData(str(order, "paymentChannel"), str(order, "orderNo"), order.get("paymentAmount").getAsInt()))) {
                return order;
            }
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
                        return StubResponse.fail(409, "PMT3N7113", "card " + uid + " is already enrolled");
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

    /**
     * The payment server's own calls for the cards of the TSMs that use it (303, 301: the Beijing
     * card): the same steps as the common transit platform's, with snake_case names and bare
     * answers. Each is answered by that step, its request named as the common platform names it.
     * Null for a path that is not one of them.
     */
    private StubResponse tsmPayment(StubRequest req, String path) {
        String[][] names;
        String step;
        switch (path) {
            case "payment/v1.0/pmt/promotion/eligibilitycheck":
                step = "transcardcmn/v1/c2s/card/price-template";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"city_code", "cityCode"}};
                break;
            case "payment/v1.0/pmt/transit/otprequest":
                step = "transcardcmn/v1/c2s/otp/request";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"phone_number", "phoneNumber"}};
                break;
            case "payment/v1.0/pmt/transit/otpverification":
                step = "transcardcmn/v1/c2s/otp/verification";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"phone_number", "phoneNumber"},
                        {"otp_code", "verifyCode"}};
                break;
            case "payment/v1.0/pmt/transit/makeorder":
                step = "transcardcmn/v1/c2s/order/apply";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"bill_type", "orderType"},
                        {"payment_channel", "paymentChannel"}, {"enrollment_price", "enrollmentPrice"},
                        {"topup_price", "topUpPrice"}, {"payment_amount", "paymentAmount"}};
                break;
            case "payment/v1.0/pmt/transit/getpaymentstatus":
                step = "transcardcmn/v1/c2s/order/status/synchronization";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"order_no", "orderNo"}};
                break;
            case "payment/v1.0/pmt/transit/cancelorder":
                step = "transcardcmn/v1/c2s/order/cancel";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"order_no", "orderNo"}};
                break;
            case "payment/v1.0/pmt/transit/activecard":
                step = "transcardcmn/v1/c2s/card/activation";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"card_num", "cardNo"}};
                break;
            case "payment/v1.0/pmt/transit/startapduaction":
                step = "transcardcmn/v1/c2s/card/init-request";
                names = new String[][]{{"tsm_id", "tsmId"}, {"instance_id", "instanceId"}, {"order_no", "orderNo"}};
                break;
            case "payment/v1.0/pmt/transit/nextapduaction":
                step = "transcardcmn/v1/c2s/card/next-request";
                names = new String[0][];
                break;
            default:
                return null;
        }
        JsonObject body = req.jsonObject();
        JsonObject asked = new JsonObject();
        for (String[] n : names) {
            if (has(body, n[0])) {
                asked.add(n[1], body.get(n[0]));
            }
        }
        if (path.endsWith("nextapduaction")) {
            // The watch's answer to the last script, as the watch sent it.
            JsonObject answer = body.has("reqNextAPDUSNBVO") && body.get("reqNextAPDUSNBVO").isJsonObject()
                    ? body.getAsJsonObject("reqNextAPDUSNBVO") : new JsonObject();
            asked.addProperty("tsmId", str(body, "tsm_id"));
            asked.addProperty("session", str(answer, "session"));
            asked.addProperty("currentStep", str(answer, "current_step"));
            if (answer.has("command_results") && answer.get("command_results").isJsonObject()
                    && answer.getAsJsonObject("command_results").has("results")) {
                asked.add("commands", answer.getAsJsonObject("command_results").get("results"));
            }
        }
        StubResponse answered = transit(new StubRequest(req.method, step, null, req.headers, asked.toString()), step);
        JsonObject out = com.google.gson.JsonParser.parseString(answered.bodyText()).getAsJsonObject();
        if (!TRANSIT_OK.equals(str(out, "resultCode"))) {
            return StubResponse.fail(400, str(out, "resultCode"), str(out, "resultMsg"));
        }
        JsonObject data = out.has("respData") && out.get("respData").isJsonObject() ? out.getAsJsonObject("respData") : new JsonObject();
        JsonObject bare = new JsonObject();
        switch (path) {
            case "payment/v1.0/pmt/promotion/eligibilitycheck": {
                JsonArray prices = new JsonArray();
                for (com.google.gson.JsonElement e : data.getAsJsonArray("priceList")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("enrollment_price", p.get("enrollmentPrice"));
                    o.add("topup_price", p.get("topUpPrice"));
                    o.add("topup_result", p.get("topUpResult"));
                    o.add("payment_amount", p.get("paymentAmount"));
                    prices.add(o);
                }
                bare.add("price_list", prices);
                return StubResponse.json(200, bare);
            }
            case "payment/v1.0/pmt/transit/makeorder":
                bare.addProperty("order_no", str(data, "orderNo"));
                bare.addProperty("tn_data", str(data, "tnData"));
                return StubResponse.json(200, bare);
            case "payment/v1.0/pmt/transit/getpaymentstatus":
                bare.addProperty("result", str(data, "orderStatus"));
                return StubResponse.json(200, bare);
            case "payment/v1.0/pmt/transit/startapduaction":
            case "payment/v1.0/pmt/transit/nextapduaction":
                // The script goes to the watch as the server sent it.
                return StubResponse.json(200, data);
            default:
                return answered;
        }
    }

    /** The transit calls; null for a path that is not one of them. */
    private StubResponse transit(StubRequest req, String path) {
        StubResponse tsm = tsmPayment(req, path);
        if (tsm != null) {
            return tsm;
        }
        switch (path) {
            case "payment/v1.0/pmt/transit/getcardtemplatemulticity": {
                // The bare product: the catalogue, and the cards the watch holds.
                JsonArray templates = new JsonArray();
                for (String[] t : transitCatalogue) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tsmId", t[0]);
                    o.addProperty("instanceId", t[1]);
                    o.addProperty("cardTemplateId", t[2]);
                    o.addProperty("cardName", t[3]);
                    o.addProperty("cityCode", t[4]);
                    o.addProperty("largeArtUrl", server.url() + "/art/" + t[2] + ".png");
                    o.addProperty("serviceProvider", t[5] + " transit");
                    o.addProperty("supportPaymentChannelWatch", "CUP,WEIXIN");
                    o.addProperty("supportTransfer", "N");
                    templates.add(o);
                }
                JsonArray perso = new JsonArray();
                synchronized (store) {
                    // This request names the watch by its device id, not its CPLC.
                    for (JsonObject card : transitCards(req.header("x-smps-did")).values()) {
                        perso.add(card);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("cardTemplateMultiCityList", templates);
                out.add("persoCardList", perso);
                return StubResponse.json(200, out);
            }
            case "transcardcmn/v1/c2s/city-info/list":
            case "transcardcmn/v1/c2s/city-info/filter": {
                String issuer = req.param("issuerId");
                JsonArray cities = new JsonArray();
                for (String[] t : transitCatalogue) {
                    // The filter takes the card's instance id or its issuer id.
                    if (issuer == null || issuer.isEmpty() || t[1].equals(issuer) || t[7].equals(issuer)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("instanceId", t[1]);
                        o.addProperty("cityCode", t[4]);
                        o.addProperty("cityName", t[5]);
                        o.addProperty("showName", t[3]);
                        o.addProperty("imageUrl", server.url() + "/art/" + t[2] + ".png");
                        cities.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("cityInfoList", cities);
                return transitOk(data);
            }
            case "payment/v1.0/pmt/transit/deletecard": {
                // The user removes the watch's card (by card id and number) and has its balance
                // refunded to the Alipay account named: the server records the refund and deletes
                // its record once the watch's deletion is synced.
                JsonObject body = req.jsonObject();
                synchronized (store) {
                    JsonObject card = transitCards(req.header("x-smps-did")).get(String.valueOf(str(body, "cardId")));
                    if (card == null || !"ACTIVED".equals(str(card, "status"))
                            || !String.valueOf(str(card, "cardNumber")).equals(str(body, "card_no"))) {
                        return transitFail("TRANSCARD_CMN_4004", "no card " + str(body, "cardId"));
                    }
                    if (str(body, "alipay_account") == null || str(body, "name") == null || !has(body, "balance")) {
                        return transitFail("TRANSCARD_CMN_4001", "refund needs the balance, an Alipay account and a name");
                    }
                    card.addProperty("status", "DELETING");
                    JsonObject refund = new JsonObject();
                    refund.addProperty("amount", body.get("balance").getAsInt());
                    refund.addProperty("alipayAccount", str(body, "alipay_account"));
                    refund.addProperty("name", str(body, "name"));
                    refunds.put(str(card, "cardNumber"), refund);
                }
                return transitOk(new JsonObject());
            }
            case "payment/v1.0/pmt/transit/syncDeleteCard": {
                // The watch deleted the card with this instance id: its record being deleted is
                // now deleted.
                String[] t = catalogue(str(req.jsonObject(), "instance_id"));
                boolean synced = false;
                synchronized (store) {
                    for (JsonObject card : transitCards(req.header("x-smps-did")).values()) {
                        if (t != null && t[2].equals(str(card, "cardTemplateId")) && "DELETING".equals(str(card, "status"))) {
                            card.addProperty("status", "DELETED");
                            synced = true;
                        }
                    }
                }
                return synced ? transitOk(new JsonObject())
                        : transitFail("TRANSCARD_CMN_4005", "no deletion of " + str(req.jsonObject(), "instance_id"));
            }
            case "payment/v1.0/pmt/transit/getshiftincardlist": {
                // Cards the user's earlier watches gave up, to move to this one: the server keeps
                // none (it knows no earlier watch of the user).
                JsonObject data = new JsonObject();
                data.add("shift_cards", new JsonArray());
                JsonObject out = new JsonObject();
                out.addProperty("resp_code", "0000");
                out.add("resp_data", data);
                return StubResponse.json(200, out);
            }
            case "transcardcmn/v1/c2s/card-app/cert-hash": {
                // The certificate hashes of the partner apps the card's issuer signed up.
                JsonArray hashes = new JsonArray();
                synchronized (store) {
                    for (String hash : partnerApps.getOrDefault(String.valueOf(req.param("instanceId")),
                            java.util.Collections.emptyList())) {
                        hashes.add(hash);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("appCertHashList", hashes);
                return transitOk(data);
            }
            case "transcardcmn/v1/c2s/card-app/sign-verification": {
                // A partner app's signed request for a card: the card must have partner apps
                // signed up, and the request must carry its order number, time and signature.
                JsonObject body = req.jsonObject();
                boolean verified;
                synchronized (store) {
                    verified = partnerApps.containsKey(String.valueOf(str(body, "instanceId")))
                            && has(body, "orderNo") && has(body, "timestamp") && has(body, "sign");
                }
                JsonObject data = new JsonObject();
                data.addProperty("verifyResult", verified);
                return transitOk(data);
            }
            case "transcardcmn/v1/c2s/card/intact-deletion/notification": {
                // The watch deleted the card of its deletion order: the order is complete and the
                // server's record of the watch's card is deleted.
                JsonObject body = req.jsonObject();
                synchronized (store) {
                    JsonObject order = transitOrders.get(String.valueOf(str(body, "orderNo")));
                    if (order == null || !String.valueOf(cplc(req)).equals(str(order, "cplc"))
                            || !"DELETING".equals(str(order, "status"))) {
                        return transitFail("TRANSCARD_CMN_4005", "no deletion " + str(body, "orderNo"));
                    }
                    order.addProperty("status", "COMPLETE");
                    String templateId = catalogue(str(order, "instanceId"))[2];
                    for (JsonObject card : transitCards(req.header("x-smps-did")).values()) {
                        if (templateId.equals(str(card, "cardTemplateId"))) {
                            card.addProperty("status", "DELETED");
                        }
                    }
                }
                return transitOk(new JsonObject());
            }
            case "transcardcmn/v1/c2s/card/maintenance-info": {
                // No card is under maintenance.
                JsonObject data = new JsonObject();
                data.add("cardMaintenanceInfoList", new JsonArray());
                return transitOk(data);
            }
            case "payment/v1.0/pmt/transit/getunfinishedorder": {
                // The watch's last order of this card and type that has not been finished (the
                // bare order; an empty object when there is none).
                JsonObject body = req.jsonObject();
                String instanceId = str(body, "instance_id");
                String type = str(body, "bill_type");
                JsonObject out = new JsonObject();
                synchronized (store) {
                    for (JsonObject order : transitOrders.values()) {
                        if (String.valueOf(cplc(req)).equals(str(order, "cplc"))
                                && String.valueOf(instanceId).equals(str(order, "instanceId"))
                                && String.valueOf(type).equals(str(order, "orderType"))
                                && !"COMPLETE".equals(str(order, "status"))
                                && !"CANCEL".equals(str(order, "status"))) {
                            out = new JsonObject();
                            out.addProperty("order_no", str(order, "orderNo"));
                            out.addProperty("order_status", str(order, "status"));
                            out.addProperty("bill_type", Integer.parseInt(type));
                        }
                    }
                }
                return StubResponse.json(200, out);
            }
            case "payment/v1.0/pmt/transit/getorderdetail": {
                // One of the watch's orders (the bare order; an empty object when there is none).
                JsonObject body = req.jsonObject();
                JsonObject out = new JsonObject();
                synchronized (store) {
                    JsonObject order = transitOrders.get(String.valueOf(str(body, "order_no")));
                    if (order != null && String.valueOf(cplc(req)).equals(str(order, "cplc"))) {
                        out.addProperty("order_no", str(order, "orderNo"));
                        out.addProperty("bill_type", Integer.parseInt(str(order, "orderType")));
                        out.addProperty("order_status", str(order, "status"));
                        out.addProperty("enrollment_price", order.get("enrollmentPrice").getAsInt());
                        out.addProperty("topup_price", order.get("topUpPrice").getAsInt());
                        out.addProperty("topup_result", order.get("topUpPrice").getAsInt());
                        out.addProperty("payment_amount", order.get("paymentAmount").getAsInt());
                    }
                }
                return StubResponse.json(200, out);
            }
            case "transcardcmn/v1/c2s/otp/request": {
                // A one-time code for the card's issue, texted to the phone number given.
                JsonObject body = req.jsonObject();
                String phone = str(body, "phoneNumber");
                if (phone == null || !phone.matches("1[0-9]{10}")) {
                    return transitFail("TRANSCARD_CMN_4002", "invalid phone number " + phone);
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                synchronized (store) {
                    otps.put(phone + "|" + str(body, "instanceId"), code);
                }
                store.sendText(phone, "Your verification code for the transit card is " + code);
                return transitOk(new JsonObject());
            }
            case "transcardcmn/v1/c2s/otp/verification": {
                JsonObject body = req.jsonObject();
                String key = str(body, "phoneNumber") + "|" + str(body, "instanceId");
                String code = str(body, "verifyCode");
                synchronized (store) {
                    if (code == null || !code.equals(otps.get(key))) {
                        return transitFail("TRANSCARD_CMN_4003", "wrong verification code");
                    }
                    otps.remove(key);
                }
                return transitOk(new JsonObject());
            }
            case "transcardcmn/v1/c2s/checker/device": {
                // A watch can take the card when the card exists and it holds none of it yet.
                String instanceId = req.param("instanceId");
                if (catalogue(instanceId) == null) {
                    return transitFail("TRANSCARD_CMN_4004", "no card " + instanceId);
                }
                boolean holds = false;
                synchronized (store) {
                    // This request names the watch by its device id, not its CPLC.
                    for (JsonObject card : transitCards(req.header("x-smps-did")).values()) {
                        holds |= instanceId.equals(str(card, "instanceId")) && !"DELETED".equals(str(card, "status"));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("checkResult", !holds);
                return transitOk(data);
            }
            case "payment/v1.0/pmt/transit/deviceeligibilitycheck": {
                // The same check for the cards of the TSMs that send it ({instance_id, tsm_id,
                // city_code}); a bare answer without a result code.
                JsonObject body = req.jsonObject();
                String instanceId = str(body, "instance_id");
                String[] card = catalogue(instanceId);
                if (card == null || !card[0].equals(str(body, "tsm_id")) || !card[4].equals(str(body, "city_code"))) {
                    return StubResponse.fail(400, "PMT1N4004", "no card " + instanceId + " of TSM " + str(body, "tsm_id")
                            + " in city " + str(body, "city_code"));
                }
                boolean holds = false;
                synchronized (store) {
                    for (JsonObject held : transitCards(req.header("x-smps-did")).values()) {
                        holds |= instanceId.equals(str(held, "instanceId")) && !"DELETED".equals(str(held, "status"));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("result", !holds);
                return StubResponse.json(200, data);
            }
            case "transcardcmn/v1/c2s/order/apply": {
                // An order for a card (or a top-up), to be paid through the channel asked for.
                JsonObject body = req.jsonObject();
                String instanceId = str(body, "instanceId");
                if (catalogue(instanceId) == null) {
                    return transitFail("TRANSCARD_CMN_4004", "no card " + instanceId);
                }
                int enroll = body.has("enrollmentPrice") ? body.get("enrollmentPrice").getAsInt() : 0;
                int topUp = body.has("topUpPrice") ? body.get("topUpPrice").getAsInt() : 0;
                int amount = body.has("paymentAmount") ? body.get("paymentAmount").getAsInt() : -1;
                // A card's deletion (order type 7) costs nothing: its balance is refunded.
                boolean delete = "7".equals(str(body, "orderType"));
                boolean offered = delete && enroll == 0 && topUp == 0 && amount == 0;
                for (int[] p : TRANSIT_PRICES) {
                    offered |= p[0] == enroll && p[1] == topUp && p[0] + p[1] == amount;
                }
                if (!offered) {
                    return transitFail("TRANSCARD_CMN_4001", "no such price " + enroll + "+" + topUp + "=" + amount);
                }
                String channel = str(body, "paymentChannel");
                String orderNo = store.newId("TO");
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", orderNo);
                order.addProperty("instanceId", instanceId);
                order.addProperty("orderType", str(body, "orderType"));
                order.addProperty("paymentChannel", channel);
                order.addProperty("paymentAmount", amount);
                order.addProperty("enrollmentPrice", enroll);
                order.addProperty("topUpPrice", topUp);
                order.addProperty("status", delete ? "PAYMENT_COMPLETE" : "INITIALIZED");
                order.addProperty("cplc", cplc(req));
                synchronized (store) {
                    transitOrders.put(orderNo, order);
                }
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", orderNo);
                data.addProperty("tnData", tnData(channel, orderNo, amount));
                return transitOk(data);
            }
            case "transcardcmn/v1/c2s/order/cancel": {
                // The watch's unpaid order is cancelled (TransitCardCancel takes any answer as done).
                JsonObject body = req.jsonObject();
                synchronized (store) {
                    JsonObject order = transitOrders.get(String.valueOf(str(body, "orderNo")));
                    if (order == null || !String.valueOf(cplc(req)).equals(str(order, "cplc"))) {
                        return transitFail("TRANSCARD_CMN_4005", "no order " + str(body, "orderNo"));
                    }
                    if (!"INITIALIZED".equals(str(order, "status"))) {
                        return transitFail("TRANSCARD_CMN_4006", "order " + str(order, "orderNo") + " is " + str(order, "status"));
                    }
                    order.addProperty("status", "CANCEL");
                }
                return transitOk(new JsonObject());
            }
            case "transcardcmn/v1/c2s/order/status/synchronization": {
                // The app's view of the watch's order (payment in progress) against the server's:
                // the server answers the status it keeps.
                JsonObject body = req.jsonObject();
                JsonObject data = new JsonObject();
                synchronized (store) {
                    JsonObject order = transitOrders.get(String.valueOf(str(body, "orderNo")));
                    if (order == null || !String.valueOf(cplc(req)).equals(str(order, "cplc"))) {
                        return transitFail("TRANSCARD_CMN_4005", "no order " + str(body, "orderNo"));
                    }
                    data.addProperty("orderNo", str(order, "orderNo"));
                    data.addProperty("orderStatus", str(order, "status"));
                }
                return transitOk(data);
            }
            case "transcardcmn/v1/c2s/card/init-request": {
                // A paid order's card is written to the watch's secure element in an APDU session:
                // first its applet is selected, then personalised (see next-request).
                JsonObject body = req.jsonObject();
                String aid = String.valueOf(str(body, "instanceId"));
                synchronized (store) {
                    JsonObject order = transitOrders.get(String.valueOf(str(body, "orderNo")));
                    if (order == null || !String.valueOf(cplc(req)).equals(str(order, "cplc"))) {
                        return transitFail("TRANSCARD_CMN_4005", "no order " + str(body, "orderNo"));
                    }
                    if (!"PAYMENT_COMPLETE".equals(str(order, "status"))) {
                        return transitFail("TRANSCARD_CMN_4006", "order " + str(order, "orderNo") + " is " + str(order, "status"));
                    }
                    order.addProperty("status", "IN_PROGRESS");
                    String session = store.newId("AS");
                    order.addProperty("session", session);
                    return transitOk(apduScript(session, "SELECT", false,
                            "00A40400" + String.format("%02X", aid.length() / 2) + aid));
                }
            }
            case "transcardcmn/v1/c2s/card/next-request": {
                // The watch's answers to the select: the card is then personalised with its card
                // number.
                JsonObject body = req.jsonObject();
                String session = str(body, "session");
                String step = str(body, "currentStep");
                synchronized (store) {
                    JsonObject order = null;
                    for (JsonObject o : transitOrders.values()) {
                        if (session != null && session.equals(str(o, "session"))
                                && String.valueOf(cplc(req)).equals(str(o, "cplc"))) {
                            order = o;
                        }
                    }
                    if (order == null || !"IN_PROGRESS".equals(str(order, "status"))) {
                        return transitFail("TRANSCARD_CMN_4007", "no open session " + session);
                    }
                    JsonArray answers = body.has("commands") && body.get("commands").isJsonArray()
                            ? body.getAsJsonArray("commands") : new JsonArray();
                    boolean ok = answers.size() > 0;
                    for (int i = 0; i < answers.size(); i++) {
                        ok &= String.valueOf(str(answers.get(i).getAsJsonObject(), "result")).endsWith("9000");
                    }
                    if (!ok) {
                        order.addProperty("status", "PERSO_FAIL");
                        return transitFail("TRANSCARD_CMN_4008", "step " + step + " failed");
                    }
                    if (!"SELECT".equals(step)) {
                        return transitFail("TRANSCARD_CMN_4007", "no step after " + step);
                    }
                    if ("7".equals(str(order, "orderType"))) {
                        // A deletion: the card's personalisation is wiped (its applet is deleted
                        // by the watch's own service); the deletion is confirmed by the notice.
                        order.addProperty("status", "DELETING");
                        return transitOk(apduScript(session, "WIPE", true, "80E2000000"));
                    }
                    if ("2".equals(str(order, "orderType"))) {
                        // A top-up: the selected card is credited with the order's top-up amount
                        // (fen, 4 bytes), the session's last script.
                        order.addProperty("status", "COMPLETE");
                        return transitOk(apduScript(session, "LOAD", true, loadCommand(order)));
                    }
                    // The personalisation is the session's last script, which the watch runs
                    // without reporting back: the order is complete and the card issued with it,
                    // deploying until the app activates it (card/activation).
                    String cardNumber = String.format("%08d", Math.abs(str(order, "orderNo").hashCode()) % 100000000);
                    order.addProperty("status", "COMPLETE");
                    String[] t = catalogue(str(order, "instanceId"));
                    JsonObject card = new JsonObject();
                    card.addProperty("cardId", store.newId("TC"));
                    card.addProperty("cardTemplateId", t[2]);
                    card.addProperty("instanceId", t[1]);
                    card.addProperty("cardNumber", cardNumber);
                    card.addProperty("status", "DEPLOYING");
                    card.addProperty("dispName", t[5]);
                    card.addProperty("cityCode", t[4]);
                    transitCards(req.header("x-smps-did")).put(card.get("cardId").getAsString(), card);
                    String perso = "80E2000004" + cardNumber;
                    // An issue with a top-up: the new card is also credited with the order's
                    // top-up amount, as a top-up order's script does.
                    return transitOk("3".equals(str(order, "orderType"))
                            ? apduScript(session, "PERSO", true, perso, loadCommand(order))
                            : apduScript(session, "PERSO", true, perso));
                }
            }
            case "transcardcmn/v1/c2s/card/activation": {
                // The app activates the watch's new card under the number read from it.
                JsonObject body = req.jsonObject();
                synchronized (store) {
                    for (JsonObject card : transitCards(req.header("x-smps-did")).values()) {
                        if (String.valueOf(str(body, "instanceId")).equals(str(card, "instanceId"))
                                && String.valueOf(str(body, "cardNo")).equals(str(card, "cardNumber"))
                                && "DEPLOYING".equals(str(card, "status"))) {
                            card.addProperty("status", "ACTIVED");
                            return transitOk(new JsonObject());
                        }
                    }
                }
                return transitFail("TRANSCARD_CMN_4004", "no card " + str(body, "cardNo") + " to activate");
            }
            case "transcardcmn/v1/c2s/card/price-template": {
                JsonObject body = req.jsonObject();
                if (catalogue(str(body, "instanceId")) == null) {
                    return transitFail("TRANSCARD_CMN_4004", "no card " + str(body, "instanceId"));
                }
                JsonArray prices = new JsonArray();
                for (int[] p : TRANSIT_PRICES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("enrollmentPrice", p[0]);
                    o.addProperty("topUpPrice", p[1]);
                    o.addProperty("topUpResult", p[1]);
                    o.addProperty("paymentAmount", p[0] + p[1]);
                    prices.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("priceList", prices);
                return transitOk(data);
            }
            default:
                return null;
        }
    }

    /** A script of commands for the watch's secure element; the last one ends the session. */
    private static JsonObject apduScript(String session, String step, boolean last, String... commands) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < commands.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("index", i);
            c.addProperty("command", commands[i]);
            c.addProperty("checker", "9000");
            list.add(c);
        }
        JsonObject script = new JsonObject();
        script.addProperty("session", session);
        script.addProperty("current_step", step);
        script.addProperty("endFlag", last);
        script.add("commands", list);
        return script;
    }

    /** The credit for load of an order's top-up amount (fen, 4 bytes) onto the selected card. */
    private static String loadCommand(JsonObject order) {
        return "8052000004" + String.format("%08X", order.get("topUpPrice").getAsInt());
    }

    /**
     * What the payment app needs to pay an order: UnionPay's transaction number, or WeChat Pay's
     * prepay request (made for the order, signed with the order and amount).
     */
    private String tnData(String channel, String orderNo, int amount) {
        if ("16".equals(channel)) {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", "wx" + Integer.toHexString(orderNo.hashCode()));
            prepay.addProperty("partnerid", "1900000109");
            prepay.addProperty("prepayid", "wx" + orderNo);
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("noncestr", Integer.toHexString((orderNo + amount).hashCode()));
            prepay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.addProperty("sign", Integer.toHexString((orderNo + ":" + amount).hashCode()).toUpperCase());
            return prepay.toString();
        }
        return orderNo.replaceAll("[^0-9]", "") + String.format("%08d", amount);
    }

    private Map<String, JsonObject> transitCards(String cplc) {
        String key = cplc == null ? "" : cplc;
        Map<String, JsonObject> cards = transitCards.get(key);
        if (cards == null) {
            cards = new java.util.LinkedHashMap<>();
            transitCards.put(key, cards);
        }
        return cards;
    }

    private String[] catalogue(String instanceId) {
        for (String[] t : transitCatalogue) {
            if (t[1].equals(instanceId)) {
                return t;
            }
        }
        return null;
    }

    private static StubResponse transitOk(JsonObject respData) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", TRANSIT_OK);
        out.add("respData", respData);
        return StubResponse.json(200, out);
    }

    private static StubResponse transitFail(String resultCode, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", resultCode);
        out.addProperty("resultMsg", message);
        return StubResponse.json(200, out);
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
