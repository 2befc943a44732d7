package unnamed;

import android.content.Context;

/**
 * One operation on the restore-card database, picked by RestoreCardDbRegistry for a
 * RestoreCardDbCommandType. What the arguments hold and what comes back depend on the operation.
 */
public interface CommandHandler2 {
    Object handleCommand(Context context, Object[] objects);
}
