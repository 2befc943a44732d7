/*
 * Key manager for KMS envelope AEAD keys, where a key (VersionedParams) wraps a key format that
 * holds a KEK URI and a DEK template. keyFactory validates an EnvelopeKeyFormat and turns it into
 * a key stamped with version 0. parseKey and validateKey read stored keys back and check their
 * version. createPrimitive builds an EnvelopeCipher from the key's DEK template and the cipher of
 * the KMS client registered for its KEK URI, and register adds an instance to KeyManagerRegistry.
 */
package unnamed;

import java.security.GeneralSecurityException;

public class Ed25519KeyManager extends KeyTypeManagerBase<VersionedParams> {
    public Ed25519KeyManager() {
        super(VersionedParams.class, new KeyManager<SymmetricCipher, VersionedParams>(SymmetricCipher.class) {
            @Override
            public SymmetricCipher createPrimitive(VersionedParams keyElem) throws GeneralSecurityException {
                // The same URI both selects the client in KmsClientRegistry and is passed to that
                // client's getCipher.
                String kekUri = keyElem.getParams().getKekUri();
                return new EnvelopeCipher(keyElem.getParams().getDekTemplate(), KmsClientRegistry.get(kekUri).getCipher(kekUri));
            }
        });
    }

    @Override
    public KeyTypeManagerBase.KeyFormatFactory<EnvelopeKeyFormat, VersionedParams> keyFactory() {
        return new KeyTypeManagerBase.KeyFormatFactory<EnvelopeKeyFormat, VersionedParams>(EnvelopeKeyFormat.class) {
            @Override
            public VersionedParams createKey(EnvelopeKeyFormat keyFormat) {
                return VersionedParams.newBuilder().setParams(keyFormat).setVersion(Ed25519KeyManager.this.getKeyVersion()).build();
            }

            @Override
            public EnvelopeKeyFormat parseKeyFormat(ByteString2 byteString) throws InvalidProtocolBufferException {
                return EnvelopeKeyFormat.parseFrom(byteString, GeneratedExtensionRegistry.getInstance());
            }

            @Override
            public void validateKeyFormat(EnvelopeKeyFormat keyFormat) throws GeneralSecurityException {
                // createPrimitive needs both parts, so an empty KEK URI or an absent DEK template
                // is rejected before any key is built.
                if (keyFormat.getKekUri().isEmpty() || !keyFormat.hasDekTemplate()) {
                    throw new GeneralSecurityException("invalid key format: missing KEK URI or DEK template");
                }
            }
        };
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    @Override
    public KeyDataProto.KeyMaterialType keyMaterialType() {
        // The stored key holds only the KEK URI, DEK template and version, not secret bytes, so
        // the material is reported as REMOTE.
        return KeyDataProto.KeyMaterialType.REMOTE;
    }

    public int getKeyVersion() {
        return 0;
    }

    @Override
    public VersionedParams parseKey(ByteString2 byteString) throws InvalidProtocolBufferException {
        return VersionedParams.parseFrom(byteString, GeneratedExtensionRegistry.getInstance());
    }

    @Override
    public void validateKey(VersionedParams keyProto) throws GeneralSecurityException {
        // Checks the stored version against getKeyVersion, which is fixed at 0.
        KeyValidators.validateVersion(keyProto.getVersion(), getKeyVersion());
    }

    public static void register(boolean newKeyAllowed) {
        // newKeyAllowed is passed to the registry unchanged.
        KeyManagerRegistry.registerKeyManager(new Ed25519KeyManager(), newKeyAllowed);
    }
}
