/*
 * Builds the TimeoutConsumer for the selfie flow from SelfieScannerModule and a TimeProvider
 * through a static proxy. get() is abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.di.SelfieScannerModule;

import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.TimeProvider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class TimeoutConsumerFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * Unlike ScannerTimeoutConsumerFactory, this needs only the TimeProvider, with no
   * StepsDataSource or MetadataRepository.
   */
  public static TimeoutConsumer proxyProvideTimeoutConsumer(SelfieScannerModule instance,
      TimeProvider timeProvider) {
    return Preconditions5.requireNonNullReturn(instance.provideTimeoutConsumer$fourthline_vision_release(timeProvider));
  }
}
