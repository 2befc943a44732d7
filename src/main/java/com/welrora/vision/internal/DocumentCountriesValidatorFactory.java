/*
 * Builds the countries validator from ScannerModule for a given ScanConfig through a static proxy.
 * get() is left abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScanConfig;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class DocumentCountriesValidatorFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The declared return type is the general IdDocumentValidator, so injection sites receive that
   * type and not a countries-specific one.
   */
  public static IdDocumentValidator proxyProvideDocumentCountriesValidator(ScannerModule instance,
      ScanConfig scanConfig) {
    return Preconditions5.requireNonNullReturn(instance.provideDocumentCountriesValidator$fourthline_vision_release(scanConfig));
  }
}
