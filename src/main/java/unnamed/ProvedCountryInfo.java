package unnamed;

/**
 * The country the app was proved to be in: from the SIM (countryIso with the network codes
 * mccCode and mncCode, the sales code csc and the market code) or as PropertyStore2 stored it
 * (iso, mcc, mnc). Unknown values are "".
 */
public class ProvedCountryInfo {
    public String countryIso = "";
    public String mccCode = "";
    public String mncCode = "";
    public String csc = "";
    public String salesCode = "";
    public String marketCode = "";
    public String iso = "";
    public String mcc = "";
    public String mnc = "";
    // How the country was proved, as stored with it
    public String provedState = "";
    public String provedType = "";

    public ProvedCountryInfo() {
    }

    @Override
    public String toString() {
        return "ProvedCountryInfo{countryIso=" + countryIso + ", mccCode=" + mccCode + ", mncCode=" + mncCode + ", csc=" + csc
                + ", marketCode=" + marketCode + ", iso=" + iso + ", mcc=" + mcc + ", mnc=" + mnc + "}";
    }
}
