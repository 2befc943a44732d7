/*
 * Turns a resource holding a ByteBufferSource into a resource holding that buffer's bytes, wrapped
 * in a ByteArrayHolder.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferBytesLoader implements Transformation2<ByteBufferSource, byte[]> {
    @Override
    public Resource<byte[]> transform(Resource<ByteBufferSource> resource, Options options) {
        ByteBuffer buffer = resource.get().getBuffer();
        return new ByteArrayHolder(ByteBufferUtil.toBytes(buffer));
    }
}
