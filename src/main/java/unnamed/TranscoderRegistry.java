/*
 * Keeps an ordered list of transcoders, each registered for a source class and a result class, and
 * looks them up by assignability. When the requested result type is already a supertype of the
 * data type, no entry is consulted and an identity transformation is used. All methods are
 * synchronized on the registry, so registration and lookups do not interleave.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList();

    public static final class TranscoderEntry<Z, R> {
        public final Class<R> resultClass;
        public final Class<Z> sourceClass;
        public final Transformation2<Z, R> transcoder;

        public TranscoderEntry(Class<Z> sourceClass, Class<R> resultClass, Transformation2<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resultClass = resultClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> dataClass, Class<?> resultClass) {
            // The entry's source must be a supertype of the data class and its result a subtype of
            // the requested class. For example, an entry for Object to String matches a request
            // from Integer to CharSequence.
            return this.sourceClass.isAssignableFrom(dataClass) && resultClass.isAssignableFrom(this.resultClass);
        }
    }

    public synchronized <Z, R> Transformation2<Z, R> getTranscoder(Class<Z> dataClass, Class<R> resultClass) {
        // The identity case wins over any registered entry.
        if (resultClass.isAssignableFrom(dataClass)) {
            return (Transformation2<Z, R>) IdentityTransformation.getInstance();
        }
        // The first match in registration order is returned. If nothing matches, the method
        // throws, whereas getTranscodeTypes returns an empty list.
        for (TranscoderEntry<?, ?> entry : this.transcoders) {
            if (entry.matches(dataClass, resultClass)) {
                return (Transformation2<Z, R>) entry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + dataClass + " to " + resultClass);
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeTypes(Class<Z> dataClass, Class<R> resultClass) {
        List<Class<R>> transcodeClasses;
        transcodeClasses = new ArrayList();
        if (resultClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(resultClass);
        } else {
            for (TranscoderEntry<?, ?> entry : this.transcoders) {
                // The contains check keeps each result class once, even when several entries
                // produce it.
                if (entry.matches(dataClass, resultClass) && !transcodeClasses.contains(entry.resultClass)) {
                    transcodeClasses.add((Class<R>) entry.resultClass);
                }
            }
        }
        return transcodeClasses;
    }

    public synchronized <Z, R> void register(Class<Z> sourceClass, Class<R> resultClass, Transformation2<Z, R> transcoder) {
        this.transcoders.add(new TranscoderEntry(sourceClass, resultClass, transcoder));
    }
}
