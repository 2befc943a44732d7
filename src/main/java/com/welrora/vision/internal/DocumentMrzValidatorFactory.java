/*
 * Obtains the MrzValidator used for documents from ScannerModule through a static proxy, which
 * wraps the result in Preconditions5.requireNonNullReturn. get() is abstract.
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
public abstract class DocumentMrzValidatorFactory implements Provider {
  @Override
  public abstract Object get();

  public static MrzValidator proxyProvideDocumentMrzValidator(ScannerModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideDocumentMrzValidator$fourthline_vision_release());
  }
}
