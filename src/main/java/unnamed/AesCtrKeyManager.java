/*
 * Manages AES-CTR keys: it checks key and key-format messages, parses them from serialized bytes,
 * creates fresh keys from a format and builds a CipherPrimitive from a key. The constructor
 * registers a creator that turns a key's raw bytes and IV size into an AesCtrCipher, while
 * keyFormatFactory supplies the format-side steps. Both validation paths share validateIvSize. New
 * keys are stamped with getVersion, which is 0, and validateKey checks a key's version against
 * that same value.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * This key manager produces new instances of {@code AesCtrKeyProto}.
 */
public class AesCtrKeyManager extends BaseKeyTypeManager<AesCtrKeyProto> {
    @Override
    public void validateKey(AesCtrKeyProto key) throws GeneralSecurityException {
        // Checks run in order: version, then key length, then IV size. The first failure throws
        // GeneralSecurityException and skips the rest.
        KeyValidators.validateVersion(key.getVersion(), getVersion());
        KeyValidators.validateAesKeySize(key.getKeyValue().size());
        validateIvSize(key.getParams());
    }

    public final void validateIvSize(AesCtrParamsProto ivParams) throws GeneralSecurityException {
        // Accepts IV sizes 12 through 16 inclusive: 11 or 17 throws, while 12 and 16 pass.
        if (ivParams.getIvSize() < 12 || ivParams.getIvSize() > 16) {
            throw new GeneralSecurityException("invalid IV size");
        }
    }

    public AesCtrKeyManager() {
        super(AesCtrKeyProto.class, new PrimitiveCreator<CipherPrimitive, AesCtrKeyProto>(CipherPrimitive.class) {
      @Override
      public CipherPrimitive createPrimitive(AesCtrKeyProto key) throws GeneralSecurityException {
        return new AesCtrCipher(key.getKeyValue().toByteArray(), key.getParams().getIvSize());
          }
        });
    }

    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/google.crypto.tink.AesCtrKey";
    }

    public int getVersion() {
        return 0;
    }

    @Override
    public KeyDataProto.KeyMaterialType keyMaterialType() {
        return KeyDataProto.KeyMaterialType.SYMMETRIC;
    }


    @Override
    public AesCtrKeyProto parseKey(ByteString2 byteString) throws InvalidProtocolBufferException {
        return AesCtrKeyProto.parseFrom(byteString, GeneratedExtensionRegistry.getInstance());
    }


    @Override
    public BaseKeyTypeManager.KeyFormatFactory<AesCtrKeyFormatProto, AesCtrKeyProto> keyFormatFactory() {
        return new BaseKeyTypeManager.KeyFormatFactory<AesCtrKeyFormatProto, AesCtrKeyProto>(AesCtrKeyFormatProto.class) {
      @Override
      public void validateKeyFormat(AesCtrKeyFormatProto format) throws GeneralSecurityException {
        KeyValidators.validateAesKeySize(format.getKeySize());
        validateIvSize(format.getParams());
      }

      @Override
      public AesCtrKeyFormatProto parseKeyFormat(ByteString2 byteString) throws InvalidProtocolBufferException {
        return AesCtrKeyFormatProto.parseFrom(byteString,
            GeneratedExtensionRegistry.getInstance());
      }

      @Override
      public AesCtrKeyProto createKey(AesCtrKeyFormatProto format) {
        // The new key copies the format's params unchanged, so its IV size is whatever the format
        // carried. Its bytes come from SecureRandoms, with length format.getKeySize().
        return AesCtrKeyProto.newBuilder().setParams(format.getParams()).setKeyValue(ByteString2.copyFrom(
            SecureRandoms.randomBytes(format.getKeySize()))).setVersion(getVersion()).build();
      }
        };
    }
}
