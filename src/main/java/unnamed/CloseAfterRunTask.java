/*
 * Runnable wrapper that opens a ScopedResource over the given SerialExecutor2 before running the
 * task and closes it afterwards, whether the task returns or throws; on failure the task's own
 * throwable is the one rethrown.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_common.zzbc;

public final class CloseAfterRunTask implements Runnable {
    public final SerialExecutor2 resource;
    public final Runnable task;

    @Override // java.lang.Runnable
    public final void run() {
        SerialExecutor2 serialExecutor2 = this.resource;
        Runnable runnable = this.task;
        ScopedResource scopedResource = new ScopedResource(serialExecutor2, null);
        try {
            runnable.run();
        } catch (Throwable th) {
            // Close the scope anyway, keeping a close failure attached to the original one
            try {
                scopedResource.close();
            } catch (Throwable th2) {
                zzbc.zza(th, th2);
            }
            throw th;
        }
        // Reached only when the task returned normally, so a failure in close here propagates as
        // is.
        scopedResource.close();
    }

    public CloseAfterRunTask(SerialExecutor2 serialExecutor2, Runnable runnable) {
        this.resource = serialExecutor2;
        this.task = runnable;
    }
}
