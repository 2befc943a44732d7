/*
 * Hands out random bytes from one SecureRandom per thread, which is created lazily on that
 * thread's first use.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandoms {
   public static final ThreadLocal<SecureRandom> THREAD_LOCAL_SECURE_RANDOM = new ThreadLocal<SecureRandom>() {
      @Override
      public SecureRandom initialValue() {
         return SecureRandoms.createRandom();
      }
   };

   public static SecureRandom newSecureRandom() {
      SecureRandom random = new SecureRandom();
      // Drawing one value makes the generator seed itself now instead of on the first real
      // request.
      random.nextLong();
      return random;
   }

   public static byte[] randomBytes(int bytes) {
      byte[] output = new byte[bytes];
      THREAD_LOCAL_SECURE_RANDOM.get().nextBytes(output);
      return output;
   }

   public static SecureRandom createRandom() {
      return newSecureRandom();
   }
}
