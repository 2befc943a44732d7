/*
 * Adds currency fields to a payload, choosing them from the country read once at construction.
 * screenStatus and toggle are public fields and must be set before addCurrencyFields runs for
 * their values to be used.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

import org.json.JSONException;

public class TCardOpenLoopPayload extends TCardPayload {

    public CountryISOSelector.Country country;
    public String screenStatus;
    public String toggle;

    public TCardOpenLoopPayload(Context context) {
        super(context);
        country = CountryISOSelector.getCurrentCountry();
    }

    @Override
    public void addCurrencyFields() {
        super.addCurrencyFields();
        try {
            // IT, AU, BR, SG and US get their own currency codes; any other country, null
            // included, gets GBP plus a fixed city field.
            if(country == CountryISOSelector.Country.IT) {
                this.addField("curr", "EUR");
            } else if(country == CountryISOSelector.Country.AU) {
                this.addField("curr", "AUD");
            } else if(country == CountryISOSelector.Country.BR) {
                this.addField("curr", "BRL");
            } else if(country == CountryISOSelector.Country.SG) {
                this.addField("curr", "SGD");
            } else if(country == CountryISOSelector.Country.US) {
                this.addField("curr", "USD");
            } else {
                this.addField("city", "London");
                this.addField("curr", "GBP");
            }

            // The amount is always "0"; scrsta is added whatever screenStatus holds, while toggle
            // is added only when non-empty.
            this.addField("amt", "0");
            this.addField("scrsta", this.screenStatus);
            if(!TextUtils.isEmpty(this.toggle)) {
                this.addField("toggle", this.toggle);
            }
        } catch (JSONException e) {
            WpLogger.logDebug("TCardOpenLoopPayLoad", e.getMessage());
        }

    }
}
