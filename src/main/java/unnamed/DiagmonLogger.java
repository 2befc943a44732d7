/*
 * Forwards debug, error, info and warning messages to Android's Log, building each tag from a
 * fixed base plus a bracketed prefix made from the caller's tag. Each method returns Log's result,
 * or -1 after logging the exception's message under the bare base tag if the call throws.
 */
package unnamed;

import android.util.Log;

public class DiagmonLogger implements DiagLogger {

    /**
     * Rewritten by setTag at the start of every logging call, so it always reflects the most
     * recent tag.
     */
    public String tagPrefix;

    public final void setTag(String tag) {
        // For tag "Net" the prefix is the fixed bracketed number, then "[Net]" and a trailing
        // space, which is appended to the base tag.
        this.tagPrefix = "[605067]["+tag+"] ";
    }

    @Override
    public int d(String tag, String msg) {
        try {
            setTag(tag);
            return Log.d("DIAGMON_SDK"+ this.tagPrefix, msg);
        } catch (Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
            return -1;
        }
    }

    @Override
    public int e(String tag, String msg) {
        try {
            setTag(tag);
            return Log.e("DIAGMON_SDK"+ this.tagPrefix, msg);
        } catch (Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
            return -1;
        }
    }

    @Override
    public int i(String tag, String msg) {
        try {
            setTag(tag);
            return Log.i("DIAGMON_SDK"+ this.tagPrefix, msg);
        } catch (Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
            return -1;
        }
    }

    @Override
    public int w(String tag, String msg) {
        try {
            setTag(tag);
            return Log.w("DIAGMON_SDK"+ this.tagPrefix, msg);
        } catch (Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
            return -1;
        }
    }
}
