package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Does the work of a job the {@code CommonJobService} runs: made by class name with no
 * arguments, given the service as its context, then handed the job's intent (off the main
 * thread).
 */
public interface JobHandler {
    void setContext(Context context);

    void handleIntentFromJobService(Intent intent);
}
