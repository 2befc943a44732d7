package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User state of the watch card screens, kept in the app's preferences ("auth_state"): whether an
 * authentication on the phone is still required, the last card viewed in the pager, whether the
 * pay mode tutorial was closed by a tap on the card art, and the transit (TnG) state the phone's
 * sync writes ("transit_status", "default_transit_card").
 */
public class AuthManager {
    public static final String PREFS = "auth_state";
    private static final AuthManager sInstance = new AuthManager();

    public static AuthManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setAuthRequired(boolean required) {
        prefs().edit().putBoolean("auth_required", required).apply();
    }

    /** Signed in on the phone with no authentication left to do there. */
    public boolean isMobileAuthenticated() {
        return ResultNotifier.isSignedIn() && !prefs().getBoolean("auth_required", true);
    }

    public int getTransitStatus() {
        return prefs().getInt("transit_status", 0);
    }

    public String getDefaultTransitCard() {
        return prefs().getString("default_transit_card", null);
    }

    public void setLastViewedCard(String tokenId) {
        prefs().edit().putString("last_viewed_card", tokenId).apply();
    }

    public String getLastViewedCard() {
        return prefs().getString("last_viewed_card", null);
    }

    public void setCardArtClicked(boolean clicked) {
        prefs().edit().putBoolean("card_art_clicked", clicked).apply();
    }
}
