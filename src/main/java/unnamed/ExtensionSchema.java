package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Schema used to access the extensions in a message object.
 */
public abstract class ExtensionSchema<T extends FieldSet.FieldDescriptorType<T>> {

  /** Returns true if the message has extensions. */
  public abstract boolean hasExtensions(MessageLite prototype);

  /** Returns the extension {@link FieldSet} from the message. */
  public abstract FieldSet<T> getExtensions(Object message);

  /** Returns a mutable extension {@link FieldSet} from the message. */
  public abstract FieldSet<T> getMutableExtensions(Object message);

  /** Marks the extension {@link FieldSet} in the message as immutable. */
  public abstract void makeImmutable(Object message);

  /** Parses and stores a single field into the unknown fields. */
  public abstract <UT, UB> UB parseUnknownField(
      Object containerMessage,
      Reader2 reader,
      Object extension,
      GeneratedExtensionRegistry extensionRegistry,
      FieldSet<T> extensions,
      UB unknownFields,
      UnknownFieldSchema<UT, UB> unknownFieldSchema)
      throws IOException;

  /**
   * Returns the field number of the given extension entry.
   */
  public abstract int getExtensionNumber(Map.Entry<?, ?> extension);

  /**
   * Parses a length-delimited value for the extension and stores it in extensions.
   */
  public abstract void parseLengthDelimited(
      ByteString2 value,
      Object extension,
      GeneratedExtensionRegistry extensionRegistry,
      FieldSet<T> extensions);

  /**
   * Looks up, through the registry, the extension with this field number for the default
   * instance's message type.
   */
  public abstract Object parseExtension(
      GeneratedExtensionRegistry extensionRegistry,
      MessageLite defaultInstance,
      int number);

  /**
   * Writes one extension entry through the writer. It can fail with an invalid protocol buffer
   * error.
   */
  public abstract void serializeExtension(Writer2 writer, Map.Entry<?, ?> extension)
      throws ProtoSerialization.InvalidProtocolBufferException;

  /** Parses a MessageSet extension. */
  public abstract void parseMessageSetItem(
      Reader2 reader,
      Object extension,
      GeneratedExtensionRegistry extensionRegistry,
      FieldSet<T> extensions)
      throws IOException;
}
