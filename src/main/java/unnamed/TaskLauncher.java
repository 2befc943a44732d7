/*
 * Launches work identified by a UUID with foreground details and signals completion through a Void
 * future.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface TaskLauncher {
    ListenableFuture<Void> launch(Context context, UUID uuid, ForegroundDetails foregroundDetails);
}
