/*
 * Reads the extras Bundle from a PlaybackState passed as Object; any other type throws
 * ClassCastException.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public class PlaybackExtras {

    public static Bundle getExtras2(Object playbackObject) {
        return ((PlaybackState)playbackObject).getExtras();
    }
}
