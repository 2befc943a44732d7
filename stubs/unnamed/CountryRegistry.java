// Stands in for the country registry of the identity scan SDK, which no registry serves: the
// countries whose documents a scan accepts, from the platform's ISO 3166 country list.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class CountryRegistry {

    /**
     * The supported countries: ISO 3166 alpha-2 code to the three-letter code a machine-readable
     * zone carries. Germany's documents carry the single letter "D" (ICAO Doc 9303), which is
     * listed under its own key.
     */
    public Map<String, String> getSupportedCountries() {
        Map<String, String> countries = new LinkedHashMap<>();
        for (String alpha2 : Locale.getISOCountries()) {
            try {
                String alpha3 = new Locale("", alpha2).getISO3Country();
                if (!alpha3.isEmpty()) {
                    countries.put(alpha2, alpha3);
                }
            } catch (MissingResourceException e) {
                // A country without a three-letter code can't appear in a machine-readable zone.
            }
        }
        countries.put("D", "D");
        return countries;
    }
}
