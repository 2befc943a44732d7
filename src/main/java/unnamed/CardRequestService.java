/*
 * Contract for turning an input image into text, syncing and closing.
 */
package unnamed;

public interface CardRequestService {
   TextResult requestCard(InputImage inputImage) throws CodedException;

   void sync() throws CodedException;

   void close();
}
