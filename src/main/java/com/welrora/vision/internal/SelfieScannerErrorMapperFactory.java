/*
 * Obtains the selfie scanner's error mapper from SelfieScannerModule through a static proxy. get()
 * is abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.di.SelfieScannerModule;

import unnamed.FaceScanError;
import unnamed.Preconditions5;
import unnamed.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class SelfieScannerErrorMapperFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The mapper is typed over FaceScanError, so it serves the selfie flow and not the document
   * scanner.
   */
  public static ErrorMapper<FaceScanError> proxyProvideSelfieScannerErrorMapper(
      SelfieScannerModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideSelfieScannerErrorMapper());
  }
}
