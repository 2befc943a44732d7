/*
 * Implements the unknown-field schema for lite messages on UnknownFieldStore. The five adders
 * store a value under a tag built from the field number and a protobuf wire type. Other methods
 * read and replace a message's unknownFields, merge, size, write and freeze stores. f and k avoid
 * changing the shared default instance.
 */
package unnamed;

public class UnknownFieldSetSchema extends UnknownFieldSchema<UnknownFieldStore, UnknownFieldStore> {

    @Override
    public void a(UnknownFieldStore unknownFieldSet, int i, int i2) {
        // Wire type 5, fixed 32-bit, carrying an int.
        unknownFieldSet.addField(WireFormat.makeTag(i, 5), i2);
    }

    @Override
    public void b(UnknownFieldStore unknownFieldSet, int i, long j) {
        // Wire type 1, fixed 64-bit.
        unknownFieldSet.addField(WireFormat.makeTag(i, 1), j);
    }

    @Override
    public void c(UnknownFieldStore unknownFieldSet, int i, UnknownFieldStore unknownFieldSet2) {
        // Wire type 3, a start-group tag carrying a nested store.
        unknownFieldSet.addField(WireFormat.makeTag(i, 3), unknownFieldSet2);
    }

    @Override
    public void d(UnknownFieldStore unknownFieldSet, int i, ByteString2 byteString) {
        // Wire type 2, length-delimited bytes.
        unknownFieldSet.addField(WireFormat.makeTag(i, 2), byteString);
    }

    @Override
    public void e(UnknownFieldStore unknownFieldSet, int i, long j) {
        // Wire type 0, varint.
        unknownFieldSet.addField(WireFormat.makeTag(i, 0), j);
    }

    @Override
    public boolean q(Reader2 reader2) {
        // Always false for any reader.
        return false;
    }

    @Override
    public void j(Object obj) {
        // Freezes the store currently attached to the message.
        g(obj).makeImmutable();
    }

    @Override
    public UnknownFieldStore k(UnknownFieldStore unknownFieldSet, UnknownFieldStore unknownFieldSet2) {
        // If the second store is the default, the first is returned unchanged. If only the first
        // is the default, concat builds a result without mutating it. Otherwise the first store is
        // merged in place.
        return UnknownFieldStore.getDefaultInstance().equals(unknownFieldSet2) ? unknownFieldSet : UnknownFieldStore.getDefaultInstance().equals(unknownFieldSet) ? UnknownFieldStore.concat(unknownFieldSet, unknownFieldSet2) : unknownFieldSet.mergeFrom(unknownFieldSet2);
    }

    @Override
    public UnknownFieldStore f(Object obj) {
        UnknownFieldStore g = g(obj);
        // A store that is not the shared default can be written to as is.
        if (g != UnknownFieldStore.getDefaultInstance()) {
            return g;
        }
        UnknownFieldStore newInstance = UnknownFieldStore.newInstance();
        // The shared default is replaced by a new store attached to the message, so later
        // additions never touch the default.
        p(obj, newInstance);
        return newInstance;
    }

    @Override
    public UnknownFieldStore g(Object obj) {
        return ((GeneratedMessageLite) obj).unknownFields;
    }

    @Override
    public int h(UnknownFieldStore unknownFieldSet) {
        return unknownFieldSet.getSerializedSize();
    }

    @Override
    public int i(UnknownFieldStore unknownFieldSet) {
        return unknownFieldSet.getSerializedSizeLite();
    }

    @Override
    public UnknownFieldStore n() {
        return UnknownFieldStore.newInstance();
    }

    @Override
    public void o(Object obj, UnknownFieldStore unknownFieldSet) {
        p(obj, unknownFieldSet);
    }

    @Override
    public void p(Object obj, UnknownFieldStore unknownFieldSet) {
        ((GeneratedMessageLite) obj).unknownFields = unknownFieldSet;
    }

    @Override
    public UnknownFieldStore r(UnknownFieldStore unknownFieldSet) {
        // Freezes and returns the same store, not a copy.
        unknownFieldSet.makeImmutable();
        return unknownFieldSet;
    }

    @Override
    public void s(UnknownFieldStore unknownFieldSet, Writer2 writer2) throws CodedInput.EncodingException {
        unknownFieldSet.writeTo(writer2);
    }

    @Override
    public void t(UnknownFieldStore unknownFieldSet, Writer2 writer2) throws CodedInput.EncodingException {
        // Uses writeAllTo, where s uses writeTo.
        unknownFieldSet.writeAllTo(writer2);
    }
}
