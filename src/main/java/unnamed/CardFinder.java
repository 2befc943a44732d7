/*
 * Reads the China card list from private preferences on each request, so every call sees the
 * latest stored JSON rather than an in-memory copy. requestCardList filters that list and pushes
 * it to every registered listener, findCard answers one lookup by AID, and updateCard rewrites
 * only the stored state field. Reads and updates share the instance lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The China cards on the watch, kept in the app's preferences ("cn_cards": a JSON array of
 * {aid, name, type, state, blank, image}). A card list request reads them and hands them to the
 * listeners (CardDataListener); updateCard writes a card's new state back.
 */
public class CardFinder {
    public static final String TAG = "CardFinder";
    public static final String PREFS = "cn_cards";
    public static final String KEY_CARDS = "cards";
    /**
     * Volatile together with the second null check in getInstance makes the lazy creation produce
     * a single instance across threads.
     */
    private static volatile CardFinder sInstance;

    public interface CardFinderCallback {
        void onResult(CardInfo2 cardInfo2);
    }

    /**
     * A copy-on-write list lets a listener add or remove listeners while requestCardList is
     * iterating.
     */
    private final List<CardDataListener> mListeners = new CopyOnWriteArrayList<CardDataListener>();

    public static void initialize() {
        getInstance();
    }

    public static CardFinder getInstance() {
        if (sInstance == null) {
            synchronized (CardFinder.class) {
                if (sInstance == null) {
                    sInstance = new CardFinder();
                }
            }
        }
        return sInstance;
    }

    public void addListener(CardDataListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per request.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CardDataListener listener) {
        mListeners.remove(listener);
    }

    /** Reads the cards of cardType (0: all) and tells the listeners. */
    public void requestCardList(int cardType) {
        List<CardInfo2> cards = new ArrayList<CardInfo2>();
        for (CardInfo2 card : readCards()) {
            // Type 0 keeps every card; any other value keeps only cards of exactly that type.
            if (cardType == 0 || card.getCardType() == cardType) {
                cards.add(card);
            }
        }
        AppLog.info(TAG, "requestCardList type " + cardType + ": " + cards.size());
        // Every listener receives the same list instance.
        for (CardDataListener listener : mListeners) {
            listener.onDataAvailable(cards);
        }
    }

    /** The card with this AID, or null. */
    public void findCard(CardFinderCallback callback, String aid) {
        for (CardInfo2 card : readCards()) {
            if (card.getAid().equalsIgnoreCase(aid)) {
                callback.onResult(card);
                return;
            }
        }
        // The callback runs on the calling thread and gets null when no AID matches,
        // case-insensitively.
        callback.onResult(null);
    }

    /**
     * Synchronized so this read-modify-write does not interleave with readCards; each stored entry
     * whose AID matches gets the new state, and all other fields are kept as stored.
     */
    public synchronized void updateCard(CardInfo2 card) {
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_CARDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (card.getAid().equalsIgnoreCase(item.optString("aid"))) {
                    item.put("state", card.getState());
                }
            }
            prefs().edit().putString(KEY_CARDS, array.toString()).apply();
        } catch (JSONException e) {
            // On unparsable JSON nothing is written back.
            AppLog.error(TAG, "updateCard: " + e.getMessage());
        }
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized List<CardInfo2> readCards() {
        List<CardInfo2> cards = new ArrayList<CardInfo2>();
        try {
            // With no stored value the default "[]" yields an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY_CARDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // An entry without "aid" throws, ending the loop; the cards read before it are
                // still returned. A missing image becomes null, and the other missing fields
                // become "", 0 or false.
                cards.add(new CardInfo2(item.getString("aid"), item.optString("name"), item.optInt("type"),
                        item.optInt("state"), item.optBoolean("blank"), item.optString("image", null)));
            }
        } catch (JSONException e) {
            AppLog.error(TAG, "readCards: " + e.getMessage());
        }
        return cards;
    }
}
