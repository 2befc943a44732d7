/*
 * Defines encoding an object either onto a Writer or into a returned String.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public interface ObjectEncoder {
    void write(Object obj, Writer writer) throws IOException;

    String encode(Object obj);
}
