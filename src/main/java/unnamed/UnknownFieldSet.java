/*
 * Holds protocol buffer fields that have no known definition in parallel tags and values arrays,
 * with count marking how many slots are in use. Each tag packs a field number and wire type read
 * through TagFormat, and the wire type decides the value's type: Long for 0 and 1, ByteString2 for
 * 2, a nested UnknownFieldSet for 3 and Integer for 5. addField and mergeFrom need the mutable
 * flag, which makeImmutable clears. Output goes through writeAllTo or, as message set items,
 * writeTo, and the computed size is kept in memoizedSize.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Empty and immutable, so addField on it throws UnsupportedOperationException.
     */
    public static final UnknownFieldSet DEFAULT_INSTANCE = new UnknownFieldSet(0, new int[0], new Object[0], false);

    /**
     * -1 means not yet computed; both size methods fill and return this same field.
     */
    public int memoizedSize = -1;
    public int count;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSet() {
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static UnknownFieldSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Neither input is changed. copyOf pads set1's arrays to the combined length and set2's
     * entries are copied after them; for example, counts 2 and 3 give slots 0-1 from set1 and 2-4
     * from set2, in a mutable result.
     */
    public static UnknownFieldSet concat(UnknownFieldSet set1, UnknownFieldSet set2) {
        int newCount = set1.count + set2.count;
        int[] newTags = Arrays.copyOf(set1.tags, newCount);
        System.arraycopy(set2.tags, 0, newTags, set1.count, set2.count);
        Object[] newValues = Arrays.copyOf(set1.values, newCount);
        System.arraycopy(set2.values, 0, newValues, set1.count, set2.count);
        return new UnknownFieldSet(newCount, newTags, newValues, true);
    }

    /**
     * Only the first length slots are used, so unused capacity after count never affects equality
     * or hashing.
     */
    public static int hashInts(int[] array, int length) {
        int hash = 17;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31) + array[i];
        }
        return hash;
    }

    public static boolean intArraysEqual(int[] first, int[] second, int length) {
        for (int i = 0; i < length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean objectArraysEqual(Object[] first, Object[] second, int length) {
        for (int i = 0; i < length; i++) {
            if (!first[i].equals(second[i])) {
                return false;
            }
        }
        return true;
    }

    public static int hashObjects(Object[] array, int length) {
        int hash = 17;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31) + array[i].hashCode();
        }
        return hash;
    }

    public void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final void printTo(StringBuilder sb, int indent) {
        for (int i = 0; i < this.count; i++) {
            MessagePrinter.printField(sb, indent, String.valueOf(TagFormat.getFieldNumber(this.tags[i])), this.values[i]);
        }
    }

    public static void writeField(int fieldTag, Object value, Writer2 writer) throws CodedInput.WriteException {
        int fieldNumber = TagFormat.getFieldNumber(fieldTag);
        int wireType = TagFormat.getWireType(fieldTag);
        if (wireType == 0) {
            writer.writeVarint64(fieldNumber, (Long) value);
        } else if (wireType == 1) {
            writer.writeFixed64(fieldNumber, (Long) value);
        } else if (wireType == 2) {
            writer.writeBytes(fieldNumber, (ByteString2) value);
        } else if (wireType == 3) {
            // In ascending order a group is written as start tag, nested fields, end tag. In the
            // other order the calls come reversed, end tag first, just as writeAllTo reverses its
            // loop for that order.
            if (writer.fieldOrder() == Writer2.FieldOrder.ASCENDING) {
                writer.writeStartGroup(fieldNumber);
                ((UnknownFieldSet) value).writeAllTo(writer);
                writer.writeEndGroup(fieldNumber);
                return;
            }
            writer.writeEndGroup(fieldNumber);
            ((UnknownFieldSet) value).writeAllTo(writer);
            writer.writeStartGroup(fieldNumber);
        } else if (wireType == 5) {
            writer.writeFixed32(fieldNumber, (Integer) value);
        } else {
            // Wire type 4 and any other unlisted value land here.
            throw new RuntimeException(ProtoErrors.invalidWireType());
        }
    }

    // Grows by half of the current count, but to at least the requested size and never below 8.
    public final void ensureCapacity(int minCapacity) {
        int[] currentTags = this.tags;
        if (minCapacity > currentTags.length) {
            int current = this.count;
            // Example: count 8 and capacity 8 with minCapacity 9 gives grown 12, so both arrays
            // become 12 long; with count 0 and minCapacity 1, the floor of 8 applies.
            int grown = current + (current / 2);
            if (grown >= minCapacity) {
                minCapacity = grown;
            }
            if (minCapacity < 8) {
                minCapacity = 8;
            }
            this.tags = Arrays.copyOf(currentTags, minCapacity);
            this.values = Arrays.copyOf(this.values, minCapacity);
        }
    }

    public int getSerializedSize() {
        int size = this.memoizedSize;
        // Once set, this total is returned as is on every later call.
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int i = 0; i < this.count; i++) {
            int fieldTag = this.tags[i];
            int fieldNumber = TagFormat.getFieldNumber(fieldTag);
            int wireType = TagFormat.getWireType(fieldTag);
            if (wireType == 0) {
                total += CodedInput.computeVarint64Size(fieldNumber, (Long) this.values[i]);
            } else if (wireType == 1) {
                total += CodedInput.computeFixed64Size(fieldNumber, (Long) this.values[i]);
            } else if (wireType == 2) {
                total += CodedInput.computeBytesSize(fieldNumber, (ByteString2) this.values[i]);
            } else if (wireType == 3) {
                // A group costs its tag twice, once for the start marker and once for the end
                // marker, plus the nested set's own size.
                total += (CodedInput.computeTagSize(fieldNumber) * 2) + ((UnknownFieldSet) this.values[i]).getSerializedSize();
            } else if (wireType == 5) {
                total += CodedInput.computeFixed32Size(fieldNumber, (Integer) this.values[i]);
            } else {
                throw new IllegalStateException(ProtoErrors.invalidWireType());
            }
        }
        this.memoizedSize = total;
        return total;
    }

    public int getSerializedSizeAsMessageSet() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int i = 0; i < this.count; i++) {
            // Every value is cast to ByteString2 here, so a set holding other value types throws
            // ClassCastException.
            total += CodedInput.computeMessageSetItemSize(TagFormat.getFieldNumber(this.tags[i]), (ByteString2) this.values[i]);
        }
        this.memoizedSize = total;
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet set = (UnknownFieldSet) o;
        int i = this.count;
        // Counts must match first; then tags and values are compared slot by slot up to count,
        // with values compared through equals.
        return i == set.count && intArraysEqual(this.tags, set.tags, i) && objectArraysEqual(this.values, set.values, this.count);
    }

    @Override
    public int hashCode() {
        int i = this.count;
        // 527 is 17 * 31. For example, an empty set gives ((527 * 31) + 17) * 31 + 17 = 506991.
        return ((((527 + i) * 31) + hashInts(this.tags, i)) * 31) + hashObjects(this.values, this.count);
    }

    public UnknownFieldSet mergeFrom(UnknownFieldSet other) {
        // Any set with count 0 equals the default instance, so merging an empty set returns this
        // without the mutability check.
        if (other.equals(getDefaultInstance())) {
            return this;
        }
        checkMutable();
        int i = this.count + other.count;
        // Capacity is secured before the copies, which write other's entries into the slots from
        // count onward.
        ensureCapacity(i);
        System.arraycopy(other.tags, 0, this.tags, this.count, other.count);
        System.arraycopy(other.values, 0, this.values, this.count, other.count);
        this.count = i;
        return this;
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public void makeImmutable() {
        this.mutable = false;
    }

    public void addField(int tag, Object value) {
        checkMutable();
        // The arrays grow when count equals their length, before the new entry goes into slot
        // count.
        ensureCapacity(this.count + 1);
        int[] currentTags = this.tags;
        int i = this.count;
        currentTags[i] = tag;
        this.values[i] = value;
        this.count = i + 1;
    }

    public void writeTo(Writer2 writer) throws CodedInput.WriteException {
        // Each entry becomes a message set item keyed by its field number; descending order walks
        // from the last slot to the first.
        if (writer.fieldOrder() == Writer2.FieldOrder.DESCENDING) {
            for (int i = this.count - 1; i >= 0; i--) {
                writer.writeMessageSetItem(TagFormat.getFieldNumber(this.tags[i]), this.values[i]);
            }
            return;
        }
        for (int i2 = 0; i2 < this.count; i2++) {
            writer.writeMessageSetItem(TagFormat.getFieldNumber(this.tags[i2]), this.values[i2]);
        }
    }

    public void writeAllTo(Writer2 writer) throws CodedInput.WriteException {
        // An empty set writes nothing. Otherwise each field goes through writeField, first to last
        // for ascending order and last to first for the other order.
        if (this.count != 0) {
            if (writer.fieldOrder() == Writer2.FieldOrder.ASCENDING) {
                for (int i = 0; i < this.count; i++) {
                    writeField(this.tags[i], this.values[i], writer);
                }
                return;
            }
            for (int i2 = this.count - 1; i2 >= 0; i2--) {
                writeField(this.tags[i2], this.values[i2], writer);
            }
        }
    }
}
