/*
 * Builds the ScannerTimeoutConsumer from ScannerModule using a TimeProvider, the StepsDataSource
 * and the MetadataRepository. get() is abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.StepsDataSource;
import unnamed.TimeProvider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class ScannerTimeoutConsumerFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The StepsDataSource and MetadataRepository arguments match what DocumentStepsDataSourceFactory
   * and MetadataRepositoryFactory produce, and the result feeds DocumentStepsAdapterFactory.
   */
  public static ScannerTimeoutConsumer proxyProvideScannerTimeoutConsumer(ScannerModule instance,
      TimeProvider timeProvider, StepsDataSource stepsDataSource,
      MetadataRepository metadataRepository) {
    return Preconditions5.requireNonNullReturn(instance.provideScannerTimeoutConsumer$fourthline_vision_release(timeProvider, stepsDataSource, metadataRepository));
  }
}
