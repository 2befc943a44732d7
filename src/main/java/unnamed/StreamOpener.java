/*
 * Declares one operation: opening an InputStream for a URL string.
 */
package unnamed;

import java.io.InputStream;

public interface StreamOpener {
    InputStream openStream(String url);
}
