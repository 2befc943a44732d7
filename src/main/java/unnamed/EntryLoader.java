/*
 * Contract for checking readiness, loading detected entries from an hn1 image, and resetting.
 */
package unnamed;

import java.util.List;

public interface EntryLoader {
  boolean isReady() throws CodedException;
  List<DetectedEntry> loadEntries(hn1 inputImage) throws CodedException;
  void reset();
}
