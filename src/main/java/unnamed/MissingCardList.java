package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The token ids the payment framework reported as not synced: a JSON array of strings, or ids
 * separated by commas. Blank entries are dropped.
 */
public class MissingCardList {
    private final List<String> mTokenIds = new ArrayList<String>();

    public MissingCardList(String notSyncedCards) {
        if (notSyncedCards == null) {
            return;
        }
        String s = notSyncedCards.trim();
        if (s.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    add(array.optString(i, null));
                }
                return;
            } catch (JSONException e) {
                AppLogger.warn("MissingCardList", "not a JSON array: " + e.getMessage());
            }
        }
        for (String id : s.split(",")) {
            add(id);
        }
    }

    private void add(String id) {
        if (id != null && !id.trim().isEmpty()) {
            mTokenIds.add(id.trim());
        }
    }

    public int size() {
        return mTokenIds.size();
    }

    public String get(int index) {
        return mTokenIds.get(index);
    }
}
