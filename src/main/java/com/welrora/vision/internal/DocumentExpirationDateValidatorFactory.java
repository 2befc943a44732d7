/*
 * Obtains the DocumentExpirationDateValidator from ScannerModule through a static proxy. Unlike
 * the birth date and countries validators, it needs no ScanConfig; get() is abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class DocumentExpirationDateValidatorFactory implements Provider {
  @Override
  public abstract Object get();

  public static DocumentExpirationDateValidator proxyProvideDocumentExpirationDateValidator(
      ScannerModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideDocumentExpirationDateValidator$fourthline_vision_release());
  }
}
