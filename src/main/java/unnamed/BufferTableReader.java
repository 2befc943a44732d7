/*
 * Locates fields of a table in a ByteBuffer through its vtable; init sets the position the other
 * methods read relative to, so it must run first.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Class for reading table objects from a byte buffer through their vtable.
 */
public class BufferTableReader {
    public Provider2 defaultObject;
    public ByteBuffer buffer;
    public int vtableSize;
    public int vtable;
    public int offset;

    public BufferTableReader() {
        this.defaultObject = Provider2.getInstance();
    }

    public void init(int bufferOffset, ByteBuffer buffer) {
        this.buffer = buffer;
        if (this.buffer != null) {
            this.offset = bufferOffset;
            // Example: a table at 100 storing 40 has its vtable at 60, whose first short is the
            // vtable size.
            this.vtable = bufferOffset - buffer.getInt(bufferOffset);
            this.vtableSize = this.buffer.getShort(this.vtable);
            return;
        }
        this.offset = 0;
        this.vtable = 0;
        this.vtableSize = 0;
    }

    public int getVectorStart(int fieldOffset) {
        fieldOffset += offset;
        fieldOffset += buffer.getInt(fieldOffset);
        // Follows the field's stored offset to the vector, then skips its 4-byte length to reach
        // the first element.
        return fieldOffset + 4;
    }

    public int getVectorLength(int fieldOffset) {
        fieldOffset += offset;
        fieldOffset += buffer.getInt(fieldOffset);
        return buffer.getInt(fieldOffset);
    }

    public int indirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    public int getFieldOffset(int tableIndex) {
        return tableIndex < vtableSize ? buffer.getShort(vtable + tableIndex) : 0;
    }
}
