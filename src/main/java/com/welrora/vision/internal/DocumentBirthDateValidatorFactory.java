/*
 * Builds the DocumentBirthDateValidator from ScannerModule for a given ScanConfig. get() is
 * abstract, so the static proxy is the entry point.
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
public abstract class DocumentBirthDateValidatorFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The ScanConfig goes straight to the module. Nothing is added here except
   * Preconditions5.requireNonNullReturn on the result.
   */
  public static DocumentBirthDateValidator proxyProvideDocumentBirthDateValidator(
      ScannerModule instance, ScanConfig scanConfig) {
    return Preconditions5.requireNonNullReturn(instance.provideDocumentBirthDateValidator$fourthline_vision_release(scanConfig));
  }
}
