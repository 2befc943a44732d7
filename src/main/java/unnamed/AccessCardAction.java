package unnamed;

import android.content.Intent;

/**
 * One command of the china card services: the service hands it the start intent, the command
 * starts its work and returns the handle the service disposes when it is destroyed. A command
 * that cannot start (no card in the intent, ...) returns null.
 */
public interface AccessCardAction {

    BaseDisposable onCommand(Intent intent);
}
