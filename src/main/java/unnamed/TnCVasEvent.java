package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Analytics record that the user accepted the service terms, with the time of acceptance and the
 * phone's country.
 */
public class TnCVasEvent extends BaseRequest {

    public TnCVasEvent(Context context) throws JSONException {
        super(context);
        put("agreedtime", System.currentTimeMillis());
        put("country", CountryCodeProvider.getInstance().getIsoValue());
    }

    @Override
    public String getType() {
        return "tnc";
    }
}
