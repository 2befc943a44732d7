/*
 * Converts a list of transit trade records to and from JSON with Gson. The anonymous TypeToken
 * keeps the generic element type at runtime, so fromJson builds TransitTradeRecord objects instead
 * of generic maps.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;

import java.util.List;

public class TransitTradeRecordJson {

  public static String toJson(List<TransitTradeRecord> records) {

    String json = new Gson().toJson(records);
    return json;
  }

  public static List<TransitTradeRecord> fromJson(String json) {
    List<TransitTradeRecord> transitRecords = (List<TransitTradeRecord>) new Gson().fromJson(json,
        new TypeToken<List<TransitTradeRecord>>() {
        }.getType());

    return transitRecords;
  }
}
