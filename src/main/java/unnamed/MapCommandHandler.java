package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Handles one command given as a map of string values (e.g. the attached watch's info).
 */
public interface MapCommandHandler {
    void handleCommand(Context context, HashMap<String, String> map);
}
