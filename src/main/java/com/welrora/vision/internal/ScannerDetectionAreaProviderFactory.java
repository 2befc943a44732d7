/*
 * Obtains a ScannerDetectionAreaProvider from SelfieScannerModule with no inputs, unlike the
 * document-side factories, which use ScannerModule or ActivityModule. get() is abstract, so the
 * static method is the construction path here, and a null result fails at once.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class ScannerDetectionAreaProviderFactory implements Provider<ScannerDetectionAreaProvider> {
  public static ScannerDetectionAreaProvider provideScannerDetectionAreaProvider(
      SelfieScannerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideScannerDetectionAreaProvider());
  }

  @Override
  public abstract ScannerDetectionAreaProvider get();
}
