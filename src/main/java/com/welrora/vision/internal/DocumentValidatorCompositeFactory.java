/*
 * Supplies a CompositeValidator that ScannerModule assembles from six validators: country,
 * document type, expiry, format, checksum and ID document. The result is passed through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.CompositeValidator;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DocumentValidatorCompositeFactory implements lt2<CompositeValidator> {
  @Override
  public CompositeValidator get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Arguments reach the module in the order they arrive. The DocumentTypeValidator has the type
   * DocumentTypeValidatorFactory supplies, so it must exist before this composite is built.
   */
  public static CompositeValidator provideDocumentValidatorComposite(ScannerModule instance,
      CountryValidator countryValidator, DocumentTypeValidator documentTypeValidator,
      ExpiryValidator expiryValidator, FormatValidator formatValidator,
      ChecksumValidator checksumValidator, IdDocumentValidator idDocumentValidator) {
    return gq2.c(instance.provideDocumentValidatorComposite$fourthline_vision_release(countryValidator, documentTypeValidator, expiryValidator, formatValidator, checksumValidator, idDocumentValidator));
  }
}
