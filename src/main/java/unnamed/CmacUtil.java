package unnamed;

import java.util.Arrays;

public final class CmacUtil {
   // Appends the 0x80 padding byte and zero-fills to one 16-byte block.
   public static byte[] padBlock(byte[] data) {
      if (data.length >= 16) {
         throw new IllegalArgumentException("x must be smaller than a block.");
      } else {
         byte[] padded = Arrays.copyOf(data, 16);
         padded[data.length] = -128;
         return padded;
      }
   }

   // Shifts the block left by one bit, reducing with 0x87 when the top bit was set.
   public static byte[] doubleBlock(byte[] block) {
      if (block.length != 16) {
         throw new IllegalArgumentException("value must be a block.");
      } else {
         byte[] result = new byte[16];

         for(int i = 0; i < 16; ++i) {
            result[i] = (byte)(block[i] << 1 & 254);
            if (i < 15) {
               result[i] |= (byte)(block[i + 1] >> 7 & 1);
            }
         }

         byte last = result[15];
         byte reduction = (byte)(block[0] >> 7 & 135);
         result[15] = (byte)(reduction ^ last);
         return result;
      }
   }
}
