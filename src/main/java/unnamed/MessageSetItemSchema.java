/*
 * Reads, writes, merges, compares and sizes messages whose fields travel in the MessageSet wire
 * format, where each extension is wrapped in an item group holding a type id and a
 * length-delimited message body. Parsing comes through two paths: the byte-array mergeFrom, and
 * the Reader-based mergeFrom via mergeFieldsFrom and parseFieldWithExtensions. Both paths put type
 * ids with a registered extension into the extension FieldSet and keep the rest as
 * length-delimited unknown fields numbered by the type id. The unknown-field and extension schemas
 * given to the constructor are the helpers every method delegates to. hasExtensions, fixed once
 * from the default instance, gates the extension work in merging, equality, sizing and hashing.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * A schema for messages that use the MessageSet wire format.
 */
public final class MessageSetItemSchema<T> implements Schema<T> {
    public final MessageLite defaultInstance;
    public final UnknownFieldSchema<?, ?> unknownFieldSchema;
    public final boolean hasExtensions;
    public final ExtensionSchema<?> extensionSchema;
    public MessageSetItemSchema(
            UnknownFieldSchema<?, ?> unknownFieldSchema, ExtensionSchema<?> extensionSchema, MessageLite defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        // Computed once here from the default instance; every later test of hasExtensions reuses
        // this answer instead of asking the extension schema per message.
        this.hasExtensions = extensionSchema.hasExtensions(defaultInstance);
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }
    @Override
    public void mergeFrom(T message, T other) {
        // Unknown fields are merged unconditionally, extensions only when hasExtensions is set.
        SchemaUtil.mergeUnknownFields(unknownFieldSchema, message, other);
        if (hasExtensions) {
            SchemaUtil.mergeExtensions(extensionSchema, message, other);
        }
    }
    @Override
    public void makeImmutable(T message) {
        unknownFieldSchema.makeImmutable(message);
        // Unlike merging, both parts are frozen regardless of hasExtensions.
        extensionSchema.makeImmutable(message);
    }
    @Override
    public final boolean isInitialized(T message) {
        // Only the extensions decide initialization; unknown fields never make a message
        // uninitialized here.
        FieldSet<?> extensions = extensionSchema.getExtensions(message);
        return extensions.isInitialized();
    }
    @Override
    @SuppressWarnings("unchecked")
    public void mergeFrom(
            T message,
            byte[] data, final int startPosition, final int endPosition, ArrayDecoders.Registers context)
            throws InvalidProtocolBufferException {
        GeneratedMessageLite<?, ?> generatedMessage = (GeneratedMessageLite<?, ?>) message;
        UnknownFieldSetLite unknownFields = generatedMessage.unknownFields;
        // The default unknown-field set is a shared instance, so a fresh mutable one is created
        // and attached before anything is stored into it; storing into the shared default would
        // put fields into every message still pointing at it.
        if (unknownFields == UnknownFieldSetLite.getDefaultInstance()) {
            unknownFields = UnknownFieldSetLite.newInstance();
            generatedMessage.unknownFields = unknownFields;
        }
        GeneratedMessageLite.ExtendableMessage<?, ?> extendableMessage = (GeneratedMessageLite.ExtendableMessage<?, ?>) message;
        // Obtained mutable up front because both the item branch and the plain-field branch write
        // extensions into it through setField.
        FieldSet extensions = extendableMessage.ensureExtensionsAreMutable();
        // Declared outside the loop, so an extension found for one item or field stays set while
        // the next one is read.
        GeneratedMessageLite.GeneratedExtension<?, ?> extension = null;
        int position = startPosition;
        int fieldNumber;
        int fieldType;
        // Each pass reads one tag; decodeVarint32 returns the position after the varint and leaves
        // the decoded value in context.int1, which is how each decode call here hands back its
        // result.
        while (position < endPosition) {
            position = ArrayDecoders.decodeVarint32(data, position, context);
            int tag = context.int1;
            // A MessageSet item is a group: the inner loop reads its type id and message fields
            // until the end-group tag.
            if (tag == WireFormat.MESSAGE_SET_ITEM_TAG) {
                int typeId = 0;
                ByteString bytes = null;
                // This is MessageSet.
                while (position < endPosition) {
                    position = ArrayDecoders.decodeVarint32(data, position, context);
                    tag = context.int1;
                    fieldNumber = WireFormat.getTagFieldNumber(tag);
                    fieldType = WireFormat.getTagWireType(tag);
                    // Field 2 carries the type id as a varint, field 3 the length-delimited message.
                    if (fieldNumber == 2) {
                        // A type id sent with a wire type other than varint falls through to the
                        // end-tag check and is then skipped.
                        if (fieldType == 0) {
                            position = ArrayDecoders.decodeVarint32(data, position, context);
                            typeId = context.int1;
                            extension = (GeneratedMessageLite.GeneratedExtension<?, ?>) extensionSchema.findExtensionByNumber(context.extensionRegistry, defaultInstance, typeId);
                            continue;
                        }
                    } else if (fieldNumber == 3) {
                        // When the type id already named a registered extension, the body is
                        // decoded straight into that extension's message type and stored; its wire
                        // type is not checked here.
                        if (extension != null) {
                            Schema<?> schema = Protobuf.getInstance().schemaFor(extension.getMessageDefaultInstance().getClass());
                            position = ArrayDecoders.decodeMessageField(schema, data, position, endPosition, context);
                            extensions.setField(extension.descriptor, context.object1);
                            continue;
                        } else if (fieldType == 2) {
                            position = ArrayDecoders.decodeBytes(data, position, context);
                            bytes = (ByteString) context.object1;
                            continue;
                        }
                    }
                    // The end-group tag closes the item; it is tested only after the field 2 and 3
                    // cases, so those take precedence.
                    if (tag == WireFormat.MESSAGE_SET_ITEM_END_TAG) {
                        break;
                    }
                    // Any other field inside the item is skipped and not kept.
                    position = ArrayDecoders.skipField(tag, data, position, endPosition, context);
                }
                if (bytes != null) {
                    // Serialize MESSAGE_SET as unknown field.
                    int serializedTag = WireFormat.makeTag(typeId, 2);
                    unknownFields.storeField(serializedTag, bytes);
                }
                continue;
            }
            // Outside an item, only length-delimited fields (wire type 2) are kept: those whose
            // number matches a registered extension become extensions, and the rest are recorded
            // as unknown fields.
            fieldType = WireFormat.getTagWireType(tag);
            if (fieldType == 2) {
                extension = (GeneratedMessageLite.GeneratedExtension<?, ?>)
                        extensionSchema.findExtensionByNumber(context.extensionRegistry, defaultInstance, WireFormat.getTagFieldNumber(tag));
                if (extension != null) {
                    Schema<?> schema = Protobuf.getInstance().schemaFor(extension.getMessageDefaultInstance().getClass());
                    position = ArrayDecoders.decodeMessageField(schema, data, position, endPosition, context);
                    extensions.setField(extension.descriptor, context.object1);
                } else {
                    position = ArrayDecoders.decodeUnknownField(tag, data, position, endPosition, unknownFields, context);
                }
                continue;
            }
            // Fields of any other wire type are skipped and dropped.
            position = ArrayDecoders.skipField(tag, data, position, endPosition, context);
        }
        // The loop must land exactly on endPosition; a last field that overruns the range ends the
        // loop with position past endPosition, which is reported as truncation.
        if (position != endPosition) {
            throw InvalidProtocolBufferException.truncatedMessage();
        }
    }
    @Override
    public boolean equals(T message, T other) {
        UnknownFieldSchema unknownFieldSchema = this.unknownFieldSchema;
        Object mu = unknownFieldSchema.getFromMessage(message);
        Object ou = unknownFieldSchema.getFromMessage(other);
        // Unknown fields are compared first, and a difference there decides the result; extensions
        // are compared only when the type has any, otherwise matching unknown fields suffice.
        if (!mu.equals(ou)) {
            return false;
        }
        if (hasExtensions) {
            ExtensionSchema extensionSchema = this.extensionSchema;
            FieldSet me = extensionSchema.getExtensions(message);
            FieldSet oe = extensionSchema.getExtensions(other);
            return me.equals(oe);
        }
        return true;
    }
    @Override
    @SuppressWarnings("unchecked")
    public void writeTo(T message, Writer writer)
            throws CodedOutputStream.OutOfSpaceException {
        ExtensionSchema extensionSchema = this.extensionSchema;
        FieldSet extensions = extensionSchema.getExtensions(message);
        Iterator iterator = extensions.iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> extension = (Map.Entry<?, ?>) iterator.next();
            FieldSet.FieldDescriptorLite<?> fieldDescriptor = (FieldSet.FieldDescriptorLite<?>) extension.getKey();
            // Every MessageSet item carries a single message, so a repeated, packed or non-message
            // extension cannot be written in this format and aborts serialization.
            if (fieldDescriptor.getLiteJavaType() != WireFormat.JavaType.MESSAGE
                    || fieldDescriptor.isRepeated()
                    || fieldDescriptor.isPacked()) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }
            // A lazily held extension is written from its bytes via toByteString rather than as a
            // parsed message value.
            if (extension instanceof LazyField.LazyEntry) {
                writer.writeMessageSetItem(fieldDescriptor.getNumber(), ((LazyField.LazyEntry<?>) extension).getField().toByteString());
            } else {
                writer.writeMessageSetItem(fieldDescriptor.getNumber(), extension.getValue());
            }
        }
        // Unknown fields follow the extensions and are also written in MessageSet form, so type
        // ids kept as unknown fields are written back as items.
        writeUnknownFieldsTo(unknownFieldSchema, message, writer);
    }
    @Override
    public int getSerializedSize(T message) {
        // Unknown fields are sized in MessageSet form to match writeUnknownFieldsTo; extension
        // size is added only when the type has extensions.
        int size = getUnknownFieldsSerializedSize(unknownFieldSchema, message);

        if (hasExtensions) {
            FieldSet<?> extensions = extensionSchema.getExtensions(message);
            size += extensions.getMessageSetSerializedSize();
        }

        return size;
    }
    public final <UT, UB> int getUnknownFieldsSerializedSize(
            UnknownFieldSchema<UT, UB> schema, T message) {
        UT unknowns = schema.getFromMessage(message);
        return schema.getSerializedSizeAsMessageSet(unknowns);
    }
    @Override
    public int hashCode(T message) {
        int hashCode = unknownFieldSchema.getFromMessage(message).hashCode();
        if (hasExtensions) {
            FieldSet<?> extensions = extensionSchema.getExtensions(message);
            // Mixes the extension hash into the unknown-field hash with the multiplier 53; for
            // example, unknown hash 2 and extension hash 7 give 2 * 53 + 7 = 113.
            hashCode = (hashCode * 53) + extensions.hashCode();
        }
        return hashCode;
    }
    /** Merges all fields from the given reader into the given message. */
    public final <UT, UB, ET extends FieldSet.FieldDescriptorLite<ET>> void mergeFieldsFrom(
            UnknownFieldSchema<UT, UB> unknownFieldSchema,
            ExtensionSchema<ET> extensionSchema,
            T message,
            Reader reader,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        UnknownFieldSchema<UT, UB> unknownSchema = unknownFieldSchema;
        // The unknown-field builder is taken once and written back in the finally block, so fields
        // collected before a parse exception are still attached to the message.
        UB unknownFields = unknownSchema.getBuilderFromMessage(message);
        // Parsed extensions are added in place to this mutable FieldSet.
        FieldSet<ET> extensions = extensionSchema.getMutableExtensions(message);
        try {
            while (true) {
                int number = reader.getFieldNumber();
                // Integer.MAX_VALUE is the reader's signal that no field remains, which ends the
                // merge normally.
                if (number == Integer.MAX_VALUE) {
                    return;
                }
                boolean continueReading =
                        parseFieldWithExtensions(
                                reader, extensionRegistry, extensionSchema, extensions, unknownSchema, unknownFields);
                // A false result means the reader asked to stop, for instance at the end of an
                // enclosing group.
                if (!continueReading) {
                    return;
                }
            }
        } finally {
            unknownSchema.setBuilderToMessage(message, unknownFields);
        }
    }

    /** Parses an unknown field, an extension or a MessageSet item. */
    public final <UT, UB, ET extends FieldSet.FieldDescriptorLite<ET>> boolean parseFieldWithExtensions(
            Reader reader,
            ExtensionRegistryLite extensionRegistry,
            ExtensionSchema<ET> extensionSchema,
            FieldSet<ET> extensions,
            UnknownFieldSchema<UT, UB> unknownFieldSchema,
            UB unknownFields)
            throws IOException {
        int tag = reader.getTag();
        // The type id and the message body of an item may arrive in either order. A body seen
        // before its extension is known is buffered in content and resolved after the group ends.
        if (tag == WireFormat.MESSAGE_SET_ITEM_TAG) {
            Object extension = null;
            int fieldNumber = 0;
            ByteString content = null;
            // This is a special location for the MessageSet wire format.  We have to parse in
            // a different order and operate on different data structures than the normal
            // case.
            while (reader.getFieldNumber() != Integer.MAX_VALUE) {
                int typeId = reader.getTag();
                // The type id picks the extension, and a later message field in this item is
                // parsed directly into it.
                if (typeId == WireFormat.MESSAGE_SET_TYPE_ID_TAG) {
                    fieldNumber = reader.readUInt32();
                    extension =
                            extensionSchema.findExtensionByNumber(
                                    extensionRegistry, defaultInstance, fieldNumber);
                } else if (typeId == WireFormat.MESSAGE_SET_MESSAGE_TAG) {
                    if (extension != null) {
                        extensionSchema.parseMessageSetItem(
                                reader, extension, extensionRegistry, extensions);
                    } else {
                        content = reader.readBytes();
                    }
                } else {
                    // Other fields in the item are skipped; a false from skipField means the
                    // end-group tag was reached, which ends the loop.
                    if (!reader.skipField()) {
                        break;
                    }
                }
            }
            // The loop must have stopped on the item's end-group tag; input that ends inside the
            // item is an error.
            if (reader.getTag() != WireFormat.MESSAGE_SET_ITEM_END_TAG) {
                throw InvalidProtocolBufferException.invalidEndTag();
            }
            // Buffered content is parsed now if the type id, read after the body, named a
            // registered extension.
            if (content != null) {
                if (extension != null) {
                    extensionSchema.parseMessageSetItem(content, extension, extensionRegistry, extensions);
                } else {
                    // No registered extension for this type id: the body is kept as an unknown
                    // length-delimited field numbered by the type id, the same as in the
                    // byte-array path.
                    unknownFieldSchema.addLengthDelimited(unknownFields, fieldNumber, content);
                }
            }
            return true;
        }
        // Outside an item, a length-delimited field whose number matches a registered extension is
        // parsed as that extension's message; other length-delimited fields go to unknown fields,
        // and any other wire type is skipped.
        if (WireFormat.getTagWireType(tag) == 2) {
            Object extension =
                    extensionSchema.findExtensionByNumber(
                            extensionRegistry, defaultInstance, WireFormat.getTagFieldNumber(tag));
            if (extension != null) {
                extensionSchema.parseMessageSetItem(reader, extension, extensionRegistry, extensions);
                return true;
            }
            // Unknown length-delimited field, wire format = 2
            return unknownFieldSchema.mergeOneFieldFrom(unknownFields, reader);
        }
        // Unknown field that is not length-delimited.
        return reader.skipField();
    }
    @Override
    public T newInstance() {
        MessageLite m = this.defaultInstance;
        // Generated messages supply a fresh mutable instance directly; other types are built
        // through a builder with buildPartial, which does not require fields to be initialized.
        if (m instanceof GeneratedMessageLite) {
            return (T) ((GeneratedMessageLite) m).newMutableInstance();
        }
        return (T) m.newBuilderForType().buildPartial();
    }
    /**
     * Static factory equivalent to the constructor, letting the type parameter be inferred at the
     * call site.
     */
    public static <T> MessageSetItemSchema<T> newSchema(
            UnknownFieldSchema<?, ?> unknownFieldSchema,
            ExtensionSchema<?> extensionSchema,
            MessageLite defaultInstance) {
        return new MessageSetItemSchema<>(unknownFieldSchema, extensionSchema, defaultInstance);
    }

    @Override
    public void mergeFrom(
            T message, Reader reader, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Passes the schemas held by this instance; mergeFieldsFrom takes them as parameters so
        // that their type parameters can be captured.
        mergeFieldsFrom(unknownFieldSchema, extensionSchema, message, reader, extensionRegistry);
    }

    public final <UT, UB> void writeUnknownFieldsTo(UnknownFieldSchema<UT, UB> schema,
            T message, Writer writer)
            throws CodedOutputStream.OutOfSpaceException {
        UT unknowns = schema.getFromMessage(message);
        // Written in MessageSet form, matching the size computed by
        // getUnknownFieldsSerializedSize.
        schema.writeAsMessageSetTo(unknowns, writer);
    }
}
