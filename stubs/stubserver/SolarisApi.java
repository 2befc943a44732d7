/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the German
 * bank's API that BankingApiClient calls under "persons/…". It keeps the bank's records while it
 * runs: persons (created by the onboarding, whose addresses it checks first), their bound devices, their accounts (IBAN, BIC, balance, reference account),
 * payouts, booked transactions, messages and seizures, and answers each call from them. A device
 * binding, a change of the mobile number or of the person's data and the signing of the contracts are confirmed with the one-time code the bank "sends by SMS" (Person.sms holds what the phone receives).
 * The bank's pushes to the phone are kept as the FCM data they arrive with (Person.pushes).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SolarisApi {
    /** One account of a person. Amounts in cents. */
    public static final class Account {
        public final String id = UUID.randomUUID().toString();
        public String iban;
        public String bic;
        public String status = "ACTIVE";
        public String lockStatus = "NO_BLOCK";
        public long balance;
        public long limit;
        public String referenceIban;
        public String referenceBankName;
        /** ACTIVE, or PENDING while a change of the reference account is being linked at the bank. */
        public String referenceStatus = "ACTIVE";
        /** When the account was opened. */
        public String createdAt = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        public final Map<String, Card> cards = new LinkedHashMap<>();
        /** The credit line of the account (split pay), or null, and its yearly statements (PDF bytes by year). */
        public String creditLineId;
        public final Map<String, byte[]> splitpayStatements = new LinkedHashMap<>();
        /** The bank's messages to the holder (kind "message") and post box documents (kind "post"). */
        public final List<Message> messages = new ArrayList<>();

        /** The bank writes the holder a message (or puts a document in the post box), unread. */
        public Message send(String kind, String title, String text, long createdAtMs) {
            Message m = new Message();
            m.kind = kind;
            m.title = title;
            m.text = text;
            m.createdAt = createdAtMs;
            messages.add(m);
            return m;
        }
        public final Map<String, Seizure> seizures = new LinkedHashMap<>();
        /** The account's booked transactions, oldest first. */
        public final List<Booking> bookings = new ArrayList<>();

        /** The bank books a card purchase at a merchant (time in epoch ms). */
        public synchronized Booking bookPurchase(String merchant, long cents, long timeMs) {
            Booking booking = new Booking();
            booking.title = merchant;
            booking.amount = cents;
            booking.time = timeMs;
            bookings.add(booking);
            return booking;
        }

        /** A seizure of the account that the bank is served with. */
        public synchronized Seizure serveSeizure(String authority, String creditor, String creditorIban, String debtor, long cents) {
            Seizure seizure = new Seizure();
            seizure.authorityName = authority;
            seizure.caseNumber = "AZ " + (seizures.size() + 1) + "/26";
            seizure.creditorName = creditor;
            seizure.creditorIban = creditorIban;
            seizure.debtorName = debtor;
            seizure.amount = cents;
            seizures.put(seizure.id, seizure);
            return seizure;
        }

        /** A card the bank issued for the account (as the card provisioning would). */
        public synchronized Card issueCard() {
            Card card = new Card();
            cards.put(card.id, card);
            return card;
        }

        /** A payment with the card that the bank declines as likely fraud. */
        public synchronized FraudCase declineAsFraud(Card card, String merchant, String countryCode, String town, long cents) {
            FraudCase fraud = new FraudCase();
            fraud.merchantName = merchant;
            fraud.countryCode = countryCode;
            fraud.town = town;
            fraud.amount = cents;
            card.fraudCases.put(fraud.id, fraud);
            return fraud;
        }
    }

    /** A card of an account. */
    public static final class Card {
        public final String id = UUID.randomUUID().toString();
        public String status = "ACTIVE";
        public final Map<String, FraudCase> fraudCases = new LinkedHashMap<>();
        /** The holder's names as sent at creation; the devices the card was tokenized for, and the last token data. */
        public String firstName;
        public String lastName;
        public final List<String> tokenizedFor = new ArrayList<>();
        public String tokenData;
    }

    /** A card payment the bank declined as likely fraud, waiting for the holder's answer. */
    public static final class FraudCase {
        public final String id = UUID.randomUUID().toString();
        public String merchantName;
        public String countryCode;
        public String town;
        public long amount;
        public final long attemptedTime = System.currentTimeMillis() / 1000;
        /** Null while open, then WHITELISTED or CONFIRMED. */
        public String resolution;
    }

    /** A booked transaction of an account. */
    public static final class Booking {
        public final String id = UUID.randomUUID().toString();
        public String title;
        public String type = "PURCHASE";
        public String status = "APPROVED";
        public long amount;
        public long time;
    }

    /** A seizure (garnishment) of an account that the bank was served. */
    public static final class Seizure {
        public final String id = UUID.randomUUID().toString();
        public String status = "ACTIVE";
        public String seizureType = "ATTACHMENT";
        public String authorityName;
        public String caseNumber;
        public String creditorName;
        public String creditorIban;
        public String debtorName;
        public long amount;
        public final String deliveryDate = "2026-12-01";
        public final String enactmentDate = "2026-12-02";
        public long updatedAt = System.currentTimeMillis();
        /** Epoch ms when the holder read it, or null. */
        public Long readAt;
    }

    /** A message of the bank to an account holder, or a post box document. */
    public static final class Message {
        public final String id = UUID.randomUUID().toString();
        public String kind;
        public String title;
        public String text;
        public long createdAt;
        /** Epoch ms when the holder read it, or null. */
        public Long readAt;
    }

    /** A device bound (or being bound) to a person: its public key and the open SMS challenge. */
    public static final class Device {
        public final String id = UUID.randomUUID().toString();
        public String publicKey;
        public String challengeId;
        public String code;
        public boolean bound;
        public final List<String> additionalKeys = new ArrayList<>();
    }

    /**
     * An identification of a person, the reference account snapshot taken with it (id, status,
     * IBAN) and the overdraft and credit line applications made on it (statuses; null when none).
     */
    public static final class Identification {
        public final String id = UUID.randomUUID().toString();
        public String status = "SUCCESS";
        public final String snapshotId = UUID.randomUUID().toString();
        public String snapshotStatus = "ACCOUNTS_SELECTED";
        public String referenceIban;
        public String overdraftStatus;
        public String creditLineStatus;
        /** The SMS code that signs the contracts of the applications, while one is open. */
        public String qesCode;
    }

    /** One person known to the bank. */
    public static final class Person {
        public final String id = UUID.randomUUID().toString();
        public String firstName;
        public String lastName;
        public String mobileNumber;
        public String email;
        public String taxNumber;
        /** The phone the person was onboarded from (the caller's x-smps-did), or null. */
        public String deviceId;
        /** As the onboarding sent them: salutation, birth date (yyyy-MM-dd) and city, nationality, employment. */
        public String salutation;
        public String birthDate;
        public String birthCity;
        public String nationality;
        public String employmentStatus;
        /** Home address: street line, postal code, city, country code. */
        public String street;
        public String postalCode;
        public String city;
        public String country;
        public final Map<String, Account> accounts = new LinkedHashMap<>();
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final Map<String, Identification> identifications = new LinkedHashMap<>();
        /** Account snapshots (a new reference account through the bank login): id -> status. */
        public final Map<String, String> accountSnapshots = new LinkedHashMap<>();
        /** The text messages the bank sent to the person's mobile number, oldest first. */
        public final List<String> sms = new ArrayList<>();
        /** The bank's pushes to the person's phone, each as the FCM data map it arrives with, oldest first. */
        public final List<Map<String, String>> pushes = new ArrayList<>();
        /** The bank declines a card payment as likely fraud and pushes "91" (the fraud case) to the phone. */
        public FraudCase declineAsFraud(Account account, Card card, String merchant, String countryCode, String town, long cents) {
            FraudCase fraud = account.declineAsFraud(card, merchant, countryCode, town, cents);
            JsonObject entity = new JsonObject();
            entity.addProperty("id", fraud.id);
            Map<String, String> push = new LinkedHashMap<>();
            push.put("pushOptionType", "91");
            push.put("entity", entity.toString());
            pushes.add(push);
            return fraud;
        }
        /**
         * A change waiting for its SMS code: change id, the new number (a change of the mobile
         * number) or the person as sent (a change of the person's data, else null), code.
         */
        public String changeId;
        public String newMobileNumber;
        public JsonObject newPerson;
        public String changeCode;
    }

    /** The bank's customer service, as its partner record tells the app. */
    public String partnerPhone = "+49 30 1234567";

    private final Map<String, Person> persons = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ibanSerial;

    /** A person the bank already holds, with one opened account (for screens after the onboarding). */
    public synchronized Person openAccount(String firstName, String lastName, long balanceCents, long limitCents) {
        Person person = new Person();
        person.firstName = firstName;
        person.lastName = lastName;
        persons.put(person.id, person);
        Account account = new Account();
        ibanSerial++;
        account.iban = String.format("DE89370400440532%06d", ibanSerial);
        account.bic = "SOBKDEBBXXX";
        account.balance = balanceCents;
        account.limit = limitCents;
        person.accounts.put(account.id, account);
        return person;
    }

    /** The person the bank holds under that id, or null. */
    public synchronized Person findPerson(String id) {
        return persons.get(id);
    }

    StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        if (s.size() == 1 && s.get(0).equals("partners") && req.method.equals("GET")) {
            return StubResponse.json(200, partners());
        }
        if (s.size() == 1 && s.get(0).equals("existence") && req.method.equals("GET")) {
            return existence(req);
        }
        if (s.size() == 2 && s.get(0).equals("address") && s.get(1).equals("check") && req.method.equals("POST")) {
            return checkAddresses(req.jsonObject());
        }
        if (s.isEmpty() || !s.get(0).equals("persons")) {
            return null;
        }
        synchronized (this) {
            if (s.size() == 1 && req.method.equals("POST")) {
                return createPerson(req);
            }
            if (s.size() < 2) {
                return null;
            }
            Person person = persons.get(s.get(1));
            if (person == null) {
                return StubResponse.fail(404, "SOL4N0404", "no such person");
            }
            if (s.size() == 2 && req.method.equals("GET")) {
                JsonObject out = new JsonObject();
                out.add("person", personJson(person));
                return StubResponse.json(200, out);
            }
            if (s.size() == 2 && req.method.equals("PATCH")) {
                return changePerson(person, req.jsonObject());
            }
            if (s.size() >= 3 && s.get(2).equals("devices")) {
                return devices(person, s, req);
            }
            if (s.size() == 3 && s.get(2).equals("phone") && req.method.equals("POST")) {
                return changePhone(person, req.jsonObject());
            }
            if (s.size() == 4 && s.get(2).equals("change") && req.method.equals("POST")) {
                return confirmChange(person, s.get(3), req.jsonObject());
            }
            if (s.size() == 3 && s.get(2).equals("snapshots") && req.method.equals("POST")) {
                return accountSnapshot(person, req);
            }
            if (s.size() == 3 && s.get(2).equals("identifications") && req.method.equals("POST")) {
                return identifyThroughBank(person, req);
            }
            if (s.size() == 5 && s.get(2).equals("identifications") && req.method.equals("POST")) {
                return signContracts(person, person.identifications.get(s.get(3)), s.get(4), req.jsonObject());
            }
            if (s.size() >= 4 && (s.get(2).equals("identifications") || s.get(2).equals("snapshots"))
                    && req.method.equals("GET")) {
                return identification(person, s);
            }
            if (s.size() >= 4 && s.get(2).equals("accounts")) {
                Account account = person.accounts.get(s.get(3));
                if (account == null) {
                    return StubResponse.fail(404, "SOL4N0404", "no such account");
                }
                if (s.size() == 4 && req.method.equals("GET")) {
                    return StubResponse.json(200, accountInformation(account));
                }
                if (s.size() == 5 && s.get(4).equals("balance")) {
                    return StubResponse.json(200, balance(account));
                }
                if (s.size() == 5 && s.get(4).equals("transactionhistory")) {
                    return StubResponse.json(200, transactions(account));
                }
                if (s.size() == 5 && s.get(4).equals("payout") && req.method.equals("POST")) {
                    return payout(account, req.jsonObject());
                }
                if (s.size() == 5 && (s.get(4).equals("messages") || s.get(4).equals("postbox"))) {
                    return messages(account, s.get(4).equals("postbox") ? "post" : "message", req);
                }
                if (s.size() == 5 && s.get(4).equals("seizures")) {
                    return seizures(account, req);
                }
                if (s.size() == 7 && s.get(4).equals("creditLine") && s.get(6).equals("splitpaystatements")
                        && req.method.equals("GET")) {
                    return splitpayStatement(account, s.get(5), req.paramOrEmpty("year"));
                }
                if (s.size() == 5 && s.get(4).equals("accountstatements") && req.method.equals("POST")) {
                    return accountStatement(person, account, req.jsonObject());
                }
                if (s.size() == 5 && s.get(4).equals("cards") && req.method.equals("POST")) {
                    return createCard(account, req.jsonObject());
                }
                if (s.size() == 7 && s.get(4).equals("cards") && s.get(6).equals("token") && req.method.equals("POST")) {
                    Card card = account.cards.get(s.get(5));
                    return card == null ? StubResponse.fail(404, "SOL4N0404", "no such card") : tokenize(card, req.jsonObject());
                }
                if (s.size() == 7 && s.get(4).equals("cards") && s.get(6).equals("fraud")) {
                    Card card = account.cards.get(s.get(5));
                    if (card == null) {
                        return StubResponse.fail(404, "SOL4N0404", "no such card");
                    }
                    return fraud(card, req);
                }
            }
        }
        return null;
    }

    /**
     * GET identifications/{id}: the identification with its snapshot; …/applications: its
     * overdraft and credit line applications (404 when none was made); snapshots/{id}: the
     * snapshot of that id.
     */
    private static StubResponse identification(Person person, List<String> s) {
        Identification found = null;
        for (Identification i : person.identifications.values()) {
            if (i.id.equals(s.get(3)) || (s.get(2).equals("snapshots") && i.snapshotId.equals(s.get(3)))) {
                found = i;
            }
        }
        if (found == null || s.size() > 5 || (s.size() == 5 && !s.get(4).equals("applications"))) {
            return StubResponse.fail(404, "SOL4N0404", "no such identification or snapshot");
        }
        JsonObject out = new JsonObject();
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("id", found.snapshotId);
        snapshot.addProperty("status", found.snapshotStatus);
        snapshot.addProperty("iban", found.referenceIban);
        if (s.get(2).equals("snapshots")) {
            out.add("snapshot", snapshot);
        } else if (s.size() == 4) {
            JsonObject identification = new JsonObject();
            identification.addProperty("id", found.id);
            identification.addProperty("status", found.status);
            identification.addProperty("completed", !"PENDING".equals(found.status));
            out.add("identification", identification);
            out.add("snapshot", snapshot);
        } else {
            if (found.overdraftStatus == null && found.creditLineStatus == null) {
                return StubResponse.fail(404, "VPS400.401", "no application for this identification");
            }
            out.add("overdraftApplication", application(found.id + "-od", found.overdraftStatus));
            out.add("creditLineApplication", application(found.id + "-cl", found.creditLineStatus));
        }
        return StubResponse.json(200, out);
    }

    /**
     * POST identifications/{id}/authorize: the bank texts a 6-digit code that signs the contracts of
     * the identification's applications. POST …/confirm with that code signs them (QES_READY becomes QES_COMPLETED)
     * and the bank pushes the result ("01", the identification SUCCESS) to the phone.
     */
    private StubResponse signContracts(Person person, Identification found, String action, JsonObject body) {
        if (found == null) {
            return StubResponse.fail(404, "SOL4N0404", "no such identification");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", found.id);
        if (action.equals("authorize")) {
            found.qesCode = String.format("%06d", random.nextInt(1000000));
            person.sms.add("<#> Your code to sign your contract: " + found.qesCode);
            out.addProperty("status", "AUTHORIZATION_REQUIRED");
            out.addProperty("expiredAt", String.valueOf(System.currentTimeMillis() + 300_000L));
            return StubResponse.json(201, out);
        }
        if (!action.equals("confirm")) {
            return null;
        }
        if (found.qesCode == null || !body.has("otp") || !found.qesCode.equals(body.get("otp").getAsString())) {
            return StubResponse.fail(400, "VPS400.041", "the code does not sign the contract");
        }
        found.qesCode = null;
        found.overdraftStatus = "QES_READY".equals(found.overdraftStatus) ? "QES_COMPLETED" : found.overdraftStatus;
        found.creditLineStatus = "QES_READY".equals(found.creditLineStatus) ? "QES_COMPLETED" : found.creditLineStatus;
        pushIdentification(person, found, "SUCCESS");
        out.addProperty("status", "CONFIRMED");
        return StubResponse.json(200, out);
    }

    /**
     * The holder has logged in at the bank of the reference account (the bank login page of the
     * identification's snapshot): the snapshot holds that account, the identification waits for
     * the contracts to be signed, and the bank pushes that.
     */
    public synchronized void referenceAccountLoggedIn(Person person, Identification identification, String iban) {
        identification.snapshotStatus = "ACCOUNTS_SELECTED";
        identification.referenceIban = iban;
        identification.status = "AUTHORIZATION_REQUIRED";
        pushIdentification(person, identification, "AUTHORIZATION_REQUIRED");
    }

    /** The push "01" of an identification's new status, as FCM data (the entity as JSON text). */
    private static void pushIdentification(Person person, Identification identification, String status) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", identification.id);
        entity.addProperty("type", "IDENTIFICATION");
        entity.addProperty("status", status);
        Map<String, String> push = new LinkedHashMap<>();
        push.put("pushOptionType", "01");
        push.put("entity", entity.toString());
        person.pushes.add(push);
    }

    /**
     * POST identifications with the IBAN of the holder's bank account: the bank opens an
     * identification through that account (SS_PENDING) whose url is the login page of the
     * account's bank for the identification's snapshot.
     */
    private static StubResponse identifyThroughBank(Person person, StubRequest req) {
        JsonObject body = req.jsonObject();
        if (!body.has("iban")) {
            return StubResponse.fail(400, "VPS400.001", "iban is required");
        }
        Identification identification = new Identification();
        identification.status = "SS_PENDING";
        identification.snapshotStatus = "PENDING";
        identification.referenceIban = body.get("iban").getAsString().replace(" ", "");
        person.identifications.put(identification.id, identification);
        JsonObject out = new JsonObject();
        out.addProperty("id", identification.id);
        out.addProperty("status", identification.status);
        out.addProperty("url", "http://" + req.header("host") + "/snapshots/" + identification.snapshotId + "/login");
        JsonObject resp = new JsonObject();
        resp.add("identification", out);
        return StubResponse.json(201, resp);
    }

    /**
     * POST snapshots: a new account snapshot, PENDING until the user has logged in to the bank of
     * the new reference account at its location.
     */
    private static StubResponse accountSnapshot(Person person, StubRequest req) {
        String id = UUID.randomUUID().toString();
        person.accountSnapshots.put(id, "PENDING");
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("id", id);
        snapshot.addProperty("status", "PENDING");
        snapshot.addProperty("location", "http://" + req.header("host") + "/snapshots/" + id + "/login");
        JsonObject out = new JsonObject();
        out.add("snapshot", snapshot);
        return StubResponse.json(201, out);
    }

    private static JsonObject application(String id, String status) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("status", status);
        return a;
    }

    /**
     * POST phone: a change of the mobile number; the bank sends a 6-digit code by SMS to the new
     * number and answers with the change to confirm. POST change/{id}: the code confirms it and
     * the new number replaces the old one.
     */
    private StubResponse changePhone(Person person, JsonObject body) {
        if (!body.has("mobileNumber")) {
            return StubResponse.fail(400, "VPS400.001", "mobileNumber is required");
        }
        person.newMobileNumber = body.get("mobileNumber").getAsString();
        person.newPerson = null;
        return openChange(person, "your number");
    }

    /**
     * PATCH persons/{id}: a change of the person's data ({"person": {…}} with the new e-mail,
     * address, employment status and the audit proof); the bank holds it, sends a 6-digit code by
     * SMS to the person's mobile number and answers with the change to confirm. POST change/{id}:
     * the code confirms it and the e-mail, address and employment status sent replace the old ones.
     */
    private StubResponse changePerson(Person person, JsonObject body) {
        if (!body.has("person")) {
            return StubResponse.fail(400, "VPS400.001", "person is required");
        }
        person.newPerson = body.getAsJsonObject("person");
        return openChange(person, "your data");
    }

    /** A new change to confirm: its id and a 6-digit code, texted to the person; the answer. */
    private StubResponse openChange(Person person, String what) {
        person.changeId = UUID.randomUUID().toString();
        person.changeCode = String.format("%06d", random.nextInt(1000000));
        person.sms.add("<#> Your code to change " + what + ": " + person.changeCode);
        JsonObject out = new JsonObject();
        out.addProperty("id", person.changeId);
        out.addProperty("status", "AUTHORIZATION_REQUIRED");
        out.addProperty("expiredAt", String.valueOf(System.currentTimeMillis() + 300_000L));
        return StubResponse.json(201, out);
    }

    private StubResponse confirmChange(Person person, String changeId, JsonObject body) {
        if (person.changeId == null || !person.changeId.equals(changeId)) {
            return StubResponse.fail(404, "VPS404.001", "no such change");
        }
        if (!body.has("otp") || !person.changeCode.equals(body.get("otp").getAsString())) {
            return StubResponse.fail(400, "VPS400.041", "the code does not confirm the change");
        }
        JsonObject sent = person.newPerson;
        if (sent == null) {
            person.mobileNumber = person.newMobileNumber;
        } else {
            person.email = sent.has("email") ? text(sent, "email") : person.email;
            person.employmentStatus = sent.has("employmentStatus") ? text(sent, "employmentStatus") : person.employmentStatus;
            if (sent.has("address")) {
                JsonObject address = sent.getAsJsonObject("address");
                person.street = text(address, "line1");
                person.postalCode = text(address, "postalCode");
                person.city = text(address, "city");
                person.country = text(address, "country");
            }
        }
        person.changeId = null;
        JsonObject out = new JsonObject();
        out.addProperty("id", changeId);
        out.addProperty("status", "COMPLETED");
        return StubResponse.json(200, out);
    }

    /**
     * POST devices: a new device with its public key; the bank sends a 6-digit code by SMS (with
     * the app's SMS hash, so the phone's SMS retriever hands it to the app) and opens a challenge.
     * PUT devices/{id}: the code signed with the device key answers the challenge.
     * POST devices/{id}/keys: a further key, signed with the bound device key.
     */
    private StubResponse devices(Person person, List<String> s, StubRequest req) {
        JsonObject body = req.jsonObject();
        if (s.size() == 3 && req.method.equals("POST")) {
            if (!body.has("key") || !body.getAsJsonObject("key").has("value")) {
                return StubResponse.fail(400, "VPS400.001", "key is required");
            }
            Device device = new Device();
            device.publicKey = body.getAsJsonObject("key").get("value").getAsString();
            device.challengeId = UUID.randomUUID().toString();
            device.code = String.format("%06d", random.nextInt(1000000));
            person.devices.put(device.id, device);
            String hash = body.has("otpIdentifyHash") ? body.get("otpIdentifyHash").getAsString() : "";
            person.sms.add("<#> Your code for the card: " + device.code + "\n" + hash);
            JsonObject challenge = new JsonObject();
            challenge.addProperty("id", device.challengeId);
            challenge.addProperty("expiredAt", String.valueOf(System.currentTimeMillis() + 300_000L));
            JsonObject out = new JsonObject();
            out.addProperty("id", device.id);
            out.add("challenge", challenge);
            return StubResponse.json(201, out);
        }
        Device device = s.size() >= 4 ? person.devices.get(s.get(3)) : null;
        if (device == null) {
            return StubResponse.fail(404, "VPS404.001", "no such device");
        }
        if (s.size() == 4 && req.method.equals("PUT")) {
            String challengeId = body.has("challengeId") ? body.get("challengeId").getAsString() : null;
            String signature = body.has("signature") ? body.get("signature").getAsString() : null;
            if (device.challengeId == null || !device.challengeId.equals(challengeId)
                    || !verifies(device.publicKey, device.code, signature)) {
                return StubResponse.fail(400, "VPS400.041", "the code does not answer the challenge");
            }
            device.bound = true;
            device.challengeId = null;
            return StubResponse.json(200, new JsonObject());
        }
        if (s.size() == 5 && s.get(4).equals("keys") && req.method.equals("POST")) {
            JsonObject key = body.has("key") ? body.getAsJsonObject("key") : new JsonObject();
            JsonObject proof = body.has("existing") ? body.getAsJsonObject("existing") : null;
            String value = key.has("value") ? key.get("value").getAsString() : null;
            String signature = proof != null && proof.has("signature") ? proof.get("signature").getAsString() : null;
            if (!device.bound || value == null || !verifies(device.publicKey, value, signature)) {
                return StubResponse.fail(403, "VPS403.001", "the key is not signed by the bound device");
            }
            device.additionalKeys.add(value);
            JsonObject out = new JsonObject();
            out.addProperty("id", UUID.randomUUID().toString());
            return StubResponse.json(201, out);
        }
        return null;
    }

    /**
     * GET fraud?fraudCaseId=: the declined payment of an open case; POST fraud: the holder's
     * answer, WHITELIST (it was me: the merchant is allowed for a day) or CONFIRM (it was not:
     * the card is blocked).
     */
    /**
     * POST cards: a new card for the holder named in the body ({"person": {…}}); it is ACTIVE at
     * once on an active account without a debit block, else INACTIVE.
     */
    private static StubResponse createCard(Account account, JsonObject body) {
        if (!body.has("person")) {
            return StubResponse.fail(400, "SOL4N0400", "the card holder is required");
        }
        Card card = account.issueCard();
        JsonObject person = body.getAsJsonObject("person");
        card.firstName = person.has("firstName") ? person.get("firstName").getAsString() : null;
        card.lastName = person.has("lastName") ? person.get("lastName").getAsString() : null;
        card.status = "ACTIVE".equals(account.status) && "NO_BLOCK".equals(account.lockStatus) ? "ACTIVE" : "INACTIVE";
        return StubResponse.json(201, cardJson(card));
    }

    /**
     * POST cards/{id}/token: tokenizes an active card for the wallet device named in the body
     * (deviceId); the token data is the issuer, card and device, encrypted for the card network.
     */
    private StubResponse tokenize(Card card, JsonObject body) {
        String deviceId = body.has("deviceId") ? body.get("deviceId").getAsString() : "";
        if (!"ACTIVE".equals(card.status) || deviceId.isEmpty()) {
            return StubResponse.fail(422, "SOL4N0422", "only an active card is tokenized, for a named device");
        }
        card.tokenizedFor.add(deviceId);
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        JsonObject data = new JsonObject();
        data.addProperty("issuerName", "Solaris");
        data.addProperty("cardId", card.id);
        data.addProperty("deviceId", deviceId);
        data.addProperty("nonce", Base64.getEncoder().encodeToString(nonce));
        String plain = data.toString();
        JsonObject tokenized = new JsonObject();
        card.tokenData = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        tokenized.addProperty("encryptedTokenData", card.tokenData);
        tokenized.addProperty("networkProvider", "MC");
        JsonObject out = new JsonObject();
        out.addProperty("id", UUID.randomUUID().toString());
        out.addProperty("status", "SUCCESS");
        out.add("card", tokenized);
        return StubResponse.json(200, out);
    }

    private static JsonObject cardJson(Card card) {
        JsonObject c = new JsonObject();
        c.addProperty("id", card.id);
        c.addProperty("status", card.status);
        JsonObject out = new JsonObject();
        out.add("card", c);
        return out;
    }

    private static StubResponse fraud(Card card, StubRequest req) {
        if (req.method.equals("GET")) {
            FraudCase fraud = card.fraudCases.get(req.paramOrEmpty("fraudCaseId"));
            JsonObject c = new JsonObject();
            c.addProperty("id", card.id);
            c.addProperty("status", card.status);
            JsonObject out = new JsonObject();
            out.add("card", c);
            if (fraud != null && fraud.resolution == null) {
                JsonObject merchant = new JsonObject();
                merchant.addProperty("name", fraud.merchantName);
                merchant.addProperty("countryCode", fraud.countryCode);
                merchant.addProperty("town", fraud.town);
                JsonObject transaction = new JsonObject();
                transaction.add("merchant", merchant);
                transaction.addProperty("attemptedTime", fraud.attemptedTime);
                transaction.add("exchangedAmount", amount(fraud.amount));
                transaction.addProperty("responseUntilTime", fraud.attemptedTime + 24 * 3600);
                out.add("transaction", transaction);
            }
            return StubResponse.json(200, out);
        }
        JsonObject body = req.jsonObject();
        FraudCase fraud = body.has("fraudCaseId") ? card.fraudCases.get(body.get("fraudCaseId").getAsString()) : null;
        String answer = body.has("resolution") ? body.get("resolution").getAsString() : "";
        if (fraud == null || fraud.resolution != null) {
            return StubResponse.fail(404, "SOL4N0404", "no open fraud case");
        }
        JsonObject out = new JsonObject();
        if (answer.equals("WHITELIST")) {
            fraud.resolution = "WHITELISTED";
            out.addProperty("whitelistedUntil", System.currentTimeMillis() / 1000 + 24 * 3600);
        } else if (answer.equals("CONFIRM")) {
            fraud.resolution = "CONFIRMED";
            card.status = "BLOCKED";
        } else {
            return StubResponse.fail(400, "SOL4N0400", "resolution must be WHITELIST or CONFIRM");
        }
        out.addProperty("resolution", fraud.resolution);
        return StubResponse.json(200, out);
    }

    /** GET seizures: the account's seizures; PATCH seizures: the listed ones are read now. */
    private static StubResponse seizures(Account account, StubRequest req) {
        JsonArray list = new JsonArray();
        if (req.method.equals("GET")) {
            for (Seizure z : account.seizures.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", z.id);
                o.addProperty("status", z.status);
                o.addProperty("updatedAt", String.valueOf(z.updatedAt));
                o.addProperty("readAt", z.readAt == null ? null : String.valueOf(z.readAt));
                o.addProperty("deliveryDate", z.deliveryDate);
                o.addProperty("enactmentDate", z.enactmentDate);
                o.addProperty("authorityName", z.authorityName);
                o.addProperty("resolutionCaseNumber", z.caseNumber);
                o.addProperty("seizureType", z.seizureType);
                JsonObject amount = new JsonObject();
                amount.addProperty("value", String.valueOf(z.amount));
                amount.addProperty("currency", "EUR");
                o.add("amount", amount);
                o.add("creditor", party(z.creditorName, z.creditorIban));
                o.add("debtor", party(z.debtorName, null));
                list.add(o);
            }
        } else if (req.method.equals("PATCH")) {
            JsonObject body = req.jsonObject();
            if (!body.has("seizures")) {
                return StubResponse.fail(400, "SOL4N0400", "seizures are required");
            }
            for (com.google.gson.JsonElement e : body.getAsJsonArray("seizures")) {
                Seizure z = account.seizures.get(e.getAsJsonObject().get("id").getAsString());
                if (z == null) {
                    return StubResponse.fail(404, "SOL4N0404", "no such seizure");
                }
                z.readAt = System.currentTimeMillis();
                z.updatedAt = z.readAt;
                JsonObject o = new JsonObject();
                o.addProperty("id", z.id);
                o.addProperty("readAt", z.readAt);
                list.add(o);
            }
        } else {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("seizures", list);
        return StubResponse.json(200, out);
    }

    /**
     * GET messages / postbox: the account's messages or post box documents of that kind, times
     * in epoch ms as text, readAt empty while unread. PATCH ({"messages": [{"id": …}]}): the listed
     * ones are read now, and the answer lists just them.
     */
    private static StubResponse messages(Account account, String kind, StubRequest req) {
        List<String> read = new ArrayList<>();
        if (req.method.equals("PATCH")) {
            for (com.google.gson.JsonElement e : req.jsonObject().getAsJsonArray("messages")) {
                read.add(e.getAsJsonObject().get("id").getAsString());
            }
        } else if (!req.method.equals("GET")) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (Message m : account.messages) {
            if (!m.kind.equals(kind) || req.method.equals("PATCH") && !read.contains(m.id)) {
                continue;
            }
            if (req.method.equals("PATCH")) {
                m.readAt = System.currentTimeMillis();
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("title", m.title);
            o.addProperty(kind.equals("post") ? "description" : "contents", m.text);
            o.addProperty(kind.equals("post") ? "documentedAt" : "createdAt", String.valueOf(m.createdAt));
            o.addProperty("readAt", m.readAt == null ? "" : String.valueOf(m.readAt));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("messages", list);
        return StubResponse.json(200, out);
    }

    /**
     * POST address/check: each asked address ({"ask": [{"address": {…}}]}) with the bank's
     * decision, ACCEPTED or REJECTED, and the address as the bank writes it (spaces trimmed, the
     * country code in capitals).
     */
    private static StubResponse checkAddresses(JsonObject body) {
        if (!body.has("ask")) {
            return StubResponse.fail(400, "SOL4N0400", "ask is required");
        }
        JsonArray result = new JsonArray();
        for (com.google.gson.JsonElement e : body.getAsJsonArray("ask")) {
            JsonObject asked = e.getAsJsonObject().has("address")
                    ? e.getAsJsonObject().getAsJsonObject("address") : new JsonObject();
            JsonObject written = new JsonObject();
            for (String field : new String[]{"line1", "line2", "postalCode", "city", "state", "country"}) {
                String value = text(asked, field).trim().replaceAll("\\s+", " ");
                written.addProperty(field, field.equals("country") ? value.toUpperCase(java.util.Locale.ROOT) : value);
            }
            JsonObject item = new JsonObject();
            item.addProperty("decision", addressProblem(written) == null ? "ACCEPTED" : "REJECTED");
            item.add("address", written);
            result.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return StubResponse.json(200, out);
    }

    /**
     * What the bank finds wrong with an address, or null: a street with its number, a German
     * postal code of five digits, a city and a two-letter country code are needed.
     */
    private static String addressProblem(JsonObject address) {
        String country = text(address, "country");
        if (!text(address, "line1").matches(".*\\D.*\\d.*")) {
            return "the street and its number are required";
        }
        if (!country.matches("[A-Za-z]{2}")) {
            return "a country code is required";
        }
        if (country.equalsIgnoreCase("DE") && !text(address, "postalCode").matches("\\d{5}")) {
            return "a postal code of five digits is required";
        }
        return text(address, "city").isEmpty() ? "the city is required" : null;
    }

    /**
     * POST persons: the bank creates the person sent ({"person": {…}}) for the calling phone
     * (x-smps-did): names, birth date and city, contact, employment and home address are needed,
     * and the terms signed. Answers the person with its new id.
     */
    private StubResponse createPerson(StubRequest req) {
        JsonObject sent = req.jsonObject().has("person") ? req.jsonObject().getAsJsonObject("person") : new JsonObject();
        JsonObject address = sent.has("address") ? sent.getAsJsonObject("address") : new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "birthdate", "birthCity", "mobileNumber", "email",
                "employmentStatus", "tncSignedAt"}) {
            if (text(sent, field).isEmpty()) {
                return StubResponse.fail(400, "SOL4N0400", field + " is required");
            }
        }
        String problem = addressProblem(address);
        if (problem != null) {
            return StubResponse.fail(400, "SOL4N0400", problem);
        }
        Person person = new Person();
        person.salutation = text(sent, "salutation");
        person.firstName = text(sent, "firstName");
        person.lastName = text(sent, "lastName");
        person.birthDate = text(sent, "birthdate");
        person.birthCity = text(sent, "birthCity");
        person.nationality = text(sent, "nationality");
        person.mobileNumber = text(sent, "mobileNumber");
        person.email = text(sent, "email");
        person.employmentStatus = text(sent, "employmentStatus");
        person.taxNumber = sent.has("taxNumber") ? text(sent, "taxNumber") : null;
        person.street = text(address, "line1");
        person.postalCode = text(address, "postalCode");
        person.city = text(address, "city");
        person.country = text(address, "country").toUpperCase(java.util.Locale.ROOT);
        person.deviceId = req.header("x-smps-did");
        persons.put(person.id, person);
        JsonObject out = new JsonObject();
        out.add("person", personJson(person));
        return StubResponse.json(201, out);
    }

    /** A text member of a JSON object, or "" when it is missing or null. */
    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /**
     * GET existence: what the bank holds for the calling phone (its device id, header x-smps-did):
     * nothing yet gives an empty answer.
     */
    private synchronized StubResponse existence(StubRequest req) {
        String device = req.header("x-smps-did");
        for (Person p : persons.values()) {
            if (device != null && !device.isEmpty() && device.equals(p.deviceId)) {
                JsonObject person = new JsonObject();
                person.addProperty("id", p.id);
                JsonObject out = new JsonObject();
                out.add("person", person);
                return StubResponse.json(200, out);
            }
        }
        return StubResponse.text(200, "application/json", "");
    }

    /** GET splitpaystatements?year=: the credit line's statement of that year as a Base64 PDF file. */
    private static StubResponse splitpayStatement(Account account, String creditLineId, String year) {
        byte[] pdf = account.splitpayStatements.get(year);
        if (!creditLineId.equals(account.creditLineId)) {
            return StubResponse.fail(404, "SOL4N0404", "no such credit line");
        }
        if (pdf == null) {
            return StubResponse.fail(404, "SOL4N0404", "no statement for " + year);
        }
        JsonObject out = new JsonObject();
        out.addProperty("fileName", "splitpay_statement_" + year + ".pdf");
        out.addProperty("document", Base64.getEncoder().encodeToString(pdf));
        return StubResponse.json(200, out);
    }

    /**
     * POST accountstatements ({"accountIdentification", "fromDate", "toDate"}, days yyyy-MM-dd,
     * both included): the statement of account over those days as a Base64 PDF file, made from
     * the account's records: holder, IBAN, the bookings of those days and their sum.
     */
    private static StubResponse accountStatement(Person person, Account account, JsonObject body) {
        java.time.LocalDate from;
        java.time.LocalDate to;
        try {
            from = java.time.LocalDate.parse(text(body, "fromDate"));
            to = java.time.LocalDate.parse(text(body, "toDate"));
        } catch (java.time.format.DateTimeParseException e) {
            return StubResponse.fail(400, "SOL4N0400", "fromDate and toDate (yyyy-MM-dd) are required");
        }
        if (!account.id.equals(text(body, "accountIdentification")) || to.isBefore(from)) {
            return StubResponse.fail(400, "SOL4N0400", "a period of this account is required");
        }
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        long start = from.atStartOfDay(zone).toInstant().toEpochMilli();
        long end = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        List<String> lines = new ArrayList<>();
        lines.add("Statement of account " + from + " to " + to);
        lines.add(person.firstName + " " + person.lastName);
        lines.add("IBAN " + account.iban + "  BIC " + account.bic);
        lines.add("");
        long sum = 0;
        synchronized (account) {
            for (Booking b : account.bookings) {
                if (b.time >= start && b.time < end) {
                    lines.add(java.time.Instant.ofEpochMilli(b.time).atZone(zone).toLocalDate() + "  " + b.title
                            + "  " + euros(b.amount));
                    sum += b.amount;
                }
            }
        }
        lines.add(lines.size() == 4 ? "No bookings" : "");
        lines.add("Sum of bookings  " + euros(sum));
        JsonObject out = new JsonObject();
        out.addProperty("fileName", "account_statement_" + from.toString().substring(0, 7) + ".pdf");
        out.addProperty("document", Base64.getEncoder().encodeToString(pdf(lines)));
        return StubResponse.json(200, out);
    }

    private static String euros(long cents) {
        return String.format(java.util.Locale.ROOT, "%s%d.%02d EUR", cents < 0 ? "-" : "", Math.abs(cents) / 100,
                Math.abs(cents) % 100);
    }

    /** A PDF document of the lines of text, in Helvetica, 50 lines a page (A4). */
    private static byte[] pdf(List<String> lines) {
        int pages = Math.max(1, (lines.size() + 49) / 50);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
            for (String line : lines.subList(50 * p, Math.min(lines.size(), 50 * p + 50))) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + text + "\nendstream");
        }
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(doc.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            doc.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = doc.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        doc.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            doc.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        doc.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return doc.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject party(String name, String iban) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("iban", iban);
        return o;
    }

    /** Whether the signature (Base64, SHA256withECDSA) of text verifies with the key (Base64 X.509). */
    private static boolean verifies(String publicKey, String text, String signature) {
        if (publicKey == null || text == null || signature == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private JsonObject partners() {
        JsonObject cs = new JsonObject();
        cs.addProperty("phone", partnerPhone);
        JsonObject partner = new JsonObject();
        partner.addProperty("id", "partner-de");
        partner.addProperty("name", "Card bank");
        partner.add("cs", cs);
        partner.add("attributes", new JsonArray()); // no card image of its own
        JsonArray list = new JsonArray();
        list.add(partner);
        JsonObject out = new JsonObject();
        out.add("partners", list);
        return out;
    }

    /**
     * A payout to the reference account: accepted when the account is active and unblocked, a
     * reference account is linked and the amount is within the balance above the limit; the
     * amount then leaves the balance.
     */
    private static StubResponse payout(Account account, JsonObject body) {
        JsonObject payout = body.has("payout") ? body.getAsJsonObject("payout") : null;
        if (payout == null || !payout.has("amount") || !payout.has("reference")) {
            return StubResponse.fail(400, "SOL4N0400", "payout, its amount and reference are required");
        }
        long value = payout.getAsJsonObject("amount").get("value").getAsLong();
        if (account.referenceIban == null || !"ACTIVE".equals(account.status)
                || !"NO_BLOCK".equals(account.lockStatus)) {
            return StubResponse.fail(403, "SOL4N0403", "the account cannot pay out");
        }
        if (value <= 0 || value > account.balance - account.limit) {
            return StubResponse.fail(422, "SOL4N0422", "amount exceeds the available balance");
        }
        account.balance -= value;
        JsonObject out = new JsonObject();
        out.addProperty("id", UUID.randomUUID().toString());
        out.addProperty("reference", payout.get("reference").getAsString());
        out.addProperty("status", "ACCEPTED");
        out.add("amount", amount(value));
        out.addProperty("description", "payout to " + account.referenceIban);
        JsonObject resp = new JsonObject();
        resp.add("payout", out);
        return StubResponse.json(201, resp);
    }

    private static JsonObject personJson(Person person) {
        JsonObject out = new JsonObject();
        out.addProperty("id", person.id);
        out.addProperty("firstName", person.firstName);
        out.addProperty("lastName", person.lastName);
        out.addProperty("mobileNumber", person.mobileNumber);
        out.addProperty("email", person.email);
        out.addProperty("taxNumber", person.taxNumber);
        out.addProperty("salutation", person.salutation);
        out.addProperty("birthdate", person.birthDate);
        out.addProperty("birthCity", person.birthCity);
        out.addProperty("nationality", person.nationality);
        out.addProperty("employmentStatus", person.employmentStatus);
        if (person.street != null) {
            JsonObject address = new JsonObject();
            address.addProperty("line1", person.street);
            address.addProperty("postalCode", person.postalCode);
            address.addProperty("city", person.city);
            address.addProperty("country", person.country);
            out.add("address", address);
        }
        return out;
    }

    private static JsonObject accountInformation(Account a) {
        JsonObject account = new JsonObject();
        account.addProperty("id", a.id);
        account.addProperty("iban", a.iban);
        account.addProperty("bic", a.bic);
        account.addProperty("status", a.status);
        account.addProperty("lockStatus", a.lockStatus);
        account.add("limit", amount(a.limit));
        account.addProperty("createdAt", a.createdAt);
        JsonObject out = new JsonObject();
        out.add("account", account);
        if (a.referenceIban != null) {
            JsonObject ref = new JsonObject();
            ref.addProperty("iban", a.referenceIban);
            ref.addProperty("bankName", a.referenceBankName);
            ref.addProperty("status", a.referenceStatus);
            out.add("referenceAccount", ref);
        }
        return out;
    }

    private static JsonObject balance(Account a) {
        JsonObject out = new JsonObject();
        out.add("balance", amount(a.balance));
        out.add("availableBalance", amount(a.balance));
        return out;
    }

    private static JsonObject transactions(Account a) {
        JsonArray list = new JsonArray();
        for (Booking b : a.bookings) {
            JsonObject t = new JsonObject();
            t.addProperty("id", b.id);
            t.addProperty("title", b.title);
            t.addProperty("type", b.type);
            t.addProperty("status", b.status);
            t.add("amount", amount(b.amount));
            t.addProperty("transactionTime", String.valueOf(b.time));
            list.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("transactions", list);
        return out;
    }

    private static JsonObject amount(long cents) {
        JsonObject out = new JsonObject();
        out.addProperty("value", cents);
        out.addProperty("currency", "EUR");
        return out;
    }
}
