/*
 * A checked exception that carries an integer code beside its message. Both constructors pass the
 * message through Preconditions.checkNotEmpty before calling the superclass, so a null or empty
 * message is rejected.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;

public class CodedException extends Exception {
   public final int code;

   @KeepForSdk
   public CodedException(@RecentlyNonNull String message, int code) {
      super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
      this.code = code;
   }

   @KeepForSdk
   public CodedException(@RecentlyNonNull String message, int code, Throwable cause) {
      super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }
}
