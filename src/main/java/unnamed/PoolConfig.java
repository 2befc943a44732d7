/*
 * Holds pool settings. The constructor throws on a null Context and keeps the application context
 * instead of the one passed in.
 */
package unnamed;

import android.content.Context;

public class PoolConfig {
    /**
     * Stays false unless a caller sets it.
     */
    public boolean mAssertNoLeakedObjects = false;
    public Context mContext;
    public String mName;
    public int mStartSize;
    public int mTargetSize;

    public PoolConfig(Context context, String name, int startSize, int targetSize) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
            this.mName = name;
            this.mStartSize = startSize;
            this.mTargetSize = targetSize;
            return;
        }
        throw new RuntimeException("Failed to configure the Pool!");
    }
}
