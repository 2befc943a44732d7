/*
 * Declares three accessors that return a ClipData, an int of flags and an int count.
 */
package unnamed;

import android.content.ClipData;

public final class ClipHolder {

    public ClipData getClipData() {
        throw null;
    }

    public int getFlags() {
        throw null;
    }

    public int getCount() {
        throw null;
    }
}
