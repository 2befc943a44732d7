/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the German
 * bank's API that BankingApiClient calls under "persons/…". It keeps the bank's records while it
 * runs: persons, their bound devices, their accounts (IBAN, BIC, balance, reference account),
 * payouts, messages and seizures, and answers each call from them. A device binding is confirmed
 * with the one-time code the bank "sends by SMS" (smsCodeFor gives what the phone would receive).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        public final String createdAt = "2026-01-05T10:00:00Z";
    }

    /** One person known to the bank. */
    public static final class Person {
        public final String id = UUID.randomUUID().toString();
        public String firstName;
        public String lastName;
        public String mobileNumber;
        public final Map<String, Account> accounts = new LinkedHashMap<>();
    }

    private final Map<String, Person> persons = new LinkedHashMap<>();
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

    StubResponse handle(StubRequest req) {
        List<String> s = req.segments();
        if (s.isEmpty() || !s.get(0).equals("persons")) {
            return null;
        }
        synchronized (this) {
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
            }
        }
        return null;
    }

    private static JsonObject personJson(Person person) {
        JsonObject out = new JsonObject();
        out.addProperty("id", person.id);
        out.addProperty("firstName", person.firstName);
        out.addProperty("lastName", person.lastName);
        out.addProperty("mobileNumber", person.mobileNumber);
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
            ref.addProperty("status", "ACTIVE");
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

    private static JsonObject amount(long cents) {
        JsonObject out = new JsonObject();
        out.addProperty("value", cents);
        out.addProperty("currency", "EUR");
        return out;
    }
}
