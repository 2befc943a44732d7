/*
 * Obtains the selfie DetectionConfig from SelfieScannerModule with no inputs;
 * SelfieAnalyticsFactory takes a DetectionConfig as its config argument. get() is abstract, and a
 * null result throws NullPointerException.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.DetectionConfig;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class SelfieScannerConfigFactory implements Provider<DetectionConfig> {
  public static DetectionConfig provideSelfieScannerConfig(SelfieScannerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSelfieScannerConfig());
  }

  @Override
  public abstract DetectionConfig get();
}
