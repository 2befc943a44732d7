/*
 * Holds a serialized key made of a type URL, key data, parameters, an output prefix type and an
 * optional id requirement. create is the checked factory, while the public constructor skips its
 * check. The constructor also converts the type URL once through DataSources.fromString, and
 * getKeyMaterial returns that converted value.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class OutputPrefixKey implements KeySerialization {
  public final String typeUrl;
  public final DataSource typeUrlBytes;
  public final ByteString2 keyData;
  public final KeyDescriptor.Kind parameters;
  public final OutputPrefixType outputPrefixType;
  public final Integer idRequirement;

  public OutputPrefixKey(
          String typeUrl,
          ByteString2 keyData,
          KeyDescriptor.Kind parameters,
          OutputPrefixType outputPrefixType,
          Integer idRequirement) {
    this.typeUrl = typeUrl;
    this.typeUrlBytes = DataSources.fromString(typeUrl);
    this.keyData = keyData;
    this.parameters = parameters;
    this.outputPrefixType = outputPrefixType;
    this.idRequirement = idRequirement;
  }

  public static OutputPrefixKey create(
          String typeUrl,
          ByteString2 keyData,
          KeyDescriptor.Kind parameters,
          OutputPrefixType outputPrefixType,
          Integer idRequirement)
      throws GeneralSecurityException {
    // RAW must have a null id requirement and every other prefix type a non-null one. For example,
    // RAW with 5 throws, RAW with null passes, and a non-RAW type with null throws.
    if (outputPrefixType == OutputPrefixType.RAW) {
      if (idRequirement != null) {
        throw new GeneralSecurityException(
                "Keys with output prefix type raw should not have an id requirement.");
      }
    } else if (idRequirement == null) {
      throw new GeneralSecurityException(
              "Keys with output prefix type different from raw should have an id requirement.");
    }
    return new OutputPrefixKey(typeUrl, keyData, parameters, outputPrefixType, idRequirement);
  }

  @Override
  public DataSource getKeyMaterial() {
    return typeUrlBytes;
  }

  public Integer getIdRequirement() {
    return idRequirement;
  }

  public KeyDescriptor.Kind getParameters() {
    return parameters;
  }

  public OutputPrefixType getOutputPrefixType() {
    return outputPrefixType;
  }

  public String getTypeUrl() {
    return typeUrl;
  }

  public ByteString2 getKeyData() {
    return keyData;
  }
}
