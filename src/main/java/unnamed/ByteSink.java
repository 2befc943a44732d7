/*
 * Abstract target that takes length bytes of a buffer starting at offset.
 */
package unnamed;

public abstract class ByteSink {
    public abstract void write(byte[] buffer, int offset, int length) throws s00.c;
}
