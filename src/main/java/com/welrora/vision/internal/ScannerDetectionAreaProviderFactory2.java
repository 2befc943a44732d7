/*
 * Obtains the ScannerDetectionAreaProvider from ScannerModule through a static proxy. get() is
 * abstract. The result is one of the inputs to DocumentDetectionProcessorFactory.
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
public abstract class ScannerDetectionAreaProviderFactory2 implements Provider {
  @Override
  public abstract Object get();

  public static ScannerDetectionAreaProvider proxyProvideScannerDetectionAreaProvider(
      ScannerModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideScannerDetectionAreaProvider$fourthline_vision_release());
  }
}
