// Stand-in for the marketing push SDK's MarketingManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;

import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the marketing messages stored in the SDK's database.
 */
public class MarketingManager {

    public static Marketing getMarketing(Context context, String mid) throws InternalException.InvalidDataException {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            throw new InternalException.InvalidDataException();
        }
        String data;
        try {
            data = dbHandler.getMarketingData(mid);
        } finally {
            dbHandler.close();
        }
        if (data == null) {
            throw new InternalException.InvalidDataException();
        }
        try {
            return new Marketing(mid, new JSONObject(data));
        } catch (JSONException e) {
            throw new InternalException.InvalidDataException();
        }
    }
}
