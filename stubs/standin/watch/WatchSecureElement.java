/*
 * Stand-in for the watch's embedded secure element and the service that drives it (part of the
 * watch stand-in, see WatchPeer): the card instances (transit cards, door keys) the phone has put
 * on it, the default and auto-selected ones, balance reminders, and the APDU commands the phone
 * relays from a card issuer's server, each answered from the command itself. Its answers carry
 * msg_data {resultCode, respData}; resultCode 0 is success and the others are the secure element
 * library's codes (com.samsung.rtsm.iface.ResultCode).
 */
package standin.watch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import static standin.watch.WatchPeer.Answer;
import static standin.watch.WatchPeer.isEmpty;
import static standin.watch.WatchPeer.put;

public class WatchSecureElement {
    private static final int PARAM_INSTANCE_ID_NULL = 30100002;
    private static final int PARAM_CARD_INFO_TAGS_NO_SUPPORT = 30100005;
    private static final int PARAM_JSON_PARSE_FAILED = 30100006;
    private static final int PARAM_INVALID = 30100007;

    /** Issuer security domains of GlobalPlatform and of the card manager, always present. */
    private static final String[] SECURITY_DOMAINS = {"A000000151000000", "A000000003000000"};

    /** A card instance on the secure element. */
    public static final class Instance {
        public final String aid;
        public String cardName;
        public String cardType;
        public String art;
        public String cardState;
        public boolean blank;
        public int balance;
        /** The card number the issuer's personalisation stored on the card (BCD digits). */
        public String logicNumber = "";
        public boolean reminder;
        public int reminderThreshold;

        Instance(String aid) {
            this.aid = aid;
        }
    }

    private final WatchPeer mPeer;
    private final Map<String, Instance> mInstances = new LinkedHashMap<>();
    private final Map<String, JSONArray> mCardLists = new LinkedHashMap<>();
    private String mDefaultAid = "";
    /** The instance the last SELECT chose, for the commands after it. */
    private String mSelected;
    private boolean mAutoSelect;
    private List<String> mAutoSelectAids = new ArrayList<>();

    WatchSecureElement(WatchPeer peer) {
        mPeer = peer;
    }

    public synchronized List<Instance> getInstances() {
        return new ArrayList<>(mInstances.values());
    }

    /** A card of this type that was put on the secure element before the test's phone knew it. */
    public synchronized Instance install(String aid, String cardType) {
        Instance instance = instance(aid);
        instance.cardType = cardType;
        return instance;
    }

    public synchronized String getDefaultAid() {
        return mDefaultAid;
    }

    public synchronized boolean isAutoSelect() {
        return mAutoSelect;
    }

    public synchronized List<String> getAutoSelectAids() {
        return new ArrayList<>(mAutoSelectAids);
    }

    /** The last card list the phone sent for a card type (UPDATE_CARD_LIST), or null. */
    public synchronized JSONArray getCardList(String cardType) {
        return mCardLists.get(cardType);
    }

    /** The answer to a request of the app, or null when the type is not the secure element's. */
    synchronized Answer answer(String type, JSONObject in) {
        switch (type) {
            case "GET_CPLC": {
                JSONObject data = new JSONObject();
                put(data, "cplc", mPeer.getCplc());
                return result(0, data);
            }
            case "GET_DEFAULT_CARD": {
                JSONObject data = new JSONObject();
                Instance instance = mInstances.get(mDefaultAid);
                if (instance != null) {
                    put(data, "aid", instance.aid);
                    put(data, "cardName", instance.cardName);
                    put(data, "cardType", instance.cardType);
                }
                return result(0, data);
            }
            case "SET_DEFAULT_CARD": {
                String aid = in.optString("aid");
                int code = check(aid);
                if (code != 0) {
                    return result(code, null);
                }
                if (in.optBoolean("active")) {
                    mDefaultAid = aid;
                } else if (aid.equals(mDefaultAid)) {
                    mDefaultAid = "";
                }
                return result(0, new JSONObject());
            }
            case "AUTO_CARD_SELECTION": {
                mAutoSelect = in.optBoolean("enable");
                List<String> aids = new ArrayList<>();
                addAll(aids, in.optJSONArray("transitAids"));
                addAll(aids, in.optJSONArray("doorKeyAids"));
                mAutoSelectAids = aids;
                return result(0, new JSONObject());
            }
            case "BALANCE_REMINDER": {
                String aid = in.optString("aid");
                int code = check(aid);
                if (code != 0) {
                    return result(code, null);
                }
                Instance instance = mInstances.get(aid);
                instance.reminder = in.optBoolean("enable");
                instance.reminderThreshold = in.optInt("threshold");
                return result(0, new JSONObject());
            }
            case "GET_CARD_INFO": {
                String aid = in.optString("aid");
                int code = check(aid);
                if (code != 0) {
                    return result(code, null);
                }
                if (!in.has("tag")) {
                    return result(PARAM_CARD_INFO_TAGS_NO_SUPPORT, null);
                }
                Instance instance = mInstances.get(aid);
                JSONObject data = new JSONObject();
                put(data, "cardBalance", instance.balance);
                put(data, "logicCardNum", instance.logicNumber);
                // No payment was made with the card on the watch.
                put(data, "tradeInfoList", new JSONArray());
                return result(0, data);
            }
            case "RTSM_EXECUTOR": {
                String aid = in.optString("aid");
                if (isEmpty(aid)) {
                    return result(PARAM_INSTANCE_ID_NULL, null);
                }
                // The watch's service runs the issuer's order: a deletion removes the card's applet.
                if ("DELETE".equals(in.optString("actionType"))) {
                    mInstances.remove(aid);
                } else {
                    instance(aid);
                }
                JSONObject data = new JSONObject();
                put(data, "reqId", in.optString("reqId"));
                return result(0, data);
            }
            case "APDU_EXECUTOR":
                return executeApdus(in);
            default:
                return null;
        }
    }

    /** Takes a notice of the app; false when the type is not the secure element's. */
    synchronized boolean take(String type, JSONObject in) {
        switch (type) {
            case "UPDATE_CARD_LIST": {
                JSONArray list = in.optJSONArray("cardList");
                mCardLists.put(in.optString("cardType"), list != null ? list : new JSONArray());
                return true;
            }
            case "UPDATE_TRANSIT_CARD_INFO":
            case "UPDATE_DOOR_KEY_INFO": {
                String aid = in.optString("aid");
                if (isEmpty(aid)) {
                    return false;
                }
                if ("UPDATE_TRANSIT_CARD_INFO".equals(type) && in.optInt("cardState") == -1 && !mInstances.containsKey(aid)) {
                    // The phone's word that the card is gone (state unknown): nothing to keep.
                    return true;
                }
                Instance instance = instance(aid);
                instance.cardName = in.optString("cardName");
                instance.art = in.optString("art");
                instance.cardState = in.optString("cardState");
                instance.cardType = "UPDATE_DOOR_KEY_INFO".equals(type) ? "DOOR_KEY" : "TRANSIT";
                instance.blank = in.optBoolean("isBlank");
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Runs the commands of apduJson in order ({session, current_step, commands: [{index, command,
     * checker}]}). Each answer is made from its command; the run stops at the first answer that
     * does not match its checker.
     */
    private Answer executeApdus(JSONObject in) {
        JSONObject script = in.optJSONObject("apduJson");
        if (script == null) {
            return result(PARAM_JSON_PARSE_FAILED, null);
        }
        JSONArray commands = script.optJSONArray("commands");
        JSONArray results = new JSONArray();
        boolean succeed = true;
        for (int i = 0; commands != null && i < commands.length() && succeed; i++) {
            JSONObject command = commands.optJSONObject(i);
            if (command == null) {
                return result(PARAM_JSON_PARSE_FAILED, null);
            }
            String response = transmit(command.optString("command"));
            JSONObject entry = new JSONObject();
            put(entry, "index", command.optInt("index", i));
            put(entry, "result", response);
            results.put(entry);
            succeed = matches(response, command.optString("checker"));
        }
        JSONObject commandResults = new JSONObject();
        put(commandResults, "results", results);
        put(commandResults, "succeed", succeed);
        JSONObject apduResult = new JSONObject();
        put(apduResult, "session", script.optString("session"));
        put(apduResult, "current_step", script.opt("current_step") != null ? script.opt("current_step") : "");
        put(apduResult, "command_results", commandResults);
        JSONObject data = new JSONObject();
        put(data, "apduResult", apduResult);
        // The server marks the last script of a session; its end is reported with the answers.
        put(data, "endFlag", succeed && script.optBoolean("endFlag"));
        return result(0, data);
    }

    /** Answers one command APDU (hex): SELECT by AID, GET DATA of the CPLC, others succeed. */
    private String transmit(String command) {
        String apdu = command == null ? "" : command.replace(" ", "").toUpperCase(Locale.ROOT);
        if (apdu.length() < 8 || apdu.length() % 2 != 0 || !apdu.matches("[0-9A-F]*")) {
            return "6700";
        }
        String ins = apdu.substring(2, 4);
        String p1p2 = apdu.substring(4, 8);
        if ("A4".equals(ins) && p1p2.startsWith("04")) {
            if (apdu.length() < 10) {
                return "6700";
            }
            int length = Integer.parseInt(apdu.substring(8, 10), 16);
            if (apdu.length() < 10 + 2 * length) {
                return "6700";
            }
            String aid = apdu.substring(10, 10 + 2 * length);
            mSelected = selectable(aid) ? aid : null;
            return mSelected != null ? "9000" : "6A82";
        }
        if ("52".equals(ins) && apdu.length() == 18 && mInstances.containsKey(mSelected)) {
            // Credit for load: the amount (fen, 4 bytes) onto the selected card's balance.
            mInstances.get(mSelected).balance += Integer.parseInt(apdu.substring(10), 16);
        }
        if ("E2".equals(ins) && apdu.length() >= 10 && mInstances.containsKey(mSelected)) {
            // Store data: the personalisation's card number onto the selected card (none wipes it).
            mInstances.get(mSelected).logicNumber = apdu.substring(10);
        }
        if ("CA".equals(ins)) {
            return "9F7F".equals(p1p2) ? "9F7F2A" + mPeer.getCplc() + "9000" : "6A88";
        }
        return "9000";
    }

    private boolean selectable(String aid) {
        for (String domain : SECURITY_DOMAINS) {
            if (domain.equals(aid)) {
                return true;
            }
        }
        for (String known : mInstances.keySet()) {
            if (known.toUpperCase(Locale.ROOT).startsWith(aid)) {
                return true;
            }
        }
        return false;
    }

    /** A checker is the expected end of the answer, as a pattern; none accepts any answer. */
    private static boolean matches(String response, String checker) {
        if (isEmpty(checker)) {
            return true;
        }
        try {
            return Pattern.compile("(?i)(" + checker + ")$").matcher(response).find();
        } catch (PatternSyntaxException e) {
            return response.toUpperCase(Locale.ROOT).endsWith(checker.toUpperCase(Locale.ROOT));
        }
    }

    private int check(String aid) {
        if (isEmpty(aid)) {
            return PARAM_INSTANCE_ID_NULL;
        }
        return mInstances.containsKey(aid) ? 0 : PARAM_INVALID;
    }

    private Instance instance(String aid) {
        Instance instance = mInstances.get(aid);
        if (instance == null) {
            instance = new Instance(aid);
            mInstances.put(aid, instance);
        }
        return instance;
    }

    private static void addAll(List<String> to, JSONArray from) {
        for (int i = 0; from != null && i < from.length(); i++) {
            if (!isEmpty(from.optString(i))) {
                to.add(from.optString(i));
            }
        }
    }

    private static Answer result(int resultCode, JSONObject respData) {
        JSONObject data = new JSONObject();
        put(data, "resultCode", resultCode);
        if (respData != null) {
            put(data, "respData", respData);
        }
        return Answer.ok(data);
    }
}
