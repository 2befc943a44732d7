/*
 * Rebuilds the stored TrackInfo from the "track_info" preferences, reading one key per field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The TrackInfo stored in the app's preferences, or null when none was stored.
 */
public class TrackInfoRepository {
    public static final String PREF_NAME = "track_info";

    public static TrackInfo get(Context context) {
        // A null context gives null instead of throwing.
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The url key alone marks a stored track; when it exists, any other missing key comes back
        // as "" or 0.
        if (!prefs.contains("url")) {
            return null;
        }
        TrackInfo info = new TrackInfo();
        info.setUrl(prefs.getString("url", ""));
        info.setTitle(prefs.getString("title", ""));
        info.setAlbum(prefs.getString("album", ""));
        info.setAuthor(prefs.getString("author", ""));
        info.setTimestamp(prefs.getLong("timestamp", 0L));
        info.setDuration(prefs.getLong("duration", 0L));
        return info;
    }
}
