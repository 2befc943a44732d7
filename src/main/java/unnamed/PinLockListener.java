/*
 * Callback pair: onInit receives a Context, and onRequestPinLock receives an Intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface PinLockListener {
    void onInit(Context context);

    void onRequestPinLock(Intent intent);
}
