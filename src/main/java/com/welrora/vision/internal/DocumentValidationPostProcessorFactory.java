/*
 * Supplies a DocumentValidationPostProcessor that ScannerModule builds around a
 * CompositeValidator, with the result passed through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.CompositeValidator;
import unnamed.DocumentValidationPostProcessor;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DocumentValidationPostProcessorFactory implements lt2<DocumentValidationPostProcessor> {
  @Override
  public DocumentValidationPostProcessor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The validator argument has the type DocumentValidatorCompositeFactory supplies, so that
   * composite has to be built before this post-processor.
   */
  public static DocumentValidationPostProcessor provideDocumentValidationPostProcessor(
      ScannerModule instance, CompositeValidator validator) {
    return gq2.c(instance.provideDocumentValidationPostProcessor$fourthline_vision_release(validator));
  }
}
