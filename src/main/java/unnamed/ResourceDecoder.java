package unnamed;

import java.io.IOException;

/**
 * Decodes a source (a stream, a buffer, a uri, ...) into a {@link Resource}.
 *
 * @param <T> the type of the source
 * @param <Z> the type of the decoded value
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Whether this decoder can decode the source with the given options; a cheap check, e.g. of
     * the image header.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Decodes the source at about the requested size; null if it cannot be decoded.
     */
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
