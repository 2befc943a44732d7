/*
 * Work request that runs a worker class once. The builder defaults input merging to
 * OverwritingInputMerger and, at build time, refuses a backoff policy combined with a device-idle
 * constraint.
 */
package unnamed;

import androidx.work.ListenableWorker;
import androidx.work.OverwritingInputMerger;

public final class OneTimeWorkRequest extends WorkRequest {
   public OneTimeWorkRequest(Builder builder) {
      super(builder.id, builder.workSpec, builder.tags);
   }

   public static OneTimeWorkRequest create(Class<? extends ListenableWorker> workerClass) {
      // Shortcut for a request with all builder defaults.
      return (new Builder(workerClass)).build();
   }

   public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {
      public Builder(Class<? extends ListenableWorker> workerClass) {
         super(workerClass);
         this.workSpec.inputMergerClassName = OverwritingInputMerger.class.getName();
      }

      @Override
      public OneTimeWorkRequest buildInternal() {
         // Checked only here, so backoff and constraints may be set in either order before build.
         if (this.backoffCriteriaSet && workSpec.constraints.requiresDeviceIdle()) {
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
         } else {
            return new OneTimeWorkRequest(this);
         }
      }

      @Override
      public Builder getThis() {
         return this;
      }
   }
}
