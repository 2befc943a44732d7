/*
 * Stand-in for the BIN management server (BMS) of the app's servers (part of the loopback test
 * server, see StubServer): GET /bms/v1/bins?type=&version=&countryIso= (BmsBinTypes builds it on
 * NetworkVariable's base URI, which ConfProvider's "base_uri" points here). It answers one BIN
 * table for the country asked, from its own small table of card ranges, in the JSON the pay
 * framework's BinAttributeManager reads: type COUNTRY_TEMPLATE gives the brands' global bins and
 * the country's block naming them (CountyTemplateJson), type LOCAL the country's ranges with
 * their payment partner (LocalJson[]). A missing country or version, or another type, is a 400.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BmsApi {
    static final String PATH = "bms/v1/bins";

    /** Brand, global bin prefix, PAN length: the country template's brands. */
    private static final String[][] BRANDS = {{"VI", "4", "16"}, {"MC", "5", "16"}, {"AX", "37", "15"}};
    /** Payment type (brand), range start, range end, PAN length, scheme: the local ranges. */
    private static final String[][] LOCAL_RANGES = {{"MC", "62710000", "62719999", "19", "LOCAL_DEBIT"}};

    StubResponse handle(StubRequest req) {
        if (!req.path.equals(PATH) || !req.method.equals("GET")) {
            return null;
        }
        String country = req.paramOrEmpty("countryIso");
        String type = req.paramOrEmpty("type");
        if (country.isEmpty() || req.paramOrEmpty("version").isEmpty()) {
            return StubResponse.fail(400, "BMS4N0400", "countryIso and version are required");
        }
        JsonElement table;
        if (type.equals("COUNTRY_TEMPLATE")) {
            table = countryTemplate(country);
        } else if (type.equals("LOCAL")) {
            table = local(country);
        } else {
            return StubResponse.fail(400, "BMS4N0400", "no such table type: " + type);
        }
        return StubResponse.json(200, table);
    }

    private static JsonObject countryTemplate(String country) {
        JsonArray global = new JsonArray();
        JsonArray named = new JsonArray();
        for (String[] brand : BRANDS) {
            JsonObject bin = new JsonObject();
            bin.addProperty("bin", brand[1]);
            bin.addProperty("cardBrand", brand[0]);
            bin.add("enrollment", enrollment("PAN_" + brand[2]));
            global.add(bin);
            JsonObject name = new JsonObject();
            name.addProperty("cardBrand", brand[0]);
            named.add(name);
        }
        JsonObject block = new JsonObject();
        block.addProperty("countryCode", country);
        block.add("binAttributes", named);
        JsonArray countries = new JsonArray();
        countries.add(block);
        JsonObject out = new JsonObject();
        out.add("binAttributes", global);
        out.add("countryAttributes", countries);
        return out;
    }

    private static JsonArray local(String country) {
        JsonArray out = new JsonArray();
        for (String[] range : LOCAL_RANGES) {
            JsonObject tsp = new JsonObject();
            tsp.addProperty("id", range[4] + "_" + country);
            tsp.addProperty("paymentType", range[0]);
            tsp.addProperty("scheme", range[4]);
            tsp.addProperty("priority", "1");
            JsonArray tsps = new JsonArray();
            tsps.add(tsp);
            JsonObject binRange = new JsonObject();
            binRange.addProperty("start", range[1]);
            binRange.addProperty("end", range[2]);
            JsonObject entry = new JsonObject();
            entry.addProperty("countryCode", country);
            entry.add("tsps", tsps);
            entry.add("enrollment", enrollment("PAN_" + range[3]));
            entry.add("binRange", binRange);
            out.add(entry);
        }
        return out;
    }

    private static JsonObject enrollment(String... params) {
        JsonArray list = new JsonArray();
        for (String param : params) {
            list.add(param);
        }
        JsonObject enrollment = new JsonObject();
        enrollment.add("params", list);
        return enrollment;
    }
}
