/*
 * Obtains the ScannerDataSource of ScanConfig from ScannerModule with no inputs;
 * MrzCandidateInteractorFactory and MrzDetectionAreaProviderFactory both take this type. get() is
 * abstract, and a null result throws NullPointerException.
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
public abstract class ScannerDataSourceFactory2 implements Provider<ScannerDataSource<ScanConfig>> {
  public static ScannerDataSource<ScanConfig> provideScannerDataSource(ScannerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideScannerDataSource$fourthline_vision_release());
  }

  @Override
  public abstract ScannerDataSource<ScanConfig> get();
}
