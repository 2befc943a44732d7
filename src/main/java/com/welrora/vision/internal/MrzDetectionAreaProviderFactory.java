/*
 * Builds the MrzDetectionAreaProvider by delegating to ScannerModule with a ScannerDataSource of
 * ScanConfig, the type that ScannerDataSourceFactory2 produces. Only the static method carries
 * code, since get() is abstract, and a null result throws.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.ScanConfig;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class MrzDetectionAreaProviderFactory implements Provider<MrzDetectionAreaProvider> {
  public static MrzDetectionAreaProvider provideMrzDetectionAreaProvider(ScannerModule instance,
      ScannerDataSource<ScanConfig> configProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideMrzDetectionAreaProvider(configProvider));
  }

  @Override
  public abstract MrzDetectionAreaProvider get();
}
