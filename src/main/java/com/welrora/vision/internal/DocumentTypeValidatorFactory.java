/*
 * Supplies a DocumentTypeValidator that ScannerModule builds from the given ScanConfig, returning
 * the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.ScanConfig;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DocumentTypeValidatorFactory implements lt2<DocumentTypeValidator> {
  @Override
  public DocumentTypeValidator get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The ScanConfig goes straight to the module's release-suffixed provider method; nothing here
   * reads or alters it.
   */
  public static DocumentTypeValidator provideDocumentTypeValidator(ScannerModule instance,
      ScanConfig scanConfig) {
    return gq2.c(instance.provideDocumentTypeValidator$fourthline_vision_release(scanConfig));
  }
}
