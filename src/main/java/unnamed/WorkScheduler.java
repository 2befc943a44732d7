/*
 * Abstract API for scheduling work requests. Its single-request methods wrap the request in a
 * one-element list and call the list variants, so subclasses implement only the list forms. The
 * static methods pass initialisation and instance lookup to WorkManagerImpl.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;

import java.util.Collections;
import java.util.List;

@SuppressLint({"AddedAbstractMethod"})
public abstract class WorkScheduler {
    public abstract WorkOperationResult cancelWorkById(String str);

    public final WorkOperationResult enqueue(WorkRequest request) {
        // Collections.singletonList is immutable, so enqueueAll implementations receive a list
        // they cannot add to or remove from.
        return enqueueAll(Collections.singletonList(request));
    }

    public abstract WorkOperationResult enqueueAll(List<? extends WorkRequest> list);

    public WorkOperationResult enqueueUniqueRequest(String str, ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest oneTimeWorkRequest) {
        // Same wrapping as enqueue, with the unique name and policy passed through unchanged.
        return enqueueUniqueRequests(str, existingWorkPolicy, Collections.singletonList(oneTimeWorkRequest));
    }

    public abstract WorkOperationResult enqueueUniqueRequests(String str, ExistingWorkPolicy existingWorkPolicy, List<OneTimeWorkRequest> list);

    public abstract WorkOperationResult pruneWork();

    @Deprecated
    public static WorkScheduler getDefaultInstance() {
        // peekInstance yields null until initialisation has happened, and then this throws instead
        // of returning null.
        WorkManagerImpl workManager = WorkManagerImpl.peekInstance();
        if (workManager != null) {
            return workManager;
        }
        throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
    }

    public static WorkScheduler getInstance(Context context) {
        // Unlike the deprecated getter, this one receives a Context and hands it to
        // WorkManagerImpl.getInstance.
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(Context context, Configuration configuration) {
        // Passes the caller's Configuration straight through.
        WorkManagerImpl.initialize(context, configuration);
    }
}
