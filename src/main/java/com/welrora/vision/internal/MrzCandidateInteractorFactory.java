/*
 * Builds the MrzCandidateInteractor from a ScannerDataSource of ScanConfig and a TimeProvider by
 * delegating to ScannerModule; MrzDetectionAreaProviderFactory takes the same config source type.
 * get() is abstract, and a null result throws NullPointerException.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.ScanConfig;
import unnamed.TimeProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class MrzCandidateInteractorFactory implements Provider<MrzCandidateInteractor> {
  public static MrzCandidateInteractor provideMrzCandidateInteractor(ScannerModule instance,
      ScannerDataSource<ScanConfig> configProvider, TimeProvider timeProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideMrzCandidateInteractor(configProvider, timeProvider));
  }

  @Override
  public abstract MrzCandidateInteractor get();
}
