/*
 * Holds a message's default instance, its info string and its object array, and decodes a flags
 * value from the start of info. Bit 0x1 selects PROTO2, otherwise PROTO3, and bit 0x2 marks a
 * message set.
 */
package unnamed;

public final class MessageInfoImpl implements MessageInfoProvider {
    public final ProtoMessage defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public MessageInfoImpl(ProtoMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;

        // Load the flags.
        char value = info.charAt(0);
        // A char below 0xD800 ends the value. For example, a first char of 0x0003 gives flags 3,
        // which means PROTO2 and a message set. An empty info throws at charAt(0).
        if (value < 0xD800) {
            this.flags = value;
            return;
        }
        // Each char at or above 0xD800 adds its low 13 bits and shifts the next char 13 bits
        // further. For example, 0xE001 then 0x0002 gives 0x0001 | 0x2 << 13 = 0x4001.
        int result = value & 0x1FFF;
        int offset = 13;
        int index = 1;
        while (true) {
            value = info.charAt(index++);
            if (value < 0xD800) {
                result |= value << offset;
                this.flags = result;
                return;
            }
            result |= (value & 0x1FFF) << offset;
            offset += 13;
        }
    }

    @Override
    public boolean isMessageSet() {
        return (flags & 0x2) == 0x2;
    }

    @Override
    public ProtoMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public ProtoSyntax getSyntax() {
        return (flags & 0x1) == 0x1 ? ProtoSyntax.PROTO2 : ProtoSyntax.PROTO3;
    }

    public Object[] getObjects() {
        return objects;
    }

    public String getInfo() {
        return info;
    }
}
