/*
 * Declares a single handler that receives a command as an Intent, together with a Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface CommandHandler {
   void handleCommand(Context context, Intent intent);
}
