/*
 * Subclasses supply a reader through a(). c opens it, registers it with a Closer, and returns
 * uy.b's result for it and the processor. The reader is closed on every exit path.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public abstract class CharSource {
    public abstract Reader a() throws IOException;

    public abstract String b();

    public <T> T c(final tw1<T> processor) {
        dq2.j(processor);
        final Closer closer = Closer.create();
        try {
            return uy.b(closer.register(this.a()), processor);
        } catch (Throwable t) {
            throw closer.rethrow(t);
        } finally {
            closer.close();
        }
    }
}
