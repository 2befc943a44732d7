/*
 * Callable that reads MobileVisionBase.f, discards it, and returns null on every call.
 */
package unnamed;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable<Object> {
   public static final Callable<Object> instance = new NullCallable();

   @Override
   public final Object call() {
	  int f = MobileVisionBase.f;
	  return null;
   }
}
