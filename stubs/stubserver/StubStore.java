/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the records
 * the server keeps while it runs — wallet users and their devices (sign-up, sign-in, device list,
 * wipe-out), the terms each user agreed to, push registrations, access cards per watch (CPLC) and
 * rewards members. Nothing is stored on disk; a new server starts empty.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubStore {
    /** The end-to-end encryption of bodies with the app, keyed at its initialization. */
    final E2eSession e2e = new E2eSession();

    /** One document of the terms the server asks users to accept. */
    public static final class TermDoc {
        public final String id;
        public final String code;
        public final int order;
        public final String name;
        /** "N": required, "Y": optional (what ProvisioningTermsAndConditionsUtil reads). */
        public final String option;

        TermDoc(String code, int order, String name, String option) {
            this.id = code + (order < 10 ? "0" : "") + order;
            this.code = code;
            this.order = order;
            this.name = name;
            this.option = option;
        }
    }

    public static final class Device {
        public final String dmid;
        public final String serialNumber;
        public String modelName;
        public String appVersion;
        public String countryCode;
        public String pushRegId;
        public String gcmRegId;
        public String physicalAddress;
        public final long createdAt = System.currentTimeMillis();

        Device(String dmid, String serialNumber) {
            this.dmid = dmid;
            this.serialNumber = serialNumber;
        }
    }

    public static final class User {
        public final String masterId;
        public final String guId;
        public String saUrl;
        public String phoneNo;
        public String accessToken;
        public String refreshToken;
        /** Devices by serial number, in the order they were added. */
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final Set<String> agreedTerms = new LinkedHashSet<>();
        public final Set<String> disagreedTerms = new LinkedHashSet<>();
        /** Marketing consent per guid/saUrl pair ("Y" or "N"). */
        public final Map<String, String> marketing = new LinkedHashMap<>();
        public boolean rewardsMember;
        /** Payment events reported for rewards: id → time it was reported. */
        public final Map<String, Long> rewardsEvents = new LinkedHashMap<>();
        public long lastRewardsEventAt;
        public final long createdAt = System.currentTimeMillis();

        User(String masterId, String guId) {
            this.masterId = masterId;
            this.guId = guId;
        }

        public Device findDevice(String dmid) {
            for (Device d : devices.values()) {
                if (d.dmid.equals(dmid)) {
                    return d;
                }
            }
            return null;
        }
    }

    /**
     * The countries the service is open in for a device sold for several countries (multi-CSC):
     * the ones such a device may choose among. Empty: the device has just its own country.
     */
    public final List<String> multiCountries = new ArrayList<>();

    /**
     * The newest version of the phone app that the server's version table names; null: the
     * version the app reports, so the app is up to date.
     */
    public String latestAppVersion;

    /**
     * The feature policies' transit block list (brands, issuers, trTypes, cardTypes, as the app
     * reads them); empty: no card is blocked from transit.
     */
    public final com.google.gson.JsonObject transitBlockList = new com.google.gson.JsonObject();

    /** An app as the app store holds it: its newest version, and that version's package file. */
    public static final class StoreVersion {
        public final long versionCode;
        public final String versionName;
        /** The package (an APK) the store hands out for this version; empty when it holds none. */
        public final byte[] apk;

        public StoreVersion(long versionCode, String versionName) {
            this(versionCode, versionName, new byte[0]);
        }

        public StoreVersion(long versionCode, String versionName, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apk = apk;
        }
    }

    /** The apps the app store holds, by app id (package name). */
    public final Map<String, StoreVersion> storeVersions = new ConcurrentHashMap<>();

    /** An event (promotion) the server announces: its list entry and its page. */
    public static final class Event {
        public final String id;
        public final String title;
        /** The event's page, in HTML. */
        public final String content;
        /** When it runs, in milliseconds since the epoch. */
        public final long startDate;
        public final long endDate;
        public final long updated = System.currentTimeMillis();

        Event(String id, String title, String content, long startDate, long endDate) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /** The events the server announces, in the order they were added. */
    private final List<Event> events = new ArrayList<>();

    /** The server announces a new event running from startDate to endDate; it is given an id. */
    public synchronized Event addEvent(String title, String content, long startDate, long endDate) {
        Event event = new Event(newId("EV"), title, content, startDate, endDate);
        events.add(event);
        return event;
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /**
     * The app locks that Find My Mobile set on a wallet device, by the device master id: the
     * lock's execution id, and whether the app reported it applied.
     */
    public static final class AppLock {
        public final String dmid;
        public final String execId;
        public boolean applied;
        public boolean released;

        AppLock(String dmid, String execId) {
            this.dmid = dmid;
            this.execId = execId;
        }
    }

    private final Map<String, AppLock> appLocks = new LinkedHashMap<>();

    /**
     * Find My Mobile locks the wallet app on the device with this master id: the lock's execution
     * id, which goes to the app in Find My Mobile's push (REQUEST_APP_LOCK_BY_FMM).
     */
    public synchronized AppLock lockApp(String dmid) {
        AppLock lock = new AppLock(dmid, newId("EXEC"));
        appLocks.put(dmid, lock);
        return lock;
    }

    public synchronized AppLock appLock(String dmid) {
        return appLocks.get(dmid);
    }

    public synchronized AppLock appLockByExecId(String execId) {
        for (AppLock lock : appLocks.values()) {
            if (lock.execId.equals(execId)) {
                return lock;
            }
        }
        return null;
    }

    /** An access (door key) card kept for one watch. */
    public static final class AccessCard {
        public final String uid;
        public String atqa;
        public String sak;
        public String vcType;
        public String aid;
        public String functionCallId;
        public String name;
        public String place;
        public String imageResName;
        public String status;
        public final long registered = System.currentTimeMillis();
        public long updated = registered;

        AccessCard(String uid) {
            this.uid = uid;
        }
    }

    private final Map<String, User> usersByMasterId = new LinkedHashMap<>();
    private final Map<String, User> usersByGuId = new LinkedHashMap<>();
    private final Map<String, List<TermDoc>> termsByCode = new LinkedHashMap<>();
    /** SMP ids per app id: smpid → did. */
    private final Map<String, Map<String, String>> smpClients = new LinkedHashMap<>();
    /** Access cards per watch CPLC, by uid. */
    private final Map<String, Map<String, AccessCard>> accessCards = new LinkedHashMap<>();
    /** The master id of the user last reported as logged in on each watch (CPLC). */
    private final Map<String, String> lastLoginByCplc = new LinkedHashMap<>();
    private User lastSignedIn;
    private int nextId = 1;

    public synchronized String newId(String prefix) {
        return prefix + String.format("%06d", nextId++);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- terms ----

    /** The documents of a terms code; made the first time the code is asked for. */
    public synchronized List<TermDoc> terms(String code) {
        List<TermDoc> docs = termsByCode.get(code);
        if (docs == null) {
            docs = new ArrayList<>();
            docs.add(new TermDoc(code, 1, "Terms of service", "N"));
            docs.add(new TermDoc(code, 2, "Privacy notice", "N"));
            docs.add(new TermDoc(code, 3, "Marketing information", "Y"));
            termsByCode.put(code, docs);
        }
        return docs;
    }

    /** Every document of the codes asked for so far. */
    public synchronized List<TermDoc> allTerms() {
        List<TermDoc> out = new ArrayList<>();
        for (List<TermDoc> docs : termsByCode.values()) {
            out.addAll(docs);
        }
        return out;
    }

    public synchronized TermDoc findTerm(String id) {
        for (TermDoc doc : allTerms()) {
            if (doc.id.equals(id)) {
                return doc;
            }
        }
        return null;
    }

    /** The required documents of the codes asked for so far that the user has not agreed to. */
    public synchronized List<TermDoc> missingRequiredTerms(User user) {
        List<TermDoc> out = new ArrayList<>();
        for (TermDoc doc : allTerms()) {
            if ("N".equals(doc.option) && !user.agreedTerms.contains(doc.id)) {
                out.add(doc);
            }
        }
        return out;
    }

    public synchronized void agree(User user, List<String> agreed, List<String> disagreed) {
        for (String id : agreed) {
            user.agreedTerms.add(id);
            user.disagreedTerms.remove(id);
        }
        for (String id : disagreed) {
            user.disagreedTerms.add(id);
            user.agreedTerms.remove(id);
        }
    }

    // ---- users ----

    public synchronized User userByGuId(String guId) {
        return guId == null ? null : usersByGuId.get(guId);
    }

    public synchronized User userByMasterId(String masterId) {
        return masterId == null ? null : usersByMasterId.get(masterId);
    }

    /** A user by a value the app may send in a header: master id, device master id or access token. */
    public synchronized User userByAnyId(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String v = value.startsWith("Bearer ") ? value.substring(7) : value;
        for (User u : usersByMasterId.values()) {
            if (v.equals(u.masterId) || v.equals(u.accessToken) || u.findDevice(v) != null) {
                return u;
            }
        }
        return null;
    }

    public synchronized User createUser(String guId) {
        User user = new User(newId("MID"), guId);
        usersByMasterId.put(user.masterId, user);
        usersByGuId.put(guId, user);
        return user;
    }

    public synchronized Device deviceFor(User user, String serialNumber) {
        String key = serialNumber == null || serialNumber.isEmpty() ? "unknown" : serialNumber;
        Device device = user.devices.get(key);
        if (device == null) {
            device = new Device(newId("DMID"), key);
            user.devices.put(key, device);
        }
        return device;
    }

    public synchronized boolean removeDevice(User user, String dmid) {
        for (Map.Entry<String, Device> e : new ArrayList<>(user.devices.entrySet())) {
            if (e.getValue().dmid.equals(dmid)) {
                user.devices.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    public synchronized void setLastSignedIn(User user) {
        lastSignedIn = user;
    }

    public synchronized User lastSignedIn() {
        return lastSignedIn;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByMasterId.values());
    }

    // ---- push (SMP) ----

    /** Registers a client of the app id; keeps the smpid it already has, else issues one. */
    public synchronized String issueSmpId(String appId, String did, String smpId) {
        Map<String, String> clients = smpClients.computeIfAbsent(appId, k -> new LinkedHashMap<>());
        if (smpId == null || smpId.isEmpty()) {
            for (Map.Entry<String, String> e : clients.entrySet()) {
                if (did != null && did.equals(e.getValue())) {
                    return e.getKey();
                }
            }
            smpId = newId("SMP");
        }
        clients.put(smpId, did == null ? "" : did);
        return smpId;
    }

    public synchronized boolean removeSmpClient(String appId, String smpId) {
        Map<String, String> clients = smpClients.get(appId);
        return clients != null && clients.remove(smpId) != null;
    }

    public synchronized Map<String, String> smpClients(String appId) {
        Map<String, String> clients = smpClients.get(appId);
        return clients == null ? new LinkedHashMap<>() : new LinkedHashMap<>(clients);
    }

    // ---- watch log-ins ----

    /** Records the user as the one logged in on the watch; returns the master id recorded before. */
    public synchronized String reportLogin(String cplc, String masterId) {
        return lastLoginByCplc.put(cplc == null ? "" : cplc, masterId);
    }

    public synchronized String lastLogin(String cplc) {
        return lastLoginByCplc.get(cplc == null ? "" : cplc);
    }

    // ---- access cards ----

    public synchronized Map<String, AccessCard> accessCards(String cplc) {
        return accessCards.computeIfAbsent(cplc == null ? "" : cplc, k -> new LinkedHashMap<>());
    }

    // ---- text messages ----

    private final Map<String, List<String>> textMessages = new LinkedHashMap<>();

    /** A text message the servers sent to a phone number (a one-time code, ...). */
    public synchronized void sendText(String phoneNumber, String text) {
        textMessages.computeIfAbsent(phoneNumber == null ? "" : phoneNumber, k -> new java.util.ArrayList<>()).add(text);
    }

    /** The text messages sent to a phone number, oldest first. */
    public synchronized List<String> textsTo(String phoneNumber) {
        List<String> texts = textMessages.get(phoneNumber == null ? "" : phoneNumber);
        return texts == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(texts);
    }
}
